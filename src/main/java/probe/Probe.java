package probe;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import service.ProbeServiceConstant;
import xml.XMLUtil;
import xml.XMLUtilException;

/**
 * The probe MBean, loaded into the server by an MLet.
 * Once started, it samples the attributes of the MBeans that its polls match
 * into log files, following the tasks of its config file.
 */
public class Probe implements ProbeMBean, MBeanRegistration {

  private static Logger log = Logger.getLogger("probe.Probe");

  /** The probe's conf folder, under the server's working folder */
  private static String CONF_DIR = "conf";

  /** The state names, by state value */
  private static String[] STATES = {"INIT", "START", "STOP"};

  /** The MBeanServer the probe is registered in */
  private MBeanServer server = null;

  /** The config file name of the last start */
  private String configFileName = null;

  /** The config of the last start, as XMLUtil.loadConfig makes it */
  private Hashtable config = new Hashtable();

  /** The sampling timer, null when the probe does not sample */
  private Timer timer = null;

  /** The number of tasks still running */
  private int running = 0;

  /** The probe state */
  private int state = ProbeConstant.INIT;

  public synchronized void start(String fileName) throws XMLUtilException {
    stop();
    configFileName = (fileName == null) ? ProbeConstant.CONFIG_FILE_DEFAULT : fileName;
    config = XMLUtil.loadConfig(new File(CONF_DIR, configFileName));
    Hashtable tasks = (Hashtable) config.get(ProbeServiceConstant.PROBE_TASK);
    timer = new Timer(true);
    state = ProbeConstant.START;
    // key 0 holds the default periods: it runs only when it is the only task
    for (int i = (tasks.size() == 1) ? 0 : 1; i < tasks.size(); i++) {
      schedule((ProbeTask) tasks.get(new Integer(i)));
    }
    if (running == 0) {
      stop();
    }
    log.info("Probe starts with " + configFileName + ", " + running + " task(s) running");
  }

  /**
   * Samples a task from its start time (or now) every sampling period,
   * unless its stop time has passed
   *
   * @param task the task
   */
  private void schedule(final ProbeTask task) {
    Date first = new Date();
    if (task.getStartTime() != null && task.getStartTime().after(first)) {
      first = task.getStartTime();
    }
    if (task.getStopTime() != null && !task.getStopTime().after(first)) {
      task.setState(ProbeConstant.STOP);
      return;
    }
    task.setRefreshTime(first);
    task.setState(ProbeConstant.START);
    running++;
    timer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        sample(task, this);
      }
    }, first, task.getSamplingPeriod());
  }

  /**
   * One sample of a task: ends the task at its stop time, opens new log files
   * at its refresh time, and appends a line per matched MBean to each poll's log file
   *
   * @param task the task
   * @param timerTask the timer task that samples it
   */
  private synchronized void sample(ProbeTask task, TimerTask timerTask) {
    if (timer == null) {
      return;
    }
    Date now = new Date();
    if (task.getStopTime() != null && !now.before(task.getStopTime())) {
      timerTask.cancel();
      task.setState(ProbeConstant.STOP);
      if (--running == 0) {
        stop();
      }
      return;
    }
    Hashtable format = (Hashtable) config.get(ProbeServiceConstant.PROBE_FORMAT);
    if (!now.before(task.getRefreshTime())) {
      String date = new SimpleDateFormat(task.getDateFormat()).format(now);
      String logDir = (String) format.get(XMLUtil.LOGDIR);
      for (Enumeration e = elements(ProbeServiceConstant.PROBE_CONF); e.hasMoreElements();) {
        ProbeConfig poll = (ProbeConfig) e.nextElement();
        poll.setLogFile(new File(logDir == null ? "." : logDir, poll.getLogFileName() + "_" + date + ".log"));
      }
      task.setRefreshTime(new Date(now.getTime() + task.getRefreshPeriod()));
    }
    String dateFormat = (String) format.get(XMLUtil.LOGDATEFORMAT);
    String timeFormat = (String) format.get(XMLUtil.LOGTIMEFORMAT);
    String prefix = new SimpleDateFormat(dateFormat == null ? ProbeServiceConstant.LOGDATEFORMAT : dateFormat).format(now)
        + ";" + new SimpleDateFormat(timeFormat == null ? ProbeServiceConstant.LOGTIMEFORMAT : timeFormat).format(now);
    for (Enumeration e = elements(ProbeServiceConstant.PROBE_CONF); e.hasMoreElements();) {
      ProbeConfig poll = (ProbeConfig) e.nextElement();
      try {
        StringBuffer lines = new StringBuffer();
        Iterator it = server.queryNames(new ObjectName(poll.getType()), null).iterator();
        while (it.hasNext()) {
          ObjectName name = (ObjectName) it.next();
          lines.append(prefix).append(";").append(name);
          List values = server.getAttributes(name, poll.getStrAttributeList());
          for (int i = 0; i < values.size(); i++) {
            lines.append(";").append(((Attribute) values.get(i)).getValue());
          }
          lines.append("\n");
        }
        FileWriter out = new FileWriter(poll.getLogFile(), true);
        out.write(lines.toString());
        out.close();
      } catch (Exception ex) {
        log.warning("Poll " + poll.getLogFileName() + " not sampled: " + ex);
      }
    }
  }

  public synchronized void stop() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    running = 0;
    for (Enumeration e = elements(ProbeServiceConstant.PROBE_TASK); e.hasMoreElements();) {
      ProbeTask task = (ProbeTask) e.nextElement();
      if (task.getState() == ProbeConstant.START) {
        task.setState(ProbeConstant.STOP);
      }
    }
    if (state == ProbeConstant.START) {
      state = ProbeConstant.STOP;
    }
  }

  /**
   * Gets the elements of one table of the config, none before the first start
   *
   * @param key the table key: probe_task or probe_conf
   * @return the elements of the table
   */
  private Enumeration elements(String key) {
    Hashtable table = (Hashtable) config.get(key);
    return (table == null) ? new Hashtable().elements() : table.elements();
  }

  public void writeConfFile(Hashtable conf) {
    writeConfFile(ProbeConstant.CONFIG_FILE_DEFAULT, conf);
  }

  public void writeConfFile(String fileName, Hashtable conf) {
    new File(CONF_DIR).mkdirs();
    XMLUtil.writeConfig(new File(CONF_DIR, fileName), conf);
  }

  public void loadConfFile(String fileName, String url) throws Exception {
    writeConfFile(fileName, XMLUtil.loadConfig(new URL(url)));
  }

  public synchronized Hashtable loadLogFiles() {
    Hashtable logFiles = new Hashtable();
    for (Enumeration e = elements(ProbeServiceConstant.PROBE_CONF); e.hasMoreElements();) {
      ProbeConfig poll = (ProbeConfig) e.nextElement();
      if (poll.getLogFile() != null) {
        logFiles.put(poll.getLogFileName(), poll.getLogFile());
      }
    }
    return logFiles;
  }

  public synchronized String getProbeInfo() {
    StringBuffer info = new StringBuffer("state = " + STATES[state] + ", config file = " + configFileName);
    for (Enumeration e = elements(ProbeServiceConstant.PROBE_CONF); e.hasMoreElements();) {
      ProbeConfig poll = (ProbeConfig) e.nextElement();
      info.append("\npoll ").append(poll.getType()).append(poll);
    }
    return info.toString();
  }

  public ObjectName preRegister(MBeanServer server, ObjectName name) {
    this.server = server;
    return name;
  }

  public void postRegister(Boolean registrationDone) {
  }

  public void preDeregister() {
  }

  public void postDeregister() {
  }
}
