package weblogic;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;

import jonas.JonasMBeanServer;
import service.ProbeServiceConstant;

/**
 * The weblogic MBeanServer: connects as JonasMBeanServer does,
 * with the jmx username and password as the connection's credentials
 */
public class WeblogicMBeanServer extends JonasMBeanServer {

	/**
	 * environment of the connection: the credentials
	 *
	 * @param props probe properties
	 * @return the connection environment
	 */
	protected Map getEnvironment(Properties props) {
		Hashtable env = new Hashtable();
		try {
			String[] credentials = {props.getProperty(ProbeServiceConstant.JMXUSERNAME).trim(),
					props.getProperty(ProbeServiceConstant.JMXPASSWORD).trim()};
			env.put(JMXConnector.CREDENTIALS, credentials);
		} catch (NullPointerException e) {
			System.err.println("Error: jmx username/password null");
			System.exit(1);
		}
		return env;
	}
}
