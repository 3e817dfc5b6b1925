/*
 * Drives an MBeanServer held by a ProbeMBeanServer through reflection to list, create, configure,
 * start, stop and unregister probe MBeans, and loads .properties and XML configuration for them.
 * Every server call goes through the private invoke, which looks up a server method by name and
 * Class[] signature and turns any reflective failure into a ProbeServiceException. The
 * set*Parameters helpers build argument arrays whose order matches those Class[] constants.
 * Operations on a probe itself go through the server's own invoke, with a String[] operation
 * signature. Several public methods catch these exceptions, print them and return null or skip the
 * step instead of rethrowing.
 */
package service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.management.AttributeList;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;

import probe.ProbeConfig;
import probe.ProbeTask;

import xml.XMLUtil;
import xml.XMLUtilException;

/**
 * This class is the interface to the probe MBeanServer
 */

public class ProbeService {
    /**
     * Static java.util.logging logger used for progress and for non-fatal failures.
     */
    private static Logger log  = Logger.getLogger("service.ProbeService");

    /**
     * Runs the method that probembeanserver.getMethod returns for methodname and signature against
     * the object from getMBeanServer(). params must line up with signature in count and order.
     * Each catch prints the stack trace and rethrows as ProbeServiceException, so callers see one
     * exception type.
     */
    private static Object invoke(ProbeMBeanServer probembeanserver, String methodname, Object[] params, java.lang.Class[] signature) throws ProbeServiceException{
        Method m = probembeanserver.getMethod(methodname,signature);
      Object result = null;
      try{
          result = m.invoke(probembeanserver.getMBeanServer(), params);
      }
      catch(IllegalArgumentException e){ //IllegalArgumentException
          e.printStackTrace();
          throw new ProbeServiceException(e.getMessage());
      }
      catch(IllegalAccessException e){ //IllegalAccessException
          e.printStackTrace();
          throw new ProbeServiceException("IllegalAccessException: ",e.getCause());
      }
      catch(InvocationTargetException e){ //InvocationTargetException
          // A reflective call wraps the server's exception in InvocationTargetException. The
          // rethrow passes the cause's own cause when it has one, so callers get the innermost
          // reported error rather than the wrapper.
          System.out.println(e.getCause());
          e.printStackTrace();
          System.out.println(e.getCause().getCause());
          throw new ProbeServiceException("InvocationTargetException:",(e.getCause().getCause() != null) ? e.getCause().getCause() : e.getCause());
      }
      catch(Throwable e){
          e.printStackTrace();
          throw new ProbeServiceException("Throwable: ", e);
      }
      return result;
    }

    /**
     * Calls the server's invoke(ObjectName, String, Object[], String[]) operation. params is
     * expected to come from setInvokeParameters.
     */
    private static Object invoke(ProbeMBeanServer probembeanserver, Object[] params) throws ProbeServiceException{
      return invoke(probembeanserver, "invoke", params, INVOKECLASS);
    }

    /**
     * Argument order matches GETATTRIBUTESCLASS: target name, then the attribute names.
     */
    private static Object[] setGetAttributesParameters(ObjectName objectName, String[] attributes){
        Object[] params = new Object[] { objectName, attributes };
        return params;
    }

    /**
     * Argument order matches GETATTRIBUTECLASS: target name, then one attribute name.
     */
    private static Object[] setGetAttributeParameters(ObjectName objectName, String attributes){
        Object[] params = new Object[] { objectName, attributes };
        return params;
    }


    /**
     * Builds arguments for queryNames(ObjectName, QueryExp). A null QueryExp applies no extra
     * filter beyond the name pattern.
     */
    private static Object[] setQueryNamesParameters(String queryName) throws ProbeServiceException{
        ObjectName pattern = getObjectName(queryName);
        // getObjectName returns null instead of throwing on a malformed pattern, so the null is
        // turned into an exception here.
        if (pattern == null){
            throw new ProbeServiceException("Malformed object name pattern: " + queryName);
        }
        Object[] params = new Object[] { pattern, null };
        return params;
    }


