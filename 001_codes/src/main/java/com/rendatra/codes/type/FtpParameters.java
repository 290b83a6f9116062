package com.rendatra.codes.type;

/**
 *
 * Container for FTP parameters including hostname, directory, username, and password.
 *
 */
public class FtpParameters
{
    /**
     * Immutable once built. Values are stored as given, with no null or format checks. toString is
     * not overridden, so the password does not appear in it, and equals compares identity.
     */
    private final String hostname;
    private final String directory;
    private final String username;
    private final String password;

    
    /**
     * Constructor. Creates a container for FTP parameters including hostname, directory, username, and password.
     * @param hostname FTP host name.
     * @param directory FTP directory.
     * @param username FTP username.
     * @param password FTP password.
     */
    public FtpParameters(String hostname, String directory, String username, String password) {
        this.hostname = hostname;
        this.directory = directory;
        this.username = username;
        this.password = password;
    }

    
    /**
     * FTP directory.
     * @return The FTP directory.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * FTP host name.
     * @return The FTP host name.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * FTP password.
     * @return The FTP password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * FTP username.
     * @return The FTP username.
     */
    public String getUsername() {
        return username;
    }

}
