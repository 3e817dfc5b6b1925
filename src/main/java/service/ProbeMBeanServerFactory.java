package service;

public class ProbeMBeanServerFactory {

	static String classNameForWeblogic = "weblogic.WeblogicMBeanServer";
	static String classNameForJonas = "jonas.JonasMBeanServer";

  static Class probeMBeanServerFactoryClass;
  
	public static ProbeMBeanServer getProbeMBeanServer(boolean isJonas) {

		ProbeMBeanServer representative = null;
		String	mbeanServerClassName = null;

    ClassLoader classLoader = 
      ((probeMBeanServerFactoryClass==null) ? (probeMBeanServerFactoryClass=classForName("service.ProbeMBeanServerFactory")) : probeMBeanServerFactoryClass)
      .getClassLoader();

		if (isJonas)
			mbeanServerClassName = classNameForJonas;
		else
			mbeanServerClassName = classNameForWeblogic;

		try {
			Class mbeanServerRepClass = classLoader.loadClass(mbeanServerClassName);
			representative = (ProbeMBeanServer) mbeanServerRepClass.newInstance();
		} catch (Exception e) {
			System.out.println("ProbeMBeanServerFactory exception : "+e.toString());
		}

		return representative;
	}
  
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }
    
}