    /**
     * Arguments for createMBean(String, ObjectName, Object[], String[]). The null parameter array
     * and null signature select the MLet class's no-argument constructor.
     */
    private static Object[] setCreateMletMBeanParameters(ObjectName objectName){
        Object[] params = new Object[] { MLETCLASSNAME, objectName, null, null };
        return params;
    }

    /**
     * Packs a target name, operation name, arguments and operation signature in the order
     * INVOKECLASS expects.
     */
    private static Object[] setInvokeParameters(ObjectName objectName, String methodName, Object[] params, String[] signature){
        Object[] o = new Object[] { objectName, methodName, params, signature };
        return o;
    }

    /**
     * Returns the names of every registered MBean whose name has the key type=Probe, in any
     * domain. Returns null when the query fails.
     */
    public static Object[] getProbesList(ProbeMBeanServer probembeanserver){
      Object[] params = null;
      Object[] probes = null;
      try{
          params = setQueryNamesParameters("*:type=Probe,*");
          probes = ((Set)invoke(probembeanserver, "queryNames",params , QUERYNAMESCLASS)).toArray();
      }
      catch (ProbeServiceException e){
          e.printStackTrace();
      }
      return probes;
    }

    /**
     * metaData maps ObjectName query patterns to ProbeConfig entries. The result maps each entry's
     * log file name to the names that match its pattern. If two patterns share a log file name,
     * the one iterated later replaces the earlier.
     */
    public static Hashtable getObjectsList(ProbeMBeanServer probembeanserver, Hashtable  metaData){
      Hashtable objects = new Hashtable();
      Object[] discriminators = metaData.keySet().toArray();
      Object[] objectNames = null;
      ProbeConfig metaConfig = null;
      String key = null;
      Object[] params = null;
      for (int i=0; i < discriminators.length; i++){
          try{
              params = setQueryNamesParameters((String)discriminators[i]);
              objectNames = ((Set)invoke(probembeanserver,"queryNames",params , QUERYNAMESCLASS)).toArray();
          }
          catch (ProbeServiceException e){
              e.printStackTrace();
              // A malformed pattern or a failed query skips only this key, so the other keys are
              // still collected.
              continue;
          }
            metaConfig = (ProbeConfig)metaData.get(discriminators[i]);
            key = metaConfig.getLogFileName();
            objects.put(key,objectNames);
      }
      return objects;
    }

    /**
     * Single-pattern form. Returns null, not an empty array, when the pattern is malformed or the
     * query fails.
     */
    public static Object[] getObjectsList(ProbeMBeanServer probembeanserver, String discri){
      Object[] params = null;
      Object[] objectNames = null;
      try{
          params = setQueryNamesParameters(discri);
          objectNames = ((Set)invoke(probembeanserver,"queryNames", params, QUERYNAMESCLASS)).toArray();
      }catch (ProbeServiceException e){
          e.printStackTrace();
      }

      return objectNames;
    }

    /**
     * Returns null both when objectname is not registered and when getAttribute fails. Callers
     * cannot tell these cases apart from a null attribute value.
     */
    public static Object getProbeAttribute(ProbeMBeanServer probembeanserver, ObjectName objectname, String attribute){
      Object value = null;
      if(isRegistered(probembeanserver,objectname)) {
          try{
              value = invoke(probembeanserver, "getAttribute", setGetAttributeParameters(objectname,attribute), GETATTRIBUTECLASS);
          }
          catch (ProbeServiceException e){
              e.printStackTrace();
          }
      }
      else {
          log.info("ProbeService.No probe "+objectname.getKeyProperty("name")+" registered");
      }
      return value;
    }

