package com.rendatra.codes.utilities.exception;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Some utility functions for use with Exceptions.
 */
public final class ExceptionUtils {

    /**
     * Logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(ExceptionUtils.class);

    ///////////////////////////////////////////////////////////////////
    private ExceptionUtils() {
        // Construction disabled for this class.
    }
    ////////////////////////////////////////////////////////////////////////

    /**
     * Close an closeable object and eat any exceptions. This method is designed to be used only during an
     * exception path because we are suppressing any exception.
     *
     * @param closeable Object that is closeable.  Usually a stream.
     */
    public static void eatCloseException(Object closeable) {
        // Null is logged and ignored rather than thrown, so this can be called on an exception
        // path with a stream that was never opened.
        if (closeable == null) {
            LOG.warn("eatCloseException: cannot close a null object");
        } else {
            Class closeableClass = closeable.getClass();

            try {
                // close is looked up by reflection, so any object with a public no-argument close
                // works without a shared interface. getMethod sees only public methods, so a
                // non-public close ends in NoSuchMethodException.
                Method closeMethod = closeableClass.getMethod("close");

                if (closeMethod == null) {
                    LOG.error("Failed to find close method on " + closeable.toString());
                } else {
                    // Anything thrown by close arrives wrapped in InvocationTargetException and is
                    // only logged at warn level.
                    closeMethod.invoke(closeable);
                }
            } catch (NoSuchMethodException nsme) {
                LOG.warn("eatCloseException: no such close method on " + closeable.toString());
            } catch (InvocationTargetException ite) {
                LOG.warn("eatCloseException: cannot invoke close method on " + closeable.toString());
            } catch (IllegalAccessException iae) {
                LOG.warn("eatCloseException: cannot access close method on " + closeable.toString());
            }
        }
    }

    /**
     * Returns the stack trace as a string value.
     * Use case could be when you need to log the stack trace in certain cases or when you choose to log an
     * exception in an email to the support team.
     *
     * @param t An object of type Throwable.
     * @return A string of the stack trace when the exception was thrown.
     */
    public static String stackTraceToString(final Throwable t) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> stackTraceToString: " + t);
        }
        // This is the buffer that will hold the stack trace.
        StringWriter stringWriter = null;
        // This will be used later to append all lines from the stack trace.
        PrintWriter printWriter = null;
        // This is the StackTrace I want.
        String errorTrace = "";

        // This block will create the stack trace in a string format.
        try {
            stringWriter = new StringWriter();
            // Auto-flush makes each println reach the StringWriter, so the buffer is complete when
            // read below without an explicit flush.
            printWriter = new PrintWriter(stringWriter, true);
            // t must not be null; printStackTrace would throw NullPointerException.
            t.printStackTrace(printWriter);
            errorTrace = stringWriter.toString();
            // Closing a StringWriter leaves its content unchanged; the trace has already been
            // copied into errorTrace.
            stringWriter.close();
        }

        catch (IOException ioex) {
            LOG.error("IOExcepion: " + ioex);
        }

        finally {
            // close this object.
            if (printWriter != null) {
                printWriter.close();
            }
        }

        // Return the stack trace in a string format.
        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< stackTraceToString: " + errorTrace);
        }
        return errorTrace;
    }
}
