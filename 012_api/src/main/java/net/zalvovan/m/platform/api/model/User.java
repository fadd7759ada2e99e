/*
 * JSON-convertable user identified by a string user key and described by a Profile; Buddy extends
 * it without additions.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface User extends JSONConvertable {
    public String getUserKey();
    public void setUserKey(String userKey);
    public Profile getProfile();
    public void setProfile(Profile profile);
}