    /**
     * Batch form of getProbeAttribute with the same null results. The server's AttributeList may
     * hold fewer entries than the names requested.
     */
    public static AttributeList getProbeAttributes(ProbeMBeanServer probembeanserver, ObjectName objectname, String[] attributes){
        AttributeList value = null;
        if(isRegistered(probembeanserver,objectname)) {
            try{
                value = (AttributeList)invoke(probembeanserver, "getAttributes", setGetAttributesParameters(objectname, attributes), GETATTRIBUTESCLASS);
            }
            catch (ProbeServiceException e){
                e.printStackTrace();
            }
        }
        else {
          log.info("ProbeService.No probe "+objectname.getKeyProperty("name")+" registered");
      }
      return value;
    }

    /**
     * Reader properties file.
     */
    public static Properties readPropsFile(String fileName) throws ProbeServiceException{
        File f = null;
        URL url = null;
        String propsPath = fileName;

        if (!fileName.endsWith(".properties")){
          propsPath = fileName + ".properties";
        }

        try {
            if (fileName.startsWith("http")) {
                url = new URL(propsPath);
            }
            else {
                f = isDirectory(propsPath);
                url = f.toURI().toURL();

            }
        }
        catch (MalformedURLException e) {
            throw new ProbeServiceException("Fail to load property file: " + fileName + ". " + e);
        }

        return readPropsFile(url);
    }

    /**
     * Reader properties file.
     */
    public static Properties readPropsFile(File fileName) throws ProbeServiceException{
        Properties configFileEnv = new Properties();
        try (FileInputStream is = new FileInputStream(fileName)) {
            configFileEnv.load(is);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new ProbeServiceException("Fail to load property file: " + fileName + ". " + e);
        }
        // The probe.home default is added before replaceAll so that values in the file can
        // reference ${probe.home} even when the file does not define it.
        if((!configFileEnv.containsKey("probe.home")) && (System.getProperties().containsKey("probe.home")))
            configFileEnv.put("probe.home",System.getProperties().getProperty("probe.home"));
        configFileEnv = replaceAll(configFileEnv);
        log.info("jmxurl:" + configFileEnv.getProperty("jmx.url"));
        return configFileEnv;
    }

    /**
     * Reader properties file.
     */
    private static Properties readPropsFile(URL url) throws ProbeServiceException{
        Properties configFileEnv = new Properties();
        try (InputStream is = url.openStream()) {
            configFileEnv.load(is);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new ProbeServiceException("Fail to load property file: " + url + ". " + e);
        }
        if((!configFileEnv.containsKey("probe.home")) && (System.getProperties().containsKey("probe.home")))
            configFileEnv.put("probe.home",System.getProperties().getProperty("probe.home"));
        configFileEnv = replaceAll(configFileEnv);
        log.info("jmxurl:" + configFileEnv.getProperty("jmx.url"));
        return configFileEnv;
    }

    /**
     * Creates a time boundary from the sampling.period and probe.number system properties
     * @return
     */
    private static ProbeTask getProbeTask(){
        ProbeTask probeTask = null;
        Properties sysProps = System.getProperties();
        String samplingPeriod = sysProps.getProperty("sampling.period");
        String probeNumber = sysProps.getProperty("probe.number");

        if((samplingPeriod != null) && (!samplingPeriod.equals("${sampling.period}")) &&
                (probeNumber != null) && (!probeNumber.equals("${probe.number}"))) {
            // A non-numeric value here throws NumberFormatException, which is not caught in this
            // method.
            int intSamplingPeriod = new Integer(samplingPeriod).intValue();
            int intProbeNumber = new Integer(probeNumber).intValue();

            Date startTime = new Date(System.currentTimeMillis());
            // The long cast makes the product use 64-bit arithmetic, so large periods times counts
            // do not wrap around as int.
            Date stopTime = new Date(startTime.getTime()+ ((long)intSamplingPeriod*(intProbeNumber+1)));

            probeTask = new ProbeTask(null, stopTime, ProbeServiceConstant.REFRESHPERIOD, intSamplingPeriod, ProbeServiceConstant.PERFWAREDATEFORMAT);
        }
        return probeTask;
    }

