/*
 * Command-line tool that manages probes on a J2EE server's MBean server through ProbeService. It
 * parses options into flags and a probe name, then reads a properties file (the default one unless
 * -r is given) and passes it to a server chosen by -jonas or -weblogic. It builds the probe
 * ObjectName from the server domain, a ProbeService prefix and the probe name, then runs at most
 * one action: start, stop, load, unload, unload all or list. Setup failures go through error(),
 * which exits with status 2. Most action failures only print a stack trace.
 */
package shell;

import java.io.File;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import service.ProbeMBeanServer;
import service.ProbeMBeanServerFactory;
import service.ProbeService;
import service.ProbeServiceException;

public class ProbeShell {

  /**
   * Properties file that is read when no -r option is given.
   */
  private static String PROPERTIES_FILE = "probe_default.properties";

  private static String J2EESERVER = "j2eeserver";

  /**
   * Starts one probe. If props has config.file, that file is resolved and loaded into the probe,
   * and the file's name becomes the single start argument. A start failure is printed, not thrown,
   * and the shell goes on.
   */
  private static void startProbe(ProbeMBeanServer probembeanserver, ObjectName probe_objectname,Properties props){
    String strConfigFileName = props.getProperty("config.file");
    File f=null;
    // With no config.file, or if resolving or loading fails, the start argument array keeps one
    // null element.
    Object[] objStart = new Object[1];
		if(strConfigFileName!=null){				
      try{
        f = ProbeService.isDirectory(strConfigFileName);
        ProbeService.loadConfigFile(probembeanserver,probe_objectname,props);
        // This is reached only when both calls above succeed.
        objStart=new Object[]{f.getName()};
      }catch(ProbeServiceException e){
        e.printStackTrace();
			}
    }

		//Starting of the probe
		try{
      ProbeService.startProbe(probembeanserver,probe_objectname,objStart);
		}catch(ProbeServiceException e2){
      e2.printStackTrace();
			System.out.println("Probe "+probe_objectname+" fails to start");
		}
	}

