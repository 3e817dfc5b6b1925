package service;

/**
 * The state codes 0 to 2 match ProbeConstant; SUSPEND exists only here. Periods are in
 * milliseconds. The non-final defaults are read when a ProbeTask is created, so changing them
 * affects only tasks created afterwards. JMXURL and JMXDOMAINNAME are the property keys that
 * JonasMBeanServer.setProps joins into the service URL.
 */
public class ProbeServiceConstant {
  
	/** 
	 * Attribute init = 0 
	 */
  public static final int INIT  	        		  = 0;
  /** 
	 * Attribute start = 1 
	 */
  public static final int START         		    = 1;
  /** 
	 * Attribute stop = 2 
	 */
  public static final int STOP   	              = 2;
  /**
   * Attribute suspend = 3
   */ 
  public static final int SUSPEND  	            = 3;
  
  /** 
   * Default configuration file
   */
  public static String CONFIG_FILE_DEFAULT      = "config.xml";	
  
  /** 
   * Default format date
   */
  public static String DATEFORMAT               = "yyyy_MM_dd_HH_mm";
  
  /** 
   * Time during two task iterations, default is 300000 ms (5 minutes)
   */
  public static long REFRESHPERIOD              = 300000;
  
  /** 
   * Time during two consecutives samples, default is 30000 ms (30 seconds)
   */
  public static long SAMPLINGPERIOD             = 30000;

	/** 
	 * Attribute name for jmx server url
	 */
	public static final String JMXURL             = "jmx.url";
  
	/** 
	 * Attribute name for jmx server username
	 */
  public static final String JMXUSERNAME        = "jmx.username";

	/** 
	 * Attribute name for jmx server password
	 */
  public static final String JMXPASSWORD        = "jmx.password";

  /** 
	 * Attribute name for jmx server jndi name
	 */
 	public static final String JMXDOMAINNAME      = "jmx.jndi.name";

  /** 
	 * Attribute name  of config file 
	 */
	public static final String CONFIGFILE         = "config.file";

  /** 
	 * Attribute name  of mlet object name
	 */
	public static final String MLETOBJECTNAME     = "mlet.objectname";
  
  /** 
	 * Attribute name  of mlet load file
	 */
	public static final String MLETLOADFILE       = "mlet.urlfile";    

  /** 
	 * Attribute name  of probetask set in the xml
	 */
	public static final String PROBE_TASK         = "probe_task";    	

  /** 
	 * Attribute name  of configuration in the xml
	 */
	public static final String PROBE_CONF         = "probe_conf";    	

  /** 
	 * Attribute name  of dateFormat in the xml
	 */
	public static final String PROBE_FORMAT       = "probe_dateformat";    	
  
  /** 
	 * Default attribute dateformat
	 */
	public static String LOGDATEFORMAT            = "yyyy/MM/dd HH:mm:ss";
  
  /** 
	 * Default attribute time format
	 */  
  public static String LOGTIMEFORMAT            = "HH:mm:ss";  
  
  /** 
	 * Default perfware attribute date format
	 */
	public static String PERFWAREDATEFORMAT       = "ddMMyyyy_HH:mm";

}
