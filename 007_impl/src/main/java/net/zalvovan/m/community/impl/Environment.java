/*
 * Holds community settings as public fields, all null or false until assigned: page URLs, the
 * profile-setting and completion URLs, a game code, a logging flag and a SettingConfig.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.gmc2.SettingConfig;

public class Environment {

	public String agreementUrl			  = null;
	public String profileUrl			  = null;
	public String communityUrl			  = null;
	public String talkUrl				  = null;
	public String gameInfoUrl 			  = null;
	
	public String setProfileUrl			  = null;
	public String setProfileCompleteUrl	  = null;
	public String gameCode				  = null;
	
	public boolean isLogging			  = false;
	
	public SettingConfig config                = null;
}
