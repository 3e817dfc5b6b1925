package probe;

/**
 * State codes for ProbeTask; the values match INIT, START and STOP in ProbeServiceConstant.
 */
public class ProbeConstant {
  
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
   * Default configuration file
   */
  public static String CONFIG_FILE_DEFAULT      = "config.xml";	  
}
