/*
 * Provides a sample screen for requesting banners: spinners choose market, zone and channel, a
 * text field holds the game code, and a toggle picks the theme. Each of the four banner buttons
 * reads these inputs at press time, builds a SettingConfig from the zone and calls Banner.create
 * with its own location. The shared creation listener then picks the default image from the toggle
 * and shows the banner, or logs the failure message. The three getters turn spinner positions into
 * the values Banner.create and SettingConfig take.
 */
package net.zalvovan.m.banner.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

public class MainActivity extends Activity {

	private BannerCreateListener bannerCreateListener;
	private Banner.MarketValuesType marketType;
	private Spinner zoneSpinner, marketSpinner, channelSpinner;
	private ToggleButton themeToggle;
	private EditText gameCodeEditText;
	private RelativeLayout relativeLayout;
	/**
	 * gameCode and config are overwritten on every banner button press, so they hold only the most
	 * recent request's values.
	 */
	private String gameCode;
	private String zoneType;
	private String channelType;
	private SettingConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home);

		// market spinner 생성
		marketSpinner = (Spinner) findViewById(R.id.market_spinner);
		// Each spinner's items come from a string-array resource; the getters below map the
		// selected position, not the text, so their switch cases depend on the array order.
		ArrayAdapter<?> marketAdapter = ArrayAdapter.createFromResource(this, R.array.market_array, android.R.layout.simple_spinner_item);
		marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketSpinner.setAdapter(marketAdapter);

		// zone spinner 생성
		zoneSpinner = (Spinner) findViewById(R.id.zone_spinner);
		ArrayAdapter<?> zoneAdapter = ArrayAdapter.createFromResource(this, R.array.zone_array, android.R.layout.simple_spinner_item);
		zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zoneSpinner.setAdapter(zoneAdapter);

		// channel spinner 생성
		channelSpinner = (Spinner) findViewById(R.id.channel_spinner);
		ArrayAdapter<?> channelAdapter = ArrayAdapter.createFromResource(this, R.array.channel_array, android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(channelAdapter);

		// game code edittext 생성
		gameCodeEditText = (EditText) findViewById(R.id.game_code_editText);

		// theme toggle 생성
		themeToggle = (ToggleButton) findViewById(R.id.theme_toggleButton);

		// listener 생성
		bannerCreateListener = new BannerCreateListener() {
			@Override
			public void onCreate(Result result) {
				if (result.isSuccess()) {
					Log.d("test", "bannerCreateListener.isSuccess");

					// The toggle is read when the result arrives, not when the banner button was
					// pressed; checked selects the BLACK default image and unchecked selects
					// WHITE.
					boolean isChecked = themeToggle.isChecked();
					if (isChecked) {
						Banner.setBannerDefaultImage(Banner.BannerDefaultImage.BLACK);
					} else {
						Banner.setBannerDefaultImage(Banner.BannerDefaultImage.WHITE);
					}

					Banner.showBanner();
				} else {
					Log.d("test", result.getMessage());
				}
			}
		};

		// Container handed to Banner.create for every banner request.
		relativeLayout = (RelativeLayout) findViewById(R.id.main_layout);

		Button topPortraitBanner = (Button) findViewById(R.id.top_portrait_banner);
		topPortraitBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press re-reads the text field and the spinners, so changes take effect on
				// the next press; the four handlers differ only in their BannerLocation.
				gameCode = gameCodeEditText.getText().toString();
				// The zone selection becomes the last SettingConfig argument, e.g. zone position 2
				// gives "beta".
				config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
				Banner.create(MainActivity.this, Banner.BannerLocation.TOP_PORTRAIT, relativeLayout, gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
			}
		});

		Button topLandscapeBanner = (Button) findViewById(R.id.top_landscape_banner);
		topLandscapeBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameCode = gameCodeEditText.getText().toString();
				config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
				Banner.create(MainActivity.this, Banner.BannerLocation.TOP_LANDSCAPE, relativeLayout, gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
			}
		});

		Button bottomPortraitBanner = (Button) findViewById(R.id.bottom_portrait_banner);
		bottomPortraitBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameCode = gameCodeEditText.getText().toString();
				config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
				Banner.create(MainActivity.this, Banner.BannerLocation.BOTTOM_PORTRAIT, relativeLayout, gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
			}
		});

		Button bottomLandscapeBanner = (Button) findViewById(R.id.bottom_landscape_banner);
		bottomLandscapeBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameCode = gameCodeEditText.getText().toString();
				config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
				Banner.create(MainActivity.this, Banner.BannerLocation.BOTTOM_LANDSCAPE, relativeLayout, gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
			}
		});
	}
	
	/**
	 * Maps the market spinner's positions 0 to 4 onto MVT_GOOGLE, MVT_TSTORE, MVT_OLLEH,
	 * MVT_NSTORE and MVT_UPLUS; callers pass marketSpinner as the parameter. Any other position,
	 * such as -1 with nothing selected, matches no case and returns whatever marketType already
	 * held, which is null before the first mapped selection.
	 */
	public Banner.MarketValuesType getMarketType(Spinner zoneSpinner) {
		int position = zoneSpinner.getSelectedItemPosition();
		switch (position) {
		case 0:
			marketType = Banner.MarketValuesType.MVT_GOOGLE;
			break;
		case 1:
			marketType = Banner.MarketValuesType.MVT_TSTORE;
			break;
		case 2:
			marketType = Banner.MarketValuesType.MVT_OLLEH;
			break;
		case 3:
			marketType = Banner.MarketValuesType.MVT_NSTORE;
			break;
		case 4:
			marketType = Banner.MarketValuesType.MVT_UPLUS;
			break;
		}

		return marketType;
	}

	/**
	 * Positions 0 to 3 give dev, alpha, beta or real; any other position, such as -1, keeps the
	 * empty string set just before the switch.
	 */
	public String getZoneType(Spinner zoneSpinner) {
		int position = zoneSpinner.getSelectedItemPosition();
		zoneType = "";

		switch (position) {
		case 0:
			zoneType = "dev";
			break;
		case 1:
			zoneType = "alpha";
			break;
		case 2:
			zoneType = "beta";
			break;
		case 3:
			zoneType = "real";
			break;
		}

		return zoneType;
	}

	/**
	 * Returns the selected position 0 to 3 as its decimal text, e.g. 3 gives "3", and "" for any
	 * other position; callers pass channelSpinner as the parameter.
	 */
	public String getChannelType(Spinner zoneSpinner) {
		int position = zoneSpinner.getSelectedItemPosition();
		channelType = "";

		switch (position) {
		case 0:
			channelType = "0";
			break;
		case 1:
			channelType = "1";
			break;
		case 2:
			channelType = "2";
			break;
		case 3:
			channelType = "3";
			break;
		}

		return channelType;
	}

}
