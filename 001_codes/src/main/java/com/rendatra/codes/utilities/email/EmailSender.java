package com.rendatra.codes.utilities.email;

import com.rendatra.codes.utilities.xml.DOMWrapper;
import com.rendatra.codes.utilities.xml.DOMWrapperException;

import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;
import org.apache.log4j.Logger;

/**
 * EmailSender provides methods for sending emails using the specified mail host.
 */
public final class EmailSender {
    /**
     * Logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(EmailSender.class);


    ///////////////////////////////////////////////////////////////////////////
    private EmailSender() {
        // Do Nothing.
    }
    ////////////////////////////////////////////////////////////////////////

    public static String getEmailSender() {
        // The "servername" token in this fixed address is replaced with the local host name, so
        // the From address changes with the machine this runs on.
        return addServerName("notices_servername@mailer.example");
    }

    /**
     * Return the email server host name.
     *
     * @return String containing the email server host name.
     */
    public static String getServer() {
        LOG.debug(">>> getServer");

        // The relay host is fixed; every send connects to it on the SMTP client's default port.
        String server = "relay.mailer.example";

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getServer: " + server);
        }

        return server;
    }

    /**
     * Send an email message to a recipient with a subject and body.
     *
     * @param recipient AnEmailAddress of the recipient.
     * @param subject   String containing the Subject of the email message.
     * @param body      String containing the Body of the email message.
     */
    public static void send(String recipient, String subject, String body) {

        // This overload passes a sender that still holds the "servername" token; the four-argument
        // send replaces it with the local host name.
        send("notices_servername@mailer.example", recipient, subject, body);
    }

    /**
     * Send an email message from a sender to a recipient with a subject and body.
     *
     * @param sender    String containing the email address of the sender.  If host name is contrived or unknown
     *                  use "servername" as the host name portion of the address and this would be replaced with the
     *                  actual name of the host.
     * @param recipient String containing the email address of the recipient.
     * @param subject   String containing the Subject of the email message.
     * @param body      String containing the Body of the email message.
     */
    public static void send(String sender, String recipient, String subject, String body) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> send" + " recipient=" + recipient + " subject=" + subject + " body=" + body);
        }

        // The two flags record how far the session got, so the finally block undoes only the steps
        // that actually succeeded.
        SMTPClient  client       = new SMTPClient();
        boolean     disconnect   = false;
        boolean     logout       = false;

        try {
            // Resolved once before connecting so the same address goes into both the header's From
            // field and the MAIL FROM command.
            final String email  = addServerName(sender);
            final SimpleSMTPHeader header = new SimpleSMTPHeader(email, recipient, subject);

            client.connect(getServer());
            // Set right after connect so a refused reply or a later IOException still closes the
            // socket.
            disconnect = true;

            // Email server connection fails?
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
                LOG.error("SMTP server refused connection.");
                LOG.error("Email not sent: recipient=" + recipient + "\n subject=" + subject + "\n body=" + body);
            } else {
                // The login result doubles as the flag that decides whether QUIT is sent in the
                // finally block.
                logout = client.login();

                if (!logout) {
                    LOG.error("Client login unsuccessful.");
                    LOG.error("Email not sent: recipient=" + recipient + "\n subject=" + subject + "\n body=" + body);
                } else {
                    client.setSender(email);
                    addressTo(recipient, client);
                    // Failures from here on only surface as a logged IOException; send never
                    // throws, so callers cannot tell whether the message went out.
                    writeMessage(header, body, client);
                }
            }
        } catch (IOException ioException) {
            LOG.error("Email error in EmailSender", ioException);
            LOG.error("Email not sent: recipient=" + recipient + "\n subject=" + subject + "\n body=" + body);
        } finally {
            // QUIT must go over the open connection, so logout runs before disconnect.
            if (logout) {
                logout(client);
            }

            if (disconnect) {
                disconnect(client);
            }
        }

        LOG.debug("<<< send ");
    }

    /**
     * Send an email message to a recipient where the subject and body of the email message are transformed by the
     * supplied XSL document .
     *
     * @param recipient     String containing the email address of the recipient.
     * @param subject     String e containing the Subject of the email message.
     * @param bodyXml  String containing the Body of the email message.
     * @param xslStylesheet XSL stylesheet used when transforming the source XML document into the correct format for
     *                      the email message.
     * @throws com.rendatra.codes.utilities.xml.DOMWrapperException Error when transforming the source XML document into
     *                                                                 the correct format for the email message.
     * @throws IOException
     */

    public static void sendXsl(final String recipient, final String subject, final String bodyXml, final String xslStylesheet)
            throws DOMWrapperException, IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> sendXsl(" + recipient + " " + subject + " " + bodyXml + " " + xslStylesheet + ")");
        }

        // Only the body goes through the stylesheet; the subject is sent as given. A
        // DOMWrapperException from the transform propagates before any connection is opened.
        send(recipient, subject, new DOMWrapper().transformNode(xslStylesheet, bodyXml));

        LOG.debug("<<< sendXsl ");
    }

    /**
     * Send an email message to a recipient where the subject and body of the email message are transformed by the
     * supplied XSL document .
     *
     * @param recipient     String containing the email address of the recipient.
     * @param subjectXml     String containing the Subject of the email message.
     * @param bodyXml  String containing the Body of the email message.
     * @param xslStylesheet XSL stylesheet used when transforming the source XML document into the correct format for
     *                      the email message.
     * @throws com.rendatra.codes.utilities.xml.DOMWrapperException Error when transforming the source XML document into
     *                                                                 the correct format for the email message.
     * @throws IOException
     */

    public static void sendXslSubject(final String recipient, final String subjectXml, final String bodyXml,
                                      final String xslStylesheet)
            throws DOMWrapperException, IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> sendXsl(" + recipient + " " + subjectXml + " " + bodyXml + " " + xslStylesheet + ")");
        }

        // Subject and body are each transformed with the same stylesheet by a new DOMWrapper; if
        // either transform fails, nothing is sent.
        send(recipient, new DOMWrapper().transformNode(xslStylesheet, subjectXml),
             new DOMWrapper().transformNode(xslStylesheet, bodyXml));

    }

    //________________________ PRIVATE METHODS ______________________________//

    /**
     * Update the server name token in the Email address.
     *
     * @param addr Email address where the server name token needs to be initialized.
     * @return String with the corrected server name.
     */
    private static String addServerName(final String addr) {
        String ret = "";

        try {
            // ret takes the address before the host lookup, so an UnknownHostException returns the
            // address unchanged, token included, rather than an empty string.
            ret = addr;

            // Every occurrence of "servername" is replaced, including one in the local part.
            ret = StringUtils.replace(ret, "servername",
                                      InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException uhe) {
            LOG.error("Error getting sender email address", uhe);
        }

        return ret;
    }

    /**
     * Add an email address to the recipient list.
     *
     * @param sEmailAddresses String containing a single email address or a list of email addresses separated by
     *                        semicolons
     * @param ct         SMTPClient used to send email messages.
     * @throws IOException
     */
    private static void addressTo(final String sEmailAddresses, final SMTPClient ct) throws IOException {
        // StringTokenizer skips empty tokens, so "a@x;;b@y;" adds two recipients and an empty
        // string adds none. Spaces around an address are kept as part of it.
        StringTokenizer st = new StringTokenizer(sEmailAddresses, ";");

        if (st == null) {
            ct.addRecipient(sEmailAddresses);
        } else {
            while (st.hasMoreTokens()) {
                ct.addRecipient(st.nextToken());
            }
        }
    }

    /**
     * Disconnect and close connection with the email server.
     *
     * @param ct SMTPClient used to send email messages.
     */
    private static void disconnect(final SMTPClient ct) {
        try {
            ct.disconnect();
        } catch (IOException ex) {
            LOG.error("client.disconnect() error in EmailSender", ex);
        }
    }

    /**
     * Logout of email server.
     *
     * @param ct SMTPClient used to send email messages.
     */
    private static void logout(final SMTPClient ct) {
        try {
            ct.logout();
        } catch (IOException ex) {
            LOG.error("client.logout() error in EmailSender", ex);
        }
    }

    /**
     * Write email message.  The message header and string.
     *
     * @param header SimpleSMTPHeader containing the header for the email.
     * @param body   String containing the text for the email message.
     * @param ct     SMTPClient used to send email messages.
     * @throws IOException There were problems writing the email message.
     */
    private static void writeMessage(final SimpleSMTPHeader header, final String body, final SMTPClient ct) throws IOException {
        // sendMessageData returns null when the server rejects DATA; the message is then dropped
        // with only a log line.
        Writer writer = ct.sendMessageData();

        if (writer == null) {
            LOG.error("client.sendMessageData() writer is null");
        } else {
            // The header text ends with the blank line that separates headers from body, so the
            // body can follow it directly.
            writer.write(header.toString());
            writer.write(body);
            // Closing the writer sends the terminating "." line; completePendingCommand then reads
            // the server's reply to the message.
            writer.close();

            ct.completePendingCommand();
        }
    }
}
