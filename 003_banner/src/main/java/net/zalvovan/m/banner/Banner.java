/*
 * Static entry point for a promotion banner. create checks its arguments, keeps them in static
 * fields and asks GMC2Controller for server constants. The GMC2 callback reads the banner and game
 * URLs from those constants, builds a BannerImpl from the stored fields and starts its load. Every
 * outcome goes to the caller's BannerCreateListener: early argument errors, GMC2 failures, a
 * missing banner URL and the banner load result. showBanner, closeBanner and the setters act on
 * that BannerImpl, so they can only run after the callback has built it.
 */
package net.zalvovan.m.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

import net.zalvovan.m.banner.impl.BannerImpl;
import net.zalvovan.m.banner.impl.BannerLoadListener;
import net.zalvovan.m.banner.impl.ResultImpl;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * Promotion banner.<br>
 * Banner SDK library
 */
public class Banner {
	/**
	 * Banner SDK library version to return
	 */
	public static final String VERSION = "1.3.0_r1";

	/**
	 * Set by create and read later by the GMC2 callback when it builds the BannerImpl.
	 */
	private static Activity currentActivity;
	private static Context currentContext;

	/**
	 * create turns the chosen value into the string kept in currentMarketValue, and BannerImpl
	 * sends that string as the "market" request parameter.
	 */
	public enum MarketValuesType {MVT_GOOGLE, MVT_TSTORE, MVT_OLLEH, MVT_NSTORE, MVT_UPLUS}
	private static String currentMarketValue;

	public static String getVersion() {
		return VERSION;
	}

	private static String zalvovanGameCode = null;
	private static String currentChannel = null;
	private static String currentClientId = null;
	
	/**
	 * Receives every create outcome, both the synchronous argument errors and the later
	 * asynchronous results.
	 */
	private static BannerCreateListener currentbannerCreateListener;

	private static SettingConfig settingConfig;

	public enum BannerDefaultImage {BLACK, WHITE};
	private static BannerDefaultImage currentBannerDefaultImage = BannerDefaultImage.BLACK;

	public enum BannerLocation {TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT};

	/**
	 * Banner create parameters
	 */
	private static String bannerUrl = null;
	private static String gameUrl = null;
	/**
	 * These resource ids start at 0 and are handed to each new BannerImpl; the setters below also
	 * push changes to the current one.
	 */
	private static int bannerBackgroundResource;
	private static int bannerUpButtongroundResource;
	private static int bannerDownButtondResource;
	
	private static BannerLocation location;
	private static RelativeLayout layout;
	/**
	 * Null until a GMC2 callback with a banner URL builds it; each later successful callback
	 * replaces it.
	 */
	private static BannerImpl banner;

	/**
	 * Passes the load result straight to the create listener. BannerImpl calls it from its worker
	 * threads, not the UI thread.
	 */
	private static BannerLoadListener bannerLoadListener = new BannerLoadListener() {
		@Override
		public void onLoad(Result result) {
			Banner.currentbannerCreateListener.onCreate(result);
		}
	};


//	GMC2 리스너 - GMC2 서버로부터 메모리에 코드를 가져오는 부분<br>
	private static OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
		
