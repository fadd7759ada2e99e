/*
 * Holds a user's linked-account state (a buddy count, three flags and a Facebook id) and converts
 * it to and from a flat JSON object keyed by the public constants. Fields are boxed so that
 * toJSONObject can tell an unset value (null) from a set one and leave it out. The typed setters
 * and getters come from UserLinkedState.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.UserLinkedState;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLinkedStateImpl implements UserLinkedState {
	public static final String BUDDY_NUM = "buddyNum";
	public static final String IS_EMAIL_ID = "isEmailId";
	public static final String IS_FACEBOOK_ID = "isFacebookId";
	public static final String IS_MOBILE_NUMBER = "isMobileNumber";
	public static final String FACEBOOK_ID = "facebookId";

	/**
	 * Null means the value was never set. Each getter unboxes its field, so the field must first
	 * be set or read from JSON, or unboxing null throws NullPointerException.
	 */
	private Integer buddyNum;
	private Boolean isEmailId;
	private Boolean isFacebookId;
	private Boolean isMobileNumber;
	private String facebookId;

	/**
	 * All five keys are required, because getInt, getBoolean and getString throw JSONException on
	 * a missing key. JSON written by toJSONObject with any field unset, or with an empty
	 * facebookId, is therefore rejected here.
	 */
	public void fromJSONObject(JSONObject obj) throws JSONException {
		buddyNum = obj.getInt(BUDDY_NUM);
		isEmailId = obj.getBoolean(IS_EMAIL_ID);
		isFacebookId = obj.getBoolean(IS_FACEBOOK_ID);
		isMobileNumber = obj.getBoolean(IS_MOBILE_NUMBER);
		facebookId = obj.getString(FACEBOOK_ID);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (buddyNum != null) {
			jsonObject.put(BUDDY_NUM, buddyNum);
		}
		if (isEmailId != null) {
			jsonObject.put(IS_EMAIL_ID, isEmailId);
		}
		if (isFacebookId != null) {
			jsonObject.put(IS_FACEBOOK_ID, isFacebookId);
		}
		if (isMobileNumber != null) {
			jsonObject.put(IS_MOBILE_NUMBER, isMobileNumber);
		}
		// An empty id is dropped just like null, so a facebookId of "" serializes to an object
		// without that key.
		if (facebookId != null && facebookId.length() != 0) {
			jsonObject.put(FACEBOOK_ID, facebookId);
		}
		return jsonObject;
	}

	@Override
	public void setBuddyNum(int buddyNum) {
		this.buddyNum = buddyNum;
	}

	public int getBuddyNum() {
		return buddyNum;
	}

	@Override
	public void setIsEmailId(boolean isEmailId) {
		this.isEmailId = isEmailId;
	}

	public boolean IsEmailId() {
		return isEmailId;
	}

	@Override
	public void setIsFacebookId(boolean isFacebookId) {
		this.isFacebookId = isFacebookId;
	}

	public boolean IsFacebookId() {
		return isFacebookId;
	}

	@Override
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getFacebookId() {
		return facebookId;
	}

	@Override
	public void setIsMobileNumber(boolean isMobileNumber) {
		this.isMobileNumber = isMobileNumber;
	}

	public boolean IsMobileNumber() {
		return isMobileNumber;
	}
}
