/*
 * Runs a sign-in and account web flow inside the given Activity's WebView. onCreate reads URLs and
 * identifiers from the launching Intent, builds the start URL with locale, gameCode, trackingId,
 * encryptedDeviceKey and userId parameters, and installs the WebView callbacks. Those callbacks
 * set the header title per URL, pass the phone number or an SMS code into pages through
 * javascript: calls, and, on reaching any exit URL, copy the start URL's cookies into a RESULT_OK
 * Intent and finish. An SMS receiver, registered in onResume and unregistered in onPause, feeds
 * verificationCode. The isShowAlertDialog and isFinished flags are shared between callbacks to
 * coordinate closing with JavaScript dialogs.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.sign.controller.SignController;

/**
 * Every lifecycle method acts on the Activity and views captured in onCreate, so onCreate has to
 * be the first call; onResume also needs the receiver it creates.
 */
public class SignControllerImpl implements SignController {
	private Activity curActivity;
	private RelativeLayout mainLayout;
	private Button backButton;
	private TextView headText;
	private Button refreshButton;
	
	private View progressBar;
	private WebView webView;
	private RelativeLayout errorLayout;
	
	private String loginProgressText;
    private String gameCode;
    private String domain;
    private String trackingId;
    private String encryptedDeviceKey;
    private String loginUrl;
    private String loginResultUrl;
    private String loginCompleteUrl;
    private String sendMailFormUrl;
    private String signUpUrl;
    private String addInfoUrl;
    
    private String findEmailUrl;
    private String findPasswordUrl;
    private String findNoUrl;
    private String modifyIdUrl;
    private String modifyPasswordUrl;
    private String modifyPhoneNumberUrl;
    private String mobileSelfAuthUrl;
    private String mobileAuthUrl;
    private String mobileConfirmUrl;
    private String nationListUrl;
    
	private String policyUrl;
    private String stipulationUrl;
    private String agreementUrl; 
	
    /**
     * startUrl is the first page loaded and also the URL whose cookies are read when an exit URL
     * is reached.
     */
    private String startUrl;
    /**
     * Pages whose URL contains any of these, ignoring the scheme, end the flow with RESULT_OK.
     */
    private List<String> exitUrl;
    /**
     * Set at each onPageStarted and read by the back button to decide how many history steps to
     * take.
     */
    private String currentUrl;
    private int reloadCount = 0;
    
    private String loadErrorUrl = null;
    /**
     * Set by onReceivedError and cleared only by the refresh button; while true, onPageFinished
     * leaves the error layout visible.
     */
    private boolean isError = false;
    /**
     * Code taken from an incoming SMS, held until a confirm or self-auth page finishes loading,
     * then cleared so it is passed to the page once.
     */
    private String verificationCode = null;
	/**
	 * Default locale as text, for example "en_US", sent as the locale query parameter.
	 */
	private String locale = "";
    
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private SMSBroadcastReceiver receiver;
    /**
     * True while a JavaScript alert or confirm dialog is open; both back paths ignore presses
     * while it is set.
     */
    private boolean isShowAlertDialog = false;
    /**
     * Set once the activity is closing, so any later JavaScript dialogs are cancelled instead of
     * shown.
     */
    private boolean isFinished = false;
    