		@Override
		public void onGetGMC2(Result result, Map<String, String> consts) {
			// On success the constants map is searched for both URLs; on failure the GMC2 result
			// goes to the listener unchanged.
			if(result.isSuccess()){
				if(consts.containsKey(BannerConstant.BANNER_KEY)){
					bannerUrl = consts.get(BannerConstant.BANNER_KEY);
				}else {
					// No banner is built, even when an earlier create left a URL.
					bannerUrl = null;
					Result bannerCreateResult = new ResultImpl(65537, "unknown banner server url");
					Banner.currentbannerCreateListener.onCreate(bannerCreateResult);
				}
				
				// A missing game URL is not an error; the empty string still lets the banner be
				// built.
				if(consts.containsKey(BannerConstant.GAME_KEY)){
					gameUrl = consts.get(BannerConstant.GAME_KEY);
				}else {
					gameUrl = "";
				}

				// Only a missing banner URL stops the build here, because gameUrl is never left
				// null on this path.
				if(bannerUrl != null && gameUrl != null){
					
					banner = new BannerImpl(currentActivity, settingConfig, location, layout, bannerUrl, gameUrl, zalvovanGameCode, bannerBackgroundResource, bannerUpButtongroundResource, bannerDownButtondResource, currentBannerDefaultImage, currentMarketValue);
					banner.loadBanner(bannerLoadListener);
					
				}
			} else {
				Banner.currentbannerCreateListener.onCreate(result);
			}
		}
	};



	/**
	 * Returns false when gameCode or config is null; otherwise it returns whatever getGMC2
	 * returns. The banner itself arrives later through bannerCreateListener.
	 */
	public static boolean create(Activity activity,
			BannerLocation bannerLocation, RelativeLayout mainRelativeLayout, String gameCode, String channel, String clientId, SettingConfig config, BannerCreateListener bannerCreateListener, MarketValuesType marketType) {
		
		// The listener may be null for these early failures; no state is stored before returning.
		if (gameCode == null) {
			Result bannerCreateResult = new ResultImpl(86017, "game code is null");
			if (bannerCreateListener != null) {
				bannerCreateListener.onCreate(bannerCreateResult);
			}
			
			return false;
		}
		
		if(config == null) {
			Result bannerCreateResult = new ResultImpl(86017, "config is null");
			if (bannerCreateListener != null) {
				bannerCreateListener.onCreate(bannerCreateResult);
			}
			return false;
		}
		
		// Everything must be stored before getGMC2 is called, because the callback reads only
		// these static fields.
		location = bannerLocation;
		layout = mainRelativeLayout;
		
		currentActivity = activity;
		currentContext = activity.getApplicationContext();
		zalvovanGameCode = gameCode;
		currentChannel = channel;
		currentClientId = clientId;
		
		currentbannerCreateListener = bannerCreateListener;
		settingConfig = config;
		
		// Maps the enum to the string sent to the banner server, for example MVT_TSTORE gives
		// "tStore".
		switch (marketType) {
			case MVT_GOOGLE:
				currentMarketValue = "google";
				break;

			case MVT_TSTORE:
				currentMarketValue = "tStore";
				break;

			case MVT_OLLEH:
				currentMarketValue = "olleh";
				break;

			case MVT_NSTORE:
				currentMarketValue = "nStore";
				break;

			case MVT_UPLUS:
				currentMarketValue = "uPlus";
				break;
		}
		
		return GMC2Controller.getGMC2(currentContext, settingConfig, getGMC2Listener);
	}

	/**
	 * Delegates to BannerImpl, which adds the layout on the UI thread using the bitmap from the
	 * load.
	 */
	public static void showBanner() {
		banner.showBanner();
	}
	
	public static void closeBanner() {
		banner.removeBanner();
	}
	
	/**
	 * The value is also kept statically so that a BannerImpl rebuilt by a later create uses it.
	 */
	public static void setBannerLocation(BannerLocation bannerLocation) {
		location = bannerLocation;
		banner.setBannerLocation(bannerLocation);
	}
	
	public static void setBannerDefaultImage(BannerDefaultImage bannerDefaultImage) {
		currentBannerDefaultImage = bannerDefaultImage;
		banner.setBannerDefaultImage(currentBannerDefaultImage);
	}

	public static void setBannerBackgroundResource(int resource) {
		bannerBackgroundResource = resource;
		banner.setBannerBackgroundResource(bannerBackgroundResource);
	}


	public static void setBannerUpButtonResource(int resource) {
		bannerUpButtongroundResource = resource;
		banner.setBannerUpButtonResource(bannerUpButtongroundResource);
	}

	public static void setBannerDownButtonResource(int resource) {
		bannerDownButtondResource = resource;
		banner.setBannerDownButtonResource(bannerDownButtondResource);
	}

	/**
	 * Only stores the id; completeBanner reads it through getClientId when it sends the tracking
	 * log.
	 */
	public static void setClientId(String clientId) {
		currentClientId = clientId;
	}
	
	public static String getZalvovanGameCode(){
		return zalvovanGameCode;
	}
	
	public static String getChannel(){
		return currentChannel;
	}
	
	public static String getClientId(){
		return currentClientId;
	}
	
	public static String getMarketType(){
		return currentMarketValue;
	}
}
