/*
 * Shows a WebView that leads the user through an agreement page, when one is given, and a profile
 * page, with URLs and parameters read from the launching Intent. onCreate sets up the layout and
 * the WebView. It installs clients that update the header title, progress bar and error panel, and
 * builds the start URL with locale, game code and device key. It also sets the back and refresh
 * handlers. Navigating to a URL that contains the completion address finishes the activity; the
 * other lifecycle callbacks do nothing.
 */
package net.zalvovan.m.community.impl.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.controller.CommunityController;

public class SetNicknameController implements CommunityController{
	
	/**
	 * Views looked up in onCreate and used later by the anonymous listeners.
	 */
	WebView contents = null;
	View progressbar = null;
	TextView headText = null;
	RelativeLayout errorLayout = null;
	
	private String profileUrl 				= "";
	private String agreementUrl 			= null;
	private String gameCode					= null;
	private String encryptedDeviceKey 		= null;
	private String profileEndUrl			= "";
	/**
	 * Set by onReceivedError and cleared only by the refresh button; while true, onPageFinished
	 * leaves the error panel visible.
	 */
	private boolean isError					= false;
	
	private Activity mActivity				= null;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.mActivity = activity;
		
		final Intent intent 	= activity.getIntent();
		// A missing extra becomes null, which replaces the empty-string defaults of profileUrl and
		// profileEndUrl.
		this.profileUrl 		= intent.getStringExtra("set_profile_url");
		this.agreementUrl	 	= intent.getStringExtra("agreement_url");
		this.gameCode 			= intent.getStringExtra("game_code");
		this.encryptedDeviceKey = intent.getStringExtra("encrypted_device_key");
		this.profileEndUrl		= intent.getStringExtra("set_profile_complete_url");
		
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = activity;
		
		//R.layout.nm_community_activity;
		int signActivityLayout = ResourceUtility.getLayoutId(context, "nm_community_activity");
		
		// R.string.nm_profile_name;
		final int profileNameId = ResourceUtility.getStringId(context, "nm_profile_name");
		
		// nm_sign_agreement
		final int agreementTextId = ResourceUtility.getStringId(context, "nm_sign_agreement");
		int navigationRefresh = ResourceUtility.getDrawableId(context, "navigation_refresh");

		activity.setContentView(signActivityLayout);	//R.layout.nm_community_activity - nm_community_activity_web_view
		this.contents 			= (WebView) activity.findViewById(ResourceUtility.getViewId(context, "nm_community_activity_web_view")); 					//R.id.nm_community_activity_web_view);
		this.progressbar 		= activity.findViewById(ResourceUtility.getViewId(context, "nm_community_activity_progress_bar"));			// R.id.nm_community_activity_progress_bar);
		this.errorLayout 		= (RelativeLayout) activity.findViewById(ResourceUtility.getViewId(context, "nm_community_activity_error"));		// R.id.nm_community_activity_error);
		this.headText 			= (TextView) activity.findViewById(ResourceUtility.getViewId(context, "nm_base_header_title"));						//R.id.nm_base_header_title);
		Button backButton 		= (Button) activity.findViewById(ResourceUtility.getViewId(context, "nm_base_header_backpress_button"));			// R.id.nm_base_header_backpress_button);
		Button refreshButton 	= (Button) activity.findViewById(ResourceUtility.getViewId(context, "nm_base_header_info_button"));
		// The header's info button becomes a refresh button with the refresh drawable and is made
		// visible.
		refreshButton.setBackgroundResource(navigationRefresh);
		refreshButton.setVisibility(View.VISIBLE);
		
		WebSettings webSetting 		= contents.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// With no cache and no saved form data or passwords, each load fetches the page fresh.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSaveFormData(false);
		webSetting.setSavePassword(false);
		webSetting.setNeedInitialFocus(false);
		webSetting.setLoadWithOverviewMode(true);

		//웹뷰 세팅
		contents.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar stays visible until the page reports 100 percent.
				if(newProgress == 100)
					progressbar.setVisibility(View.GONE);
				else
					progressbar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Returning true marks console messages as handled, so page console output is not
				// passed on to the default logging.
				return true;
			}
		});

		contents.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The match ignores the scheme because getUrlWithoutProtocol keeps the text from
				// the colon onward, so the title changes whether the page loads over http or
				// https.
				if(url.contains(getUrlWithoutProtocol(profileUrl))) {
					headText.setText(profileNameId);
				} else if(agreementUrl != null && agreementUrl.length() > 0 && url.contains(getUrlWithoutProtocol(agreementUrl))) {
					headText.setText(agreementTextId);
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/* 닉네임 세팅 완료시 옵젝 처리 */
				if (url.contains(getUrlWithoutProtocol(profileEndUrl))) {
					// A navigation whose URL contains the completion address ends the activity
					// with RESULT_CANCELED and returns true, so the WebView does not load it; any
					// other URL loads normally.
					mActivity.setResult(Activity.RESULT_CANCELED);
					mActivity.finish();
					return true;
				} else {
					return false;
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error panel and sets isError so that the following onPageFinished does
				// not hide it again.
				errorLayout.setVisibility(View.VISIBLE);
				isError = true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(isError == false) errorLayout.setVisibility(View.GONE);
			}
		});
		
		// The agreement page loads first when agreementUrl is non-empty, otherwise the profile
		// page, and the header title is set to match.
		String url = this.agreementUrl;
		headText.setText(agreementTextId);
		//에이그리먼트 페이지 사용 유무에 따라 OR 조건은 필요합니다.
		if(url == null || url.length() == 0) {
			url = this.profileUrl;
			headText.setText(profileNameId);
		}
		
		String locale = Locale.getDefault().toString();
		if(url.contains("?"))
			url += "&locale="+locale;
		else
			url += "?locale="+locale;
		
		if(this.gameCode != null)
			url += "&gameCode=" + this.gameCode;
		if(this.encryptedDeviceKey != null)
			url += "&encryptedDeviceKey=" + this.encryptedDeviceKey;
		
		contents.loadUrl(url);
		
		/* 웹뷰에서 뒤로가기 버튼이 클릭 됐을 경우 이벤트 전달 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the WebView history first; only when no history is left does the
				// activity finish, with result code 69635.
				if(contents.canGoBack())
					contents.goBack();
				else {
					mActivity.setResult(69635);
					mActivity.finish();
				}
			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isError lets onPageFinished hide the error panel after the reload,
				// unless a new error arrives first.
				contents.reload();
				isError = false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	public void onResume() { }

	@Override
	public void onPause() { }

	@Override
	public void onBackPressed() { }

	@Override
	public void onDestroy() { }
	
	private String getUrlWithoutProtocol(String url) {
		if(url == null) return null;
		
		String res = url;
		
		int index = url.indexOf(':');
		if(-1 != index) res = url.substring(index);
		
		return res;
	}

}
