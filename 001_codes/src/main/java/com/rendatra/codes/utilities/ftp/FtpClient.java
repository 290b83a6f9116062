package com.rendatra.codes.utilities.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Generic interface for FTP clients.  This interface provides a set of Ftp operations which are
 * consistent for different Ftp implementations.
 */
public interface FtpClient {
    /**
     * The default value to use for the file type.
     */
    FtpFileType DEFAULT_FILE_TYPE = FtpFileType.ASCII;

    /**
     * Get a List of FtpFile objects for the current working directory.
     *
     * @return List of FtpFile objects.
     * @throws IOException There was a problem with the ftp connection.
     */
    List getDirectoryListing() throws IOException;

    /**
     * Set the file type.  Must be called before any put or get file type is transferred.
     *
     * @param fileType must be FtpFileType.ASCII, FtpFileType.BINARY, FtpFileType.EBCDIC or FtpFileType.IMAGE
     * @throws IOException There was a problem with the ftp connection.
     */
    void setFileType(FtpFileType fileType) throws IOException;

    /**
     * Returns the current working directory.
     *
     * @return Current working directory.
     * @throws IOException There was a problem with the ftp connection.
     */
    String getWorkingDirectory() throws IOException;

    /**
     * Return an OutputStream for a file to be appended.
     *
     * @param remoteFilename File to append.
     * @return OutputStream for appending output.
     * @throws IOException There is a problem with the connection.
     */
    OutputStream append(final String remoteFilename) throws IOException;

    /**
     * Change to the parent directory.
     *
     * @throws IOException There was a problem with the ftp connection.
     */
    void changeToParentDirectory() throws IOException;

    /**
     * Change to the specified directory.
     *
     * @param remoteDirectoryName Change to the specified directory.
     * @throws IOException There was a problem with the ftp connection.
     */
    void changeWorkingDirectory(final String remoteDirectoryName) throws IOException;

    /**
     * Complete a pending command.
     *
     * @throws IOException There was a problem with the ftp connection.
     */
    void completeCommand() throws IOException;

    /**
     * Delete the specified file.
     *
     * @param remoteFileName Name of file to delete.
     * @throws IOException There was a problem with the ftp connection.
     */
    void delete(String remoteFileName) throws IOException;

    /**
     * Delete the specified directory.
     *
     * @param remoteDirectoryName Name of directory to delete.
     * @throws IOException There was a problem with the ftp connection.
     */
    void deleteDirectory(String remoteDirectoryName) throws IOException;

    /**
     * Return an InputStream to the ftp file requested.
     *
     * @param ftpTargetFile Name of ftp file to retrieve an InputStream from.
     * @return InputStream representing the requested ftp file.
     * @throws IOException           there was a problem with the ftp connection or the file was not found.
     */
    InputStream ftpGetFileStream(String ftpTargetFile) throws IOException;

    /**
     * Read the ftp file into the specified OutputStream.
     *
     * @param remoteFileName Name of the ftp file to read.
     * @param os             Output stream to read to.
     * @throws IOException There was a problem with the ftp connection.
     */
    void ftpRetrieveFile(final String remoteFileName, final OutputStream os) throws IOException;

    /**
     * Write the ftp file from specified InputStream.
     *
     * @param remoteFileName Name of the ftp file to write.
     * @param is             Input stream to write from.
     * @throws IOException There was a problem with the ftp connection.
     */
    void ftpStoreFile(final String remoteFileName, final InputStream is) throws IOException;

    /**
     * Put the output stream onto the ftp server at the desired file name.
     *
     * @param remoteFilename Name of remote file the output stream will be stored to.
     * @return OutputStream for appending output.
     * @throws IOException there was a problem with the ftp connection.
     */
    OutputStream ftpPutFileStream(final String remoteFilename) throws IOException;

    /**
     * Login to an ftp server with the specified username and password.
     *
     * @param userName Username to login
     * @param password Password to use for the specified user name.
     * @throws IOException There was a problem with the ftp connection.
     */
    void login(final String userName, final String password) throws IOException;

    /**
     * Logout of the ftp session.
     *
     * @throws IOException there was a problem with the ftp connection.
     */
    void logout() throws IOException;

    /**
     * Add a directory to the current directory on the ftp server.
     *
     * @param remoteDirectoryName Name of new directory.
     * @throws IOException there was a problem with the ftp connection.
     */
    void makeDirectory(final String remoteDirectoryName) throws IOException;

    /**
     * Rename the specified old file with the specified new file name.
     *
     * @param oldFileName Name of  old file.
     * @param newFileName New name for old file.
     * @throws IOException there was a problem with the ftp connection.
     */
    void rename(final String oldFileName, final String newFileName) throws IOException;
}