    /**
     * mlet.objectname is required. A missing or blank mlet.urlfile is only logged, and then the
     * MLet is still created but nothing is loaded into it.
     */
    public static Set createMLET(ProbeMBeanServer probembeanserver, Properties props) throws ProbeServiceException{
        String strMLetObjectName  = props.getProperty("mlet.objectname");
        String strMLetLoadFile    = props.getProperty("mlet.urlfile");
        if((strMLetObjectName == null) || strMLetObjectName.trim().length() == 0){
            throw new ProbeServiceException("Mlet Object Name could not be null");
        }
        if((strMLetLoadFile == null) || strMLetLoadFile.trim().length() == 0){
                log.info("No MLet file loads in the server");
        }
        return createMLET(probembeanserver, strMLetObjectName, strMLetLoadFile);
    }

    /**
     * Registers an MLet named domain:name if none exists, then asks it to load the MBeans listed
     * at each comma-separated URL in loadFile. The returned set gathers every per-entry result,
     * which is either an ObjectInstance for a loaded MBean or the object returned for an entry
     * that failed.
     */
    private static Set createMLET(ProbeMBeanServer probembeanserver, String name, String loadFile) {
        Set mbSet = new HashSet();
        String domain = probembeanserver.getDomain();
      ObjectName mleton = getObjectName(domain + ":" + name);
      String mletLoadFile = loadFile;
      String[] strURLs = getValueAsArray(mletLoadFile);
      // The isRegistered check keeps a rerun from trying to create a second MLet under the same
      // name. A failed create is printed, and the URL loop still runs.
      if(!isRegistered(probembeanserver,mleton)){
          try{
            invoke(probembeanserver, "createMBean", setCreateMletMBeanParameters(mleton), CREATEMBEANCLASS);
          }
          catch (ProbeServiceException e){
            e.printStackTrace();
          }
      }
      String[] strParam = {"java.lang.String"};
      String strURL = null;
      Set mbeans = null;
      Iterator it = null;
      ObjectInstance mb = null;
      // strURLs is null when loadFile is null, so the null check in the loop condition skips
      // loading entirely.
      for (int i=0; strURLs != null && i < strURLs.length; i++){
        strURL = strURLs[i];
        Object[] strObject = {strURL};
        try{
            // Calls the MLet's getMBeansFromURL(String) through the server, with strParam as its
            // operation signature.
            mbeans = (Set)invoke( probembeanserver, "invoke", setInvokeParameters(mleton, "getMBeansFromURL", strObject, strParam), INVOKECLASS);
            log.info("registry mbean url = "+ strURL);
            it=mbeans.iterator();
            while (it.hasNext()){
                Object o = it.next();
                // The branches below only choose the log message. Every element, including
                // failures, is added to mbSet.
                if (o instanceof ObjectInstance){
                    mb = (ObjectInstance)o;
                    log.info("Probe "+mb.getObjectName().toString()+" loading success");
                }
                else if((o instanceof RuntimeErrorException)) {
                    RuntimeErrorException ree = (RuntimeErrorException) o;
                    log.info("Probe not created cause "+ree.getCause());
                } else if(o instanceof ReflectionException){
                    log.info("Probe not created cause:  MLet could not get MBeans from URL, maybe malformed URL," +
                            "or the error syntax of the parameters for the MBean to be instantiated");
                }
                else {
                    log.info("Probe not created cause "+o);
                }
                mbSet.add(o);
            }
        }
        catch (ProbeServiceException e){
            log.info("MLet could not load file: "+strURL + ". Exception: " + e + ". Maybe malformed URL " +
                    "exception, or syntax error in the MLet tag");
        }

      }
        return mbSet;
    }

    /**
     * Returns null for a malformed or null name instead of throwing. Callers such as
     * setQueryNamesParameters must check for it.
     */
    public static ObjectName getObjectName(String objectname){
      ObjectName obj = null;
        try {
            obj = new ObjectName(objectname);
        }
      catch (Exception e) {System.err.println(e);}
        return obj;
    }

