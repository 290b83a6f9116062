/*
 * Sends a message to a URL over a URLConnection and reads the whole response body back as text.
 * Both arguments are validated first. The body is written and flushed before the input stream is
 * opened. Both streams are closed in the finally block whether or not an I/O error occurred, and
 * errors are logged and rethrown unchanged.
 */
package com.rendatra.codes.servlet;

import com.rendatra.codes.utilities.WestAssert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

public final class ServletClientImpl implements ServletClient {

    private static final WestAssert ASSERT = WestAssert.getInstance(ServletClientImpl.class);
    private static final Logger LOG = Logger.getLogger(ServletClientImpl.class);

    /**
     * Package-private, so only classes in this package, such as ServletClientFactory, can create
     * instances.
     */
    ServletClientImpl() {
        // empty
    }

    public String postMessage(String inputURL, String message)
        throws MalformedURLException, IOException, IllegalArgumentException {
        // Rejects a null, empty or whitespace-only URL and a null message; an empty message passes
        // and posts an empty body.
        ASSERT.legalargument(((inputURL != null) && !inputURL.trim().equals("")), "URL cannot be empty or null.");
        ASSERT.legalargument((message != null), "Message cannot be null.");

        StringBuffer responseBuf = new StringBuffer( "" );
        BufferedReader responseBuffer = null;
        OutputStreamWriter wr = null;
        URLConnection conn = null;

        // Writer and reader use the platform default charset because none is given;
        // setDoOutput(true) lets the connection take a request body, which an HTTP connection then
        // sends as a POST.
        try {
            // Create URL. Note: MalformedURLException is a kind of IOException thus it's okay we are throwing IOException
            URL url = new URL( inputURL );

            // Create Connection
            conn = url.openConnection();

            // Indicate we are doing output (i.e. POST)
            conn.setDoOutput( true );

            // Writer over the connection's output stream
            wr = new OutputStreamWriter( conn.getOutputStream() );

            // Post data via writing to output stream
            wr.write( message );
            // Flushing pushes any text still buffered in the writer to the connection before the
            // response is requested.
            wr.flush();

            // Get Response via Buffered Input Reader
            responseBuffer = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );

            // Reads in chunks of up to 1024 chars until end of stream: a 2500-char response can
            // arrive as 1024, 1024 and 452 chars before read returns -1; an empty body yields an
            // empty string.
            char[] chars = new char[1024];
            int count;

            while ( ( count = responseBuffer.read( chars ) ) != -1 ) {
                responseBuf.append( chars, 0, count );
            }
        } catch ( MalformedURLException e1 ) {
            LOG.error( "Exception posting to Maestro", e1 );
            throw e1;
        } catch ( IOException e2 ) {
            LOG.error( "Exception posting to Maestro", e2 );
            throw e2;
        } finally {
            if ( responseBuffer != null ) {
                responseBuffer.close();
            }

            if ( wr != null ) {
                wr.close();
            }
        }

        return responseBuf.toString();
    }
}
