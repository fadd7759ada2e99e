/*
 * Loads and displays one promotion banner. loadBanner starts a worker thread that sends a GET
 * request to the banner server and reads a JSON array of banners. It picks one banner at random,
 * weighted by each entry's "probability", then starts a second thread that downloads the chosen
 * image into bitmap. Success and handled failures are reported through the BannerLoadListener from
 * those worker threads. showBanner later builds a top or bottom layout from the stored fields on
 * the UI thread, adds it to the host RelativeLayout and sends a tracking log; the setters only
 * change fields that the next showBanner reads.
 */
package net.zalvovan.m.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.BannerConstant;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.LogTracking;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class BannerImpl {

	// loaded parameter
	Activity activity;
	RelativeLayout mainRelativeLayout;
	String bannerUrl;
	String gameUrl;
	String gameCode;
	String marketType;
	/**
	 * Sum of the "probability" weights in the last response; it is the upper bound for the random
	 * pick.
	 */
	private int probabilityBanner = 0;

	/**
	 * Image URL of the chosen banner; it stays null when no entry is picked.
	 */
	private String horizontalPartBannerUrl;
	private String bannerLinkUrl;

	// create parameter
	Banner.BannerLocation bannerLocation;
	private Banner.BannerDefaultImage bannerDefaultImage;
	private int bannerBackgroundResource = 0;
	private int bannerUpButtongroundResource = 0;
	private int bannerDownButtondResource = 0;

	private BannerLayoutTop bannerLayoutTop;
	private BannerLayoutBottom bannerLayoutBottom;

	private Bitmap bitmap;
	private BannerLoadListener bannerLoadListener;
	
	private SettingConfig config;
	
	/**
	 * Only stores its arguments; no network work starts until loadBanner.
	 */
	public BannerImpl(Activity activity,
			SettingConfig config,
			Banner.BannerLocation bannerLocation,
			RelativeLayout mainRelativeLayout,
			String bannerUrl,
			String gameUrl,
			String gameCode,
			int bannerBackgroundResource,
			int bannerUpButtongroundResource,
			int bannerDownButtondResource,
			Banner.BannerDefaultImage bannerDefaultImage,
			String marketType) {

		super();

		this.activity = activity;
		this.bannerLocation = bannerLocation;
		this.mainRelativeLayout = mainRelativeLayout;
		this.bannerUrl = bannerUrl;
		this.gameUrl = gameUrl;
		this.gameCode = gameCode;
		this.bannerBackgroundResource = bannerBackgroundResource;
		this.bannerUpButtongroundResource = bannerUpButtongroundResource;
		this.bannerDownButtondResource = bannerDownButtondResource;
		this.bannerDefaultImage = bannerDefaultImage;
		this.config = config;
		this.marketType = marketType;
	}
	
	/**
	 * The listener must be stored before the thread starts, because both worker threads call it.
	 */
	public void loadBanner(BannerLoadListener listener) {
		bannerLoadListener = listener;
		getResponseBanner();
	}
	
	/**
	 * Version name of the host app, sent with the banner request; it falls back to "" when the
	 * package lookup fails.
	 */
	public String getAppVer() {
		try	{
			Context currentContext = activity.getApplicationContext();
			PackageInfo packageInfo = currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0);
			return packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		
		return "";
	}

	private void getResponseBanner() {
		Thread httpThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread, which Android requires for network access; the
				// connection timeout is 5000 ms.
				HttpConnector httpConnector = new HttpConnector(bannerUrl, "GET");
				httpConnector.setconnectionTimeout(5000);

				HttpResponse response;
				String responseStr = null;

				HashMap<String, String> params = new HashMap<String, String>();
				
				params.put("gameCode", gameCode);
				params.put("osType", "android");
				params.put("market", marketType);
				params.put("version", getAppVer());

				try {
					response = httpConnector.execute(params);
					responseStr = EntityUtils.toString(response.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					final Result result = new ResultImpl(69634, e.getMessage());
					bannerLoadListener.onLoad(result);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					final Result result = new ResultImpl(69634, e.getMessage());
					bannerLoadListener.onLoad(result);
					return;
				}

				// A null body gets its own error result, separate from exceptions during the
				// request.
				if (responseStr != null) {
					try {
						JSONArray responseArray = new JSONArray(responseStr);
						// Reset before summing so that a repeated load on this instance starts
						// from zero and can tell when no entry was picked.
						probabilityBanner = 0;
						horizontalPartBannerUrl = null;

						for (int i = 0; i < responseArray.length(); i++) {
							// optInt yields 0 when "probability" is missing, so such an entry adds
							// nothing and can never be picked.
							int prob = responseArray.getJSONObject(i).optInt("probability");

							probabilityBanner += prob;
						}
						
						// pick a banner weighted by its probability
						Random random = new Random();
						int randomBanner = 0;
						
						// nextInt needs a positive bound. When all weights are 0, randomBanner
						// stays 0, no running sum exceeds it, and the "banner image is null" error
						// follows.
						if (probabilityBanner != 0) {
							randomBanner = random.nextInt(probabilityBanner);	
						}
						
						// Example: weights 30, 50 and 20 give a total of 100 and randomBanner in
						// 0..99. The running sums are 30, 80 and 100, so 45 picks the second
						// entry. Each entry's chance is its weight divided by the total.
						int sum = 0;
						
						for (int i = 0; i < responseArray.length(); i++) {
							int prob = responseArray.getJSONObject(i).optInt("probability");
							
							sum += prob;
							
							if (randomBanner < sum) {
								// optString returns "" rather than null when a key is missing, so
								// a picked entry always proceeds to downloadImage.
								horizontalPartBannerUrl = responseArray.getJSONObject(i).optString("horizontalPartBannerUrl");
								bannerLinkUrl = responseArray.getJSONObject(i).optString("linkUrl");
								
								break;
							}
						}

						if (horizontalPartBannerUrl != null) {
							downloadImage();
						} else {
							final Result result = new ResultImpl(65537, "banner image is null");
							bannerLoadListener.onLoad(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						final Result result = new ResultImpl(69634, e.getMessage());
						bannerLoadListener.onLoad(result);
					}
				} else {
					final Result result = new ResultImpl(69633, "http error : response is null");
					bannerLoadListener.onLoad(result);
				}
			}
		});

		httpThread.start();
	}

	/**
	 * Runs on its own thread and stores the decoded image in bitmap, which showBanner passes to
	 * the layout.
	 */
	private void downloadImage() {

		Thread httpThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					InputStream in = new URL(horizontalPartBannerUrl).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					
					// decodeStream returns null when the bytes are not a decodable image, so that
					// case becomes a failure result instead of success.
					if (bitmap != null) {
						final Result result = new ResultImpl(0, "success");
						bannerLoadListener.onLoad(result);
					} else {
						final Result result = new ResultImpl(69633, "bitmap image download failed");
						bannerLoadListener.onLoad(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					final Result result = new ResultImpl(69634, e.getMessage());
					bannerLoadListener.onLoad(result);
				}
			}
		});

		httpThread.start();
	}
	
	public void setBannerLocation(Banner.BannerLocation bannerLocation) {
		this.bannerLocation = bannerLocation;
	}

	public void setBannerDefaultImage(Banner.BannerDefaultImage bannerDefaultImage) {
		this.bannerDefaultImage = bannerDefaultImage;
	}

	public void setBannerBackgroundResource(int resource) {
		bannerBackgroundResource = resource;
	}

	public void setBannerUpButtonResource(int resource) {
		bannerUpButtongroundResource = resource;
	}

	public void setBannerDownButtonResource(int resource) {
		bannerDownButtondResource = resource;
	}

	/**
	 * Views must be added on the UI thread. Each call builds a new layout from the current fields,
	 * so setter changes apply here.
	 */
	public void showBanner() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (bannerLocation) {

					case TOP_LANDSCAPE:
					case TOP_PORTRAIT:
						bannerLayoutTop = new BannerLayoutTop(activity, 
								config, 
								bitmap, 
								bannerLocation, 
								bannerBackgroundResource, 
								bannerUpButtongroundResource, 
								bannerDownButtondResource, 
								bannerLinkUrl,
								gameUrl,
								bannerDefaultImage,
								horizontalPartBannerUrl);
						
						mainRelativeLayout.addView(bannerLayoutTop);
						
						// The tracking log is sent only after the view has been added to the host
						// layout.
						completeBanner();
						
						break;

					case BOTTOM_LANDSCAPE:
					case BOTTOM_PORTRAIT:
						bannerLayoutBottom = new BannerLayoutBottom(activity, 
								config, 
								bitmap, 
								bannerLocation, 
								bannerBackgroundResource, 
								bannerUpButtongroundResource, 
								bannerDownButtondResource, 
								bannerLinkUrl,
								gameUrl,
								bannerDefaultImage,
								horizontalPartBannerUrl);
						
						mainRelativeLayout.addView(bannerLayoutBottom);
						
						completeBanner();
						
						break;
				}
			}
		});
	}

	/**
	 * Sends a tracking log for the displayed banner, using its image URL as the description.
	 * clientId is added only when it is non-null, while channel is always put.
	 */
	public void completeBanner() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("logType", BannerConstant.LOGTYPE);
		params.put("appId", Banner.getZalvovanGameCode());
		params.put("behaviorType", "0");
		params.put("trackingCategory", "2");
		params.put("trackingDesc", horizontalPartBannerUrl);
		params.put("domainCategory",  BannerConstant.DomainCategory);
		
		if(Banner.getClientId() != null) {
			params.put("clientId", Banner.getClientId());
		}
		
		params.put("channel", Banner.getChannel());

		LogTracking.call(activity, config, params);		
	}
	
	
	/**
	 * Chooses which view to remove by the current bannerLocation, the same field showBanner
	 * switched on when it added the view.
	 */
	public void removeBanner() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (bannerLocation) {

					case TOP_LANDSCAPE:
					case TOP_PORTRAIT:
						mainRelativeLayout.removeView(bannerLayoutTop);
						break;

					case BOTTOM_LANDSCAPE:
					case BOTTOM_PORTRAIT:
						mainRelativeLayout.removeView(bannerLayoutBottom);
						break;
				}
			}
		});
	}
}
