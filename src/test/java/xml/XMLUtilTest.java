/*
 * Checks how XMLUtil reads and writes config files: main's printed tasks and written copy, a
 * write-then-read round trip with a task carrying start and stop times, and the refusal of a task
 * list without dateFormat.
 */
package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.junit.Test;

import probe.ProbeTask;

/**
 * The tests run in target/test-server, two below the project root, as XMLUtil.main expects
 */
public class XMLUtilTest {

  private static File CONFIG2 = new File("../../conf/config2.xml");

  @Test
  public void mainPrintsTheTasksAndWritesTheConfig() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      XMLUtil.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(buffer.toString().contains("key = 1, task = \nstartTime = null"));
    assertTrue(buffer.toString().contains("samplingPeriod = 5000"));
    // The test expects main to write config_new.xml into the working folder with the same content
    // as config2.
    assertEquals(XMLUtil.loadConfig(CONFIG2), XMLUtil.loadConfig(new File("config_new.xml")));
  }

  @Test
  public void roundTripKeepsTaskTimes() throws Exception {
    Hashtable conf = XMLUtil.loadConfig(CONFIG2);
    SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    ((Hashtable) conf.get("probe_task")).put(new Integer(2),
        new ProbeTask(format.parse("2026_12_10_08_00"), format.parse("2026_12_10_18_30"), 60000, 1000, "yyyy_MM_dd_HH_mm"));
    File file = new File("roundtrip.xml");
    XMLUtil.writeConfig(file, conf);
    Hashtable read = XMLUtil.loadConfig(file);
    assertEquals(conf, read);
    // Comparing the stop time on its own shows that the time itself, not just the task's presence,
    // survives the XML form. The format stops at minutes, so the parsed dates carry no seconds
    // that could be lost.
    assertEquals(format.parse("2026_12_10_18_30"), ((ProbeTask) ((Hashtable) read.get("probe_task")).get(new Integer(2))).getStopTime());
  }

  @Test
  public void tasksWithoutDateFormatAreRefused() throws Exception {
    File file = new File("nodateformat.xml");
    FileWriter out = new FileWriter(file);
    out.write("<probe-config><probe-tasks/><polls-descriptor/></probe-config>");
    out.close();
    try {
      XMLUtil.loadConfig(file);
      fail("probe-tasks without dateFormat is read");
    } catch (XMLUtilException e) {
      assertTrue(e.getMessage().contains("Attribute 'dateFormat' must not be null."));
    }
    // With a null message the exception is expected to fall back to the cause's toString.
    assertEquals("java.lang.Throwable: cause", new XMLUtilException(null, new Throwable("cause")).getMessage());
  }
}
