/*
 * Stand-in for the JOnAS / WebLogic application server, which can't be had here.
 * It is not the real server: an MBeanServer with the server's default domain, an RMI
 * registry and a JMX connector server on localhost, the JVM's own MXBeans (live values)
 * registered under that domain, and one MBean that names the server. Probes reach it
 * only through the MLet, as in a real server: its classpath holds none of the project's
 * classes. Run it in a folder of its own, where the probes write their conf and logs:
 *
 *   mkdir -p target/server && cd target/server
 *   java ../../stubs/J2eeServer.java jonas
 *   java ../../stubs/J2eeServer.java weblogic <username> <password>
 *
 * -Dport=N sets the registry port (default 1099).
 */
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Arrays;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class J2eeServer {

  /**
   * Starts the server: jonas (domain jonas) or weblogic (domain com.bea, which accepts
   * only the given username and password).
   *
   * @param type jonas or weblogic
   * @param port the RMI registry port
   * @param username the weblogic username, null for jonas
   * @param password the weblogic password, null for jonas
   * @return the JMX service URL of the server
   */
  public static String serve(String type, int port, final String username, final String password) throws Exception {
    boolean isJonas = type.equals("jonas");
    String domain = isJonas ? "jonas" : "com.bea";
    String jndiName = isJonas ? "jrmpconnector_jonas" : "weblogic.management.mbeanservers.runtime";
    MBeanServer server = MBeanServerFactory.createMBeanServer(domain);

    register(server, domain + ":type=Runtime", ManagementFactory.getRuntimeMXBean(), RuntimeMXBean.class, true);
    register(server, domain + ":type=Threading", ManagementFactory.getThreadMXBean(), ThreadMXBean.class, true);
    register(server, domain + ":type=Memory", ManagementFactory.getMemoryMXBean(), MemoryMXBean.class, true);
    register(server, domain + ":type=OperatingSystem", ManagementFactory.getOperatingSystemMXBean(), OperatingSystemMXBean.class, true);
    register(server, domain + (isJonas ? ":j2eeType=J2EEServer,name=jonas" : ":Type=ServerRuntime,Name=AdminServer"),
        ManagementFactory.getRuntimeMXBean(), RuntimeMXBean.class, false);

    // everything listens on, and names, the loopback address only
    System.setProperty("java.rmi.server.hostname", "localhost");
    RMIServerSocketFactory loopback = p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
    LocateRegistry.createRegistry(port, null, loopback);
    Hashtable env = new Hashtable();
    env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
    if (!isJonas) {
      env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
        if (credentials instanceof String[] && Arrays.equals((String[]) credentials, new String[] {username, password})) {
          return new Subject();
        }
        throw new SecurityException("Bad username or password");
      });
    }
    String url = "service:jmx:rmi:///jndi/rmi://localhost:" + port + "/" + jndiName;
    JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(url), env, server).start();
    return url;
  }

  private static <T> void register(MBeanServer server, String name, T bean, Class<T> type, boolean isMXBean) throws Exception {
    server.registerMBean(new StandardMBean(bean, type, isMXBean), new ObjectName(name));
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0 || !(args[0].equals("jonas") || (args[0].equals("weblogic") && args.length == 3))) {
      System.err.println("usage: java J2eeServer.java jonas | weblogic <username> <password>");
      System.exit(2);
    }
    String url = serve(args[0], Integer.getInteger("port", 1099).intValue(),
        args.length == 3 ? args[1] : null, args.length == 3 ? args[2] : null);
    System.out.println(args[0] + " stand-in server ready at " + url);
    Thread.currentThread().join();
  }
}
