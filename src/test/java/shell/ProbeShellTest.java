package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import service.ProbeService;
import service.TestServer;

public class ProbeShellTest {

  private static File logDir = new File("shell-logs");

  private static File props;

  @BeforeClass
  public static void startServer() throws Exception {
    props = TestServer.start("jonas", null, null, logDir);
  }

  @Before
  public void unloadAll() {
    shell("-unloadall", "-f");
    File[] files = logDir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].getName().endsWith(".log")) files[i].delete();
    }
  }

  private static String shell(String... command) {
    List args = new ArrayList(Arrays.asList(new String[] {"-jonas", "-r", props.getPath()}));
    args.addAll(Arrays.asList(command));
    return TestServer.shell((String[]) args.toArray(new String[0]));
  }

  /** Runs the shell in its own JVM from the project root: its exit code, then what it prints */
  private static String[] exec(String... args) throws Exception {
    List command = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "shell.ProbeShell"}));
    command.addAll(Arrays.asList(args));
    // Runs in the project root and merges stderr into stdout, so the returned text holds the error
    // messages too.
    Process process = new ProcessBuilder(command).directory(TestServer.ROOT).redirectErrorStream(true).start();
    InputStream in = process.getInputStream();
    // The output is read to its end before waitFor, so a child that prints a lot cannot block on a
    // full pipe.
    String out = new String(in.readAllBytes());
    return new String[] {"" + process.waitFor(), out};
  }

  @Test
  public void usageAndOptionErrors() throws Exception {
    String[] result = exec("-h");
    assertEquals("0", result[0]);
    assertTrue(result[1].contains("usage : probe shell <options>"));
    result = exec("-x");
    // Option errors are expected to exit with 2, as are the server-choice errors below. Only a
    // properties file lacking the jmx address exits with 1.
    assertEquals("2", result[0]);
    assertTrue(result[1].contains("Bad option: -x"));
    result = exec("-jonas", "-load", "-list");
    assertEquals("2", result[0]);
    assertTrue(result[1].contains("choose only one of follow options"));
  }

  @Test
  public void propertiesAndServerChoiceErrors() throws Exception {
    assertEquals("2", exec("-jonas", "-r", "missing", "-list")[0]);
    String[] result = exec("-list");
    assertEquals("2", result[0]);
    assertTrue(result[1].contains("Warning: choose one type of the J2EE server"));
    assertEquals("2", exec("-jonas", "-weblogic", "-list")[0]);
    File noJmx = new File(logDir, "nojmx.properties");
    FileWriter out = new FileWriter(noJmx);
    // The file has an MLet name but no jmx keys, so no connection address can be built from it.
    out.write("mlet.objectname=type=MLet,name=probeMLet\n");
    out.close();
    result = exec("-jonas", "-r", noJmx.getAbsolutePath(), "-list");
    assertEquals("1", result[0]);
    assertTrue(result[1].contains("Error: jmx protocol/host/port/jndiname null"));
  }

  @Test
  public void loadListAndUnload() {
    assertTrue(shell("-list").contains("No probe exists"));
    shell("-load");
    String list = shell("-list");
    assertTrue(list.contains("probe name: jonas:type=Probe,name=probe1"));
    assertTrue(list.contains("list of the probe infos:state = INIT"));
    shell("-unload", "probe1");
    assertTrue(shell("-list").contains("No probe exists"));
  }

  @Test
  public void startSamplesUntilStop() throws Exception {
    shell("-start", "probe1");
    File log = TestServer.waitForLines(logDir, "runtime", 2);
    // The second line should read date;time;ObjectName;two numbers, the numbers being attribute
    // values of the Runtime poll.
    assertTrue(TestServer.lines(log)[1].matches("\\d{4}/\\d\\d/\\d\\d;\\d\\d:\\d\\d:\\d\\d;jonas:type=Runtime;\\d+;\\d+"));
    assertTrue(shell("-list").contains("state = START, config file = fast.xml"));
    assertTrue(shell("-stop", "probe1").contains("Probe probe1 stops."));
    int count = TestServer.lines(log).length;
    // Three 200 ms sampling periods pass with no new line, showing the timer has stopped.
    Thread.sleep(600);
    assertEquals(count, TestServer.lines(log).length);
    assertTrue(shell("-stop", "probe9").contains("Probe probe9 no registered"));
  }

  @Test
  public void unloadAndUnloadallLeaveNoProbe() throws Exception {
    shell("-start", "probe1");
    assertTrue(shell("-unload", "probe1", "-f").contains("Probe probe1 stops."));
    assertTrue(shell("-list").contains("No probe exists"));
    shell("-load");
    assertTrue(shell("-unloadall").contains("Unloads all the probes and all the MLet services successfully."));
    assertTrue(shell("-list").contains("No probe exists"));
    shell("-start", "probe1");
    assertTrue(shell("-unloadall", "-f").contains("Probe probe1 stops."));
    // Beyond the shell's own listing, a direct query confirms that no MLet is left registered in
    // the server.
    assertEquals(0, ProbeService.getObjectsList(TestServer.connect(props, true), "*:type=MLet,*").length);
    assertTrue(shell("-list").contains("No probe exists"));
  }
}
