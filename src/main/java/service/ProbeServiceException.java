package service;

/**
 * Signals that an exception occurred in the probe service.
 * The exception attribute is <code>Throwable cause</code> is the rootcause of the current exception.
 */
public class ProbeServiceException extends Exception {
  /** 
   * Cause of the exception
   */  
  protected Throwable cause;
  
   /**
    * Default ProbeServiceException constructor.
    *
    * @param message the exception message
    */
  public ProbeServiceException(String message) {
    this(message, null);
  }
  
   /**
    * ProbeServiceException constructor with two parameters.
    *
    * @param message the exception message
    * @param rootCause the throwable cause
    */
  public ProbeServiceException(String message, Throwable rootCause) {
    super(message);
    // Kept in its own field and returned by the getCause override, because super is given only the
    // message.
    cause = rootCause;
  }
  
   /**
    * Get the cause of the exception.
    *
    * @return <code>Throwable cause</code>
    */
  public Throwable getCause() {
    return cause;
  }
  
  /**
   * Get the message of the exception.
   *
   * @return <code>String msg</code>
   */
  public String getMessage() {
    String msg = super.getMessage();
    
    if (cause != null) {
      // The separator is added only for a non-empty message. Example: "connect failed" with an
      // IOException gives "connect failed: java.io.IOException".
      if (!(msg.equals(""))) {
        msg += ": " + cause.toString();
      } else {
        msg += cause.toString();
      }
    }
    
    return msg;
  }
  
  /**
   * Get the information of the exception.
   *
   * @return <code>String info</code>
   */
  public String toString() {
    // Built from getMessage, so the cause text also appears here.
    return getClass().getName() + " : " + getMessage();
  }
}
