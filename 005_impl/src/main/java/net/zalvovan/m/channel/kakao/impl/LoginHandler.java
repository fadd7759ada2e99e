/*
 * Keeps the owning LoginHandlerSetup and the activity so that a successful login can be finished
 * on that activity's UI thread.
 */
package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.content.Context;

import com.kakao.api.KakaoResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

// Reports the result of an interactive Kakao login to the pending login callback.
class LoginHandler extends KakaoResponseHandler {

    private final Activity activity;
    final LoginHandlerSetup owner;
    LoginHandler(LoginHandlerSetup owner, Context context, Activity activity) {
        super(context);
        this.owner = owner;

        this.activity = activity;
    }

    protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
        KakaoAdapter adapter = KakaoAdapter.getInstance();

        // Errors are reported directly with code 0x00010002 and both statuses; with no pending
        // callback the error is dropped.
        if (adapter.loginCallback != null) {
            try {
                result.put("response", 0x00010002);
                result.put("httpStatus", httpStatus);
                result.put("kakaoStatus", kakaoStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.loginCallback.onCompleted(result);
        }
    }

    protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
        KakaoAdapter adapter = KakaoAdapter.getInstance();

        // Success is not reported here. Only when a callback is waiting is it handed, with this
        // handler, to a LoginCompletedTask run on the UI thread.
        if (adapter.loginCallback != null)
            activity.runOnUiThread(new LoginCompletedTask(this, this.activity));
    }

}
