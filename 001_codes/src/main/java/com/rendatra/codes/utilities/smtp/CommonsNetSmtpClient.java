package com.rendatra.codes.utilities.smtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;
import org.apache.log4j.Logger;

/**
 * An object to represent an SMTP client. This object uses the Apache Commons Network
 * implementation of an SMTP client.
 */
final class CommonsNetSmtpClient implements SmtpClient {
    private static final Logger LOG = Logger.getLogger(
                    CommonsNetSmtpClient.class);
    /**
     * One instance holds the state of one message at a time; reset clears it between messages.
     */
    private final SMTPClient client = new SMTPClient();
    private String subject = null;
    /**
     * This is a raw list. sendMessageData and getFormattedHeader cast each element to String, so
     * only Strings may be added.
     */
    private final List recipients = new ArrayList();
    private String sender = null;

    /**
     * Constructor
     */
    public CommonsNetSmtpClient() {
        super();
    }

    /**
     * Set the sender of the the email.
     * @param senderStr the sender of the email
     */
    public void setSender(String senderStr)
                    throws IOException {
        // SMTPClient.setSender issues MAIL FROM to the server, so this needs an open connection.
        // sendSimpleMessage calls it after login and reset.
        client.setSender(senderStr);
        sender = senderStr;
    }

    /**
     * Set the subject of the email.
     * @param subjectParam the subject of the email
     */
    public void setSubject(String subjectParam)
                    throws IOException {
        // The subject is only kept locally. It goes into the header built when the message data is
        // sent.
        subject = subjectParam;
    }

    /**
     * Add an attachment to the email.
     * @param att the attachment to include in the email
     * @param size the size of the attachment in bytes
     */
    public void addAttachment(InputStream att,
                              int size)
                    throws IOException {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException(
                        "addAttachment functionality not yet supported in this SmtpClient!");
    }

    /**
     * Add one recipient to the email.
     * @param recipient the recipient of the email
     */
    public void addRecipient(String recipient) {
        // Recipients are only collected here. RCPT TO is sent for each one in sendMessageData.
        if (null == sender) {
            throw new IllegalStateException(
                            "Sender must be set before adding recipients");
        }

        recipients.add(recipient);
    }

