/*
 * A RelativeLayout that shows a tappable banner image with a small toggle tab under it, slides the
 * banner down from the top as soon as it is built, and slides it back up ten seconds after that
 * first slide ends. The constructor chooses drawables for the panel background and for the tab's
 * two states, builds the view tree, then starts the first show. Tapping the banner sends a
 * tracking call and then either opens the link in a viewer or, for run links, fetches game data on
 * a background thread and offers a dialog to start or download the game, or shows an error toast.
 * The tab, the auto-hide timer and the download dialog's negative button all flip the shared
 * isBannerShow flag. Work started off the UI thread reaches views only through
 * activity.runOnUiThread.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.LogTracking;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerLayoutTop extends RelativeLayout {
	
	/**
	 * Serves as the context for every child view, the source of resources and the target for
	 * runOnUiThread, startActivity and finish.
	 */
	private Activity activity;
	/**
	 * Set in the constructor before the first getDpInDpi call; until then getDpInDpi would return
	 * 0 for every input.
	 */
	private int densityDpi;
	
	private RelativeLayout bannerMainRelativeLayout;
	private Button bannerClickButton;
	/**
	 * Resource IDs are filled only when the matching constructor argument is 0 and a bundled
	 * default drawable is looked up by name.
	 */
	private int backgroundDrawableId;
	private int buttonUpDrawableId;
	private int buttonDownDrawableId;
	private BitmapDrawable backgroundDrawable;
	private BitmapDrawable buttonUpDrawable;
	private BitmapDrawable buttonDownDrawable;
	
	/**
	 * Panel height in dp, and also the distance in dp that every show or hide animation slides the
	 * layout.
	 */
	private int height = 100;
	/**
	 * Left and right margin in dp; the constructor raises it to 100 for TOP_LANDSCAPE.
	 */
	private int widthMargine = 30;
	
	/**
	 * True while the panel counts as shown; the tab handler and the download dialog's negative
	 * button set it right after starting an animation, while the first auto-hide sets it when its
	 * animation ends.
	 */
	private boolean isBannerShow = true;
	
	/**
	 * Stays null until the first show animation ends, so the tab handler checks for null before
	 * cancelling.
	 */
	private Timer autoHideTimer;
	
	private LinearLayout bannerLinearLayout;

	/**
	 * Bitmaps are decoded only when the caller passes a nonzero resource ID for that image.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap buttonUpBitmap;
	private Bitmap buttonDownBitmap;
	
	private SettingConfig settingConfig;
	
	/**
	 * Base address that getGameInfo extends with the extend path and the game code.
	 */
	private String gameUrl;
	
	private String currentPackageName;
	/**
	 * The dialog and toast methods overwrite these IDs and texts just before posting a runnable
	 * that reads them on the UI thread.
	 */
	private int downloadGameMessageTextId;
	private String donwloadGameMessageText;
	private int startGameMessageTextId;
	private String startGameMessageText;
	private int dialogPositiveTextId;
	private String dialogPositiveText;
	private int dialogNegativeTextId;
	private String dialogNegativeText;
	private int errorToastTextId;
	private String errorToastText;
	
	/**
	 * Leaves activity, the drawables and densityDpi unset and builds no child views.
	 */
	public BannerLayoutTop(Context context) {
		super(context);
	}
	
	/**
	 * A resource argument of 0 means the bundled default image for that slot, picked by
	 * bannerDefaultImage; any other value is decoded as a bitmap resource.
	 */
	public BannerLayoutTop(final Activity activity, final SettingConfig config, Bitmap bannerBitMap, Banner.BannerLocation bannerLocation, 
			int bannerBackgroundResource, int bannerUpButtongroundResource, int bannerDownButtondResource, final String bannerLinkUrl, String bannerGameUrl, Banner.BannerDefaultImage bannerDefaultImage, final String horizontalPartBannerUrl) {
		super(activity);
		
		this.activity = activity;
		this.settingConfig = config;
		this.gameUrl = bannerGameUrl;
		
		currentPackageName = activity.getPackageName();
		
		// Defaults are found by name in the host app's package, so the host app must ship
		// drawables with these names.
		if (bannerBackgroundResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				backgroundDrawableId = activity.getResources().getIdentifier("banner_background_black", "drawable", currentPackageName);
				backgroundDrawable = (BitmapDrawable)activity.getResources().getDrawable(backgroundDrawableId);
			} else {
				backgroundDrawableId = activity.getResources().getIdentifier("banner_background_white", "drawable", currentPackageName);
				backgroundDrawable = (BitmapDrawable)activity.getResources().getDrawable(backgroundDrawableId);
			}
		} else {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), bannerBackgroundResource);
			backgroundDrawable = new BitmapDrawable(activity.getResources(), backgroundBitmap);
		}
		
		if (bannerUpButtongroundResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonUpDrawableId = activity.getResources().getIdentifier("banner_button_up_black", "drawable", currentPackageName);
				buttonUpDrawable = (BitmapDrawable)activity.getResources().getDrawable(buttonUpDrawableId);
			} else {
				buttonUpDrawableId = activity.getResources().getIdentifier("banner_button_up_white", "drawable", currentPackageName);
				buttonUpDrawable = (BitmapDrawable)activity.getResources().getDrawable(buttonUpDrawableId);
			}
		} else {
			buttonUpBitmap = BitmapFactory.decodeResource(getResources(), bannerUpButtongroundResource);
			buttonUpDrawable = new BitmapDrawable(activity.getResources(), buttonUpBitmap);
		}
		
		if (bannerDownButtondResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonDownDrawableId = activity.getResources().getIdentifier("banner_button_down_black", "drawable", currentPackageName);
				buttonDownDrawable = (BitmapDrawable)activity.getResources().getDrawable(buttonDownDrawableId);
			} else {
				buttonDownDrawableId = activity.getResources().getIdentifier("banner_button_down_white", "drawable", currentPackageName);
				buttonDownDrawable = (BitmapDrawable)activity.getResources().getDrawable(buttonDownDrawableId);
			}
		} else {
			buttonDownBitmap = BitmapFactory.decodeResource(getResources(), bannerDownButtondResource);
			buttonDownDrawable = new BitmapDrawable(activity.getResources(), buttonDownBitmap);
		}
		
		// densityDpi has to be read here, before the margin and size conversions below.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		
		// top relativeLayout
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Landscape gets wider side margins; at 320 dpi, 100 dp gives 200 px per side, while the
		// portrait 30 dp gives 60 px.
		if (bannerLocation.equals(Banner.BannerLocation.TOP_LANDSCAPE) == true) {
			widthMargine = 100;
		}
		bannerLayoutParams.setMargins(getDpInDpi(widthMargine), 0, getDpInDpi(widthMargine), 0);
		setLayoutParams(bannerLayoutParams);
		
		bannerClickButton = new Button(activity);
		bannerClickButton.setId(bannerClickButton.hashCode());
		bannerClickButton.setBackgroundDrawable(buttonDownDrawable);
		// Cancelling first keeps a pending auto-hide from firing after the user has toggled the
		// banner by hand.
		bannerClickButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (autoHideTimer != null) {
					autoHideTimer.cancel();
				}
				if (isBannerShow) {
					hideBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = false;
					
				} else {
					showBanner(BannerLayoutTop.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}
		});
		// Fixed tab size of 70 by 25 dp, converted to pixels.
		RelativeLayout.LayoutParams bannerClickButtonParams = new RelativeLayout.LayoutParams(getDpInDpi(70), getDpInDpi(25));
		bannerClickButton.setLayoutParams(bannerClickButtonParams);
		
		//relativeLayout
		bannerMainRelativeLayout = new RelativeLayout(activity);
		bannerMainRelativeLayout.setId(bannerMainRelativeLayout.hashCode());
		// The panel starts hidden; showBannerFirst at the end of the constructor makes it visible.
		bannerMainRelativeLayout.setVisibility(View.GONE);
		bannerMainRelativeLayout.setPadding(getDpInDpi(4), 0, getDpInDpi(4), getDpInDpi(4));
		bannerMainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		RelativeLayout.LayoutParams bannerMainRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getDpInDpi(height));
		bannerMainRelativeLayout.setLayoutParams(bannerMainRelativeLayoutParams);
		
		//normal button
		Button bannerButton = new Button(activity);
		bannerButton.setId(bannerButton.hashCode());
		// The banner image becomes the button background, so it is stretched to the full panel
		// width and to height dp.
		bannerButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bannerBitMap));
		RelativeLayout.LayoutParams bannerButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getDpInDpi(height));
		bannerButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerButton.setLayoutParams(bannerButtonLayoutParams);
		bannerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Tracking fields are fixed values plus the horizontalPartBannerUrl argument
					// and the channel; clientId is added only when Banner returns one.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("logType", "cms");
					params.put("appId", Banner.getZalvovanGameCode());
					params.put("behaviorType", "1");
					params.put("trackingCategory", "2");
					params.put("trackingDesc", horizontalPartBannerUrl);
					params.put("domainCategory", "1");
					
					if(Banner.getClientId() != null) {
						params.put("clientId", Banner.getClientId());
					}
					
					// channel
					params.put("channel", Banner.getChannel());
					
					// Tracking runs before navigation, so a tap is logged even if opening the link
					// then throws; any exception is caught and printed.
					LogTracking.call(activity, settingConfig, params);
					
					// links of the form "http://[run]<gameCode>" open the game instead of a browser
					if (bannerLinkUrl.contains("http://[run]")) {
						String gameCode = bannerLinkUrl.substring("http://[run]".length());
						getGameInfo(gameCode);
						
					} else {
						// Any other link goes to whatever app handles ACTION_VIEW for that URI; if
						// none can, the exception is caught below.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl));
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bannerMainRelativeLayout.addView(bannerButton);
		
		// The vertical LinearLayout stacks the panel above the tab, and CENTER gravity keeps the
		// narrow tab centered under the full-width panel.
		bannerLinearLayout = new LinearLayout(activity);
		bannerLinearLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams bannerLinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bannerLinearLayout.setLayoutParams(bannerLinearLayoutParams);
		bannerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		bannerLinearLayout.addView(bannerMainRelativeLayout);
		bannerLinearLayout.addView(bannerClickButton);
		
		addView(bannerLinearLayout);
		
		// The first show starts as soon as the constructor finishes building the views.
		showBannerFirst(this, getDpInDpi(height));
	}
	
	/**
	 * Converts dp to pixels as dp times densityDpi over 160, truncated; 100 dp at 240 dpi gives
	 * 150, and 25 dp at 213 dpi gives 33.28, which becomes 33.
	 */
	private int getDpInDpi(float dp) {
		float downScale = densityDpi / 160f;
		int dpInDpi = (int)(dp * downScale);
		return dpInDpi;
	}
	
	/**
	 * Slides the whole layout, tab included, up by height pixels over 400 ms; at the end the panel
	 * becomes GONE and the tab gets its down image.
	 */
	private void hideBanner(RelativeLayout relativeLayout, int height) {
		Animation myAnim = new TranslateAnimation(0, 0, 0, -height);
		myAnim.setDuration(400);
		myAnim.setFillEnabled(true);
		myAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
			}
		});
		relativeLayout.startAnimation(myAnim);
	}

	/**
	 * The panel is made visible right after the slide starts, so it is drawn while the layout
	 * moves from -height to 0; the tab gets its up image only when the slide ends.
	 */
	private void showBanner(RelativeLayout relativeLayout, int height) {
		Animation myAnim = new TranslateAnimation(0, 0, -height, 0);
		myAnim.setDuration(400);
		myAnim.setFillEnabled(true);
		myAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
			}
		});
		relativeLayout.startAnimation(myAnim);
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	// shows the banner, then hides it again after 10 seconds
	private void showBannerFirst(final RelativeLayout relativeLayout, final int height) {
		// The hide animation is built first so the timer task below can start it later; its end
		// listener clears isBannerShow itself.
		final Animation anim2 = new TranslateAnimation(0, 0, 0, -height);
		anim2.setDuration(400);
		anim2.setFillEnabled(true);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
				isBannerShow = false;
			}
		});
		
		// The show animation's end listener is what schedules the auto-hide, so the ten seconds
		// count from the end of the slide.
		final Animation anim = new TranslateAnimation(0, 0, -height, 0);
		anim.setDuration(400);
		anim.setFillEnabled(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
				
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						// The single-use Timer is cancelled from inside its task, and the
						// animation is posted to the UI thread because the task runs on the
						// timer's own thread.
						autoHideTimer.cancel();
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								relativeLayout.startAnimation(anim2);
							}
						});	
					}
				};
				
				// A new Timer is created at each call and stored in the field so a tab tap can
				// cancel it before the 10000 ms delay ends.
				autoHideTimer = new Timer();
				autoHideTimer.schedule(timerTask, 10000);
			}
		});
		relativeLayout.startAnimation(anim);
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Posts the background change to the UI thread, so callers on any thread can use it.
	 */
	private void setBannerClickButtonDrawable(final BitmapDrawable bitmapDrawable) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				bannerClickButton.setBackgroundDrawable(bitmapDrawable);
			}
		});
	}
	
	/**
	 * Runs the request and JSON parsing on a new thread, then posts a start dialog, a download
	 * dialog or an error toast back to the UI thread.
	 */
	private void getGameInfo(final String gameCode) {
		Thread httpThread = new Thread(new Runnable() {
			public void run() {
				StringBuilder stringBuilder = new StringBuilder();
				// The request address is gameUrl followed by "/extend?gameCode=" and the code, for
				// example gameUrl plus "/extend?gameCode=abc".
				stringBuilder.append(gameUrl).append("/extend?gameCode=").append(gameCode);
				String requestUrl = stringBuilder.toString();
				
				HashMap<String, String> params = new HashMap<String, String>();
				HttpConnector httpConnector = new HttpConnector(requestUrl, "GET");
				HttpResponse httpResponse = null;
				String responseData = null;
				try {
					// A GET with an empty parameter map; a protocol or IO failure leaves
					// responseData null, which leads to the error toast below.
					httpResponse = httpConnector.execute(params);			
					responseData = EntityUtils.toString(httpResponse.getEntity(), "utf8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				}
				if (responseData != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						// Only the first entry of the games array is used; its packageName object
						// is keyed by market type plus "Package", so a market type of "google"
						// reads "googlePackage".
						JSONArray jsonArray = jsonObject.getJSONArray("games");
						JSONObject gameObject = jsonArray.getJSONObject(0);
						JSONObject packageNameObject = gameObject.getJSONObject("packageName");
						String marblePopMarketType = Banner.getMarketType();
						String marblePopPackageType = marblePopMarketType + "Package";
						String packageName = packageNameObject.getString(marblePopPackageType);
						
						// An empty package name for the current market falls back to the
						// googlePackage entry.
						if (packageName.length() == 0 || packageName.equals("")) {
							packageName = packageNameObject.getString("googlePackage");
						} 
						
						boolean isInstalledPackage = installedPackage(packageName);
						String url = null;
						
						// Each app store whose type contains the market type overwrites url, so
						// the last match in the array wins.
						JSONArray appStoresArray = gameObject.getJSONArray("appStores");
						for (int i=0; i<appStoresArray.length(); i++) {
							JSONObject appStoresObject = appStoresArray.getJSONObject(i);
							String appStoreType = appStoresObject.getString("appStoreType");
							String appStoreUrl = appStoresObject.getString("appStoreUrl");
							
							if (appStoreType.contains(marblePopMarketType))
								url = appStoreUrl;
						}
						// Installed games get the start dialog; otherwise the store URL is used,
						// or a market details URI built from the package name when no store
						// matched.
						if (packageName != null && packageName.length() != 0) {
							if (isInstalledPackage) {
								showStartGameDialog(packageName);
								
							} else {
								if (url != null && url.length() != 0 && !url.equals("")) {
									showDownloadGameDialog(url);
									
								} else {
									url = "market://details?id=" + packageName;
									showDownloadGameDialog(url);
								}
							}
						} else {
							showErrorToast();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showErrorToast();
				}
			}
		});
		httpThread.start();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, which this
	 * method turns into false.
	 */
	private boolean installedPackage(String packageName) {
		boolean installedFlag = false;
		PackageManager packageManager = activity.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installedFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installedFlag = false;
		}
		return installedFlag;
	}
	
	/**
	 * Both dialog methods overwrite these shared fields before posting; the posted runnable reads
	 * them only when it runs on the UI thread.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	
	/**
	 * The positive button opens the download URL in a viewer, and an exception from startActivity
	 * is caught and printed.
	 */
	private void showDownloadGameDialog(final String url) {	
			positiveListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The negative button toggles the banner the same way a tab tap does, so declining the
			// download hides a shown banner.
			negativeListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (isBannerShow) {
						hideBanner(BannerLayoutTop.this, getDpInDpi(height));
						isBannerShow = false;
						
					} else {
						showBanner(BannerLayoutTop.this, getDpInDpi(height));
						isBannerShow = true;
					}
				}
			};		
			
			// Strings are looked up by name in the host app's resources on the calling thread, and
			// the dialog itself is built on the UI thread.
			downloadGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameMessage", "string", currentPackageName);
			donwloadGameMessageText = activity.getResources().getString(downloadGameMessageTextId);
			
			dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGamePositiveText", "string", currentPackageName);
			dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
			
			dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameNegativeText", "string", currentPackageName);
			dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtility.showAlertDialog(activity, donwloadGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);	
				}
			});
	}
	
	/**
	 * The positive button launches the installed game and finishes this activity; when the package
	 * has no launch intent nothing happens.
	 */
	private void showStartGameDialog(final String packageName) {
		positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PackageManager packageManager = activity.getPackageManager();
				Intent startIntent = null;
				startIntent = packageManager.getLaunchIntentForPackage(packageName);
				if (startIntent != null) {
					activity.startActivity(startIntent);
					activity.finish();
				}
			}
		};
		// Declining only closes the dialog and leaves the banner as it is.
		negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		
		startGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameMessage", "string", currentPackageName);
		startGameMessageText = activity.getResources().getString(startGameMessageTextId);
		
		dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogStartGamePositiveText", "string", currentPackageName);
		dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		
		dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameNegativeText", "string", currentPackageName);
		dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtility.showAlertDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);	
			}
		});
	}

	/**
	 * Called from the background thread in getGameInfo, so the toast is posted to the UI thread.
	 */
	private void showErrorToast() {	
		errorToastTextId = activity.getResources().getIdentifier("NMBannerNetworkError", "string", currentPackageName);
		errorToastText = activity.getResources().getString(errorToastTextId);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();	
			}
		});
	}

}