    /**
     * Any failure, including a null or unknown name, is printed and reported as false. Callers
     * therefore treat errors as "not registered".
     */
    public static boolean isRegistered(ProbeMBeanServer probembeanserver, ObjectName objectname){
      boolean ok = false;
      try{
          ok = ((Boolean)invoke(probembeanserver, "isRegistered", new Object[] {objectname}, REGISTEREDCLASS)).booleanValue();
      }
      catch (Exception e) {System.err.println(e);
          e.printStackTrace();
      }
      return ok;
    }

    /**
     * STARTSIGNATURE declares one String argument, so obj must hold exactly one String. There is
     * no registration check, so a missing probe surfaces as the rethrown exception.
     */
    public static void startProbe(ProbeMBeanServer probembeanserver, ObjectName objectname, Object[] obj) throws ProbeServiceException{
      invoke(probembeanserver, setInvokeParameters(objectname, "start", obj, STARTSIGNATURE));
      log.info("Probe "+objectname.getKeyProperty("name")+" starts.");
    }

    /**
     * Calls the probe's no-argument stop operation. Both null arrays mean no arguments and no
     * signature. Throws when the probe is not registered.
     */
    public static void stopProbe(ProbeMBeanServer probembeanserver, ObjectName objectname) throws ProbeServiceException{
        if(isRegistered(probembeanserver,objectname)){
            invoke(probembeanserver, setInvokeParameters(objectname, "stop", null, null));
        System.out.println("Probe "+objectname.getKeyProperty("name")+" stops.");
      }
      else {
            throw new ProbeServiceException("Probe "+objectname.getKeyProperty("name")+" no registered");
        }
    }

    /**
     * Creates the conf file of the probe.
     * @param probembeanserver
     * @param objectname
     * @param nextConf
     *
     */
    public static void writeConfig(ProbeMBeanServer probembeanserver, ObjectName objectname, Hashtable nextConf){
        Object[] param = {nextConf};
        invokeWriteConfig(probembeanserver,objectname, param, WRITECONFSIGNATURE1);
    }

    /**
     * Creates the conf level of the probe with name config file name.
     * @param probembeanserver
     * @param objectname
     * @param nextConf
     * @param configfilename
     */
    public static void writeConfig(ProbeMBeanServer probembeanserver, ObjectName objectname, Hashtable nextConf, String configfilename){
        Object[] param = {configfilename, nextConf};
        invokeWriteConfig(probembeanserver, objectname, param, WRITECONFSIGNATURE2);
    }

    /**
     * Logs and skips unregistered probes. The "conf writed" message is logged even when the invoke
     * failed, because the exception is only printed.
     */
    private static void invokeWriteConfig(ProbeMBeanServer probembeanserver, ObjectName objectname, Object[] param, String[] signature){
        if(isRegistered(probembeanserver,objectname)){
            try {
                invoke(probembeanserver, setInvokeParameters(objectname, "writeConfFile", param, signature));
            }
            catch (ProbeServiceException e) {
                e.printStackTrace();
            }
            log.info("Probe "+objectname.getKeyProperty("name")+" conf writed.");
        }
        else {
            log.info("No probe "+objectname.getKeyProperty("name")+" registered");
        }
    }

    /**
     * REGISTEREDCLASS is reused here because unregisterMBean has the same single ObjectName
     * parameter as isRegistered.
     */
    public static void unload(ProbeMBeanServer probembeanserver, ObjectName objectname) throws ProbeServiceException{
      Object[] obj = {objectname};
      invoke(probembeanserver, "unregisterMBean",obj, REGISTEREDCLASS);
    }

