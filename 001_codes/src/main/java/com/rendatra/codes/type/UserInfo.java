package com.rendatra.codes.type;

import java.util.Date;

/**
 * This interface provides all of the user information that is
 * provided during the login process.
 * 
 *
 */
public interface UserInfo {

    public UserId getUserId();
    public String getFormalName();
    public String getFirstName();
    public String getLastName();
    public String getCompany();
    public String getAddress1();
    public String getAddress2();
    public String getCity();
    public String getState();
    public String getMailDrop();
    public String getPhone();
    public String getEmail();
    
    /**
     * An Integer, so it may be null where an int could not.
     */
    public Integer getVersion();
    public Date getLoginTime();
}
