/*
 * Adapts the platform Banner interface to the static methods of net.zalvovan.m.banner.Banner. The
 * constructor gathers channel, locale, zone and market from Manager's environment, plus the game
 * code and cn, builds a SettingConfig, and creates the banner at TOP_LANDSCAPE. The creation
 * listener is wrapped so the caller receives the platform API Result type. The remaining methods
 * translate platform enums and resource ids one-to-one onto the matching static setters and show
 * or close calls.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.manager.Environment;
import net.zalvovan.m.platform.manager.Manager;

/**
 * Every call is forwarded to the static methods of net.zalvovan.m.banner.Banner.
 */
public class BannerImpl implements Banner {
	
	boolean isCreate = false;
	
	/**
	 * Package-private, so instances come from code in this package; listener must be non-null,
	 * since the wrapper calls it without a check.
	 */
	BannerImpl(Activity activity, RelativeLayout rootLayout, final CreateBannerListener listener)
	{
		Environment env = Manager.getEnvironment();
		// Passes a fixed version string alongside the environment values.
		SettingConfig config = new SettingConfig(env.channel, env.locale, "2.2.0_r2", env.zone);
		
		BannerCreateListener cb = new BannerCreateListener() {
			@Override
			public void onCreate(Result result)
			{
				// convert to the platform API result type
				net.zalvovan.m.platform.api.Result changedCBResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				
				listener.onCreate(changedCBResult);
			}
		};
		

		String gameCode = Manager.getGameCode();

		
		// A fixed item number of "0" is always sent.
		String itemNo = "0";
	
		String cn = Manager.getCn();
		
		net.zalvovan.m.banner.Banner.MarketValuesType mvt;
		
		// Case-insensitive match, so "TStore" selects MVT_TSTORE; any unlisted market, such as
		// "amazon", falls back to MVT_GOOGLE.
		if(env.market.equalsIgnoreCase("google")) 		mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_GOOGLE;
		else if(env.market.equalsIgnoreCase("nstore"))	mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_NSTORE;
		else if(env.market.equalsIgnoreCase("olleh"))	mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_OLLEH;
		else if(env.market.equalsIgnoreCase("tstore"))	mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_TSTORE;
		else if(env.market.equalsIgnoreCase("uplus"))	mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_UPLUS;
		else 											mvt = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_GOOGLE;
		
		// The initial location is fixed here; setType can move the banner afterwards.
		net.zalvovan.m.banner.Banner.create(activity, net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE,
				rootLayout, gameCode, itemNo, cn, config, cb, mvt);
	}

	public void setType(Type type)
	{ 
		// Each platform Type maps to the BannerLocation of the same name; a null type throws
		// NullPointerException at the switch.
		switch(type)
		{
		case TOP_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE);
			break;
		case TOP_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_PORTRAIT);
			break;
		case BOTTOM_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_LANDSCAPE);
			break;
		case BOTTOM_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_PORTRAIT);
			break;
		}
	}

	
	public void setDefaultImage(DefaultImage defaultImage) 
	{
		// BLACK and WHITE map by name; as with setType, null throws at the switch.
		switch(defaultImage)
		{
		case BLACK:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.BLACK);
			break;
		case WHITE:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.WHITE);
			break;
		}
		
	}


	public void setBookmarkImage(int showResId, int hiddenResId)
	{  
		// The show resource goes to the up button and the hidden resource to the down button.
		net.zalvovan.m.banner.Banner.setBannerUpButtonResource(showResId);
		net.zalvovan.m.banner.Banner.setBannerDownButtonResource(hiddenResId);
	}


	@Override
	public void setBackgroundImage(int backgroundResId)  
	{
		net.zalvovan.m.banner.Banner.setBannerBackgroundResource(backgroundResId);
	}

	public void show() 
	{
		net.zalvovan.m.banner.Banner.showBanner();
	}

	public void close()
	{
		net.zalvovan.m.banner.Banner.closeBanner();
	}
	
}