    /**
     * Unregisters the MLet named in mlet.objectname first, then every type=Probe MBean. With force
     * set, each probe is stopped before it is unloaded. Because stop and unload share one try
     * block, a probe whose stop fails is left registered, and the loop moves on to the next probe.
     */
    public static void unloadall(ProbeMBeanServer probembeanserver, Properties props, boolean force){
        ObjectName objectname = null;
        String mletname  = props.getProperty("mlet.objectname");
        objectname = getObjectName(probembeanserver.getDomain()+":" + mletname);
        try {
        unload(probembeanserver, objectname);
        }
        catch (ProbeServiceException e1) {
        e1.printStackTrace();
      }

      Object[] probes = getProbesList(probembeanserver);
      for (int i=0; probes != null && i < probes.length; i++) {
        objectname = (ObjectName)probes[i];
        try {
          if (force){
            stopProbe(probembeanserver, objectname);
          }
          unload(probembeanserver, objectname);
        }catch (ProbeServiceException e) {
          e.printStackTrace();
        }
      }
      // Printed unconditionally, even if some unloads failed above.
      System.out.println("Unloads all the probes and all the MLet services successfully.");
    }

    /**
     * Reads the XML named by config.file and hands it to the probe's writeConfFile together with
     * the bare file name. An empty config.file does nothing. The property must be present, because
     * trim() is called on it directly.
     */
    public static void loadConfigFile(ProbeMBeanServer probembeanserver, ObjectName objectname, Properties props) throws ProbeServiceException{
      Hashtable conf = new Hashtable();
      String configfile = props.getProperty("config.file").trim();
      String configfilename = null;
      if(configfile.length() != 0){
        try{
            File file = isDirectory(configfile);
          conf = XMLUtil.loadConfig(file);
          // Keeps the text after the last '/'. For example, "conf/probe1.xml" becomes
          // "probe1.xml", and a name with no '/' is kept whole because lastIndexOf returns -1.
          configfilename = configfile.substring(configfile.lastIndexOf("/")+1);
        }
        catch(Exception e){
          e.printStackTrace();
          throw new ProbeServiceException("Exception: no config file existes.");
        }

        // When the system properties define a sampling window, the XML task list is replaced with
        // that single task under key 0.
        ProbeTask probeTask = getProbeTask();
        if (probeTask != null){
            Hashtable tasks = new Hashtable();
            tasks.put(new Integer("0"), probeTask);
            conf.put("probe_task",tasks);
            String logDir = System.getProperties().getProperty("log.dir");
            // log.dir overrides the log directory inside the probe_dateformat table. That table
            // must already exist in the loaded XML for this put to work.
            if (logDir != null){
               Hashtable format =(Hashtable )conf.get("probe_dateformat");
               format.put(XMLUtil.LOGDIR, logDir);
            }
        }
        Object[] obj = {configfilename,conf};
        String[] signature = {"java.lang.String","java.util.Hashtable"};
        try{
            // Only logs a hint for an unregistered probe. The invoke below still runs, and its
            // failure becomes the thrown exception.
            if(!isRegistered(probembeanserver,objectname)){
                log.info("Registry probe "+ objectname.getKeyProperty("name")+" first. Modify file probe.txt");
            }
            invoke(probembeanserver, setInvokeParameters(objectname, "writeConfFile", obj, signature));
        }
        catch (Exception e){
            System.err.println("Invoke method 'writeConfFile' of the probe error: "+e);
            e.printStackTrace();
            throw new ProbeServiceException("Invoke method 'writeConfFile' of the probe error: "+e);
        }
      }
    }

    /**
     * LOADCONFSIGNATURE declares two String arguments, so obj must hold two Strings. On failure
     * the rethrown exception carries an empty message and not the original cause.
     */
    public static void loadConfFile(ProbeMBeanServer probembeanserver, ObjectName objectname, Object[] obj) throws ProbeServiceException{
        try {
            invoke(probembeanserver, setInvokeParameters(objectname, "loadConfFile", obj, LOADCONFSIGNATURE));
            log.info("Probe "+objectname.getKeyProperty("name")+" conf file loaded.");
        }
        catch (ProbeServiceException e1){
      log.info("Probe "+objectname.getKeyProperty("name")+" conf file not loaded.");
      throw new ProbeServiceException("");
    }
    }

