package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom banner
 * <p>
 * Includes up button, bottom button, and bottom image
 */
public class BannerLayoutBottom extends RelativeLayout {

	/**
	 * Host activity; used for resources, the package manager, starting intents and posting work to
	 * the UI thread.
	 */
	private Activity activity;
	/**
	 * After construction these hold the rotated images; the two button drawables are swapped onto
	 * the toggle button when an animation ends.
	 */
	private BitmapDrawable backgroundDrawable, buttonUpDrawable, buttonDownDrawable;
	private int backgroundDrawableId, buttonUpDrawableId, buttonDownDrawableId;
	private String currentPackageName;
	private LinearLayout bannerLinearLayout;
	private RelativeLayout bannerMainRelativeLayout;
	/**
	 * Screen density read from the display once in the constructor; getDpInDpi needs it set before
	 * any size is converted.
	 */
	private int densityDpi;
	/**
	 * Panel and banner height in dp, also used as the slide distance once converted to pixels.
	 */
	private int height = 100;
	/**
	 * Left and right margin in dp; raised to 100 for the landscape bottom location.
	 */
	private int widthMargine = 30;
	private Button bannerClickButton;
	/**
	 * Tracks whether the panel counts as shown; starts true because the panel is slid in on
	 * construction.
	 */
	private boolean isBannerShow = true;
	/**
	 * True once the user has toggled the panel, so the first automatic hide is skipped.
	 */
	private boolean isAutoHideCancelled = false;
	/**
	 * Base URL that getGameInfo extends with the game code.
	 */
	private String gameUrl;
	
	/**
	 * Unrotated source images, filled from either the given resource ids or the named defaults.
	 */
	Bitmap backgroundBitmap;
	Bitmap buttonUpBitmap;
	Bitmap buttonDownBitmap;
	