  public static void shellUtil(String[] args){
  
    boolean isJonas=false;
		boolean isWeblogic=false;
    boolean isRead=false;
		boolean start=false ;
		boolean stop=false;
		boolean load=false;
		boolean unload=false;
		boolean list=false;
		boolean force=false;
		boolean unloadall=false;
		// Set by the first action option. A second action option calls uniqueusage, which exits,
		// so "-start p -stop p" stops at -stop with status 2.
		boolean unique=false;
    String confFileName=null;
    Properties props=null;
    ObjectName objectname=null;
		ProbeMBeanServer probembeanserver=null;
		String domain=null;
    String probename=null;

    //conmand line argument parsing
    for(int argn=0;argn<args.length;argn++){
      String arg=args[argn];
      if(arg.equals("-r")){
        // Value-taking options move argn forward so that the next argument is used as their value
        // and is not parsed as an option.
        argn++;
        confFileName=args[argn];
        isRead=true;
      }else if(arg.equals("-h") || arg.equals("-?")){
        usage();
        System.exit(0);
      }else if(arg.equals("-start")){
        argn++;
        probename=args[argn];
        if(unique==false) unique=true;
        else uniqueusage();
				start=true;
      }else if(arg.equals("-stop")){
        argn++;
        probename=args[argn];
        if(unique==false) unique=true;
        else uniqueusage();
				stop=true;		
      }else if(arg.equals("-unload")){
        argn++;
        probename=args[argn];
        if(unique==false) unique=true;
        else uniqueusage();
				unload=true;
			}else if(arg.equals("-load")){
        if(unique==false) unique=true;
        else uniqueusage();
				load=true;
			}else if(arg.equals("-unloadall")){
        if(unique==false) unique=true;
        else uniqueusage();
				unloadall=true;
      }else if(arg.equals("-list")){
        if(unique==false) unique=true;
        else uniqueusage();
				list=true;
			}else if(arg.equals("-weblogic")){
				isWeblogic=true;
			}else if(arg.equals("-jonas")){
				isJonas=true;
			}else if(arg.equals("-f")){
				force=true;
			} else {
				System.out.println("Bad option: "+arg);
        usage();
        System.exit(2);
      }         
		}
	
		if(!isRead) confFileName=PROPERTIES_FILE;
		try{
		  props = ProbeService.readPropsFile(confFileName);
    }catch(ProbeServiceException e){            
      error(e.toString());
		}

    //Test : if the user entry is compatible with a real J2EE Server
		if(isJonas && !isWeblogic) probembeanserver = ProbeMBeanServerFactory.getProbeMBeanServer(isJonas);
		else if (isWeblogic && !isJonas) probembeanserver = ProbeMBeanServerFactory.getProbeMBeanServer(false);
		else error("Warning: choose one type of the J2EE server: -weblogic or -jonas?");

		try{
		  probembeanserver.setProps(props);
		}catch(Exception e1){
			error(e1.toString());
		}
	
		domain = probembeanserver.getDomain();
		// Only -start, -stop and -unload set probename, so objectname stays null for -load,
		// -unloadall and -list.
		if(probename!=null){
		  String str = domain+ProbeService.getProbePrefixeObjectName()+probename;
      objectname = ProbeService.getObjectName(str);
		}

 		if(start){
      // MLet loading runs only when the probe isn't registered yet. A load failure is printed and
      // the start is still attempted.
      if(!ProbeService.isRegistered(probembeanserver,objectname)){
			  try{
          ProbeService.createMLET(probembeanserver,props);
		    }catch(ProbeServiceException e2){
					e2.printStackTrace();
			  }
		  }
		  startProbe(probembeanserver,objectname,props);
		}else if(stop){
			try{
        ProbeService.stopProbe(probembeanserver,objectname);
		  }catch(ProbeServiceException e2){
        e2.printStackTrace();
			}
		}else if(load){
			try{
        ProbeService.createMLET(probembeanserver,props);
		  }catch(ProbeServiceException e2){
        e2.printStackTrace();
			}
		}else if(unload){
			try{
				// With -f the probe is stopped first. Both calls share one try, so a stop failure
				// skips the unload.
				if(force) ProbeService.stopProbe(probembeanserver,objectname);
		    ProbeService.unload(probembeanserver,objectname);
      }catch(ProbeServiceException e3){
				System.err.println("Unload probe "+objectname+" Exception: "+e3);
				e3.printStackTrace(); 
			}
		}else if(unloadall){
      // The -f flag is passed through to decide whether probes and MLet services are forced out.
      ProbeService.unloadall(probembeanserver,props,force);
    }else if(list){
      Object[] o = ProbeService.getProbesList(probembeanserver);
      ObjectName objectN = null;
			Attribute att = null;
			// Only the ProbeInfo attribute is asked for, so each returned list's first entry is
			// read and its value is printed as a string.
			String[] attributes = {"ProbeInfo"};
			String configFileList = null;
			if(o.length==0) System.out.println("No probe exists");
			else {
       System.out.print("\n");
       for(int i=0;i<o.length;i++ ){
        objectN = ProbeService.getObjectName(o[i].toString());
        AttributeList table = ProbeService.getProbeAttributes(probembeanserver,objectN,attributes);
				att =  (Attribute)(table.get(0));
				configFileList = (String)att.getValue();
				System.out.println("probe name: "+o[i]);
				System.out.println("list of the probe infos:"+configFileList);
        System.out.print("\n\n");
      }
    }
  }

}

  /**
   * Prints the message and ends the JVM with status 2. Callers rely on it never returning.
   */
  static void error(String msg){
    System.out.println(msg);
    System.exit(2);
  }

  /**
   * Rejects a second action option and exits with status 2.
   */
  static void uniqueusage(){
    System.out.println("choose only one of follow options:");
		System.out.println("[-start][-stop][-load][-unload][-unloadall][-list]");
    System.exit(2);
  }

  /**
   * Prints the option summary only. The callers decide the exit status: 0 for -h and 2 for a bad
   * option.
   */
  static void usage(){
    System.out.println("usage : probe shell <options>");
    System.out.println("list of available options:");
    System.out.println("    -r fileName :        reads a properties file.");
    System.out.println("    -list :              lists current probe names.");
    System.out.println("    -start probeName :   starts a probe.");
    System.out.println("    -stop probeName :    stops a probe.");
    System.out.println("    -load :              loads probes by MLet service.");
    System.out.println("    -unload probeName :  unloads a probe.");
    System.out.println("    -unloadall :  \t\t unloads all the probes and all the services MLet.");
    System.out.println("    -f :                 force to stop and unload probe or to unload service MLet.");
    System.out.println("    -weblogic :          weblogic server");
    System.out.println("    -jonas :             jonas server.");
    System.out.println("    -h :                 help message.");
    System.out.println("    -? :                 help message.");
  }

  /**
   * Entry point that hands all arguments to shellUtil.
   */
  public static void main(String args[]){
    shellUtil(args);
  }

}
