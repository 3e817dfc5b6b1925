package probe;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The configuration class.
 * It registers the different probe fields in memory
 */
public class ProbeConfig implements Serializable {
	/** The type is the name of the probe */
	private String type        	  = null;
  
  /** The log file name  in which are written data */
  private String logFileName 	  = null;

  /** The list of probe attributes. They could be view by using <code>getAttributeList</code> */
  private List attributeList    = null;

  /** The current <code>File</code> in which is writing */
  private File out = null;
  
  
  /** Set of all matches ObjectNames */
  private Set objectNames = null;
  
  /**
   * Set all corresponding to classe fields
   *
   * @param type the probe name
   * @param logFileName the basic log file name
   */
	public ProbeConfig(String type, String logFileName) {
    this.type = type;
    this.logFileName = logFileName;
	  attributeList = new ArrayList();
  }

	/**
	 * Set all corresponding to classe fields
	 * 
   * @param type the probe name
   * @param logFileName the basic log file name   
   * @param attributeList the list of probe attributes
   */
  public ProbeConfig(String type, String logFileName, List attributeList) {
    
    // The given list replaces the empty one and is kept as the same object, so addAttribute and
    // removeAttribute change the caller's list.
    this(type, logFileName);
    this.attributeList = attributeList;
  }


	public String getType() {
		return type;
  }


	public String getLogFileName() {
		return logFileName;
  }
  
  /**
   * get the attributes list
   * 
   * @return the attributes list of the probe 
   */
  public List getAttributeList() {
		return attributeList;
  }


	public String[] getStrAttributeList() {
    // Every element must be a String, or the cast throws ClassCastException.
    String[] text = new String[attributeList.size()];
    
    for (int i = 0; i < text.length; i++) {
      text[i] = (String) attributeList.get(i);
    }
    
		return text;
  }


	public File getLogFile() {
		return out;
  }
  
  public void setLogFile(File out) {
	 this.out = out; 
  }
  
  /**
   * Get the list of matches ObjectNames
   *
   * @return ObjectNames found
   */
  public Set getObjectNames() {
		return objectNames;
  }
  
  /**
   * Set the list of matches ObjectNames
   *
   * @param on ObjectNames found
   */
  public void setObjectNames(Set on) {
	 this.objectNames = on; 
  }

	public void addAttribute(String attr) {
		attributeList.add(attr);
  }


	public void removeAttribute(String attr) {
		// Removes only the first matching entry.
		attributeList.remove(attr);
  }


	public void addAttributeList(ArrayList attributeList) {
		// Duplicates are kept; removeAttributeList removes every occurrence of each given entry.
		this.attributeList.addAll(attributeList);
  }


	public void removeAttributeList(ArrayList attributeList) {
		this.attributeList.removeAll(attributeList);
  }
  
  /**
   * print all configuration attributes
   *
   * @return the string configuration
   */
  public String toString() {
    String text = ": common log file name = " + getLogFileName();
    
    if (getLogFile() != null) {
     // getParent is null for a file with no directory part, which prints as "null".
     text += ", current log file path = " + getLogFile().getParent();
     text += ", current log file name = " + getLogFile().getName();
    } else {
      text += ", no log file creates";
    }
    
    return text;
  }
	
	/**
	 * override equals method on probe configuration.
	 * 
	 * @param o probe configuration object to compare
	 * @return the compare result
	 */
	public boolean equals(Object o) {
    ProbeConfig probeConfig = (ProbeConfig) o;

    boolean result = false;
    // Configs with a null type or log file name are never equal, not even to themselves. Attribute
    // lists are compared in order, and only when this side's list is non-null. Log file and object
    // names are not compared.
    if ((type != null) && (logFileName != null)) {
      result = type.equals(probeConfig.getType()) && logFileName.equals(probeConfig.getLogFileName());

      if (attributeList != null) {
        result &= attributeList.equals(probeConfig.getAttributeList());
      }
    }

    return result;
	}
}
