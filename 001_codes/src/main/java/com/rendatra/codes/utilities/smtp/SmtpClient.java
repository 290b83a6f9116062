package com.rendatra.codes.utilities.smtp;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Interface for sending a basic SMTP Email. This does not yet support
 * send attachments. A method addAttachment exists on the interface
 * but is not supported (UnsupportedOperationException thrown).
 *
 */
public interface SmtpClient {
    /**
     * The no-argument connect uses this host, and sendSimpleMessage uses it when the client is not
     * yet connected. In CommonsNetSmtpClient, steps must run in this order: connect, login, reset,
     * setSender, add recipients, sendMessageData. Recipients added before a sender is set raise
     * IllegalStateException, and reset clears the sender, subject and recipients. addAttachment
     * always throws UnsupportedOperationException. Both sendSimpleMessage forms log out and
     * disconnect when they finish, even on failure, so each message uses a fresh connection.
     */
    public static final String DEFAULT_MAIL_SERVER_ADDRESS = "smtp.example";

    /**
     * Set the sender of the the email.
     * @param senderStr the sender of the email
     */
    public void setSender(String senderStr)
                    throws IOException;

    /**
     * Set the subject of the email.
     * @param subjectParam the subject of the email
     */
    public void setSubject(String subjectParam)
                    throws IOException;

    /**
     * Add an attachment to the email.
     * @param att the attachment to include in the email
     * @param size the size of the attachment in bytes
     */
    public void addAttachment(InputStream att,
                              int size)
                    throws IOException;

    /**
     * Add one recipient to the email.
     * @param recipient the recipient of the email
     */
    public void addRecipient(String recipient);

    /**
     * Format recipients into a List.Recipients are expected
     * to be seperated by semi-colons
     * @param list the formated  recipients
     */
    public void addRecipients(String list);

    /**
     * Add a list of recipients.
     * @param list the recipients
     */
    public void addRecipients(List list);

    /**
     * Establishes a connection to the default mail server address.
     * @see connect(String server) method
     * @exception java.io.IOException
     */
    public void connect()
                    throws IOException;

    /**
     * Establishes a connection to the SMTP server. Any exceptions
     * will be handled by the calling process.
     * @param server the name of the mail server
     * @exception java.io.IOException
     */
    public void connect(String server)
                    throws IOException;

    /**
     * Disconnect from the SMTP server.
     */
    public void disconnect();

    /**
     * implicit login command.
     * @throws IOException
     */
    public void login()
                    throws IOException;

    /**
     * Implicit logout command.
     */
    public void logout();

    /**
     * Flush all data
     * @throws IOException
     */
    public void reset()
                    throws IOException;

    /**
     * Send the message.
     * @param message the message to send
     */
    public void sendMessageData(String message)
                    throws IOException;

    /**
     * Send a basic email message with no attachments to the default mail server.
     * @param sender the email sender
     * @param recipient the email recipient
     * @param subject the email subject
     * @param message the email body
     */
    public void sendSimpleMessage(String sender,
                                  String recipient,
                                  String subject,
                                  String message)
                    throws IOException;

    /**
     * Send a basic email message with no attachments to the default mail server.
     * @param sender the sender of the email
     * @param lstRecipients the list of recipients
     * @param subject the subject of the email
     * @param message the body of the email to send
     */
    public void sendSimpleMessage(String sender,
                                  List lstRecipients,
                                  String subject,
                                  String message)
                    throws IOException;
}
