package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import xml.XMLUtil;

public class ProbeServiceTest {

  private static File logDir = new File("service-logs");

  private static Properties props;

  private static ProbeMBeanServer server;

  private static URL config2;

  private static ObjectName probe1 = ProbeService.getObjectName("jonas:type=Probe,name=probe1");

  @BeforeClass
  public static void startServer() throws Exception {
    File file = TestServer.start("jonas", null, null, logDir);
    props = ProbeService.readPropsFile(file.getPath());
    server = TestServer.connect(file, true);
    config2 = new File(TestServer.ROOT, "conf/config2.xml").toURI().toURL();
  }

  @After
  public void unloadAll() {
    ProbeService.unloadall(server, props, true);
  }

  @Test
  public void readPropsFindsConfFolderAndFillsKeys() throws Exception {
    new File("conf").mkdirs();
    FileWriter out = new FileWriter("conf/found.properties");
    // One placeholder names the system property TestServer reads for ROOT and the other names
    // nothing. Given only the bare name found, readPropsFile is expected to find this file in
    // conf, replace the first placeholder with the root path and keep the second as written.
    out.write("home=${probe.home}/conf\nother=${unknown}/x\n");
    out.close();
    Properties found = ProbeService.readPropsFile("found");
    assertEquals(TestServer.ROOT.getPath() + "/conf", found.getProperty("home"));
    assertEquals("${unknown}/x", found.getProperty("other"));
  }

  @Test
  public void jonasConnectsAndTakesTheServerDomain() {
    assertEquals("jonas", server.getDomain());
  }

  @Test
  public void objectsListMatchesEachPoll() {
    Hashtable objects = ProbeService.getObjectsList(server, ProbeService.loadMetaData(config2));
    // The test expects one entry per poll of config2, keyed runtime and threads, each holding the
    // ObjectNames that poll matched.
    assertEquals(Arrays.asList(new Object[] {ProbeService.getObjectName("jonas:type=Runtime")}),
        Arrays.asList((Object[]) objects.get("runtime")));
    assertEquals(1, ((Object[]) objects.get("threads")).length);
    assertEquals(1, ProbeService.getObjectsList(server, "*:type=Memory").length);
  }

  @Test
  public void j2eeServerName() {
    assertEquals("jonas", ProbeService.getJ2eeServerName(server, "jonas", true));
  }

  @Test
  public void probeAttributesAndLogFiles() throws Exception {
    assertNull(ProbeService.getProbeAttribute(server, probe1, "ProbeInfo"));
    ProbeService.createMLET(server, props);
    assertTrue(((String) ProbeService.getProbeAttribute(server, probe1, "ProbeInfo")).startsWith("state = INIT"));
    // Probe.start reads its file from the conf folder, so this load has to place fast.xml there
    // before startProbe names it without a path.
    ProbeService.loadConfigFile(server, probe1, props);
    ProbeService.startProbe(server, probe1, new Object[] {"fast.xml"});
    AttributeList info = ProbeService.getProbeAttributes(server, probe1, new String[] {"ProbeInfo"});
    assertTrue(((String) ((Attribute) info.get(0)).getValue()).startsWith("state = START, config file = fast.xml"));
    TestServer.waitForLines(logDir, "threads", 1);
    Hashtable logFiles = ProbeService.getLogFiles(server, probe1);
    // Both polls of config2 are expected to hold a current log file once the first sample has
    // written.
    assertEquals(2, logFiles.size());
    File log = (File) logFiles.get("threads");
    assertTrue(log.getName().startsWith("threads_") && log.isFile());
  }

  @Test
  public void writeConfigAndLoadConfFile() throws Exception {
    ProbeService.createMLET(server, props);
    Hashtable conf = XMLUtil.loadConfig(config2);
    ProbeService.writeConfig(server, probe1, conf);
    ProbeService.writeConfig(server, probe1, conf, "written.xml");
    ProbeService.loadConfFile(server, probe1, new Object[] {"loaded.xml", config2.toString()});
    String[] names = {"config.xml", "written.xml", "loaded.xml"};
    for (int i = 0; i < names.length; i++) {
      // The default name, a given name and a copy fetched from a URL must each give back the
      // config that was written.
      assertEquals(conf, XMLUtil.loadConfig(new File("conf", names[i])));
    }
  }

  @Test
  public void savedServerList() throws Exception {
    File base = new File("jonas-base");
    new File(base, "conf").mkdirs();
    System.setProperty("jonas.base", base.getPath());
    String first = "rmi:///jndi/rmi://localhost:1099;jonas;type=MLet";
    String second = "rmi:///jndi/rmi://localhost:2099;jonas2;type=MLet";
    // With a null URL the entry is expected in jonas-jmxUrls.xml under the jonas.base conf folder
    // set just above.
    ProbeService.addUrl(null, first, true);
    URL url = new File(base, "conf/jonas-jmxUrls.xml").toURI().toURL();
    ProbeService.addUrl(url, second, true);
    List urls = (List) ProbeService.loadUrls(url).get("jonas");
    assertEquals(2, urls.size());
    assertTrue(urls.contains(first) && urls.contains(second));
    ProbeService.deleteUrl(url, first, true);
    assertEquals(Arrays.asList(new String[] {second}), ProbeService.loadUrls(url).get("jonas"));
    URL missing = new File(base, "conf/missing.xml").toURI().toURL();
    assertNull(ProbeService.loadUrls(missing));
    // Deleting from a missing file is expected neither to throw nor to touch the saved list.
    ProbeService.deleteUrl(missing, second, true);
    assertEquals(Arrays.asList(new String[] {second}), ProbeService.loadUrls(url).get("jonas"));

    String weblogic = "rmi:///jndi/rmi://localhost:1099;AdminServer;type=MLet;weblogic;welcome1";
    // Passing false files the entry under weblogic, in weblogic-jmxUrls.xml of the working folder
    // instead.
    ProbeService.addUrl(null, weblogic, false);
    Hashtable saved = ProbeService.loadUrls(new File("weblogic-jmxUrls.xml").toURI().toURL());
    assertEquals(Arrays.asList(new String[] {weblogic}), saved.get("weblogic"));
  }
}