    /**
     * Reads the configuration, builds the views and WebView callbacks, loads the start page, then
     * wires the header buttons and creates the SMS receiver.
     */
    public void onCreate( Activity activity, Bundle savedInstanceState ) {
        curActivity = activity;
        locale = Locale.getDefault().toString();
        reloadCount = 0;
        // A new tracking id is taken on each onCreate and sent with every request that lacks one.
        trackingId = LogTracking.getUUID();
        
        //1. Get Data from Intent
        Intent intent = curActivity.getIntent();
        encryptedDeviceKey = intent.getStringExtra( "encrypted_device_key" );
        gameCode = intent.getStringExtra( "game_code" );
        domain = intent.getStringExtra( "domain" );
        loginUrl = intent.getStringExtra( "slogin_url" );
        loginResultUrl = intent.getStringExtra( "slogin_result_url" );
        loginCompleteUrl = intent.getStringExtra( "slogin_complete_url" );
        sendMailFormUrl = intent.getStringExtra( "ssend_mail_form_url" );
        signUpUrl = intent.getStringExtra( "ssign_up_url" );
        addInfoUrl = intent.getStringExtra( "add_info_url" );
        
        findEmailUrl = intent.getStringExtra( "find_id_url" );
        findPasswordUrl = intent.getStringExtra( "find_password_url" );
        findNoUrl = intent.getStringExtra( "find_no_url" );
        modifyIdUrl = intent.getStringExtra( "modify_id_url" );
        modifyPasswordUrl = intent.getStringExtra( "modify_password_url" );
        modifyPhoneNumberUrl = intent.getStringExtra( "modify_phone_number_url" );
        mobileSelfAuthUrl = intent.getStringExtra( "mobile_self_auth_url" );
        mobileAuthUrl = intent.getStringExtra( "mobile_auth_url" );
        mobileConfirmUrl = intent.getStringExtra( "mobile_confirm_url" );
        nationListUrl = intent.getStringExtra( "nation_list_url" );
        
        policyUrl = intent.getStringExtra( "policy_url" );
        stipulationUrl = intent.getStringExtra( "stipulation_url" );
        agreementUrl = intent.getStringExtra( "agreement_url" );
        String userId = intent.getStringExtra("user_id");
        
        startUrl = intent.getStringExtra( "start_url" );
        exitUrl = new ArrayList<String>();
        // exit_url may arrive as a single String or as an ArrayList; any other type leaves the
        // list empty, so no page ends the flow with a result.
        Object urlObj = intent.getExtras().get( "exit_url" );
        if ( urlObj.getClass().equals( String.class ) ) {
            exitUrl.add( (String) urlObj );
        } 
        else if ( urlObj.getClass().equals( ArrayList.class ) ) {
            exitUrl.addAll( (ArrayList<String>) urlObj );
        }
        
        //2. Get ID
        Context context = curActivity;
        // Resource ids are looked up by name at runtime.
        int refreshButtonBackgroundId = ResourceUtility.getDrawableId( context, "navigation_refresh" );
        
        int viewId = ResourceUtility.getLayoutId( context, "nm_sign_activity" );
        int mainLayoutId = ResourceUtility.getViewId( context, "nm_sign_activity_main_layout" );
        int backButtonId = ResourceUtility.getViewId( context, "nm_base_header_backpress_button" );
        int headTextId = ResourceUtility.getViewId( context, "nm_base_header_title" );
        int refreshButtonId = ResourceUtility.getViewId( context, "nm_base_header_info_button" );
        
        int progressBarId = ResourceUtility.getViewId( context, "nm_sign_activity_progress_bar" );
        int webViewId = ResourceUtility.getViewId( context, "nm_sign_activity_web_view" );
        int errorLayoutId = ResourceUtility.getViewId( context, "nm_sign_activity_error" );
        
        int loginTextId = ResourceUtility.getStringId(context, "nm_sign_login");		
		int resetPasswordTextId = ResourceUtility.getStringId(context, "nm_sign_reset_password");
		int signUpTextId = ResourceUtility.getStringId(context, "nm_sign_sign_up");
		int findEmailTextId = ResourceUtility.getStringId(context, "nm_sign_find_email");
		int findPasswordTextId = ResourceUtility.getStringId(context, "nm_sign_find_password");		
		
		int modifyIdTextId = ResourceUtility.getStringId(context, "nm_sign_modify_id");
		int modifyPasswordTextId = ResourceUtility.getStringId(context, "nm_sign_modify_password");
		int modifyPhoneNumberTextId = ResourceUtility.getStringId(context, "nm_sign_modify_phone_number");
		int mobileAuthTextId = ResourceUtility.getStringId(context, "nm_sign_mobile_auth");
		int nationListTextId = ResourceUtility.getStringId(context, "nm_sign_nation_list");
		
		int policyTextId = ResourceUtility.getStringId(context, "nm_sign_policy");
		int stipulationTextId = ResourceUtility.getStringId(context, "nm_sign_stipulation");
		int agreementTextId = ResourceUtility.getStringId(context, "nm_sign_agreement");
		
		int addInfoTextId = ResourceUtility.getStringId(context, "nm_add_info");
		
        //3. Load id
        curActivity.requestWindowFeature( Window.FEATURE_NO_TITLE );
        curActivity.setContentView( viewId );
        
        mainLayout = (RelativeLayout) curActivity.findViewById( mainLayoutId );
        backButton = (Button) curActivity.findViewById( backButtonId );
        headText = (TextView) curActivity.findViewById( headTextId );        
        refreshButton = (Button)curActivity.findViewById( refreshButtonId );
        
        progressBar = curActivity.findViewById( progressBarId );
        webView = (WebView) curActivity.findViewById( webViewId );
        errorLayout = (RelativeLayout) curActivity.findViewById( errorLayoutId );
        
        refreshButton.setBackgroundResource(refreshButtonBackgroundId);
        refreshButton.setVisibility(View.VISIBLE);
        //4. Set WebView.
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required because pages are driven through javascript: URLs such as
        // setMyMobileNumber, setMySmsNumber and reloadPage.
        webSettings.setJavaScriptEnabled( true );
        webSettings.setNeedInitialFocus( false );
        // Pages are always fetched from the network, and neither form data nor passwords are
        // stored by the WebView.
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        webSettings.setSaveFormData( false );
        webSettings.setSavePassword( false );
        
        webView.setVerticalScrollbarOverlay( true );
        webView.setHorizontalScrollBarEnabled( false );
        
        // Stays hidden until onProgressChanged reports 100.
        webView.setVisibility( View.INVISIBLE );
        webView.clearView();
        webView.clearCache(true);

        //5. clear Cookie
		try {
			// Pauses the calling thread for 500 ms before cookies are handled; an interruption is
			// only printed.
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are wiped only when the start page is the login page, so login starts with no
        // earlier session, while other flows keep the current cookies.
        if ( startUrl.contains( getUrlWithoutProtocol( loginUrl ) ) ) {
        	cookieManager.setAcceptCookie(true);
        	cookieManager.removeAllCookie();
        	CookieSyncManager.getInstance().startSync();
		}
        
		// Example: startUrl "/login" becomes "/login?locale=en_US", then "&gameCode=G1" and the
		// other set values follow; only userId is URL-encoded.
		String defaultUrl = startUrl;
		if (defaultUrl.contains("?")) {
			defaultUrl += "&locale=" + locale;
		} else {
			defaultUrl += "?locale=" + locale;
		}

		// These parameters can always use "&", because the locale step above guarantees a "?"
		// already exists.
		if (gameCode != null) {
			defaultUrl += "&gameCode=" + gameCode;
		}
		
		if (trackingId != null) {
			defaultUrl += "&trackingId=" + trackingId;
		}
		
		if (encryptedDeviceKey != null) {
			defaultUrl += "&encryptedDeviceKey=" + encryptedDeviceKey;
		}

		if (userId != null) {
			defaultUrl += "&userId=" + Uri.encode(userId);
		}

		// The first flow URL that startUrl contains picks the header title; if none match, the
		// layout's default title stays.
		if (startUrl.contains(getUrlWithoutProtocol(loginUrl))) {
			headText.setText(loginTextId);
		} else if (signUpUrl != null && startUrl.contains(getUrlWithoutProtocol(signUpUrl))) {
			headText.setText(signUpTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(modifyIdUrl))) {
			headText.setText(modifyIdTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(modifyPasswordUrl))) {
			headText.setText(modifyPasswordTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))) {
			headText.setText(mobileAuthTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(policyUrl))) {
			headText.setText(policyTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(stipulationUrl))) {
			headText.setText(stipulationTextId);
		} else if (startUrl.contains(getUrlWithoutProtocol(addInfoUrl))) {
			headText.setText(addInfoTextId);
		}

		System.out.println("start : " + defaultUrl);

		// Navigation events for the whole flow pass through this client: titles and parameters on
		// start, data hand-off and exit detection on finish, and routing of each navigation.
		webView.setWebViewClient(new WebViewClient() {			

			// Branch order matters: the first URL that matches wins, so agreementUrl is tested
			// before loginUrl and the others.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {				
				currentUrl  = url;
				
				//titles replace				
				if (url.contains(getUrlWithoutProtocol(agreementUrl))) {
					headText.setText(agreementTextId);
				} else if (url.contains(getUrlWithoutProtocol(loginUrl))) {
					headText.setText(loginTextId);
				} else if (url.contains(getUrlWithoutProtocol(sendMailFormUrl))) {
					headText.setText(resetPasswordTextId);
				} else if (url.contains(getUrlWithoutProtocol(signUpUrl))) {
					headText.setText(signUpTextId);					
				} else if (url.contains("type=findLoginId")) {
					headText.setText(findEmailTextId);
				} else if (url.contains(getUrlWithoutProtocol(modifyPasswordUrl))) {
					headText.setText(modifyPasswordTextId);
				} else if (url.contains("type=findPassword")) {
					headText.setText(findPasswordTextId);
				} else if (url.contains(getUrlWithoutProtocol(modifyIdUrl))) {
					headText.setText(modifyIdTextId);
				} else if (url.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))) {
					headText.setText(mobileAuthTextId);
				} else if (url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
					// Inside the mobile auth flow, a "=modifyMobile" query value switches the
					// title to phone-number change.
					if (url.contains("=modifyMobile")) {
						headText.setText(modifyPhoneNumberTextId);
					} else {
						headText.setText(mobileAuthTextId);
					}				
				} else if ( url.contains( getUrlWithoutProtocol( stipulationUrl ) ) ) {
					headText.setText(stipulationTextId);					
				} else if ( url.contains( getUrlWithoutProtocol( policyUrl ) ) ) {
					headText.setText(policyTextId);
				} else if ( url.contains( getUrlWithoutProtocol( agreementUrl ) ) ) {
					headText.setText(agreementTextId);
				} else if ( url.contains( getUrlWithoutProtocol( mobileConfirmUrl ) ) ) {
					// The confirm page serves several flows, and its query value picks the title:
					// "=signup" gives mobile auth, "=findLoginId" gives find email, and an unknown
					// value falls back to mobile auth.
					if (url.contains("=signup")) {
						headText.setText(mobileAuthTextId);
					} else if (url.contains("=findLoginId")) {
						headText.setText(findEmailTextId);
					} else if (url.contains("=findPassword")) {
						headText.setText(findPasswordTextId);
					} else if (url.contains("=modifyMobile")) {
						headText.setText(modifyPhoneNumberTextId);
					} else {
						headText.setText(mobileAuthTextId);
					}	
				} else if ( url.contains( getUrlWithoutProtocol( nationListUrl ) ) ) {
					headText.setText(nationListTextId);
				}

				
				if (url.contains("locale=")) {	
					super.onPageStarted(view, url, favicon);		
				} else {					
					// The parameter block runs only when locale= is absent, and then adds each
					// other value only if url lacks it; a URL that already has locale= gets
					// nothing added.
					if (url.contains("?")) {
						url += "&locale=" + locale;
						if (!url.contains("gameCode=") && gameCode != null) {
							url += "&gameCode=" + gameCode;
						}						
						if (!url.contains("trackingId=") && trackingId != null) {
							url += "&trackingId=" + trackingId;
						}
						if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null) {
							url += "&encryptedDeviceKey=" + encryptedDeviceKey;
						}
					} else {
						url += "?locale=" + locale;
						if (!url.contains("gameCode=") && gameCode != null) {
							url += "&gameCode=" + gameCode;
						}						
						if (!url.contains("trackingId=") && trackingId != null) {
							url += "&trackingId=" + trackingId;
						}
						if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null) {
							url += "&encryptedDeviceKey=" + encryptedDeviceKey;
						}
					}
					
