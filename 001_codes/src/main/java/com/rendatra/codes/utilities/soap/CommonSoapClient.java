/*
 * Sends a local file as a MIME attachment to the SOAP operation "invoke" through Apache Axis and
 * returns the reply attachment's content as a string. executeCall drives a fixed sequence:
 * setInputAsFile stores the input in dh, setURL parses the endpoint into url, call builds and
 * invokes an Axis Call, and printObject records the reply's stream and attachment name in fields.
 * executeCall then reads that stream and cleanup closes it and deletes the named file. The steps
 * pass data only through instance fields, so they must run in that order.
 */
package com.rendatra.codes.utilities.soap;

import com.rendatra.codes.utilities.stream.StreamHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.attachments.ManagedMemoryDataSource;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.log4j.Logger;

public class CommonSoapClient implements SoapClient {

    private final static Logger LOG = Logger.getLogger(CommonSoapClient.class);

    /**
     * Input attachment, written by setInputAsFile and sent as the single call argument.
     */
    private DataHandler dh = null;
    private final Service service;
    private URL url = null;
    /**
     * Set by printObject from the last DataHandler in the reply; read by executeCall and closed by
     * cleanup.
     */
    private InputStream resultStream = null;
    private OutputStream outputStream = null;
    /**
     * Attachment name from the reply; cleanup treats it as a file path and deletes that file.
     */
    private String resultAttachmentName = null;

    /**
     * Protected, so clients are obtained through SoapClientFactory in this package.
     */
    protected CommonSoapClient() {
        this.service = new Service();
    }

    /**
     * @input the file name of the input
     * @url the URL to access
     * @return the result of the soap call
     */
    public String executeCall(final String inputFileName, final String url) throws SoapException {
        LOG.debug(">>>executeCall(). InputFileName: " + inputFileName + " url: " + url);
        String result = "";
        try {
            setInputAsFile(inputFileName);
            // A MalformedURLException here is caught below and wrapped like any other failure.
            setURL(url);

            call();

            // resultStream was filled in during call(), and it must be read before cleanup closes
            // it.
            result = StreamHelper.toString(resultStream);
            cleanup();
        } catch (Exception exception) {
            LOG.error("Exception occured in executeCall() " + exception);
            throw new SoapException(exception);
        }
        LOG.debug("<<< executeCall()");
        return result;
    }

    /**
     * sets the input as a file object
     *
     * @param fileName
     *            the name of the input file
     */
    private void setInputAsFile(final String fileName) {

        final FileDataSource fileDataSource = new FileDataSource(fileName);
        this.dh = new DataHandler(fileDataSource);
    }

    /**
     * set the url
     *
     * @param url
     *            the URL string
     */
    private void setURL(final String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * invokes the "invoke" operation at the target URL, passing the input file
     * as a data handler attachment, and collects the result.
     *
     * @throws SoapException
     */
    private void call() throws SoapException {
        Call call = null;
        try {
            // The Axis Call type is needed for setTargetEndpointAddress(URL).
            call = (Call) service.createCall();
        } catch (ServiceException exception) {
            LOG.error("Error calling SOAP method.", exception);
            throw new SoapException(exception);
        }

        if (this.url == null) {
            throw new SoapException("NULL url supplied to CommonSoapClient");
        }

        call.setTargetEndpointAddress(this.url);

        // One element, matching the single "input" parameter declared below.
        Object obj[] = {this.dh};

        call.setOperationName("invoke");
        // Declaring the MIME DataHandler type makes Axis send the argument and expect the reply as
        // attachments.
        call.addParameter("input", XMLType.MIME_DATA_HANDLER, ParameterMode.IN);
        call.setReturnType(XMLType.MIME_DATA_HANDLER);

        try {
            // The reply is not returned; printObject stores its stream and name in fields.
            printObject(call.invoke(obj));
        } catch (RemoteException e) {
            LOG.error("Remote Exception occured while invoking SOAP", e);
            throw new SoapException(e);
        } catch (IOException e) {
            LOG.error("IOExceptoin. Could not write SOAP output", e);
            throw new SoapException(e);
        }
    }

    /**
     * close the stream and delete the tempory file
     *
     * @throws IOException
     */
    private void cleanup() throws IOException {
        this.resultStream.close();

        if (this.resultAttachmentName != null) {
            LOG.debug("deleting axis temp file: " + this.resultAttachmentName);
            // The result of delete is ignored.
            new File(this.resultAttachmentName).delete();
        }
    }

    /**
     * get the result
     *
     * @throws IOException
     */
    private void printObject(final Object obj) throws IOException {
        if (obj instanceof DataHandler) {
            final DataHandler dhresult = (DataHandler) obj;
            final DataSource oth = dhresult.getDataSource();
            final InputStream is = dhresult.getInputStream();
            this.resultStream = is;
            this.resultAttachmentName = dhresult.getName();
            // Only when an output stream is set is the attachment copied to it in 4096-byte blocks
            // until read returns -1, after which a ManagedMemoryDataSource behind it is deleted.
            if (this.outputStream != null) {
                final byte[] buf = new byte[4096];
                int len = is.read(buf);
                while (len >= 0) {
                    this.outputStream.write(buf, 0, len);
                    len = is.read(buf);
                }
                this.outputStream.flush();
                if (oth != null && oth instanceof ManagedMemoryDataSource) {
                    final ManagedMemoryDataSource mmds = (ManagedMemoryDataSource) oth;
                    mmds.delete();
                }
            }
        } else if (obj instanceof Vector) {
            final Enumeration vefer = ((Vector) obj).elements();
            while (vefer.hasMoreElements()) {
                this.printObject(vefer.nextElement());
            }
        } else if (obj instanceof Object[]) {
            final Object oma[] = (Object[]) obj;
            for (int i = 0; i < oma.length; i++) {
                this.printObject(oma[i]);
            }
        } else {
            // Reached for null as well, since instanceof is false for null.
            throw new UnsupportedOperationException("Object returned from Axis that CommonSoapClient can not handle.");
        }
    }

}
