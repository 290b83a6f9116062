package com.rendatra.codes.utilities.sql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * Static helpers that copy text between a JDBC Clob and Java strings or readers.
 */
public final class ClobHelper {

    private static final int STRING_BUFFER_SIZE = 500;
    private static final int CHAR_BUFFER_SIZE = 50;

    private ClobHelper() {
    }

    /**
     * Translate the given Clob to a string.
     *
     * @param clob clob to read
     * @return clob data as a string
     * @throws SQLException if database fails to ready the clob
     * @throws IOException if method fails to read from clob
     */
    public static String toString(Clob clob) throws SQLException, IOException {
        char[] cbuf = new char[CHAR_BUFFER_SIZE];
        int count;
        StringBuffer buf = new StringBuffer(STRING_BUFFER_SIZE);
        // The reader is closed by try-with-resources even when a read fails. An empty clob gives
        // an empty string.
        try (Reader reader = new BufferedReader(clob.getCharacterStream())) {
            while ((count = reader.read(cbuf, 0, CHAR_BUFFER_SIZE)) != -1) {
                buf.append(cbuf, 0, count);
            }
        }
        return buf.toString();
    }

    /**
     * Write the given string to the given clob.
     *
     * @param clob clob to write to
     * @param data string to write
     * @throws SQLException if database fails to write the clob
     * @throws IOException if method fails to write to clob
     */
    public static void write(Clob clob, String data) throws SQLException, IOException {
        write(clob, new StringReader(data));
    }

    /**
     * Write the given reader to the given clob.
     *
     * @param clob clob to write to
     * @param reader reader to get data from
     * @throws SQLException if database fails to write the clob
     * @throws IOException if method fails to read from the reader or write to clob
     */
    public static void write(Clob clob, Reader reader) throws SQLException, IOException {
        char[] cbuf = new char[CHAR_BUFFER_SIZE];
        int count;
        // Writing needs the Oracle driver's CLOB. Any other Clob implementation fails here with
        // ClassCastException. The reader passed in is not closed here; the caller owns it.
        CLOB oClob = (CLOB) clob;
        try (Writer writer = oClob.getCharacterOutputStream()) {
            while ((count = reader.read(cbuf, 0, CHAR_BUFFER_SIZE)) != -1) {
                writer.write(cbuf, 0, count);
            }
            // Flushes while the writer is still open so every character reaches the clob. A
            // failure in the flush or the close propagates to the caller.
            writer.flush();
        }
    }

}
