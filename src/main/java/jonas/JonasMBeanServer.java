package jonas;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import service.ProbeMBeanServer;
import service.ProbeServiceConstant;

/**
 * Connects to a JMX server through a service URL built from the probe properties, passing no
 * connection environment.
 */
public class JonasMBeanServer extends ProbeMBeanServer {

	private MBeanServerConnection mbeanServer = null;
  
  /**
   * getMethod on the javax.management.MBeanServerConnection interface
   *
   * @param name method name
   * @param parameterTypes list of parameters class
   * @return the method on javax.management.MBeanServerConnection, or null if not found
   */
	public Method getMethod(String name, Class[] parameterTypes) {
		Method method = null;

		try {
			// Lookup is only on the MBeanServerConnection interface, so a method outside it gives
			// null.
			method = MBeanServerConnection.class.getMethod(name, parameterTypes);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return method;
	}

	/**
	 * getter on the mbeanserver object, instance of javax.management.MBeanServerConnection 
	 * @return the MbeanServer object
	 */
	public Object getMBeanServer() {
		return mbeanServer;
	}

	/**
	 * set properties
	 *
	 * @param props probe properties
	 * @throws Exception connection failure exception
	 */
	public void setProps(Properties props) throws Exception {
		// Stored before the properties are read, so getProps returns them even if connecting later
		// fails.
		super.props = props;

		String probeurl          = null;
    String probedomainname   = null;
    
    // A missing jmx.url or jmx.jndi.name makes getProperty return null and trim throw, and the
    // process then exits with status 1.
    try {
    	probeurl          	= props.getProperty(ProbeServiceConstant.JMXURL).trim();
    	probedomainname   	= props.getProperty(ProbeServiceConstant.JMXDOMAINNAME).trim();		
	  } catch (NullPointerException e) {
    	System.err.println("Error: jmx protocol/host/port/jndiname null");
			System.exit(1);
	  }

    String jmxURL = "service:jmx:"+probeurl+"/"+probedomainname;

	  setMBeanServer(jmxURL, getEnvironment(props));		  
	} 

	/**
	 * environment of the connection: none for jonas
	 *
	 * @param props probe properties
	 * @return the connection environment, or null
	 */
	protected Map getEnvironment(Properties props) {
		// Null passes no credentials or options to JMXConnectorFactory.connect.
		return null;
	}
		
	/**
	 * connect agent to specified JMX server thanks to the JMXURL attributes
	 * fill in the domain attribute from domain sent by server
	 * @exception Exception connect failure
	 */
  private void setMBeanServer(String url, Map env) throws Exception {
    // Create a JMXServiceURL
    JMXServiceURL serviceURL = new JMXServiceURL(url);
      
    // Create a connector client
    JMXConnector jmxConnector = JMXConnectorFactory.connect(serviceURL, env);
  
    // Retrieve an MBeanServerConnection
    mbeanServer = jmxConnector.getMBeanServerConnection();
      
    // Domain is set only after a successful connect, so it stays null when connect throws.
    super.setDomain(mbeanServer.getDefaultDomain());
	}
  
}
