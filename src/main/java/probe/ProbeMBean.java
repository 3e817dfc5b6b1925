package probe;

import java.util.Hashtable;

import xml.XMLUtilException;

/**
 * The management interface of the probe, which service.ProbeService calls
 */
public interface ProbeMBean {

  /**
   * Loads a config file from the probe's conf folder and starts sampling
   *
   * @param fileName the config file name, null for the default config file
   * @throws XMLUtilException the config file can not be read
   */
  public void start(String fileName) throws XMLUtilException;

  /**
   * Stops sampling
   */
  public void stop();

  /**
   * Writes a config into the default config file of the probe
   *
   * @param conf the config, as XMLUtil.loadConfig makes it
   */
  public void writeConfFile(Hashtable conf);

  /**
   * Writes a config into a config file of the probe
   *
   * @param fileName the config file name
   * @param conf the config, as XMLUtil.loadConfig makes it
   */
  public void writeConfFile(String fileName, Hashtable conf);

  /**
   * Reads a config at an url and stores it in a config file of the probe
   *
   * @param fileName the config file name
   * @param url the url of the config to read
   * @throws Exception the config can not be read
   */
  public void loadConfFile(String fileName, String url) throws Exception;

  /**
   * Gets the current log files
   *
   * @return the current log file of each poll, by its log file name
   */
  public Hashtable loadLogFiles();

  /**
   * Gets the probe state, its config file name and its polls
   *
   * @return the probe infos
   */
  public String getProbeInfo();
}
