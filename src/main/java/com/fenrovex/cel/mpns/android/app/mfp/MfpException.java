package com.fenrovex.cel.mpns.android.app.mfp;

/**
 * This exception is thrown by {@link MfpApi} when it fails to
 * accomplish something.
 * <p/>
 *
 */
@SuppressWarnings("serial")
public final class MfpException extends Exception 
{
    // -------------------------- CONSTRUCTORS -------------------------------

    /**
     * Plain old constructor
     */
    public MfpException()
    {
        super();
    }

    /**
     * Plain old constructor
     * <p/>
     * @param e The reason of this exception
     */
    public MfpException(Throwable e)
    {
        // With only a cause, Throwable uses the cause's toString() as the detail message.
        super(e);
    }

    /**
     * Plain old constructor
     * <p/>
     * @param msg The message explaining the reason of the exception
     */
    public MfpException(String msg)
    {
        super(msg);
    }
    
    /**
     * Plain old constructor
     * <p/>
     * @param msg The message explaining the reason of the exception
     * @param e The reason of this exception
     */
    public MfpException(String msg, Throwable e)
    {
        super(msg, e);
    }
    
    /**
     * Plain old constructor
     * <p/>
     * @param msg The message explaining the reason of the exception
     * @param e The reason of this exception
     */
    public MfpException(String msg, RuntimeException e)
    {
        // A RuntimeException cause binds to this overload, which behaves like the Throwable one.
        super(msg, e);
    }

}