    /**
     * Returns the probe's loadLogFiles result, or null when the probe is not registered. Invoke
     * failures propagate.
     */
    public static Hashtable getLogFiles(ProbeMBeanServer probembeanserver, ObjectName objectname) throws ProbeServiceException{
      Hashtable logFiles = null;
        if(isRegistered(probembeanserver,objectname)) {
            logFiles = (Hashtable)invoke(probembeanserver, setInvokeParameters(objectname, "loadLogFiles", null, null));
        }
        else {
            log.info("Probe "+objectname.getKeyProperty("name")+" no registered");
        }
        return logFiles;
    }


    /**
     * Thin delegations to XMLUtil, kept so callers go through this class.
     */
    public static void writeUrls(Hashtable conn){
        XMLUtil.writeUrls(conn);
    }

    public static void deleteUrl(URL url, String jmxurl,boolean isJonas){
        XMLUtil.deleteUrl(url, jmxurl, isJonas);
    }

    public static void addUrl(URL url, String jmxurl,boolean isJonas){
        XMLUtil.addUrl(url, jmxurl, isJonas);
    }
    /**
     * Returns null when XMLUtil cannot load the file, after logging it.
     */
    public static Hashtable loadUrls(URL url){
        Hashtable res = null;
        try {
            res = XMLUtil.loadUrls(url);
        } catch(XMLUtilException  xe){
            log.info("file " + url.toString()+ " not loaded");
        }
        return res;
    }

    /**
     * Returns only the probe_conf entry of the loaded XML. This is the shape getObjectsList(…,
     * Hashtable) expects: patterns mapped to ProbeConfig. Returns null if loading fails.
     */
    public static Hashtable loadMetaData(URL url){
        Hashtable res = null;
        try {
            Hashtable ht = XMLUtil.loadConfig(url);

            res = (Hashtable)ht.get("probe_conf");
        } catch(XMLUtilException  xe){
            log.info("file " + url.toString()+ " not loaded");
        }
        return res;
    }

    /**
     * Queries the domain for the server MBean: j2eeType=J2EEServer when isJonas is set, otherwise
     * Type=ServerRuntime. The name property is read only when exactly one name matches. Zero,
     * several or a failed query all yield "".
     */
    public static String getJ2eeServerName(ProbeMBeanServer probembeanserver,  String domain, boolean isJonas){
        String res = "";
        Object[] params=null;
        Object[] serverNames = null;
        try{
            if(isJonas) {
                params = setQueryNamesParameters(domain + ":j2eeType=J2EEServer,*");
            } else {
                params = setQueryNamesParameters(domain + ":Type=ServerRuntime,*");
            }
            serverNames = ((Set)invoke(probembeanserver, "queryNames",params , QUERYNAMESCLASS)).toArray();
        }
        catch (ProbeServiceException e){
            e.printStackTrace();
        }
        if(serverNames != null && serverNames.length == 1) {
            ObjectName on = (ObjectName)serverNames[0];
            // The two naming schemes differ in the case of the key, so name and Name are read
            // separately.
            if(isJonas) {
                res = on.getKeyProperty("name");
            } else {
                res = on.getKeyProperty("Name");
            }
        }
        return res;
    }


