/*
 * Picks a ProbeMBeanServer subclass by name from the flag, loads it through this class's loader
 * and builds it with its no-argument constructor, and the result holds no connection until
 * setProps is called.
 */
package service;

public class ProbeMBeanServerFactory {

	static String classNameForWeblogic = "weblogic.WeblogicMBeanServer";
	static String classNameForJonas = "jonas.JonasMBeanServer";

	public static ProbeMBeanServer getProbeMBeanServer(boolean isJonas) {

		ProbeMBeanServer representative = null;
		String	mbeanServerClassName = null;

    ClassLoader classLoader = ProbeMBeanServerFactory.class.getClassLoader();

		if (isJonas)
			mbeanServerClassName = classNameForJonas;
		else
			mbeanServerClassName = classNameForWeblogic;

		try {
			Class mbeanServerRepClass = classLoader.loadClass(mbeanServerClassName);
			// Any failure to load, build or cast is only printed, so callers get null and must
			// check for it.
			representative = (ProbeMBeanServer) mbeanServerRepClass.newInstance();
		} catch (Exception e) {
			System.out.println("ProbeMBeanServerFactory exception : "+e.toString());
		}

		return representative;
	}
}
