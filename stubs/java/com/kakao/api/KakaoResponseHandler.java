/*
 * Stand-in for the Kakao SDK's response handler: what a Kakao request answers reaches
 * onComplete on success and onError otherwise, on the main thread, with the service's JSON body
 * (never null).
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
	public KakaoResponseHandler(Context context) {
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