	/**
	 * Passed through to LogTracking on each banner click.
	 */
	private SettingConfig settingConfig;
	/**
	 * Ids and texts below are reloaded on each dialog or toast call; the start and download
	 * dialogs share the positive and negative fields, so each call overwrites the other's values.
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
	 * Shared by both dialogs; each show call replaces them before the dialog is posted.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	
	public BannerLayoutBottom(Context context) {
		super(context);
	}
	
	/**
	 * Set bottom banner layout
	 * 
	 * @param activity Android's activity that being executed for calling BannerLayout
	 * @param settingConfig Module's config
	 * @param bannerBitMap A bottom image that has already been downloaded
	 * @param bannerLocation Banner's location
	 * @param bannerBackgroundResource Custom-made background resource
	 * @param bannerUpButtongroundResource Custom-made up button resource
	 * @param bannerDownButtondResource Custom-made down button resource
	 * @param bannerLinkUrl Link which is given when user click bottom image 
	 * @param bannerGameUrl Base URL used to request game information
	 * @param bannerDefaultImage Default resource
	 * @param horizontalPartBannerUrl Bottom image URL
	 */
	public BannerLayoutBottom(final Activity activity, SettingConfig settingConfig, Bitmap bannerBitMap, Banner.BannerLocation bannerLocation, 
			int bannerBackgroundResource, int bannerUpButtongroundResource, int bannerDownButtondResource, final String bannerLinkUrl, String bannerGameUrl, Banner.BannerDefaultImage bannerDefaultImage, final String horizontalPartBannerUrl) {
		super(activity);
		this.activity = activity;
		this.settingConfig = settingConfig;
		this.gameUrl = bannerGameUrl;
		
		// Package name used to look up the default drawables and strings by name.
		currentPackageName = activity.getPackageName();
		
		// background resource
		if (bannerBackgroundResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				backgroundDrawableId = activity.getResources().getIdentifier("banner_background_black", "drawable", currentPackageName);
				backgroundDrawable = (BitmapDrawable) activity.getResources().getDrawable(backgroundDrawableId);
				backgroundBitmap =  backgroundDrawable.getBitmap();
				
			} else {
				backgroundDrawableId = activity.getResources().getIdentifier("banner_background_white", "drawable", currentPackageName);
				backgroundDrawable = (BitmapDrawable) activity.getResources().getDrawable(backgroundDrawableId);
				backgroundBitmap =  backgroundDrawable.getBitmap();
			}
		
		} else {
			backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), bannerBackgroundResource);
		}
		
		// up button resource
		if (bannerUpButtongroundResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonUpDrawableId = activity.getResources().getIdentifier("banner_button_up_black", "drawable", currentPackageName);
				buttonUpDrawable = (BitmapDrawable) activity.getResources().getDrawable(buttonUpDrawableId);
				buttonUpBitmap =  buttonUpDrawable.getBitmap();
				
			} else {
				buttonUpDrawableId = activity.getResources().getIdentifier("banner_button_up_white", "drawable", currentPackageName);
				buttonUpDrawable = (BitmapDrawable) activity.getResources().getDrawable(buttonUpDrawableId);
				buttonUpBitmap =  buttonUpDrawable.getBitmap();
			}
		
		} else {
			// The up and down button resources follow the same rule: 0 means a named default,
			// otherwise the given id.
			buttonUpBitmap = BitmapFactory.decodeResource(getResources(), bannerUpButtongroundResource);
		}
		
		// down button resource
		if (bannerDownButtondResource == 0) {
			if (bannerDefaultImage.equals(Banner.BannerDefaultImage.BLACK)) {
				buttonDownDrawableId = activity.getResources().getIdentifier("banner_button_down_black", "drawable", currentPackageName);
				buttonDownDrawable = (BitmapDrawable) activity.getResources().getDrawable(buttonDownDrawableId);
				buttonDownBitmap =  buttonDownDrawable.getBitmap();
			
			} else {
				buttonDownDrawableId = activity.getResources().getIdentifier("banner_button_down_white", "drawable", currentPackageName);
				buttonDownDrawable = (BitmapDrawable) activity.getResources().getDrawable(buttonDownDrawableId);
				buttonDownBitmap =  buttonDownDrawable.getBitmap();
			}
		
		} else {
			buttonDownBitmap = BitmapFactory.decodeResource(getResources(), bannerDownButtondResource);
		}
		
		
		
		// rotate resource
		Matrix matrix = new Matrix();
		// A 180-degree rotation turns each image upside down; filtering is on so the copy is
		// smoothed.
		matrix.postRotate(180);
		// Each rotated copy has the same width and height as its source, since a half turn does
		// not change the bounds.
		Bitmap rotateBackgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
		Bitmap rotateButtonUpBitmap = Bitmap.createBitmap(buttonUpBitmap, 0, 0, buttonUpBitmap.getWidth(), buttonUpBitmap.getHeight(), matrix, true);
		Bitmap rotateButtonDownBitmap = Bitmap.createBitmap(buttonDownBitmap, 0, 0, buttonDownBitmap.getWidth(), buttonDownBitmap.getHeight(), matrix, true);
		

		backgroundDrawable = new BitmapDrawable(activity.getResources(), rotateBackgroundBitmap);
		buttonUpDrawable = new BitmapDrawable(activity.getResources(), rotateButtonUpBitmap);
		buttonDownDrawable = new BitmapDrawable(activity.getResources(), rotateButtonDownBitmap);
		
		// Density is read here so that every getDpInDpi call below converts using this device's
		// value.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		
		// banner base layout
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The whole strip sits at the bottom of the parent and spans its width minus the side
		// margins.
		bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// For example on a 240 dpi screen the landscape margin becomes 100 * 1.5 = 150 px on each
		// side instead of 45 px.
		if(bannerLocation.equals(Banner.BannerLocation.BOTTOM_LANDSCAPE)) widthMargine = 100;
		
		bannerLayoutParams.setMargins(getDpInDpi(widthMargine), 0, getDpInDpi(widthMargine), 0);
		setLayoutParams(bannerLayoutParams);
		
		// button
		bannerClickButton = new Button(activity);
		// Gives the view a runtime id derived from its hash code so it has a non-default id inside
		// the layout.
		bannerClickButton.setId(bannerClickButton.hashCode());
		// Starts with the down image; showBannerFirst switches it to the up image once the panel
		// has slid in.
		bannerClickButton.setBackgroundDrawable(buttonDownDrawable);
		bannerClickButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Any manual toggle stops the pending ten-second auto hide from running.
				isAutoHideCancelled = true;
				// isBannerShow is flipped right away rather than at the end of the animation, so
				// the next click always picks the opposite direction.
				if (isBannerShow) {
					hideBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = false;
				} else {
					showBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}

		});
		
		// button layout
		RelativeLayout.LayoutParams bannerClickButtonParams = new RelativeLayout.LayoutParams(getDpInDpi(70), getDpInDpi(25));
		// The toggle is 70 by 25 dp, e.g. 140 by 50 px at 320 dpi.
		bannerClickButton.setLayoutParams(bannerClickButtonParams);
		
		// main layout
		bannerMainRelativeLayout = new RelativeLayout(activity);
		bannerMainRelativeLayout.setId(bannerMainRelativeLayout.hashCode());
		// The panel begins hidden; showBannerFirst makes it visible while starting the slide-in.
		bannerMainRelativeLayout.setVisibility(View.GONE);
		// Padding on the left, top and right only, so the banner image reaches the panel's bottom
		// edge.
		bannerMainRelativeLayout.setPadding(getDpInDpi(4), getDpInDpi(4), getDpInDpi(4), 0);
		bannerMainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		
		// Fixed panel height equals the slide distance used by the animations, so a slide moves it
		// exactly off or onto the screen.
		RelativeLayout.LayoutParams bannerMainRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDpInDpi(height));
		bannerMainRelativeLayout.setLayoutParams(bannerMainRelativeLayoutParams);
		
		// banner
		Button bannerButton = new Button(activity);
		bannerButton.setId(bannerButton.hashCode());
		// The already downloaded banner bitmap is used as the button background, so the whole
		// image is clickable.
		bannerButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bannerBitMap));
		
		RelativeLayout.LayoutParams bannerButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDpInDpi(height));
		bannerButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerButton.setLayoutParams(bannerButtonLayoutParams);
		
		bannerButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				try {
					//logtracking
					HashMap<String,String> queryString = new HashMap<String,String>();
					// Fixed tracking fields; the banner image URL goes in as the description.
					queryString.put("logType","cms");
					queryString.put("appId",Banner.getZalvovanGameCode());
					queryString.put("behaviorType","1");
					queryString.put("trackingCategory","2");
					queryString.put("trackingDesc",horizontalPartBannerUrl);
					queryString.put("domainCategory","1");
					
					// clientId is sent only when one is set, while channel is always added.
					if(Banner.getClientId() != null) {
						queryString.put("clientId", Banner.getClientId());
					}
					queryString.put("channel", Banner.getChannel());
					LogTracking.call(activity, BannerLayoutBottom.this.settingConfig, queryString);
					// Links with this prefix carry a game code instead of a web address; anything
					// else is opened as a view intent.
					if (bannerLinkUrl.contains("http://[run]")) {
						// original url -> http://[run]<zalvovanGameCode>
						String gameCode = bannerLinkUrl.substring("http://[run]".length());
						getGameInfo(gameCode);
					
					} else {
						// Lets the system choose the app that handles the link.
						Intent marketRedirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl));
						activity.startActivity(marketRedirectIntent);
					}
					
				} catch (Exception e) {
					// Any failure in tracking, parsing or starting the intent, such as no app
					// handling the link, is printed and the click does nothing more.
					e.printStackTrace();
				}
			}
		});
		
		bannerMainRelativeLayout.addView(bannerButton);
		
		// base layout
		bannerLinearLayout = new LinearLayout(activity);
		// Centres the toggle button horizontally above the panel.
		bannerLinearLayout.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams bannerLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerLinearLayout.setLayoutParams(bannerLinearLayoutParams);
		bannerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Order matters: the toggle is added first so it sits above the panel in this vertical
		// layout.
		bannerLinearLayout.addView(bannerClickButton);
		bannerLinearLayout.addView(bannerMainRelativeLayout);
		
		addView(bannerLinearLayout);
		
		// Starts the slide-in and the timed auto hide as soon as the view is built.
		showBannerFirst(this, getDpInDpi(height));
	}
	
	/**
	 * Convert DP to pixels
	 * 
	 * Fit resolution's image size automatically
	 * The size may differ depend on the density of the device
	 * 
	 * @param value DP value
	 * @return Pixel value
	 */
	private int getDpInDpi(float value) {
		// Scales by the ratio to the 160 dpi baseline and truncates, e.g. 100 dp at 240 dpi gives
		// 150 px and at 320 dpi gives 200 px.
		return (int) (value * (densityDpi / 160.0f));
	}

	/**
	 * Hide banner
	 * 
	 * Hide the given bottom image 
	 * 
	 * @param relativeLayout Bottom banner RelativeLayout
	 * @param height Banner's height
	 */
	private void hideBanner(RelativeLayout relativeLayout, int height) {

		// Slides the whole strip down by the given pixel distance from its current place, taking
		// 400 ms.
		Animation downAnimation = new TranslateAnimation(0, 0, 0, height);
		downAnimation.setDuration(400);
		downAnimation.setFillEnabled(true);

		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The panel is removed from layout only after the slide finishes, so it stays
				// drawn while moving.
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		// The animation runs on the outer layout, moving toggle and panel together.
		relativeLayout.startAnimation(downAnimation);
	}

	/**
	 * Show banner
	 * 
	 * Show the given bottom image 
	 * 
	 * @param relativeLayout Bottom banner RelativeLayout
	 * @param height Banner's height
	 */
	private void showBanner(RelativeLayout relativeLayout, int height) {

		// Slides the strip up from the given distance below into place over 400 ms.
		Animation upAnimation = new TranslateAnimation(0, 0, height, 0);
		upAnimation.setDuration(400);
		upAnimation.setFillEnabled(true);

		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		relativeLayout.startAnimation(upAnimation);
		
		// Visibility is set right after starting, so the panel is laid out and moves in with the
		// animation.
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Show the banner first
	 * 
	 * Show the banner, then hide it automatically after 10 seconds
	 * 
	 * @param relativeLayout Bottom banner RelativeLayout
	 * @param height Banner's height
	 */
	private void showBannerFirst(final RelativeLayout relativeLayout, final int height) {
		
		// Same downward slide as hideBanner, but prepared here and started later by the timer.
		Animation hideAnimation = new TranslateAnimation(0, 0, 0, height);
		hideAnimation.setDuration(400);
		hideAnimation.setFillEnabled(true);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bannerMainRelativeLayout.setVisibility(View.GONE);
				setBannerClickButtonDrawable(buttonDownDrawable);
				// Only this automatic path updates isBannerShow itself; the manual paths set it at
				// click time.
				isBannerShow = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		
		// Final copy so the timer's inner runnable can reach the hide animation.
		final Animation finalHideAnimation = hideAnimation;

		Animation showAnimation = new TranslateAnimation(0, 0, height, 0);
		showAnimation.setDuration(400);
		showAnimation.setFillEnabled(true);

		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setBannerClickButtonDrawable(buttonUpDrawable);
				
				// A fresh timer is made after the slide-in, so the ten seconds count from when the
				// panel is fully shown.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					

					@Override
					public void run() {
						// Cancelling inside the task makes the timer one-shot and lets its
						// background thread end.
						timer.cancel();
						// The timer runs on its own thread, so the animation is posted to the UI
						// thread before starting.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// If the user toggled during the ten seconds, the automatic hide
								// is skipped.
								if (!isAutoHideCancelled) {
									relativeLayout.startAnimation(finalHideAnimation);
								}
							}
						});
					}
				};
				// Delay of 10 * 1000 = 10000 ms.
				timer.schedule(task, 10*1000);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		relativeLayout.startAnimation(showAnimation);
		
		// Makes the panel visible at the start of the first slide-in, as in showBanner.
		bannerMainRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set button's background
	 * 
	 * Set show and hide button's background
	 * 
	 * @param bitmapDrawable Bitmap drawable for background
	 */
	private void setBannerClickButtonDrawable(final BitmapDrawable bitmapDrawable) {

		// Posting through runOnUiThread runs the change at once when already on the UI thread and
		// queues it otherwise.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				bannerClickButton.setBackgroundDrawable(bitmapDrawable);
			}
		});
	}
	
	/**
	 * Download game information
	 * <p>
	 * Download game's information by using the given game code
	 * There are 3 cases depend on the result
	 * <ol> 
	 * 	<li>Show dialog for game installation when the given game does not exist on the device</li>
	 * 	<li>Show dialog for game execution when the game already exist on the device</li>
	 * 	<li>Show error toast when game information download fails or the package name is empty</li>
	 * </ol>
	 * 
	 * @param gameCode Unique game code of Zalvovan client
	 */
	private void getGameInfo(final String gameCode) {
		// The network call runs on a separate thread; all UI results are posted back through
		// runOnUiThread inside the helpers.
		Thread httpThread = new Thread(new Runnable() {
			public void run() {
				StringBuilder builder = new StringBuilder();
				// Builds "<gameUrl>/extend?gameCode=<code>", e.g. code G1 gives
				// "<gameUrl>/extend?gameCode=G1"; the code is appended as given.
				builder.append(gameUrl);
				builder.append("/extend");
				builder.append("?gameCode=");
				builder.append(gameCode);
				
				String convertedUrl = builder.toString();

				HashMap<String, String> nvps = new HashMap<String, String>();

				// GET request with an empty parameter map.
				HttpConnector networkTask = new HttpConnector(convertedUrl, "GET");
				HttpResponse response = null;
				String decodedString = null;
				try {
					response = networkTask.execute(nvps);
					HttpEntity entity = response.getEntity();
					// On a protocol or I/O failure decodedString stays null and the error toast is
					// shown below.
					decodedString = EntityUtils.toString(entity, "utf8");

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (decodedString != null) {
					try {
						JSONObject jsonObject = new JSONObject(decodedString);

						JSONArray gameArrays = jsonObject.getJSONArray("games");
						// Only the first entry of games is read.
						JSONObject gameObejct = gameArrays.getJSONObject(0);
						JSONObject packageObject = gameObejct.getJSONObject("packageName");
						
						String marketType = Banner.getMarketType();
						// The package key depends on the market type, e.g. a market type "x" reads
						// "xPackage" from the packageName object.
						String packageKey = marketType +"Package";
						String packageName = packageObject.getString(packageKey);
						
						// An empty market-specific name falls back to the googlePackage entry.
						if(packageName.length() == 0 || packageName.equals("")) {
							packageName = packageObject.getString("googlePackage");
						}

						boolean isInstalled = installedPackage(packageName);

						String downloadUrl = null;
						JSONArray marketArrays = gameObejct.getJSONArray("appStores");

						// Every store entry whose type contains the market type overwrites
						// downloadUrl, so the last match wins.
						for (int i = 0; i < marketArrays.length(); i++) {
							JSONObject marketObejct = marketArrays.getJSONObject(i);
							String appStoreType = marketObejct.getString("appStoreType");
							
							String appStoreUrl = marketObejct.getString("appStoreUrl");
							if(appStoreType.contains(marketType)) {
								downloadUrl = appStoreUrl;
							}
						}
						
						// Decision order: no package name gives the toast, an installed game gives
						// the start dialog, otherwise the download dialog.
						if(packageName == null || packageName.length() == 0) {
							showErrorToast();
						} else if (isInstalled) {
							showStartGameDialog(packageName);
							
						} else {
							if(downloadUrl == null || downloadUrl.length() == 0 || downloadUrl.equals("")) {
								downloadUrl = "market" + "://details?id=" + packageName;
							}
							showDownloadGameDialog(downloadUrl);
						}

					} catch (JSONException e) {
						// On a malformed reply or missing keys, the exception is printed and the
						// error toast appears.
						e.printStackTrace();
						showErrorToast();
					}
				} else {
					// No reply body means the request failed, so the same toast as for bad data is
					// shown.
					showErrorToast();
				}
			}
		});

		httpThread.start();
	}

	/**
	 * Check package on the device
	 * 
	 * Check package name on the device
	 * @param packageName Package name like Java's naming rule
	 * @return Return true when package exists or return false 
	 */
	private boolean installedPackage(String packageName) {
		boolean isInstall = false;

		PackageManager packageManager = activity.getPackageManager();

		try {
			// Succeeds only when the package is present; a missing package throws
			// NameNotFoundException, which yields false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isInstall = false;
		}

		return isInstall;
	}

	/**
	 * Show download dialog
	 * 
	 * Show download dialog that guides game download to customer 
	 * @param url Application's download URL
	 */
	private void showDownloadGameDialog(final String url) {

		// Positive choice opens the download URL; a failure to start the intent is printed and
		// ignored.
		positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent marketRedirectIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					activity.startActivity(marketRedirectIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Negative choice does not just close the dialog: it cancels the auto hide and toggles the
		// panel like the toggle button does.
		negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isAutoHideCancelled = true;
				if (isBannerShow) {
					hideBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = false;
				} else {
					showBanner(BannerLayoutBottom.this, getDpInDpi(height));
					isBannerShow = true;
				}
			}
		};
		
		// Strings are looked up by name in the host package on the worker thread; only the dialog
		// itself is posted to the UI thread.
		downloadGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameMessage", "string", currentPackageName);
		donwloadGameMessageText = activity.getResources().getString(downloadGameMessageTextId);
		
		dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGamePositiveText", "string", currentPackageName);
		dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		
		dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogDownloadGameNegativeText", "string", currentPackageName);
		dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		// DialogUtility receives the texts and the two listener fields as they are set at this
		// moment.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(activity, donwloadGameMessageText, dialogPositiveText, dialogNegativeText,
						positiveListener, negativeListener);
			}
		});
	}

	/**
	 * Show play dialog
	 * 
	 * When the game already exist on the device, show execution dialog
	 * @param packageName Application's package name
	 */
	private void showStartGameDialog(final String packageName) {

		positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PackageManager packageManager = activity.getPackageManager();
				Intent startIntent = null;

				// Returns null when the package has no launchable entry, in which case nothing
				// happens.
				startIntent = packageManager.getLaunchIntentForPackage(packageName);

				if (startIntent != null) {
					activity.startActivity(startIntent);
					// After launching the game the host activity is closed.
					activity.finish();
				}
			}
		};

		// Negative choice only closes this dialog and leaves the banner state unchanged.
		negativeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		
		// Same lookup pattern as the download dialog, with the start-game string names.
		startGameMessageTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameMessage", "string", currentPackageName);
		startGameMessageText = activity.getResources().getString(startGameMessageTextId);
		
		dialogPositiveTextId = activity.getResources().getIdentifier("NMBannerDialogStartGamePositiveText", "string", currentPackageName);
		dialogPositiveText = activity.getResources().getString(dialogPositiveTextId);
		
		dialogNegativeTextId = activity.getResources().getIdentifier("NMBannerDialogStartGameNegativeText", "string", currentPackageName);
		dialogNegativeText = activity.getResources().getString(dialogNegativeTextId);
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DialogUtility.showAlertDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText,
						positiveListener, negativeListener);
			}
		});
	}
	
	/**
	 * Show error toast
	 * Used when game information download fails or the package name is empty
	 */
	private void showErrorToast() {
		// Called from the worker thread, so the text is loaded here and the toast is posted to the
		// UI thread.
		errorToastTextId = activity.getResources().getIdentifier("NMBannerNetworkError", "string", currentPackageName);
		errorToastText = activity.getResources().getString(errorToastTextId);		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