					super.onPageStarted(view, url, favicon);				
				}
			}
			
			// Runs after each page load to hide the error layout, hand data to the page, or detect
			// that the flow has ended.
			public void onPageFinished( WebView view, String url ) {			
				if (!isError) {
					errorLayout.setVisibility( View.GONE );
				}
     
				// A code that arrived by SMS while another page was showing is handed to the
				// confirm page here, then cleared.
				if ( url.contains( getUrlWithoutProtocol(mobileConfirmUrl) ) ) {
					if (verificationCode != null) {
						view.loadUrl("javascript:setMySmsNumber('" + verificationCode + "')");
						verificationCode = null;
					}
				} else if ( url.contains( getUrlWithoutProtocol(mobileAuthUrl) ) ) {
					// getLine1Number can return null, and the page then receives the text null.
					TelephonyManager telManager = (TelephonyManager) curActivity.getSystemService( Context.TELEPHONY_SERVICE );
	                String myPhoneNumber = telManager.getLine1Number();
					
	                // Example: "+821012345678" becomes "01012345678"; replace changes every
	                // occurrence of "+82", not only a leading one.
	                if (myPhoneNumber != null && myPhoneNumber.contains( "+82" )) {
	                	myPhoneNumber = myPhoneNumber.replace( "+82", "0" );
	                }		                
	                
	                view.loadUrl( "javascript:setMyMobileNumber('" + myPhoneNumber + "')" );
				} else if (url.contains( getUrlWithoutProtocol(mobileSelfAuthUrl) ) ) {
					if (verificationCode != null) {
						view.loadUrl("javascript:setMySmsNumber('" + verificationCode + "')");
						verificationCode = null;
					}
					
					TelephonyManager telManager = (TelephonyManager) curActivity.getSystemService( Context.TELEPHONY_SERVICE );
	                String myPhoneNumber = telManager.getLine1Number();
					
	                if (myPhoneNumber != null && myPhoneNumber.contains( "+82" )) {
	                	myPhoneNumber = myPhoneNumber.replace( "+82", "0" );
	                }		                
	                
	                view.loadUrl( "javascript:setMyMobileNumber('" + myPhoneNumber + "')" );
				} else {
					// Exit URLs are checked only when the page is none of the three auth pages
					// above.
					for ( String exit : exitUrl ) {
						if ( url.contains( getUrlWithoutProtocol(exit) ) ) {							
							CookieManager cookieManager = CookieManager.getInstance();
						    // Cookies are read for startUrl, so the session values must be visible
						    // to the start page's URL; names missing from the cookie string give
						    // null extras.
						    String cookie = cookieManager.getCookie( startUrl );
						    
						    String userNumber = getValue( cookie, "UserNumber" );
			    			String displayCn = getValue( cookie, "DisplayCn" );
			    			String publicToken = getValue( cookie, "PublicToken" );
			    			String secureToken = getValue( cookie, "SecureToken" );
			    			String persistentToken = getValue( cookie, "PersistentToken" );
			    			String userToken = getValue( cookie, "UserToken" );
			    			String extraInformation = getValue( cookie, "ExtraInformation" );
			    			String mobileVerification = getValue( cookie, "MobileVerification" );
			    			
			    			Intent intent = new Intent();
			    			intent.putExtra( "UserNumber", userNumber );
			    			intent.putExtra( "DisplayCn", displayCn );
			    			intent.putExtra( "PublicToken", publicToken );
			    			intent.putExtra( "SecureToken", secureToken );
			    			intent.putExtra( "PersistentToken", persistentToken );
			    			intent.putExtra( "UserToken", userToken );
			    			intent.putExtra( "ExtraInformation", extraInformation );
			    			// The MobileVerification extra is set only when the cookie exists;
			    			// Boolean.parseBoolean turns "true" in any letter case into true and
			    			// everything else into false.
			    			if (mobileVerification != null) {
			    				intent.putExtra( "MobileVerification", Boolean.parseBoolean( mobileVerification ) );
			    			}			    			
			    			
			    			// Marked finished before finish() so that alerts raised by the closing
			    			// page are cancelled.
			    			isFinished = true;
			    			curActivity.setResult( Activity.RESULT_OK, intent );
			    			curActivity.finish();
						}
					}
				}
            }
			
			// Hosts outside the configured domain are opened through ACTION_VIEW in another app,
			// and returning true keeps them out of the WebView; if no app handles the URL, the
			// link is only logged.
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				if ( !isDomainUrl( url ) ) {
					try {
						curActivity.startActivityForResult( new Intent(Intent.ACTION_VIEW, Uri.parse( url ) ), 0 );
					} catch ( ActivityNotFoundException e ) {
						Log.i("webview", "no activity handles " + url);
					}
                    return true;
				}
				
				// In the mobile auth flow, only the findLoginId, findPassword and agreement steps
				// get the parameters added; the rewritten URL is loaded here and true cancels the
				// original navigation, while a URL that already has locale= loads as is.
				if ( url.contains( getUrlWithoutProtocol( mobileAuthUrl ) )) {	
					if (url.contains("=findLoginId") || url.contains("=findPassword") || url.contains("=agreement")) {
						if (!url.contains("locale=")) {
							if (url.contains("?")) {
								url += "&locale=" + locale;
								if (!url.contains("gameCode=") && gameCode != null) {
									url += "&gameCode=" + gameCode;
								}						
								if (!url.contains("trackingId=") && trackingId != null) {
									url += "&trackingId=" + trackingId;
								}
								if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null) {
									url += "&encryptedDeviceKey=" + encryptedDeviceKey;
								}
							} else {
								url += "?locale=" + locale;
								if (!url.contains("gameCode=") && gameCode != null) {
									url += "&gameCode=" + gameCode;
								}						
								if (!url.contains("trackingId=") && trackingId != null) {
									url += "&trackingId=" + trackingId;
								}
								if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null) {
									url += "&encryptedDeviceKey=" + encryptedDeviceKey;
								}
							}										
							view.loadUrl(url);
							
							return true;
						} else {							
							return false;
						}
					} else {						
						return false;
					}	
				} else {
					// Reaching an exit URL by navigation returns the same cookie extras as
					// onPageFinished, and returning true stops the exit page from loading.
					for ( String exit : exitUrl ) {
						if ( url.contains( getUrlWithoutProtocol( exit ) ) ) {							
							CookieManager cookieManager = CookieManager.getInstance();
						    String cookie = cookieManager.getCookie( startUrl );
						    
						    String userNumber = getValue( cookie, "UserNumber" );
			    			String displayCn = getValue( cookie, "DisplayCn" );
			    			String publicToken = getValue( cookie, "PublicToken" );
			    			String secureToken = getValue( cookie, "SecureToken" );
			    			String persistentToken = getValue( cookie, "PersistentToken" );
			    			String userToken = getValue( cookie, "UserToken" );
			    			String extraInformation = getValue( cookie, "ExtraInformation" );
			    			String mobileVerification = getValue( cookie, "MobileVerification" );
			    			
			    			Intent intent = new Intent();
			    			intent.putExtra( "UserNumber", userNumber );
			    			intent.putExtra( "DisplayCn", displayCn );
			    			intent.putExtra( "PublicToken", publicToken );
			    			intent.putExtra( "SecureToken", secureToken );
			    			intent.putExtra( "PersistentToken", persistentToken );
			    			intent.putExtra( "UserToken", userToken );
			    			intent.putExtra( "ExtraInformation", extraInformation );
			    			if (mobileVerification != null) {
			    				intent.putExtra( "MobileVerification", Boolean.parseBoolean( mobileVerification ) );
			    			}			    			
			    			
			    			curActivity.setResult( Activity.RESULT_OK, intent );
			    			curActivity.finish();
							return true;
						}
					}
				}

                // Any other in-domain URL loads normally in the WebView.
                return false;
            }
			
			// Shows the error layout; isError keeps it visible through the following
			// onPageFinished until refresh is pressed.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;
				errorLayout.setVisibility( View.VISIBLE );
				
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
		});    
		
		// Progress drives the spinner and first reveal of the WebView; JavaScript dialogs are
		// shown as native, non-cancelable dialogs.
		webView.setWebChromeClient(new WebChromeClient(){							
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the progress bar is hidden and the WebView is shown; any lower value
				// shows the progress bar again.
				if (100 == progress) {
					progressBar.setVisibility( View.GONE );
					webView.setVisibility( View.VISIBLE );
					
					String url = view.getUrl();
					// The find-email and find-password pages receive the device number here, once
					// loading reaches 100, rather than in onPageFinished.
					if ( url.contains( getUrlWithoutProtocol(findEmailUrl) ) || url.contains( getUrlWithoutProtocol(findPasswordUrl) ) ) {
						TelephonyManager telManager = (TelephonyManager) curActivity.getSystemService( Context.TELEPHONY_SERVICE );
		                String myPhoneNumber = telManager.getLine1Number();
						
		                if (myPhoneNumber != null && myPhoneNumber.contains( "+82" )) {
		                	myPhoneNumber = myPhoneNumber.replace( "+82", "0" );
		                }		                
		                
		                view.loadUrl( "javascript:setMyMobileNumber('" + myPhoneNumber + "')" );
					}
				} else {
					progressBar.setVisibility( View.VISIBLE );
				}
			}
			
			// Returning true means the alert is handled here; the JsResult must be confirmed, and
			// OK, the only way to close the non-cancelable dialog, does that and clears
			// isShowAlertDialog.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (isFinished) {
					Log.i("webview", "this activity is closed");
					result.cancel();
					return true;
				}
				
				int noticeId = ResourceUtility.getStringId( context, "nm_sign_notice" );
				
				isShowAlertDialog = true;
				new AlertDialog.Builder(curActivity)
						.setTitle(noticeId)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
								isShowAlertDialog = false;
							}
						})
						.setCancelable(false)
						.create().show();
				return true;
			};

			// OK confirms and Cancel cancels the JavaScript confirm; either choice clears
			// isShowAlertDialog, and while the dialog is open the back paths do nothing.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				if (isFinished) {
					Log.i("webview", "this activity is closed");
					result.cancel();
					return true;
				}
				
				int noticeId = ResourceUtility.getStringId(context, "nm_sign_notice");
				isShowAlertDialog = true;
				new AlertDialog.Builder(curActivity)
						.setTitle(noticeId)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
										isShowAlertDialog = false;
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
										isShowAlertDialog = false;
									}
								})
						.setCancelable(false)
						.create().show();
				return true;
			};
        });
		
		// Loaded only after both clients are set, so the first page also passes through them.
		webView.loadUrl(defaultUrl);
		
		// With history, steps back through the WebView; with none, ends the activity with
		// RESULT_CANCELED unless a JavaScript dialog is open.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					// multi-page flows step back past their intermediate pages
					if (currentUrl.contains(getUrlWithoutProtocol(findNoUrl)))  {
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(findPasswordUrl)))  {
						webView.goBack();
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(mobileAuthUrl)))  {
						if (currentUrl.contains("findPassword")) {
							webView.goBack();
							webView.goBack();
						} else if (currentUrl.contains("agreement")) {
							webView.goBack();
							webView.goBack();
						} else {
							webView.goBack();
						}						
					} else if (currentUrl.contains(getUrlWithoutProtocol(findEmailUrl)))  {
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(agreementUrl)))  {
						webView.goBack();
						webView.goBack();
					} else if (currentUrl.contains(getUrlWithoutProtocol(signUpUrl)))  {
						webView.goBack();
						webView.goBack();
						webView.goBack();
					} else {
						webView.goBack();	
					}				
				} else {
                	if (!isShowAlertDialog) {
                    	isFinished = true;
                		curActivity.setResult( Activity.RESULT_CANCELED, null );
                        curActivity.finish();
                	}                    
				}
			}
		} );
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls the page's reloadPage function, then reloads; clearing isError lets the
				// next finished page hide the error layout.
				webView.loadUrl("javascript:reloadPage()");				
				webView.reload();
				isError = false;
			}
		} );

        // Created here but registered only in onResume and unregistered in onPause.
        receiver = new SMSBroadcastReceiver();
    }
    
    /**
     * Activities started for off-domain links use request code 0, and their results are not used.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	
    }
    
    /**
     * Starts cookie syncing and listens for incoming SMS while the activity is in the foreground;
     * onPause reverses both steps.
     */
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        curActivity.registerReceiver( receiver, new IntentFilter( SMS_RECEIVED ) );
    }
    
    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
        curActivity.unregisterReceiver( receiver );
    }
    
    /**
     * Unlike the header back button, this never steps through WebView history; it closes with
     * RESULT_CANCELED unless a JavaScript dialog is open.
     */
    public void onBackPressed() {	
    	if (!isShowAlertDialog) {
    		isFinished = true;
    		
    		curActivity.setResult( Activity.RESULT_CANCELED, null );
            curActivity.finish();
    	}    	
    }
    
    public void onDestroy() {
    	
    }
    
    /**
     * Example: domain ".example.com" becomes "example.com", so host "login.example.com" matches
     * through the "." suffix but "badexample.com" does not; a domain without "://" is used as the
     * host directly, and a null URL, null domain or URL without a host gives false.
     */
    private boolean isDomainUrl( String url ) {
    	if ( url == null || domain == null ) {
    		return false;
    	}
    	String host = Uri.parse( url ).getHost();
    	String base = domain.contains( "://" ) ? Uri.parse( domain ).getHost() : domain;
    	if ( host == null || base == null || base.length() == 0 ) {
    		return false;
    	}
    	// Hosts are compared in lower case with Locale.US, so the result does not depend on the
    	// device locale.
    	host = host.toLowerCase( Locale.US );
    	base = base.toLowerCase( Locale.US );
    	if ( base.startsWith( "." ) ) {
    		base = base.substring( 1 );
    	}
    	return host.equals( base ) || host.endsWith( "." + base );
    }
    
    private String getUrlWithoutProtocol( String url ) {
    	if ( url == null ) {
    		return null;
    	}    	
    	
    	String res = url;
    	int index = url.indexOf( ':' );
    	if ( -1 != index ) {
    		res = url.substring( index );
    	}
    	
    	return res;
    }
    
    /**
     * Takes the first place key appears in the cookie string, skips key plus one character for
     * '=', and stops at the next ';'; for example, "A=1; UserNumber=42; B=2" with "UserNumber"
     * gives "42", and a value at the end runs to the end of the string.
     */
    private String getValue( String text, String key ) {
    	if ( ( text == null ) || ( key == null ) ) {
    		return null;
    	}
    	
    	// Matching is plain substring search, so key is not required to be a whole cookie name.
    	int index = text.indexOf( key ); 
    	if ( -1 == index ) {
    		return null;
    	}
    	
    	String value = text.substring( index + key.length() + 1 );
    	int colonIndex = value.indexOf( ";" );
    	if ( -1 == colonIndex ) {
    		return value;
    	} else {
    		value = value.substring( 0, colonIndex );
    	}
    	
    	return value;
    }
    
    /**
     * Inner receiver that writes the outer verificationCode and calls into the outer webView.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
    	
    	@Override
    	public void onReceive( Context context, Intent intent ) {
    		String action = intent.getAction();
    		
    		if ( action.equals( SMS_RECEIVED ) ) {
    			Bundle bundle = intent.getExtras();
    			if ( bundle != null ) {
    				// Each element of "pdus" is one raw SMS PDU; only the first message's body is
    				// searched for a code.
    				Object[] pdus = (Object[]) bundle.get( "pdus" );
    				SmsMessage[] messages = new SmsMessage[pdus.length];
    				
    				for ( int i = 0; i < pdus.length; i++ ) {
    					messages[i] = SmsMessage.createFromPdu( (byte[])pdus[i] );
    				}
    				
    				if ( messages.length > 0 ) {
    					String message = messages[0].getMessageBody();
    					
    					verificationCode = getVerificationCode(message);
    					
    					// The code is injected at once only when the WebView shows the confirm,
    					// sign-up or self-auth page; otherwise it stays pending for onPageFinished
    					// of the confirm or self-auth page.
    					if (verificationCode != null) {
    						String curUrl = webView.getUrl();
    						if (curUrl != null && (curUrl.contains(getUrlWithoutProtocol(mobileConfirmUrl)) || curUrl.contains(getUrlWithoutProtocol(signUpUrl)) || curUrl.contains(getUrlWithoutProtocol(mobileSelfAuthUrl)))) {
    							webView.loadUrl("javascript:setMySmsNumber('" + verificationCode + "')");
    							verificationCode = null;
    						}
    					}
    					
    					return;
    				}
 
    			}
    		}
    	}
    	
    	/**
    	 * Returns the first run of six digits, or null if there is none; a longer digit run gives
    	 * its first six, so "code 12345678" gives "123456".
    	 */
    	public String getVerificationCode(String message) {
    		String verificationCode = null;
    		Pattern pattern = Pattern.compile("[0-9]{6}");
    		Matcher matcher = pattern.matcher(message);
    		while(matcher.find()) {
    			int index = matcher.start();  	
    			verificationCode = message.substring(index, index + 6);
    			return verificationCode;
    		}
    		
    		return null;
    	}
    }
}
