/*
 * JSON-convertable summary of a user's linked state: a buddy count, flags for email, Facebook and
 * mobile-number identities, and a Facebook id string.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface UserLinkedState extends JSONConvertable {
    public void setBuddyNum(int buddyNum);
    public int getBuddyNum();

    public void setIsEmailId(boolean isEmailId);
    /**
     * Boolean getters use a capitalized Is prefix instead of get or is.
     */
    public boolean IsEmailId();
    public void setIsFacebookId(boolean isFacebookId);
    public boolean IsFacebookId();
    public void setFacebookId(String facebookId);
    public String getFacebookId();
    public void setIsMobileNumber(boolean isMobileNumber);
    public boolean IsMobileNumber();
}
