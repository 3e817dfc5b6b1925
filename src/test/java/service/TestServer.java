package service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;

import probe.ProbeTask;
import shell.ProbeShell;
import xml.XMLUtil;

/**
 * Test helper: starts the stand-in server (stubs/J2eeServer.java, on the test classpath)
 * in this JVM on a free port, writes shell properties aimed at it, and runs the shell.
 * The tests run in target/test-server, the servers' working folder.
 */
public class TestServer {

  public static File ROOT = new File(System.getProperty("probe.home"));

  /**
   * Starts a stand-in server and writes the shipped properties of its type, aimed at it,
   * with config.file set to conf/config2.xml sampling every 200 ms into logDir
   */
  public static File start(String type, String username, String password, File logDir) throws Exception {
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    // J2eeServer is in the unnamed package, which a named package can't import, so it is reached
    // by reflection.
    Class.forName("J2eeServer").getMethod("serve", String.class, int.class, String.class, String.class)
        .invoke(null, type, new Integer(port), username, password);

    Hashtable conf = XMLUtil.loadConfig(new File(ROOT, "conf/config2.xml"));
    ((ProbeTask) ((Hashtable) conf.get("probe_task")).get(new Integer(1))).setSamplingPeriod(200);
    ((Hashtable) conf.get("probe_dateformat")).put(XMLUtil.LOGDIR, logDir.getPath());
    logDir.mkdirs();
    File config = new File(logDir, "fast.xml");
    XMLUtil.writeConfig(config, conf);

    Properties props = new Properties();
    // jonas uses probe_default.properties. Every other type uses probe_<type>.properties.
    props.load(new FileInputStream(new File(ROOT, "conf/probe_" + (type.equals("jonas") ? "default" : type) + ".properties")));
    // Replaces every "1099" in the url with the chosen port.
    props.setProperty("jmx.url", props.getProperty("jmx.url").replace("1099", "" + port));
    // Absolute, so the shell finds it whatever its working folder.
    props.setProperty("config.file", config.getAbsolutePath());
    File file = new File(logDir, type + ".properties");
    props.store(new FileOutputStream(file), null);
    return file;
  }

  /**
   * Connects as the shell does
   */
  public static ProbeMBeanServer connect(File props, boolean isJonas) throws Exception {
    ProbeMBeanServer server = ProbeMBeanServerFactory.getProbeMBeanServer(isJonas);
    server.setProps(ProbeService.readPropsFile(props.getPath()));
    return server;
  }

  /**
   * Runs the shell in this JVM and returns what it prints
   */
  public static String shell(String[] args) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    // Sends errors to the buffer too, so warnings and errors appear in the returned text.
    System.setErr(System.out);
    try {
      ProbeShell.main(args);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return buffer.toString();
  }

  /**
   * Waits until a log file of the poll in logDir has at least count lines
   */
  public static File waitForLines(File logDir, String poll, int count) throws Exception {
    // 50 tries of 100 ms wait about 5 s.
    for (int i = 0; i < 50; i++) {
      File[] files = logDir.listFiles();
      for (int j = 0; j < files.length; j++) {
        if (files[j].getName().startsWith(poll + "_") && lines(files[j]).length >= count) {
          return files[j];
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no log file of " + poll + " with " + count + " lines in " + logDir);
  }

  public static String[] lines(File file) throws Exception {
    // split drops trailing empty strings, so a final newline adds no line.
    return new String(java.nio.file.Files.readAllBytes(file.toPath())).split("\n");
  }
}
