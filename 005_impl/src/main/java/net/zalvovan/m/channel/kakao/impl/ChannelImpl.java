/*
 * Adapts the generic Channel contract to Kakao by passing nearly every call to the static
 * KakaoAdapter. initialize must succeed before the other calls, because the adapter's Kakao client
 * and token preferences are created there. execute is a string dispatcher. It picks an adapter
 * operation from functionCode and unpacks the Bundle and the extra object into that operation's
 * arguments. It leaves reporting to the adapter, which calls the given ExecuteCallback when the
 * SDK answers.
 */
package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.kakao.impl.result.ResultImpl;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends Channel {
	final static String VERSION = "1.0.2_r2";
	
	String gameCode = null;
	boolean isLogging = false;
	SettingConfig settingConfig = null;
	
	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public String getChannelVersion() {
		return KakaoAdapter.getVersion();
	}

	@Override
	public JSONObject getChannelData() {
		// Both tokens are read from the preferences that the adapter's token listener writes, so
		// this needs an earlier successful initialize. A missing token comes back null, and
		// JSONObject.put with a null value stores no key, so with nothing saved the result is an
		// empty object.
		String accessToken = KakaoAdapter.getAccessToken();
		String refreshToken = KakaoAdapter.getRefreshToken();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("accessToken", accessToken);
			jsonObject.put("refreshToken", refreshToken);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getExecuteUri() {
		// Passing a null callback makes the adapter skip its JSON report and only return the URI
		// string, or null when the SDK has none.
		return KakaoAdapter.getExecuteUri(null);
	}

	@Override
	public void initialize(Activity activity,
			SettingConfig settingConfig,
			String gameCode,
			boolean isLogging,
			InitializeCallback callback) {
		
		// The callback is called synchronously, once. It gets code 0 when the adapter initialized.
		// It gets 0x00010001 when the adapter returned false: missing manifest meta-data, an empty
		// client id or secret, or a Kakao constructor that threw.
		Result result = null;
		if(KakaoAdapter.initialize(activity, isLogging))
			result = new ResultImpl(0, "success");
		else
			result = new ResultImpl(0x00010001, "initialize failed");
		
		callback.onInitialized(result);
	}

	@Override
	public void destroy(Context context) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Activity results must be forwarded from the host activity so the SDK can finish an
		// interactive login; see KakaoAdapter.onActivityResult.
		KakaoAdapter.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void execute(List<String> cookie,
			Activity activity, 
			String functionCode,
			Bundle params,
			Object object,
			JSONObject channelUserData,
			ExecuteCallback callback) {
		
		// functionCode must not be null, since each branch calls equals on it. An unrecognised
		// code completes with a null result rather than an error JSON.
		if(functionCode.equals("persisted_sign_in")) {
			KakaoAdapter.persistedSignIn(activity, callback);
		}
		else if(functionCode.equals("sign_in")) {
			KakaoAdapter.signIn(activity, callback);
		}
		else if(functionCode.equals("sign_out")) {
			KakaoAdapter.signOut(activity, callback);
		}
		else if(functionCode.equals("kakao_unregister")) {
			KakaoAdapter.unregister(activity, callback);
		}
		else if(functionCode.equals("kakao_get_execute_uri")) {
			KakaoAdapter.getExecuteUri(callback);
		}
		else if(functionCode.equals("get_user")) {
			KakaoAdapter.getUser(activity, callback);
		}
		else if(functionCode.equals("get_buddy_list")) {
			KakaoAdapter.getBuddyList(activity, callback);
		}
		else if(functionCode.equals("send_message")) {
			// messageType must be present, because a missing key gives null and the equals below
			// would throw. linkMessage and inviteLinkMessage use templates, and any other value
			// sends a plain text message.
			String messageType = params.getString("messageType");
            if(messageType.equals("linkMessage")) {
                Bitmap image = null;
                // The extra object becomes the link image only if it is a Bitmap; anything else is
                // ignored and no image is sent.
                if(null != object && object instanceof Bitmap)
                    image = (Bitmap)object;

                String receiverId = params.getString("receiverId");
                String templateId = params.getString("templateId");
                Map<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
                // Every Bundle entry except the three routing keys passes through as template
                // metadata. For example, messageType, receiverId, templateId and title="Hi" give
                // the map {title="Hi"}.
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    if(key.equals("messageType") || key.equals("receiverId") || key.equals("templateId"))
                        continue;

                    linkMessageMetaInfo.put(key, params.get(key));
                }
                KakaoAdapter.sendLinkMessage(activity, receiverId, templateId, image, linkMessageMetaInfo, callback);
            }
            else if(messageType.equals("inviteLinkMessage")) {
            	String receiverId = params.getString("receiverId");
                String templateId = params.getString("templateId");
                Map<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    if(key.equals("messageType") || key.equals("receiverId") || key.equals("templateId"))
                        continue;

                    linkMessageMetaInfo.put(key, params.get(key));
                }
                KakaoAdapter.sendInviteLinkMessage(activity, receiverId, templateId, linkMessageMetaInfo, callback);
            }
            else {
                String receiverId = params.getString("receiverId");
                String message = params.getString("message");
                // A missing execute URL becomes the empty string, so the metadata the adapter
                // builds always carries an executeurl value.
                String executeURLString = params.getString("executeurl");
                if(null == executeURLString)
                    executeURLString = "";
                KakaoAdapter.sendMessage(activity, receiverId, message, executeURLString, callback);
            }
		}
		else if(functionCode.equals("share_sns")) {
			String executeURLString = params.getString("executeurl");
			String message = params.getString("message");
			if(null == executeURLString)
				executeURLString = "";
			
			// Without an object, sharing stops here and reports a JSON whose response is
			// 0x00015001, with no adapter call. A non-null object that is not a Bitmap still goes
			// on, with a null image.
			if(null == object) {
				JSONObject argumentError = new JSONObject();
				try {
					argumentError.put("response", 0x00015001);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCompleted(argumentError);
				return;
			}
			Bitmap image = null;
			if(object instanceof Bitmap)
				image = (Bitmap)object;
			
			KakaoAdapter.shareSns(activity, image, executeURLString, message, callback);
		}
		else {
			callback.onCompleted(null);
		}
	}

	@Override
	public void getChannelUser(List<String> cookie,
			Activity activity,
			JSONObject channelUserData, 
			GetChannelUserCallback callback) {
		
	}

	@Override
	public void getChannelUsers(List<String> cookie, 
			String channelUserKeys,
			GetChannelUserListCallback callback) {
		
	}

	@Override
	public void getChannelBuddies(List<String> cookie, 
			Activity activity,
			JSONObject channelUserData, 
			GetChannelBuddyListCallback callback) {
		
	}

}
