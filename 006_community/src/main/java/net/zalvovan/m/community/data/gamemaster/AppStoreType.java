/*
 * String codes for the appStoreType values read by GameDownload.
 */
package net.zalvovan.m.community.data.gamemaster;

public class AppStoreType {
	
	public static final String APP = "app";
	public static final String T = "t";
	public static final String Olleh = "olleh";
	public static final String OZ = "oz";
	public static final String AndroidMarket = "market";
    
}
