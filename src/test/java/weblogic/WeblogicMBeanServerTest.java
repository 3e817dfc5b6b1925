package weblogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

import service.ProbeMBeanServer;
import service.ProbeMBeanServerFactory;
import service.ProbeService;
import service.TestServer;

public class WeblogicMBeanServerTest {

  @Test
  public void connectsWithCredentialsAndRunsTheShell() throws Exception {
    File props = TestServer.start("weblogic", "weblogic", "welcome1", new File("weblogic-logs"));
    // A weblogic server reports the com.bea domain.
    assertEquals("com.bea", TestServer.connect(props, false).getDomain());
    String[] shell = {"-weblogic", "-r", props.getPath(), "-load"};
    TestServer.shell(shell);
    // Reuses the arguments, swapping -load for -list.
    shell[3] = "-list";
    assertTrue(TestServer.shell(shell).contains("probe name: com.bea:type=Probe,name=probe1"));

    Properties wrong = ProbeService.readPropsFile(props.getPath());
    wrong.setProperty("jmx.password", "wrong");
    ProbeMBeanServer server = ProbeMBeanServerFactory.getProbeMBeanServer(false);
    try {
      // setProps connects, so a wrong password fails here with a SecurityException.
      server.setProps(wrong);
      fail("a wrong password connects");
    } catch (SecurityException e) {
      assertTrue(e.getMessage().contains("Bad username or password"));
    }
  }
}
