/*
 * Reads and writes two kinds of XML files with dom4j, and every parse goes through newReader.
 * loadConfig turns a config document into a Hashtable with three entries. "probe_conf" maps each
 * discriminator to a ProbeConfig, "probe_task" maps Integer keys to ProbeTask objects with key 0
 * holding the defaults, and "probe_dateformat" holds the log format attributes. createDocument and
 * writeConfig turn such a table back into a pretty-printed file. The second file type is a URL
 * list: loadUrls maps its tag attribute to a list of semicolon-joined strings, addUrl and
 * deleteUrl edit that list, and writeUrls splits the strings back into elements and writes a fixed
 * file.
 */
package xml;

import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import probe.ProbeConfig;
import probe.ProbeTask;

import service.ProbeServiceConstant;

public class XMLUtil {

    private static Logger log = Logger.getLogger("xml.XMLUtil");
    /**
     * Used both as attribute names on polls-descriptor and as keys in the probe_dateformat table,
     * so createDocument writes them back under the same names.
     */
    public static String LOGDATEFORMAT = "logdateformat";
    public static String LOGTIMEFORMAT = "logtimeformat";
    public static String LOGDIR = "logdir";
	
    // Reader that does not resolve external entities or DTDs
    private static SAXReader newReader() {
        SAXReader xmlReader = new SAXReader();
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A feature the parser rejects is only logged and the reader is still returned,
            // keeping whatever features were set before the failing call.
            log.info("can not disable external entities.");
        }
        return xmlReader;
    }
    
    /**
     * Parse failures are wrapped with an empty message, so XMLUtilException.getMessage shows only
     * the wrapped Throwable's text.
     */
    public static Hashtable loadConfig(URL url) throws XMLUtilException {
        SAXReader xmlReader = newReader();
        Document document = null;
        try {
        	document = xmlReader.read(url);
        }catch (DocumentException e1) {
			throw new XMLUtilException("", new Throwable("Parsing document " + url +
	                      			   " error." + e1));
	    }
    	return readConfig(document);
    }
    
    /**
     * File.toURL does not check that the file exists, so the catch only covers a malformed URL; a
     * missing file fails later while loadConfig(URL) parses it.
     */
    public static Hashtable loadConfig(File file) throws XMLUtilException {
    	URL url = null;
    	try {
			url = file.toURL();
		}catch (MalformedURLException e) {
			throw new XMLUtilException("", new Throwable("No config file " 
					+ file.getName() + " exists."));
		}
		
    	return loadConfig(url);
    	
    }
    
	/**
	 * Every entry starts as an empty Hashtable, so callers get non-null tables when a section is
	 * absent. Two layouts are accepted: a root named polls-descriptor, which yields polls only, or
	 * a root whose children include probe-tasks and/or polls-descriptor, which is the layout
	 * createDocument writes.
	 */
	private static Hashtable readConfig(Document document) throws XMLUtilException{
		Hashtable result = new Hashtable();
        Hashtable tasks = new Hashtable();
        Hashtable conf = new Hashtable();
        Hashtable format = new Hashtable();
        Element root = document.getRootElement();
        if (root.getName().equals("polls-descriptor")) {
			conf = readConfig(root);
        } else {
        	Iterator it = root.elementIterator();
        	while (it.hasNext()) {
        		Element element = (Element) it.next();
	        	if (element.getName().equals("probe-tasks")) {
	        		tasks = readTask(element);
	        	} 
	        	if (element.getName().equals("polls-descriptor")) {
	        		// parse trims each attribute, and missing or blank ones are left out of format
	        		// rather than stored as empty strings.
	        		String str = null;
		            String logdateformat = element.attributeValue(LOGDATEFORMAT);
		            str = parse(logdateformat);
		            if (str != null) {
		            	format.put(LOGDATEFORMAT, str);
		            }
		            
		            String logtimeformat = element.attributeValue(LOGTIMEFORMAT);
		            str = parse(logtimeformat);
		            if (str != null) {
		            	format.put(LOGTIMEFORMAT, str);
		            }
		            
		            String logpath = element.attributeValue(LOGDIR);
		            str = parse(logpath);
		            if (str != null) {
		            	format.put(LOGDIR, str);
		            }
		            
	        		// With several polls-descriptor children, the last one replaces conf, while
	        		// format keys accumulate and later values overwrite earlier ones.
	        		conf = readConfig(element);
	        	}  
        	}
        }
        result.put("probe_conf", conf);
        result.put("probe_task", tasks);
        result.put("probe_dateformat", format);
        return result;
	}
	
    /**
     * Makes one ProbeConfig per child poll, keyed by its discriminator text. discriminator lives
     * outside the loop, so a poll without a discriminator child reuses the previous poll's value
     * and replaces that entry. Polls that share a discriminator keep only the last one.
     */
    private static Hashtable readConfig(Element root) {
    	Hashtable conf = new Hashtable();
    	String discriminator = null;
		Iterator it = root.elementIterator();
    	while (it.hasNext()) {
    		// A fresh list per poll, so ProbeConfig instances do not share attribute names.
    		List attributesName = new ArrayList();
    		Element element = (Element) it.next();
        	
        	String logName = element.attributeValue("name");
        	
        	Iterator it1 = element.elementIterator();
        	while (it1.hasNext()) {
        		Element e = (Element) it1.next();
	        	if (e.getName().equals("discriminator")) {
	        		discriminator = e.getText();
	        	} 
	        	
	        	if (e.getName().equals("attribute-list")) {   
        			// Relative to the attribute-list element, this collects every
        			// attribute/attribute-name grandchild in document order; two attribute entries
        			// give a two-element array.
        			String xpathString = "attribute/attribute-name";
	        		Object[] listAtt = findElementByXPath(xpathString, e);
	        		if (listAtt == null) log.info("listAtt.null");
	        		for(int i = 0; i < listAtt.length; i++){
	        			String attributeName = ((Element)listAtt[i]).getText();
	        			attributesName.add(attributeName);
	        		}
	        	}
	        	
	        	if (e.getName().equals("queryExp")) {
	        		
	        	}
        	}
        	
        	ProbeConfig probeConfig = new ProbeConfig(discriminator, logName, attributesName);
    		conf.put(discriminator, probeConfig);	
    	}
    	
    	return conf;
    }
    
    
    /**
     * Key 0 gets a task with no start or stop time that carries the default periods. Each child
     * element then gets keys 1, 2, ... in document order. The required dateFormat is both the
     * SimpleDateFormat pattern for startTime/stopTime text and a value stored on every task.
     */
    private static Hashtable readTask(Element root) throws XMLUtilException {
		Hashtable tasks = new Hashtable();
		int count = 0;
		ProbeTask probeTask;
		String strTime = null;
		Date startTime = null;
		Date stopTime = null;
		long refreshPeriod = 0;
		long samplingPeriod = 0;
		String dateFormat = root.attributeValue("dateFormat");
		if (dateFormat == null) {
			throw new XMLUtilException("", new Throwable(
              "Attribute 'dateFormat' must not be null."));
		}
		String defaultRefreshPeriod = root.attributeValue("defaultRefreshPeriod");
		String defaultSamplingPeriod = root.attributeValue("defaultSamplingPeriod");
		// Defaults come from the attributes when present, otherwise from ProbeServiceConstant.
		// Non-numeric text throws NumberFormatException, which is not wrapped in XMLUtilException.
		if (defaultRefreshPeriod != null) { 
			refreshPeriod = Long.parseLong(defaultRefreshPeriod);
		} else {
			refreshPeriod = ProbeServiceConstant.REFRESHPERIOD;
		}
           
		if (defaultSamplingPeriod != null) { 
			samplingPeriod = Long.parseLong(defaultSamplingPeriod);
		} else {
			samplingPeriod = ProbeServiceConstant.SAMPLINGPERIOD;
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat(dateFormat);
			
		// key 0 holds the task with the default periods
		probeTask = new ProbeTask(null, null, refreshPeriod, 
				samplingPeriod, dateFormat);
		tasks.put(new Integer(count), probeTask);
			
		Iterator it = root.elementIterator();
		String strTrim = null;
		
		while (it.hasNext()) {
			// Reset for each task so values from the previous child do not carry over.
			startTime = null;
			stopTime = null;
			refreshPeriod = 0;
			samplingPeriod = 0;
			Element element = (Element) it.next();
				
        	Iterator it1 = element.elementIterator();
        	while (it1.hasNext()) {
        		Element e = (Element) it1.next();
        		
	        	// Missing or blank text leaves startTime null. Text that does not match dateFormat
	        	// aborts the whole load. Example: with pattern HH:mm, " 10:30 " is trimmed, then
	        	// parsed.
	        	if (e.getName().equals("startTime")) {
	        		strTrim = parse(e.getText());
	        		if(strTrim != null) {
	        			try {
	        				startTime = sDateFormat.parse(strTrim);
	        			} catch (ParseException e1) {
    				    	throw new XMLUtilException("", e1);
			            }
	        		}
	        	}  
	        	
	        	if (e.getName().equals("stopTime")) {
	        		strTrim = parse(e.getText());
	        		if(strTrim != null) {
	        			try {
	        				stopTime = sDateFormat.parse(strTrim);
	        			} catch (ParseException e1) {
    				    	throw new XMLUtilException("", e1);
			            }
	        		}
	        	}  
		        	
	        	// Child names other than these four are ignored. A period written as 0 is treated
	        	// the same as an absent one.
	        	if (e.getName().equals("refreshPeriod")) {
	        		strTrim = parse(e.getText());
	        		if(strTrim != null) {
	        			refreshPeriod = Long.parseLong(strTrim);
	        		}
	        	}
		           
	        	if(e.getName().equals("samplingPeriod")) {
	        		strTrim = parse(e.getText());
	        		if(strTrim != null) {
	        			samplingPeriod = Long.parseLong(strTrim);	       		
	        		}
	        	}	
        	}
        	
        	// Zero means unset and falls back to the defaultRefreshPeriod attribute only, not to
        	// ProbeServiceConstant. Example: with no attribute and no refreshPeriod child, key 0
        	// gets REFRESHPERIOD while this task keeps 0.
        	if (refreshPeriod == 0) {
        		if (defaultRefreshPeriod != null) { 
        			refreshPeriod = Long.parseLong(defaultRefreshPeriod);
        		}
        	}
        	if (samplingPeriod == 0) {
        		if (defaultSamplingPeriod != null) {
        			samplingPeriod = Long.parseLong(defaultSamplingPeriod);
        		}
        	}
        	probeTask = new ProbeTask(startTime, stopTime, refreshPeriod, 
        			samplingPeriod, dateFormat);
    		// Pre-increment, so the first child gets key 1 because key 0 is taken.
    		tasks.put(new Integer(++count), probeTask);		            	
    	}
		return tasks;
    }
    
    /**
     * Null, empty or whitespace-only input gives null; anything else comes back trimmed, so "  5 "
     * becomes "5".
     */
    private static String parse(String str) {
    	if (str == null || str.length() == 0) {
    		return null;
    	} else {
    		str = str.trim();
    		if (str.length() == 0) {
    			return null;
    		} else {
    			return str;
    		}
    	}
    }
    
    /**
     * Reverses readConfig: a probe-config root with probe-tasks, then polls-descriptor. Tasks are
     * written in ascending key order. Key 0 supplies the dateFormat and default-period attributes
     * and creates dFormat, which later keys use to format their times, so key 0 must be present.
     */
    private static Document createDocument(Hashtable input) {
    	Document document = DocumentHelper.createDocument();
    	String dateFormat = null;
    	SimpleDateFormat dFormat = null;
    	Element root = document.addElement("probe-config");
    	Element probe_tasks = null;
    	Element probe_conf = null;
    	Element task = null;
    	Element attrName = null;
    	probe_tasks = root.addElement("probe-tasks");
    	Hashtable tasks = (Hashtable)input.get("probe_task");
    	ProbeTask probeTask = null;
    	// dom4j's addAttribute replaces an existing value, so when key 0 exists its own format
    	// overwrites this constant.
    	probe_tasks.addAttribute("dateFormat", ProbeServiceConstant.DATEFORMAT);
    	// With no tasks, only the constant defaults are written and probe-tasks has no children.
    	if (tasks == null || tasks.size() == 0) {
    		probe_tasks.addAttribute("defaultRefreshPeriod", ""
					+ ProbeServiceConstant.REFRESHPERIOD);
    		probe_tasks.addAttribute("defaultSamplingPeriod", ""
					+ ProbeServiceConstant.SAMPLINGPERIOD);
    	} else {
    		// Copied into a Vector so the keys can be sorted; Integer keys sort numerically.
    		Vector tasks_sort = new Vector(tasks.keySet());
    		Collections.sort(tasks_sort);
    		// key 0 is the default task and sorts first, setting the date format
    		Integer head = new Integer(0);
         	Enumeration keyList = tasks_sort.elements();
         	while (keyList.hasMoreElements()) {
              	Integer intObj = (Integer)keyList.nextElement();
              	// Each non-default task becomes a task element. Times are written only when set,
              	// but both periods are always written, including 0.
              	if (!intObj.equals(head)) {
              		probeTask = (ProbeTask)tasks.get(intObj);
              		task = probe_tasks.addElement("task");
              		if (probeTask.getStartTime() != null) {
              			Element attr = task.addElement("startTime");
	                	attr.addText(dFormat.format(probeTask.getStartTime()));
              		}
              		if (probeTask.getStopTime() != null) {
              			Element attr = task.addElement("stopTime");
	                	attr.addText(dFormat.format(probeTask.getStopTime()));
              		}
              		Element attr = task.addElement("refreshPeriod");
                    attr.addText("" + probeTask.getRefreshPeriod());
                    attr = task.addElement("samplingPeriod");
                    attr.addText("" + probeTask.getSamplingPeriod());
              	} else {
              		probeTask = (ProbeTask)tasks.get(head);
              		dateFormat = probeTask.getDateFormat();
              		dFormat = new SimpleDateFormat(dateFormat);
              		probe_tasks.addAttribute("dateFormat", 
              				probeTask.getDateFormat());
              		probe_tasks.addAttribute("defaultRefreshPeriod", ""
        					+ probeTask.getRefreshPeriod());
              		probe_tasks.addAttribute("defaultSamplingPeriod", ""
        					+ probeTask.getSamplingPeriod());
              		// A stop time on the default task is saved as an extra task element holding
              		// only stopTime. On reload, readTask makes that a separate numbered task, not
              		// part of key 0.
              		if (probeTask.getStopTime() != null) {
              			task = probe_tasks.addElement("task");
              			Element attr = task.addElement("stopTime");
                      	attr.addText(dFormat.format(probeTask.getStopTime()));
              		}
              	}
          	}
    	}
    	
    	probe_conf = root.addElement("polls-descriptor");
		// The format attributes go onto polls-descriptor, where readConfig(Document) looks for
		// them. The casts require String keys and values.
		if (input.containsKey("probe_dateformat")) {
			Hashtable format = (Hashtable)input.get("probe_dateformat");
			Iterator it = format.entrySet().iterator();
			Map.Entry entrySet = null; 
			while (it.hasNext()) {
				entrySet = (Map.Entry)it.next();
				probe_conf.addAttribute((String)entrySet.getKey(), 
						(String)entrySet.getValue());
			}
		}
        	
    	// probe_conf must be present. Each entry becomes a poll element with name, discriminator
    	// and attribute names, in Hashtable key order.
    	Hashtable conf = (Hashtable)input.get("probe_conf");
        Enumeration keyList = conf.keys();
        while (keyList.hasMoreElements()) {
         	String discriminator = (String)keyList.nextElement();
            ProbeConfig probeConf = (ProbeConfig)conf.get(discriminator);
          	Element poll = probe_conf.addElement("poll");
            poll.addAttribute("name",probeConf.getLogFileName());
            Element discri = poll.addElement("discriminator");
            discri.addText(discriminator);
            Element attrList = poll.addElement("attribute-list");
            
            // The cast requires getAttributeList to return an ArrayList.
            ArrayList att = (ArrayList)probeConf.getAttributeList();
            for (int i = 0; i<att.size();i++) {
            	Element attr = attrList.addElement("attribute");
            	attrName = attr.addElement("attribute-name");
            	attrName.addText((String)att.get(i));
            }                 
        }
        
        return document;
    }
    
    public static void writeConfig(String fileName, Hashtable conf) {
    	File f = new File(fileName);
    	writeConfig(f, conf);
    }
    
    /**
     * Any failure while building or writing is printed and not rethrown. try-with-resources closes
     * the FileWriter in both cases.
     */
    public static void writeConfig(File fileName, Hashtable conf) {
    	Document document = createDocument(conf);
    	try (FileWriter out = new FileWriter(fileName)) {
	    	OutputFormat format = OutputFormat.createPrettyPrint();   
	        XMLWriter writer = new XMLWriter(out,format);   
	        writer.write(document);   
    	}catch (Exception e) {
			e.printStackTrace(); 
		}
    }
    
    /**
     * Unlike loadConfig, this exception carries both a message and the DocumentException cause,
     * and the error is also printed to stderr.
     */
    public static Hashtable loadUrls(URL url) throws XMLUtilException {
        SAXReader xmlReader = newReader();
        Document document = null;
        try {
        	document = xmlReader.read(url);
        }catch (DocumentException e1) {
	        System.err.println("Parsing document " + url +" error." + e1);
	        throw new XMLUtilException("Parsing document " + url + " error", e1);
	    }

    	return getJmxUrls(document);
    }
    
    /**
     * Returns one entry: the root's tag attribute, which must be present, mapped to an ArrayList
     * with one string per child. Each string is text;name;mlet, plus ;username;password when tag
     * is weblogic. Example: text u with name a and mlet m gives "u;a;m".
     */
    private static Hashtable getJmxUrls (Document document) {
    	Hashtable res = new Hashtable();
    	ArrayList urls = new ArrayList();
    	String url = null;
    	Element root = document.getRootElement();
    	String tag = root.attributeValue("tag");
    	Iterator it = root.elementIterator();
    	while (it.hasNext()){
    		Element element = (Element) it.next();
    		Properties prop = new Properties();
    		url = element.getText();
    		url = url.concat(";");
    		url = url.concat(element.attributeValue("name"));
    		url = url.concat(";");
    		url = url.concat(element.attributeValue("mlet"));

    		if (tag.equals("weblogic")){
    			url = url.concat(";");
    			url = url.concat(element.attributeValue("username"));
    			url = url.concat(";");
    			url = url.concat(element.attributeValue("password"));
    		}
    		urls.add(url);
    	}
    	res.put(tag,urls);
    	return res;
    }
    
    /**
     * Uses the jonas entry unless only weblogic is present, then reverses getJmxUrls by splitting
     * each string on ';'. The value must be a Set, as addUrl and deleteUrl supply. StringTokenizer
     * skips empty tokens, so every field must be non-empty and free of ';'.
     */
    public static void writeUrls(Hashtable urls){
    	String key = "jonas";
    	boolean isJonas = true;
    	if ((!urls.containsKey("jonas")) && urls.containsKey("weblogic")){
    		key = "weblogic";
    		isJonas = false;
    	}
    	Document document = DocumentHelper.createDocument();
    	Element root = document.addElement("urls");
    	root.addAttribute("tag",key);
    	Element url =  null;
		       
		Set values = (Set)urls.get(key);
		String urlString;
		Iterator it = values.iterator();
		while (it.hasNext()) {
			urlString = (String)it.next();
			StringTokenizer st = new StringTokenizer(urlString,";");
			url = root.addElement("url");
			url.addText(st.nextToken());
			url.addAttribute("name",st.nextToken());
			url.addAttribute("mlet",st.nextToken());
			if (!isJonas) {
				url.addAttribute("username",st.nextToken());
				url.addAttribute("password",st.nextToken());			
			}		
		}
    	printJmxUrlFile(document, isJonas);
    }
    
    /**
     * The jonas file goes under the jonas.base system property plus a conf directory, joined with
     * the platform separator. The weblogic file goes to the working directory. Write errors are
     * only printed.
     */
    private static void printJmxUrlFile(Document document, boolean isJonas){
    	String key = null;
    	File file = null;
    	if (isJonas){
    		key = "jonas";
			String dirPath = null;
		    String dir = System.getProperties().getProperty("jonas.base");
			if (File.separator.equals("/")) {
		        dirPath = dir + "/conf";
		    } else {
		        dirPath = dir + "\\conf";
		    }
		    file = new File(dirPath,key + "-jmxUrls.xml"); 
    	}
    	else {
    		key = "weblogic";
    		file = new File(key + "-jmxUrls.xml");
    	}
    	try (FileWriter out = new FileWriter(file)) {
	    	OutputFormat format = OutputFormat.createPrettyPrint();   
	        XMLWriter writer = new XMLWriter(out,format);   
	        writer.write(document);   
	
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * List.remove drops only the first match. Converting to a HashSet then removes duplicates and
     * loses order. The result goes to the path printJmxUrlFile chooses, not back to url. If
     * loading fails, nothing is written.
     */
    public static void deleteUrl(URL url, String jmxurl, boolean isJonas){
    	Hashtable beforeUrl = null;
    	Hashtable afterUrl = new Hashtable();
    	try {
			beforeUrl = loadUrls(url);
		} catch (XMLUtilException e) {
			log.info("can not load jmxUrl file.");
			e.printStackTrace();
		}
		if (beforeUrl != null) {
			ArrayList urls = null;
			if (isJonas){
				urls = (ArrayList)beforeUrl.get("jonas");
				if(urls.contains(jmxurl)){
					urls.remove(jmxurl);
				}
				Set hs  = new HashSet();
				hs.addAll(urls);
				afterUrl.put("jonas", hs);
			} else {
				urls = (ArrayList)beforeUrl.get("weblogic");
				if(urls.contains(jmxurl)){
					urls.remove(jmxurl);
				}
				Set hs  = new HashSet();
				hs.addAll(urls);
				afterUrl.put("weblogic", hs);
			}
			writeUrls(afterUrl);
		}
    }
    
    /**
     * A null url or a failed load starts a fresh one-element set for the chosen key, which
     * replaces the target file's content. An entry that already exists is kept once and only
     * logged.
     */
    public static void addUrl(URL url, String jmxurl,boolean isJonas){
    	Hashtable beforeUrl = null;
    	Hashtable afterUrl = new Hashtable();
    	if (url != null) {
			try {
				beforeUrl = loadUrls(url);
			} catch (XMLUtilException e) {
				log.info("can not load jmxUrl file.");
				e.printStackTrace();
			}
    	}
		if (beforeUrl != null) {
			ArrayList urls = null;
			if (isJonas){
				urls = (ArrayList)beforeUrl.get("jonas");
				if(!urls.contains(jmxurl)){
					urls.add(jmxurl);
				} else{
					log.info("this server alraedy exists !");
				}
				Set hs  = new HashSet();
				hs.addAll(urls);
				afterUrl.put("jonas", hs);
			} else {
				urls = (ArrayList)beforeUrl.get("weblogic");
				if(!urls.contains(jmxurl)){
					urls.add(jmxurl);
				} else{
					log.info("this server alraedy exists !");
				}
				Set hs  = new HashSet();
				hs.addAll(urls);
				afterUrl.put("weblogic", hs);
			}
		} else {
			if (isJonas) {
				Set hs  = new HashSet();
				hs.add(jmxurl);
				afterUrl.put("jonas",hs);
			} else {
				Set hs  = new HashSet();
				hs.add(jmxurl);
				afterUrl.put("weblogic",hs);				
			}
		}
		writeUrls(afterUrl);
    }
    
    
    /**
     * Evaluates the expression relative to context and returns the matched nodes as an array,
     * which is empty when nothing matches.
     */
    private static Object[] findElementByXPath(String xpath, Object context) {
    	XPath xpathSelector = DocumentHelper.createXPath(xpath);
    	return xpathSelector.selectNodes(context).toArray();
    }
    
    /**
     * A manual round trip: loads config2.xml from a relative conf directory, prints each task with
     * its key, and writes the table to config_new.xml in the working directory.
     */
    public static void main(String[] args) {
    	File f = new File("../../conf", "config2.xml");
    	Hashtable config = null;
    	Hashtable tasks = null;
    	try {  		
    		config = loadConfig(f);
    	} catch(XMLUtilException e) {
    		e.printStackTrace();
    	}
    	
    	tasks = (Hashtable)config.get("probe_task");
    	Enumeration enumeration = tasks.keys(); 
        while (enumeration.hasMoreElements()) { 
        	Integer key = (Integer)enumeration.nextElement(); 
        	ProbeTask probetask = (ProbeTask)tasks.get(key);
        	System.out.println("key = " + key+ ", task = " + probetask);
        }
    	
    	writeConfig("config_new.xml", config);
   
    }
}
