/*
 * Holds the two GMC2 constant keys Banner reads its server URLs from, plus fixed strings used for
 * tracking logs and banner links.
 */
package net.zalvovan.m.banner;

public class BannerConstant {

	public static final String BANNER_KEY = "banner_url";
	public static final String GAME_KEY = "game_info_url";
	
	public static final String EXIT_LINK_DEFAULT = "http://portal.example/smart/?platform=kakao";
	public static final String DomainCategory = "1";
	public static final String LOGTYPE = "cms";
	public static final String WEBVIEW_LINK_RUN = "http://[run]";
	public static final String GOOGLE_MARKET_BASE_URL = "market://details?id=";

	
}
