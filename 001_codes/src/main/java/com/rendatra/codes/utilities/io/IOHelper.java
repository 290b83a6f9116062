package com.rendatra.codes.utilities.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * A set of helper methods in order to reduce code duplication.
 * This class also ensure that resources are closed at the end.
 *  
 */
public final class IOHelper {

    private static final Logger LOG =  Logger.getLogger  (IOHelper.class);
    
    private IOHelper() {
        ;
    }
    
    
    /**
     * Close a file reader.
     * 
     * @param reader
     *          a File reader
     */
    public static void close(final Reader reader)  {
        // A null reader is accepted, so this can be called in a finally block whether or not
        // opening succeeded.
        if (reader != null) {
            try {
                reader.close();
            } catch (final IOException ioe) {
                LOG.error("IOException occurred closing reader", ioe);
            }
        }
    }

    /**
     * Close a file writer.
     * 
     * @param writer
     *          a File writer
     */
    public static void close(final Writer writer)  {
        if (writer != null) {
            try {
                writer.close();
            } catch (final IOException ioe) {
                LOG.error("IOException occurred closing writer", ioe);
            }
        }
    }

}