	/**
	 * Splits on commas and trims each token, so "a, b,,c" gives {"a","b","c"} because
	 * StringTokenizer skips empty tokens. A null input gives null, and an empty string gives a
	 * zero-length array.
	 */
	private static String[] getValueAsArray(String value) {
        String[] res= null;
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			res = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
                res[i++] = st.nextToken().trim();
			}
		}
		return res;
	}

    /**
     * Resolves the given name to a file, looking first at the name itself,
     * then in the conf directory, then treating it as a URI.
     * @param filename
     * @return
     * @throws ProbeServiceException
     */
    public static File isDirectory(String filename) throws ProbeServiceException{
        boolean found = false;
        File dir;
        // Massage the filename to be OS neutral
        if(File.separator.equals("/")){
            filename = filename.replace('\\','/');
        }
        else{
            filename = filename.replace('/','\\');
        }

        dir = new File(filename);
        found = dir.isFile();

        if(!found){
            // Try the conf directory
            dir = new File(CONF_DIR + File.separator + filename);
            found = dir.isFile();
        }

        if(!found){
            // Try the filename as a URI
            try{
                // URI syntax needs forward slashes, so any backslashes from the Windows
                // normalization above are turned back.
                filename = filename.replace('\\','/');

                log.info("filename: "+filename);
                URI uriFile = new URI(filename);
                dir = new File(uriFile);
            }
            catch(Exception e){
                String err = "Warning: Cannot load dir: '" + filename +
                "' ";
                err += "is not a directory or directory doesn't exist. "+e;
                throw new ProbeServiceException(err);
            }
        }
        return dir;
    }

    /**
     * Gets the Prefix object name for all the probes
     * @return
     */
    public static String getProbePrefixeObjectName(){
        return ":type=Probe,name=";
    }

    /**
     * Replaces all the occurrences of variables like ${key} with corresponding
     * value from the <code>keys</code>.
     * @param in
     * @param keys
     * @return
     */
    private static String replace(String in, Properties keys) {
        if (in == null) {
            return null;
        }
        if (keys == null) {
            throw new NullPointerException("Keys source is null");
        }
        StringBuffer out = new StringBuffer();
        int index = 0, i = 0;
        String key = null;
        // The end tag is searched from index+3, one past the first character of the key. A "${"
        // with no later "}" stops the loop, and the rest of the text is copied unchanged.
        while ((index = in.indexOf(startTag, i)) > -1 && in.indexOf(endTag, index + 3) > -1) {
            key = in.substring(index + 2, in.indexOf(endTag, index + 3));
            out.append(in.substring(i, index));
            if (keys.containsKey(key)) {
                out.append(keys.get(key));
            } else {
                out.append(startTag).append(key).append(endTag);
            }
            // Advances past "${", the key and "}", which is 3 plus the key length, so scanning
            // resumes right after the reference.
            i = index + 3 + key.length();
        }
        out.append(in.substring(i));
        return out.toString();
    }

    /**
     * Calls the value for each property and replaces all the 'variables' with
     * corresponding values.
     * @param p
     */
    private static Properties replaceAll(Properties p) {
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object value = p.get(key);
            String newValue = replace((String)value, p);
            p.put(key, newValue);
        }

        return p;
    }

    /**
     * Delimiters used by replace. Its arithmetic assumes startTag has two characters and endTag
     * has one.
     */
    private static String startTag = "${", endTag = "}";
    private static String MLETCLASSNAME         = "javax.management.loading.MLet";
    private static String CONF_DIR ="conf";
    public  static String CONFIG_FILE = "config.xml";
    /**
     * Java Class arrays that choose which MBeanServer method getMethod reflects on. Each must
     * match the order of the matching set*Parameters array.
     */
    private static Class[] QUERYNAMESCLASS = new Class[] {ObjectName.class, QueryExp.class};
    private static Class[] REGISTEREDCLASS = new Class[] {ObjectName.class};
    private static Class[] GETATTRIBUTESCLASS = new Class[] {ObjectName.class, String[].class};
    private static Class[] GETATTRIBUTECLASS = new Class[] {ObjectName.class, String.class};
    private static Class[] CREATEMBEANCLASS =  new Class[] {String.class, ObjectName.class, Object[].class, String[].class};
      private static Class[] INVOKECLASS = new Class[] {ObjectName.class, String.class, Object[].class, String[].class};
      /**
       * JMX operation signatures as class-name strings, passed inside setInvokeParameters to say
       * which probe operation overload to call.
       */
      private static String[] STARTSIGNATURE = {"java.lang.String"};
    private static String[] LOADCONFSIGNATURE = {"java.lang.String","java.lang.String"};
    private static String[] WRITECONFSIGNATURE1 = {"java.util.Hashtable"};
    private static String[] WRITECONFSIGNATURE2 = {"java.lang.String","java.util.Hashtable"};


}