    /**
     * Add a list of recipients.
     * @param list the recipients
     */
    public void addRecipients(List list) {
        if (null == sender) {
            throw new IllegalStateException(
                            "Sender must be set before adding recipients");
        }

        // A null list throws NullPointerException.
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            recipients.add(iter.next());
        }
    }

    /**
     * Format one or more recipients into a List.Recipients are expected
     * to be seperated by semi-colons.
     * @param list the formated  recipients
     */
    public void addRecipients(String list) {
        if (null == sender) {
            throw new IllegalStateException(
                            "Sender must be set before adding recipients");
        }

        // Empty tokens are skipped and spaces are kept. For example, "a@x;; b@y;" adds "a@x" and "
        // b@y".
        StringTokenizer st = new StringTokenizer(list, ";");

        while (st.hasMoreTokens()) {
            recipients.add(st.nextElement());
        }
    }

    /**
     * Establishes a connection to the default mail server address.
     * @throws IOException
     * @see SmtpClient#connect
     */
    public void connect()
                    throws IOException {
        // connect(String) does not check the greeting. The reply code is checked here, and on
        // refusal the connection is closed before throwing.
        this.connect(SmtpClient.DEFAULT_MAIL_SERVER_ADDRESS);

        if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
            try {
                client.disconnect();
            } catch (IOException ioe) {
                LOG.error("Ignored IOException", ioe);
            }
            throw new IOException("SMTP server refused connection.");
        }
    }

    /**
     * Establishes a connection to the SMTP server. Any exceptions
     * will be handled by the calling process.
     *
     * @param server the name of the mail server
     * @exception java.io.IOException
     */
    public void connect(String server)
                    throws IOException {
        client.connect(server);
    }

    /**
     * Disconnect from the SMTP server.
     */
    public void disconnect() {
        try {
            client.disconnect();
        } catch (IOException ioe) {
            LOG.error("Ignored IOException", ioe);
        }
    }

    /**
     * Implicit login command.
     * @throws IOException
     */
    public void login()
                    throws IOException {
        // SMTPClient.login sends HELO with the local host name and returns false on a negative
        // reply.
        if (!client.login()) {
            throw new IOException("Unable to login to STMP server");
        }
    }

    /**
     * Implicit logout command.
     */
    public void logout() {
        try {
            client.logout();
        } catch (IOException ioe) {
            LOG.error("Ignored IOException", ioe);
        }
    }

    /**
     * Flush all the data again
     * @throws IOException
     */
    public void reset()
                    throws IOException {
        // Local state is cleared before RSET is sent, so it is gone even if client.reset throws.
        sender = null;
        recipients.clear();
        subject = null;
        client.reset();
    }

    /**
     * Send the message.
     * @param message the message to send
     */
    public void sendMessageData(String message)
                    throws IOException {
        // This check also guarantees that getFormattedHeader has at least one recipient to join.
        if ((null == sender) || recipients.isEmpty()) {
            throw new IllegalStateException(
                            "Sender and recipients must be set before sending message");
        }

        Iterator iter = recipients.iterator();

        while (iter.hasNext()) {
            String r = (String) iter.next();

            // The first rejected recipient aborts the send before DATA is issued.
            if (!client.addRecipient(r)) {
                throw new IOException("Unable to add recipient");
            }
        }

        // sendMessageData returns null when the server does not accept DATA.
        Writer writer = client.sendMessageData();

        if (writer == null) {
            throw new IOException("Unable to get writer");
        }

        writer.write(getFormattedHeader());
        writer.write(message);
        // Closing the writer ends the message data. completePendingCommand then reads the server's
        // final reply.
        writer.close();

        if (!client.completePendingCommand()) {
            String reply = client.getReplyString();
            LOG.error("Failure to send email. STMP Server reply: " + reply);
            throw new IOException("Failure to send message");
        }
    }

    /**
     * Send a basic email message with no attachments, connecting to the
     * default mail server if not yet connected.
     * @param sender the sender of the email
     * @param recipient the recipients
     * @param subject the subject of the email
     * @param message the body of the email to send
     */
    public void sendSimpleMessage(String sender,
                                  String recipient,
                                  String subject,
                                  String message)
                    throws IOException {
        // This only connects if needed. The finally block always logs out and disconnects, so each
        // call ends unconnected and the next call reconnects.
        if (!client.isConnected()) {
            this.connect();
        }

        String reply;
        int replyCode;
        try {
            this.login();
            // Order matters: RSET comes after HELO and before MAIL FROM. Calling reset after
            // setSender would drop the sender.
            this.reset();
            this.setSender(sender);
            this.addRecipient(recipient);
            this.setSubject(subject);
            this.sendMessageData(message);

            // get reply
            reply = client.getReplyString();
            // This is read after DATA completes, so it is the server's answer to the message
            // itself.
            replyCode = client.getReplyCode();
        } finally {
            this.logout();
            this.disconnect();
        }

        // validate that the message was at least accepted.
        if (!SMTPReply.isPositiveCompletion(replyCode)) {
            // replyCode is always assigned here, because any exception above leaves the method
            // before this check.
            throw new IOException("Message send failed: " + reply);
        }
    }

    /**
     * Send a basic email message with no attachments, connecting to the
     * default mail server if not yet connected.
     * @param sender the sender of the email
     * @param lstRecipients the list of recipients
     * @param subject the subject of the email
     * @param message the body of the email to send
     */
    public void sendSimpleMessage(String sender,
                                  List lstRecipients,
                                  String subject,
                                  String message)
                    throws IOException {
        // This follows the same sequence as the single-recipient overload; the list's elements are
        // copied into recipients.
        if (!client.isConnected()) {
            this.connect();
        }

        String reply;
        int replyCode;
        try {
            this.login();
            this.reset();
            this.setSender(sender);
            this.addRecipients(lstRecipients);
            this.setSubject(subject);
            this.sendMessageData(message);

            // get reply
            reply = client.getReplyString();
            replyCode = client.getReplyCode();
        } finally {
            this.logout();
            this.disconnect();
        }

        // validate that the message was at least accepted.
        if (!SMTPReply.isPositiveCompletion(replyCode)) {
            throw new IOException("Message send failed: " + reply);
        }
    }

    /**
     * Get the list of recipients
     * @return the list of recipients
     */
    protected List getRecipients() {
        // Returns the live list, so changes made through it affect the next send.
        return recipients;
    }

    /**
     * Get the reply
     * @return the reply
     * @throws IOException
     */
    protected int getReply()
                    throws IOException {
        return client.getReply();
    }

    /**
     * Get the replyString
     * @return the replyString
     */
    protected String getReplyString() {
        return client.getReplyString();
    }

    /**
     * If an object has been garbage collected, the client is logged out and disconnected.
     */
    protected void finalize()
                    throws Throwable {
        try {
            // Each step has its own try, so a failed logout still lets disconnect run.
            client.logout();
        } catch (IOException ioe) {
            LOG.warn("Caught IOE in finalizer. Ignoring", ioe);
        }

        try {
            client.disconnect();
        } catch (IOException ioe) {
            LOG.warn("Caught IOE in finalizer. Ignoring", ioe);
        }

        super.finalize();
    }

    /**
     * Build the message header from the sender, the semicolon-separated
     * recipients and the subject.
     * @return the email header formatted String
     */
    private String getFormattedHeader() {
        final StringBuffer sb = new StringBuffer();

        Iterator iter = recipients.iterator();

        while (iter.hasNext()) {
            String recipient = (String) iter.next();
            sb.append(recipient);
            sb.append(";");
        }

        // Drops the trailing ";", so "a@x;b@y;" becomes "a@x;b@y". An empty list would throw here,
        // but sendMessageData rules that out.
        sb.deleteCharAt(sb.length() - 1);
        return new SimpleSMTPHeader(sender, sb.toString(), subject).toString();
    }
}
