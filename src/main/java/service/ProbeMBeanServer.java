package service;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Base for server-specific connectors. Subclasses need a public no-argument constructor because
 * the factory creates them by class name.
 */
abstract public class ProbeMBeanServer {
	
  protected Properties props = null;
  
  protected String domain    = null;    
  
  public ProbeMBeanServer(){}
  
	public ProbeMBeanServer(Properties props){
		this.props=props;	
	}
  
  /**
   * Get the Domain attribute
   *
   * @return the Domain attribute
   */
  public String getDomain() {
    return domain;
  }

  /**
   * Set the Domain attribute
   *
   * @param domain the domain
   */
  public void setDomain(String domain) {
    this.domain = domain;
  }
  
  public Properties getProps() {
    return props;
  }
	
	abstract public Method getMethod(String name, Class[] parameterTypes);
	abstract public Object getMBeanServer();
	abstract public void setProps(Properties props) throws Exception;
  
}
