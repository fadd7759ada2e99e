/*
 * Holds one channel session. The channel code and both tokens are fixed at construction, while the
 * user id and first-Facebook flag are set afterwards. toJSONObject writes all five under their
 * field names for callers that need JSON.
 */
package net.zalvovan.m.sign.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's session for the game: its tokens and the channel's own user id.
 */
public class ChannelData {
	private final String channelCode;
	private final String accessToken;
	private final String refreshToken;
	/**
	 * Stays null until setUserId runs, and until then the "userId" key is absent from the JSON.
	 */
	private String userId;
	private boolean isFirstFacebook;

	public ChannelData(String channelCode, String accessToken, String refreshToken) {
		this.channelCode = channelCode;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIsFirstFacebook(boolean isFirstFacebook) {
		this.isFirstFacebook = isFirstFacebook;
	}

	/** A null value leaves its key out. */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("channelCode", channelCode);
			json.put("accessToken", accessToken);
			json.put("refreshToken", refreshToken);
			json.put("userId", userId);
			// A boolean, so this key is always written, false unless setIsFirstFacebook(true) was
			// called.
			json.put("isFirstFacebook", isFirstFacebook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
