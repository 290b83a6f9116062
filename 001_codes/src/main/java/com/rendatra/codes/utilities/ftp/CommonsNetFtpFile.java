package com.rendatra.codes.utilities.ftp;

import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Adapts an instance of FTPFile to the FtpFile interface.
 */
final class CommonsNetFtpFile implements FtpFile {
    private final FTPFile commonsNetFtpFile;

    /**
     * Wraps an instance of FTPFile.
     *
     * @param ftpFile FTPFile instance to be wrapped.
     */
    CommonsNetFtpFile(FTPFile ftpFile) {
        // The FTPFile is kept as given, not copied; every getter reads through to it, and a null
        // here makes each getter throw NullPointerException.
        commonsNetFtpFile = ftpFile;
    }

    /**
     * Check if this is a directory.
     *
     * @return boolean indicating whether this is a directory.
     */
    public boolean isDirectory() {
        return getCommonsNetFtpFile().isDirectory();
    }

    /**
     * Check if this is a file.
     *
     * @return boolean indicating whether this is a file.
     */
    public boolean isFile() {
        return getCommonsNetFtpFile().isFile();
    }

    /**
     * Return the name of this FTP file.
     *
     * @return String containing the name of this ftp file.
     */
    public String getName() {
        return getCommonsNetFtpFile().getName();
    }

    private FTPFile getCommonsNetFtpFile() {
        return commonsNetFtpFile;
    }

    /**
     * Gets the timestamp for when the FTP file was last modified.
     *
     * @return Timestamp for when the FTP file was last modified.
     */
    public Calendar getTimestamp() {
        // The timestamp comes from the parsed listing line, so its precision and time zone depend
        // on the server's listing format.
        return getCommonsNetFtpFile().getTimestamp();
    }
}
