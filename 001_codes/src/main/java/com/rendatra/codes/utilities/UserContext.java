package com.rendatra.codes.utilities;

import com.rendatra.codes.type.UserInfo;

/**
 * Context utility class, using the <code> Context Utility Pattern</code> to store mappings
 * of <code>UserInfo</code> object references. This allows for 
 * accessing UserInfo details by contextual association rather than through recursive method
 * calls. 
 * <p>
 * This class stores a UserInfo as an inheritable thread local variable, so child threads
 * see the value of the thread that created them.
 * </p>
 * 
 */
public class UserContext 
{

    /** Use this thread local to track if a UserInfo is set. */
    private static ThreadLocal user = new InheritableThreadLocal()
    {
        // This is null until setUserInfo is called on this thread or on the thread that created
        // it.
        protected synchronized Object initialValue()
        {
            return null;
        }
    };

    /**
     * Gets the <code>UserInfo</code> object in the current <code>UserContext</code>. 
     * 
     * @return UserInfo
     */
    public UserInfo getUserInfo()
    {
        return (UserInfo) user.get();
    }
    
    /**
     * Sets the <code>UserInfo</code> object in the current <code>UserContext</code>.
     * 
     * @param userIn UserInfo
     */
    public void setUserInfo(UserInfo userIn)
    {
        // The value is stored per thread in a static, so every UserContext on the thread shares
        // it. Child threads get the parent's value only at creation.
        user.set(userIn);
    }
}
