package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.os.Bundle;

/**
 * The story screen that shareSns has Kakao open: it posts the message and execute URL that
 * shareSns stored, and closes. Kakao answers shareSns's handler.
 */
public class ThirdPartyPostStoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KakaoAdapter.getKakao().postStory(KakaoAdapter.getPostStoryMessage(), KakaoAdapter.getPostStoryExecuteString());
		finish();
	}
}
