/*
 * A checked exception for XMLUtil that keeps its own cause field. getMessage joins message and
 * cause as "message: cause", or returns only the cause text when the message is null or empty, as
 * XMLUtil's empty-message throws produce.
 */
package xml;


public class XMLUtilException extends Exception {

    protected Throwable cause;

    public XMLUtilException(String s) {
        this(s,null);
    }

    public XMLUtilException(String s, Throwable cause) {
        super(s);
        this.cause=cause;
    }

    public Throwable getCause() {
        return this.cause;
    }

    public String getMessage() {
        String msg = super.getMessage();
        if (cause!=null )
        {
            if (msg!=null && !msg.equals("")) 
                msg+=": "+cause.toString();
            else
                msg=cause.toString();
        }
        return msg;
    }

    public String toString() {
        return getClass().getName()+" : "+getMessage();
    }
}
