package com.rendatra.codes.utilities.ftp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * A ftp client for accessing ftp files.
 *
 */
final class CommonsNetFtpClient implements FtpClient {

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Logger for the use of this class.
     */
    private static final Logger LOG = Logger.getLogger(CommonsNetFtpClient.class);


    ///////////////////////////////////////////////////////////////////////////
    /**
     * Ftp client implementation.
     */
    private final FTPClient commonsFtpClient = new FTPClient();

    /**
     * URL for the ftp connection.
     */
    private final URL remoteLocation;

    /**
     * Whether or not to use passive data connection (usually false).
     */
    private final boolean passiveDataConnection;
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Initialize a connection to a remote ftp server.
     *
     * @param remoteLocation URL for the ftp server.
     * @param passiveDataConnection boolean indicating whether the FTP client uses a Passive data connection.
     * @throws IOException Could not connect to the ftp server.
     */
    public CommonsNetFtpClient(final URL remoteLocation, boolean passiveDataConnection) throws IOException {

        // Checked before any field is set, because connect() below dereferences the URL.
        if (remoteLocation == null) {
            LOG.error("remoteLocation cannot be null.");
            throw new IllegalArgumentException("remoteLocation is null");
        }

        this.remoteLocation  = remoteLocation;
        this.passiveDataConnection = passiveDataConnection;

        // The constructor only proves the server answers with a positive reply and then always
        // disconnects; login reconnects before any other operation can be used.
        try {
            //Attempt to contact the server.
            connect();
        } finally {
            disconnect();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Initialize a connection to a remote ftp server.
     *
     * @param remoteLocation URL for the ftp server.
     *
     * @throws IOException Could not connect to the ftp server.
     */
    public CommonsNetFtpClient(final URL remoteLocation)  throws IOException {
        // Active data connections are the default.
        this(remoteLocation, false);
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return a list of FtpFile objects.
     *
     * @return List of FtpFile objects.
     * @throws IOException there was a problem getting the directory list.
     */
    public List getDirectoryListing() throws IOException { //Directory listing.
        // Lists the current working directory; an empty directory gives an empty list. Each entry
        // is wrapped so callers see only FtpFile.
        FTPFile[] files = getCommonsFtpClient().listFiles();

        List fileList = new ArrayList(files.length);

        for (int i = 0; i < files.length; i++) {
            FTPFile file = files[i];

            fileList.add(new CommonsNetFtpFile(file));
        }

        return fileList;
    }

    /**
     * Set the file type.  Must be called before any put or get file type is tranfered.
     *
     * @param fileType must be FtpFileType.ASCII, FtpFileType.BINARY, FtpFileType.EBCDIC or FtpFileType.IMAGE
     * @throws IOException Could not set the file type.
     * @throws IllegalArgumentException Unrecognized file type.
     */
    public void setFileType(FtpFileType fileType) throws IOException, IllegalArgumentException {
        int type;

        // A null fileType throws NullPointerException here rather than IllegalArgumentException.
        if (fileType.equals(FtpFileType.ASCII)) {
            type = FTP.ASCII_FILE_TYPE;
        } else if (fileType.equals(FtpFileType.BINARY)) {
            type = FTP.BINARY_FILE_TYPE;
        } else if (fileType.equals(FtpFileType.EBCDIC)) {
            type = FTP.EBCDIC_FILE_TYPE;
        } else if (fileType.equals(FtpFileType.IMAGE)) {
            // IMAGE maps to the same FTP type as BINARY.
            type = FTP.BINARY_FILE_TYPE;
        } else {
            LOG.fatal("Assertion failed: Unsupported file type:" + fileType.getFileTypeName());
            throw new IllegalArgumentException("FileType not supported.");
        }

        // A negative server reply comes back as false; it is turned into an IOException so no
        // transfer goes on in the wrong mode.
        if (!getCommonsFtpClient().setFileType(type)) {
            LOG.error(getFtpErrorString("set file type") + " type = " + fileType);
            throw new IOException("Failed to set file type.");
        }
    }

    /**
     * Returns the current working directory.
     *
     * @return Current working directory.
     * @throws IOException There was a problem with the connection.
     */
    public String getWorkingDirectory() throws IOException {
        return getCommonsFtpClient().printWorkingDirectory();
    }

    /**
     * Return an OutputStream for a file to be appended.
     *
     * @param remoteFilename File to append.
     * @return OutputStream for appending output.
     * @throws IOException There is a problem with the connection.
     */
    public OutputStream append(final String remoteFilename) throws IOException {
        // appendFileStream returns null when the server refuses the transfer, and that null
        // reaches the caller. After the stream is closed, completeCommand must be called.
        return getCommonsFtpClient().appendFileStream(remoteFilename);
    }

    /**
     * Change to the parent directory.
     *
     * @throws IOException Could not change to the parent directory.
     */
    public void changeToParentDirectory() throws IOException {
        if (!getCommonsFtpClient().changeToParentDirectory()) {
            LOG.error(getFtpErrorString("change to parent directory."));
            throw new IOException("Failed to change directory.");
        }
    }

    /**
     * Change to the specified directory.
     *
     * @param remoteDirectoryName Directory to change to.
     * @throws IOException Could not change to the specified directory.
     */
    public void changeWorkingDirectory(final String remoteDirectoryName) throws IOException {
        if (!getCommonsFtpClient().changeWorkingDirectory(remoteDirectoryName)) {
            LOG.error(getFtpErrorString("change working directory") + " Path: " + remoteDirectoryName);
            throw new IOException("Failed to change directory.");
        }
    }

    /**
     * Complete a pending command.
     *
     * @throws IOException Could not complete a pending command.
     */
    public void completeCommand() throws IOException {
        // Needed after each stream from ftpGetFileStream, append or ftpPutFileStream is closed, to
        // read the transfer's final reply before the next command.
        if (!getCommonsFtpClient().completePendingCommand()) {
            LOG.error(getFtpErrorString("complete command"));
            throw new IOException("CompleteCommand failed.");
        }
    }

    /**
     * Connect to the ftp server.
     *
     * @throws IOException There was a problem connecting to the ftp server.
     */
    public void connect() throws IOException {
        // Does nothing when already connected, so login can call it whether or not a session is
        // open.
        if (!getCommonsFtpClient().isConnected()) {
            // A URL without an explicit port reports -1, which maps to the standard FTP port 21.
            getCommonsFtpClient().connect(getRemoteLocation().getHost(),
                    (getRemoteLocation().getPort() == -1) ? FTP.DEFAULT_PORT : getRemoteLocation().getPort());

            // This has to be done immediately after connecting
            if (!FTPReply.isPositiveCompletion(getCommonsFtpClient().getReplyCode())) {
                LOG.error("Server returned negative reply: " + getCommonsFtpClient().getReplyCode() + " - " + getCommonsFtpClient().getReplyString());
                // Disconnects before throwing so a rejected connection does not leave isConnected
                // true, which would make the next connect() skip reconnecting.
                getCommonsFtpClient().disconnect();
                throw new IOException("Server returned negative reply to connect: " + getCommonsFtpClient().getReplyCode());
            }

            // Reapplied on every connect so the chosen mode holds for each new session.
            if (passiveDataConnection) {
                getCommonsFtpClient().enterLocalPassiveMode();
            }
        }
    }

    /**
     * Delete the specified file.
     *
     * @param remoteFileName Name of file to delete.
     * @throws IOException ftp server could not delete the file.
     */
    public void delete(String remoteFileName) throws IOException {
        if (!getCommonsFtpClient().deleteFile(remoteFileName)) {
            LOG.error(getFtpErrorString("delete") + " remoteFileName = " + remoteFileName);
            throw new IOException("Delete failed.");
        }
    }

    /**
     * Delete the specified directory.
     *
     * @param remoteDirectoryName Name of directory to delete.
     * @throws IOException ftp server could not delete the directory.
     */
    public void deleteDirectory(String remoteDirectoryName) throws IOException {
        if (!getCommonsFtpClient().removeDirectory(remoteDirectoryName)) {
            LOG.error(getFtpErrorString("delete directory") + " remoteDirectoryName = " + remoteDirectoryName);
            throw new IOException("Delete Directory failed.");
        }
    }

    /**
     * Test equality.  Examines the ftpUrl.
     *
     * @param obj Object to be compared.
     * @return boolean indicating equality.
     */
    public boolean equals(Object obj) {
        // Not equal to null or other object/instance types.
        boolean ret = false;

        // Equality and hashCode use only the remote URL, so two clients for the same server are
        // equal whatever their passive setting or connection state. URL.equals may resolve both
        // host names.
        if (obj instanceof CommonsNetFtpClient) {
            final CommonsNetFtpClient rhs = (CommonsNetFtpClient) obj;
            EqualsBuilder                   eb  = new EqualsBuilder();

            eb.append(remoteLocation, rhs.remoteLocation);

            ret = eb.isEquals();
        }

        return ret;
    }

    /**
     * Return an inputStream to the ftp file requested.
     *
     * @param ftpTargetFile Name of ftp file to retreive an inputStream from.
     * @return An inputStream representing the requested ftp file.
     * @throws FileNotFoundException The file was not found.
     * @throws IOException There was a problem retreiving the input stream.
     */
    public InputStream ftpGetFileStream(String ftpTargetFile) throws FileNotFoundException, IOException {
        // retrieveFileStream returns null when the server refuses the transfer; every such refusal
        // is reported as FileNotFoundException. The returned stream must be closed and
        // completeCommand called.
        InputStream inputStream = getCommonsFtpClient().retrieveFileStream(ftpTargetFile);

        if (inputStream == null) {
            LOG.error("File: " + ftpTargetFile + " not found.");
            throw new FileNotFoundException("The file " + ftpTargetFile + "was not found.");
        }

        return inputStream;
    }

    /**
     * Read the ftp file into the specified OutputStream.
     *
     * @param remoteFileName   Name of the ftp file to read.
     * @param os Output stream to read to.
     * @throws IOException There was a problem writing to the output stream.
     */
    public void ftpRetrieveFile(final String remoteFileName, final OutputStream os) throws IOException {
        // retrieveFile finishes the transfer itself, so completeCommand is not needed. os is left
        // open.
        if (!getCommonsFtpClient().retrieveFile(remoteFileName, os)) {
            final String errorString = "FTP retrieveFile(" + remoteFileName + ", OutputStream) failed. " + getFtpErrorString(
                    "retrieveFile");

            LOG.error(errorString);
            throw new IOException(errorString);
        }
    }

    /**
     * Write the ftp file from specified InputStream.
     *
     * @param remoteFileName Name of the ftp file to write.
     * @param is Input stream to write from.
     * @throws IOException There was a problem writing to the output stream.
     */
    public void ftpStoreFile(final String remoteFileName, final InputStream is) throws IOException {
        // storeFile finishes the transfer itself, so completeCommand is not needed. is is left
        // open.
        if (!getCommonsFtpClient().storeFile(remoteFileName, is)) {
            final String errorString = "FTP storeFile(" + remoteFileName + ", InputStream) failed. " + getFtpErrorString(
                    "storeFile");

            LOG.error(errorString);
            throw new IOException(errorString);
        }
    }

    /**
     * Return an OutputStream for a file to be stored.
     *
     * @param remoteFilename File to store.
     * @return OutputStream for appending output.
     * @throws IOException There is a problem with the connection.
     */
    public OutputStream ftpPutFileStream(final String remoteFilename) throws IOException {
        // storeFileStream returns null when the server refuses the transfer, and that null reaches
        // the caller. After the stream is closed, completeCommand must be called.
        return getCommonsFtpClient().storeFileStream(remoteFilename);
    }

    /**
     * Generate hashcode.  HashCode is based on the remote location.
     *
     * @return int valued hash code for this object.
     */
    public int hashCode() {
        // Built only from remoteLocation, matching equals.
        HashCodeBuilder hcb = new HashCodeBuilder();

        hcb.append(remoteLocation);

        return hcb.toHashCode();
    }

    /**
     * Login to an ftp server with the specified username and password.
     *
     * @param userName Username to login
     * @param password Password to use for the specified user name.
     * @throws IOException There was a problem with the connection or securing a login session.
     */
    public void login(final String userName, final String password) throws IOException {
        // Reconnects first, because the constructor leaves the client disconnected.
        connect();

        if (!getCommonsFtpClient().login(userName, password)) {
            LOG.error(getFtpErrorString("login") + "username: " + userName);
            throw new IOException("login failed");
        }
    }

    /**
     * Logout of the ftp session.
     */
    public void logout() {
        // The nested try makes disconnect run even when QUIT fails, while an IOException from
        // either step is logged instead of thrown.
        try {
            try {
                if (!getCommonsFtpClient().logout()) {
                    LOG.warn("logout");
                }
            } finally {
                getCommonsFtpClient().disconnect();
            }
        } catch (IOException ioe) {
            LOG.warn("IOException during logout.", ioe);
        }
    }

    /**
     * Add a directory to the current directory on the ftp server.
     *
     * @param remoteDirectoryName Name of new directory.
     * @throws IOException Make directory failed.
     */
    public void makeDirectory(String remoteDirectoryName) throws IOException {
        if (!getCommonsFtpClient().makeDirectory(remoteDirectoryName)) {
            LOG.error(getFtpErrorString("make directory") + "remoteDirectoryName = " + remoteDirectoryName);
            throw new IOException("Make directory failed.");
        }
    }

    /**
     * Rename the specified old file with the specified new file name.
     *
     * @param oldFileName Old file name.
     * @param newFileName New file name.
     * @throws IOException Could not rename the old file.
     */
    public void rename(String oldFileName, String newFileName) throws IOException {
        if (!getCommonsFtpClient().rename(oldFileName, newFileName)) {
            LOG.error(getFtpErrorString("rename") + "oldFileName = " + oldFileName + " newFileName = " + newFileName);
            throw new IOException("rename failed.");
        }
    }

    /**
     * Return the string representation of this object.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    //----------------------------------Private methods.

    /**
     * Returns the ftp client instance.
     *
     * @return Currently configured Ftp client.
     */
    private FTPClient getCommonsFtpClient() {
        return commonsFtpClient;
    }

    /**
     * Generate an error message containing information about the failed operation.
     *
     * @param operation  A description of the failed operation.
     * @return String describing the error which occured.
     */
    private String getFtpErrorString(String operation) {
        // For "delete" with reply 550 this gives "Failed to delete.  Ftp reply code: 550 Ftp reply
        // string: " followed by the server's last reply text.
        StringBuffer sb = new StringBuffer();

        sb.append("Failed to ");
        sb.append(operation);
        sb.append(".");

        sb.append("  Ftp reply code: ");
        sb.append(getCommonsFtpClient().getReplyCode());
        sb.append(" Ftp reply string: ");
        sb.append(getCommonsFtpClient().getReplyString());

        return sb.toString();
    }

    /**
     * Returns the unique FTP URL for this instance.
     *
     * @return URL for this FTP server.
     */
    private URL getRemoteLocation() {
        return remoteLocation;
    }

    /**
     * Disconnect the FTP.  If anything goes wrong we cannot throw an exception because this method
     * is called from a finally block.
     */
    private void disconnect() {
        // Checked first so calling this on a client that never connected, or is already closed,
        // does nothing.
        if (getCommonsFtpClient().isConnected()) {
            try {
                getCommonsFtpClient().disconnect();
            } catch (IOException ioe) {
                LOG.warn("Failure to disconnect ftp server.", ioe);
            }
        }
    }
}
