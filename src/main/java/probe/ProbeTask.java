package probe;

import java.io.Serializable;
import java.util.Date;

import service.ProbeServiceConstant;

/**
 * The purpose of this class is to plan the probe refresh.
 * For example:
 *    - The probe must start every seven days, the start hour is ten o'clock
 *    every wednesday, the stop date is the wednesday seven days later,
 *    the refresh period is one week and the sampling period is sixty seconds
 */
public class ProbeTask implements Serializable {
  /** Date when the probe must be start */
  private Date startTime      = null;

  /** Date when the probe must stop */
  private Date stopTime       = null;

  /** Time to the next iteration */
  private Date refreshTime    = null;

  /** reccurence period of the probe activity, default value is 300000 ms */
  private long refreshPeriod       = ProbeServiceConstant.REFRESHPERIOD;
  
  /** Time between two consecutives samples, default value is 30000 ms */
  private long samplingPeriod      = ProbeServiceConstant.SAMPLINGPERIOD; 

  /** date format used for selection restriction */
  private String dateFormat         = ProbeServiceConstant.DATEFORMAT;

  /** Remaining task execution to the stop date */
  private long nbOccurence;

  /** idNotification used to stop probe */
  private int idNotification;

  /** state of the task, default value is INIT */
  private int state           = ProbeConstant.INIT;
  
  /**
   * Constructor
   * 
   * @param startTime start time probe
   * @param stopTime  stop time probe
   * @param refreshPeriod period between two refresh
   * @param samplingPeriod period of sampling 
   */
  public ProbeTask(Date startTime,
                   Date stopTime,
                   long refreshPeriod,
                   long samplingPeriod) {

    this.startTime     = startTime;
    this.stopTime      = stopTime;
    // The first iteration is due at the start time.
    this.refreshTime   = startTime;

    // Zero keeps the default from ProbeServiceConstant (300000 ms refresh, 30000 ms sampling); any
    // other value, negative included, is stored as given.
    if (refreshPeriod != 0)
      this.refreshPeriod   = refreshPeriod;

    if (samplingPeriod != 0)
      this.samplingPeriod  = samplingPeriod;
  }

  /**
   * Constructor
   * 
   * @param startTime start time probe
   * @param stopTime  stop time probe
   * @param refreshPeriod period between two refresh
   * @param samplingPeriod period of sampling
   * @param dateFormat date format used for selection restriction
   */
  public ProbeTask(Date startTime,
                   Date stopTime,
                   long refreshPeriod,
                   long samplingPeriod,
                   String dateFormat) {

    this.startTime     = startTime;
    this.stopTime      = stopTime;
    this.refreshTime   = startTime;

    if (refreshPeriod != 0)
      this.refreshPeriod   = refreshPeriod;

    if (samplingPeriod != 0)
      this.samplingPeriod  = samplingPeriod;

    // Stored as given, null included; the default format is kept only by the four-argument
    // constructor.
    this.dateFormat      = dateFormat;
  }

  /**
   * getter
   *
   * @return the period between two refresh
   */
  public long getRefreshPeriod() {
    return refreshPeriod;
  }

  /**
   * setter
   *
   * @param refreshPeriod perio between two refresh
   */
  public void setRefreshPeriod(long refreshPeriod) {
    // Unlike the constructors, the setters store zero as given.
    this.refreshPeriod = refreshPeriod;
  }

  /**
   * getter
   *
   * @return the sampling period
   */
  public long getSamplingPeriod() {
    return samplingPeriod;
  }

  /**
   * setter
   *
   * @param samplingPeriod setter
   */
  public void setSamplingPeriod(long samplingPeriod) {
    this.samplingPeriod = samplingPeriod;
  }

  /**
   * getter
   *
   * @return the start time probe
   */
  public Date getStartTime() {
    return startTime;
  }

  /**
   * setter
   *
   * @param startTime setter
   */
  public void setStartTime(Date startTime) {
    this.startTime = startTime;
    // Moving the start also moves the next iteration to the new start.
    this.refreshTime = startTime;
  }

  /**
   * getter
   *
   * @return the stop time probe
   */
  public Date getStopTime() {
    return stopTime;
  }

  /**
   * setter
   *
   * @param stopTime stop time probe
   */
  public void setStopTime(Date stopTime) {
    this.stopTime = stopTime;
  }

  /**
   * getter
   *
   * @return the remaining task execution
   */

  public long getNbOccurence() {
    return nbOccurence;
  }

  /**
   * setter
   *
   * @param nbOccurence nbOccurence
   */
  public void setNbOccurence(long nbOccurence) {
    this.nbOccurence = nbOccurence;
  }

  /**
   * getter
   *
   * @return the idNotification
   */

  public int getIdNotification() {
    return idNotification;
  }

  /**
   * setter
   *
   * @param idNotification int idNotification
   */
  public void setIdNotification(int idNotification) {
    this.idNotification = idNotification;
  }

  /**
   * getter
   *
   * @return the next date of the next task iteration
   */
  public Date getRefreshTime() {
    return refreshTime;
  }

  /**
   * setter
   *
   * @param refreshTime setter
   */
  public void setRefreshTime(Date refreshTime) {
    this.refreshTime = refreshTime;
  }

  /**
   * getter
   *
   * @return getter
   */
  public int getState() {
    return state;
  }

  /**
   * setter
   *
   * @param state setter
   */
  public void setState(int state) {
    this.state = state;
  }

  /**
   * printing info
   *
   * @return string info
   */
  public String toString() {
    String text =        "\nstartTime = " + startTime;
    text += "\nstopTime = " + stopTime;
    text += "\nrefreshPeriod = " + refreshPeriod;
    text += "\nsamplingPeriod = " + samplingPeriod;
    text += "\nstate = ";

    // A state outside 0 to 2, such as SUSPEND (3) from ProbeServiceConstant, prints nothing after
    // "state = ".
    if (state == ProbeConstant.INIT)
      text += "INIT";
    if (state == ProbeConstant.START)
      text += "START";
    if (state == ProbeConstant.STOP)
      text += "STOP";

    text += "\nidNotification = " + idNotification;
    text += "\nnbOccurence = " + nbOccurence;
    
    return text;
  }
  
  /**
   * getter
   *
   * @return the dateFormat
   */
  public String getDateFormat() {
    return dateFormat;
  }

  /**
   * setter
   *
   * @param dateFormat setter
   */
  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public boolean equals(Object probeTask) {
    ProbeTask res = (ProbeTask) probeTask;
    // Equality uses periods, format, start and stop; state, refresh time, occurrence count and
    // notification id are ignored.
    boolean result = (refreshPeriod == res.getRefreshPeriod()) && (samplingPeriod == res.getSamplingPeriod()); 

    result = result && dateFormat.equals(res.getDateFormat());

    // Start and stop are compared only when set on this side, so a task with null start matches
    // one with any start.
    if (startTime != null) {
      result &= startTime.equals(res.getStartTime());
    } 
    
    if (stopTime != null) {
      result &= stopTime.equals(res.getStopTime());
    }
    
    return result;
  }
}
