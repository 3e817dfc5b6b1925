/*
 * Drives a Probe directly in a fresh MBeanServer of this JVM. Each test writes a config holding
 * one poll of the Runtime MXBean's Uptime plus its own tasks, starts it, and checks the probe
 * state, the log files in a per-test folder and loadLogFiles. Task 0 is put in every test, so both
 * cases are covered: task 0 as the only task, which Probe.start runs, and task 0 beside others,
 * which it skips.
 */
package probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.Before;
import org.junit.Test;

import service.TestServer;
import xml.XMLUtil;

/**
 * The probe's rules, on a probe registered in an MBeanServer of this JVM
 */
public class ProbeTest {

  /**
   * Passed as each task's date format. It reaches milliseconds, so log files opened a few hundred
   * ms apart get distinct names.
   */
  private static String DATEFORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";

  private File logDir;

  private Probe probe = new Probe();

  private Hashtable tasks = new Hashtable();

  @Before
  public void register() throws Exception {
    // Registering the probe here runs its preRegister, which hands it this server for the queries
    // each sample makes.
    MBeanServer server = MBeanServerFactory.newMBeanServer("jonas");
    server.registerMBean(new StandardMBean(ManagementFactory.getRuntimeMXBean(), RuntimeMXBean.class, true),
        new ObjectName("jonas:type=Runtime"));
    server.registerMBean(probe, new ObjectName("jonas:type=Probe,name=test"));
    // A nanoTime subfolder keeps each test's log files apart, so counts of files and lines see
    // only that test.
    logDir = new File("probe-logs", "" + System.nanoTime());
    logDir.mkdirs();
    tasks.put(new Integer(0), new ProbeTask(null, null, 60000, 100, DATEFORMAT));
  }

  /** Writes the config with the tasks and one poll of the runtime's Uptime, and starts it */
  private void start() throws Exception {
    Hashtable polls = new Hashtable();
    polls.put("jonas:type=Runtime", new ProbeConfig("jonas:type=Runtime", "runtime", new ArrayList(Arrays.asList(new String[] {"Uptime"}))));
    Hashtable format = new Hashtable();
    format.put(XMLUtil.LOGDIR, logDir.getPath());
    Hashtable conf = new Hashtable();
    conf.put("probe_conf", polls);
    conf.put("probe_task", tasks);
    conf.put("probe_dateformat", format);
    probe.writeConfFile("test.xml", conf);
    probe.start("test.xml");
  }

  @Test
  public void onlyTaskZeroRuns() throws Exception {
    start();
    assertTrue(probe.getProbeInfo().startsWith("state = START"));
    TestServer.waitForLines(logDir, "runtime", 2);
  }

  @Test
  public void taskZeroDoesNotRunBesideOthersAndPassedStopTimesEndAtOnce() throws Exception {
    // Its stop time has already passed, so schedule marks it STOP without a timer task. With task
    // 0 skipped nothing runs, running stays 0 and start calls stop.
    tasks.put(new Integer(1), new ProbeTask(null, new Date(System.currentTimeMillis() - 1000), 60000, 100, DATEFORMAT));
    start();
    assertTrue(probe.getProbeInfo().startsWith("state = STOP"));
    Thread.sleep(300);
    assertEquals(0, logDir.list().length);
    assertTrue(probe.loadLogFiles().isEmpty());
  }

  @Test
  public void theProbeStopsByItselfAtTheStopTime() throws Exception {
    tasks.put(new Integer(1), new ProbeTask(null, new Date(System.currentTimeMillis() + 500), 60000, 100, DATEFORMAT));
    start();
    File log = TestServer.waitForLines(logDir, "runtime", 2);
    // 800 ms after the first lines is past the 500 ms stop time, so the sample that reached it has
    // cancelled its timer task and stopped the probe. The line count must then stay fixed.
    Thread.sleep(800);
    assertTrue(probe.getProbeInfo().startsWith("state = STOP"));
    int count = TestServer.lines(log).length;
    Thread.sleep(300);
    assertEquals(count, TestServer.lines(log).length);
  }

  @Test
  public void aTaskStartsAtItsStartTimeAndEachRefreshOpensANewLogFile() throws Exception {
    tasks.put(new Integer(1), new ProbeTask(new Date(System.currentTimeMillis() + 500), null, 300, 100, DATEFORMAT));
    start();
    Thread.sleep(300);
    assertEquals(0, logDir.list().length);
    Thread.sleep(1000);
    probe.stop();
    assertTrue(logDir.list().length >= 3);
    File current = (File) probe.loadLogFiles().get("runtime");
    assertTrue(current.isFile() && current.getParentFile().equals(logDir));
  }
}
