/*
 * Fetches two remote setting sets one after the other, then opens a full-screen web dialog that
 * gets the caller's parameters as cookies. The first fetch supplies the key and IV used to encrypt
 * the access token. Only when it succeeds is the second fetch made, and that one supplies the page
 * URL. The dialog work is posted to the activity's UI thread. A failed fetch or an exception
 * during setup reaches the listener as onWebViewFailed, and the dialog's close and reward events
 * are forwarded to the same listener with this controller as the argument.
 */
package net.zalvovan.m.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.coupon.dialog.WebViewDialog;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * <p>
 * WebView를 통한 쿠폰 받기 기능을 수행하는 Controller
 * </p>
 */
@SuppressLint("SetJavaScriptEnabled")
public class CouponWebViewController {
	/** CouponWebViewController에 대한 모듈 버전을 나타낸다. */
	public static final String VERSION = "v1.2.0_r2";

	/**
	 * Optional. Every callback checks it for null, so events are dropped while no listener is set.
	 */
	private CouponWebViewListener listener_;
	/**
	 * Built in the security fetch callback and read later on the UI thread to encrypt the access
	 * token.
	 */
	private CipherOption cipherOption;
	private String url_;
	/**
	 * Created on the first show call and reused by every later one.
	 */
	private WebViewDialog webViewDialog_;
	/**
	 * Read only when the dialog is first created, so a titleBar passed to a later show call does
	 * not reach the existing dialog.
	 */
	private String title;
	
	/**
	 * <p>
	 * WebView에서 발생된 이벤트를 처리하기 위한 이벤트처리 Listener를 설정한다.
	 * </p>
	 * 
	 * @param listener
	 *          WebView에 대한 이벤트처리 Listener
	 */
	public void setListener(CouponWebViewListener listener) {
		listener_ = listener;
	}

	/**
	 * <p>
	 * WebView를 화면에 표시한다.
	 * </p>
	 * 
	 * @param activity
	 *          WebView를 표시하기 위한 부모 Activity 객체
	 * @param parameters
	 *          WebView를 통해 입력할 쿠폰 번호 등에 필요한 파라미터 모음
	 */
	public void show(final Activity activity, final Map<String, String> parameters) {
		// 입력값 검사 및 보정
		String commonService;
		// Each missing key falls back to a default. Because containsKey decides, a key that is
		// present with a null value stays null.
		if (parameters.containsKey("commonService")) {
			commonService = parameters.get("commonService");
		} else {
			commonService = "coupon";
		}

		String commonServiceVer;
		if (parameters.containsKey("commonServiceVer")) {
			commonServiceVer = parameters.get("commonServiceVer");
		} else {
			commonServiceVer = "1.2.0";
		}

		String locale;
		if (parameters.containsKey("locale")) {
			locale = parameters.get("locale");
		} else {
			locale = "ko_kr";
		}

		String zone;
		if (parameters.containsKey("zone")) {
			zone = parameters.get("zone");
		} else {
			zone = "real";
		}
		
		// Null when the caller gives no titleBar entry; it is passed to the dialog as is.
		title = parameters.get("titleBar");
		
		// GMC 설정 값 초기화
		final SettingConfig securityConfig = new SettingConfig("security", locale, "1.0.0", zone);
		final SettingConfig couponConfig = new SettingConfig(commonService, locale, commonServiceVer, zone);

		// 보안 설정 값을 받아온다.
		GMC2Controller.getGMC2(activity, securityConfig, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> consts) {
				// A failed security fetch ends the flow here, so the coupon URL is never requested
				// without a cipher option.
				if (!result.isSuccess()) {
					if (listener_ != null) {
						listener_.onWebViewFailed(CouponWebViewController.this);
					}

					return;
				}

				// 파라미터 값을 설정한다.
				String iv = consts.get("iv");
				String key = consts.get("key");
				// Kept in a field so the UI-thread runnable below can use it after both fetches
				// finish.
				cipherOption = new CipherOption(
						"AES/CBC/PKCS7Padding", key, iv);

				// 쿠폰 URL 값을 받아온다.
				GMC2Controller.getGMC2(activity, couponConfig, new OnGetGMC2Listener() {
					@Override
					public void onGetGMC2(Result result, Map<String, String> consts) {
						if (!result.isSuccess()) {
							if (listener_ != null) {
								listener_.onWebViewFailed(CouponWebViewController.this);
							}

							return;
						}

						// Kept in a field and used both as the cookie URL and as the first page to
						// load.
						url_ = consts.get("coupon_url");

						// Dialog and WebView work has to run on the UI thread, so it is posted
						// there from this callback.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// 파라미터 암호화
									Map<String, String> cookies = new HashMap<String, String>(parameters);
									String accessToken = cookies.get("accessToken");

									// With no accessToken entry nothing is encrypted and no token
									// cookie is set.
									if (accessToken != null) {
										String enc = SimpleCrypto.encrypt(accessToken, cipherOption);
										cookies.put("accessToken", enc);
									}

									// WebView에 페이지 설정
									cookies.put("reference", url_);

									// WebView Cookie에서 locale은 제거
									if (cookies.containsKey("locale")) {
										// Only locale is dropped. Every other caller parameter,
										// plus reference and timeZone, becomes a cookie.
										cookies.remove("locale");
									}
									
									// WebView Cookie에 timeZone 추가
									Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
									Date currentLocalTime = calendar.getTime();
									SimpleDateFormat date = new SimpleDateFormat("Z", Locale.getDefault());
									String localTime = date.format(currentLocalTime);
									// The Z pattern formats the offset of the default time zone,
									// not the Calendar's GMT zone. For example, +0900 gives +09
									// from characters 0-2 and 00 from characters 3-5, which
									// produces GMT+09:00.
									String timeZone = "GMT" + localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
									
									cookies.put("timeZone", timeZone);
										
									// WebView를 생성한다.
									WebViewDialog dialog = getWebViewDialog(activity);
									// show comes first because it triggers the dialog's onCreate,
									// which builds the WebView layout that loadWebFirst needs.
									dialog.show();
									dialog.setCookie(url_, cookies);
									dialog.loadWebFirst(url_);
								} catch (Exception e) {
									// An exception from encryption or dialog setup is reported as
									// onWebViewFailed and not rethrown.
									e.printStackTrace();

									if (listener_ != null) {
										listener_.onWebViewFailed(CouponWebViewController.this);
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Creates the dialog lazily. Without braces the if guards only the creation, so the cached
	 * dialog is returned on every call.
	 */
	private WebViewDialog getWebViewDialog(Activity activity) {
		if (webViewDialog_ == null)
			webViewDialog_ = new WebViewDialog(activity, title, 0, new WebViewDialog.WebViewDialogListener() {
				@Override
				public void onCloseWebView() {
					if (listener_ != null) {
						listener_.onWebViewClosed(CouponWebViewController.this);
					}
				}

				@Override
				public void onReceiveReward() {
					if (listener_ != null) {
						listener_.onReceiveReward(CouponWebViewController.this);
					}
				}
			});
			return webViewDialog_;		
	}
}
