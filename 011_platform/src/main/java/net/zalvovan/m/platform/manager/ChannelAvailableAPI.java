/*
 * Keeps fixed lists of API names allowed for each login channel and answers whether a given API
 * may be used under the channel chosen at setup. initialze picks one of three name arrays by exact
 * channel string, falls back to the netmarbles list for any other value, and copies the chosen
 * list into a hash set. isAvailable then looks names up in that set. The call order matters: until
 * initialze runs, every name is reported unavailable.
 */
package net.zalvovan.m.platform.manager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ChannelAvailableAPI {
	private final String[] netmarblesAPI = {
			"persistedSignIn",
			"signIn",
			"signInChannel",
			"signOut",
			"signUp",
			"modifyId",
			"modifyPassword",
			"modifyPhoneNumber",
			"showPolicy",
			"showStipulation",
			"createBanner",
			"createPopup",
			"showCoupon",
			"showAchievement",
			"detectHackTool",
			"sendGameLog",
			"sendPush",
			"getPushNotification",
			"enablePushNotification",
			"access",
			"setNickname",
			"getUserLinkedState",
			"setUser",
			"getUser",
			"getUserList",
			"getInviteList",
			"addBuddyFromContact",
			"getBuddyList",
			"sendTalk",
			"unregister",
			"sendMessage",
			"login" 
			};
	
	private final String[] facebookAPI = {
			"persistedSignIn",
			"signIn",
			"signInChannel",
			"signOut",
			"signUp",
			"modifyId",
			"modifyPassword",
			"modifyPhoneNumber",
			"showPolicy",
			"showStipulation",
			"createBanner",
			"createPopup",
			"showCoupon",
			"showAchievement",
			"detectHackTool",
			"sendGameLog",
			"sendPush",
			"getPushNotification",
			"enablePushNotification",
			"access",
			"setNickname",
			"getUserLinkedState",
			"setUser",
			"getUser",
			"getUserList",
			"getInviteList",
			"addBuddyFromContact",
			"getBuddyList",
			"sendTalk",
			"execute",
			"getChannelUser",
			"getChannelUserList",
			"getChannelBuddyList",
			"addBuddyFromChannel",
			"unregister",
			"sendMessage",
			"login" 
			}; 
	
	/**
	 * The kakao list omits signIn, signUp, the modify calls and the policy screens, and postStory
	 * appears only in this list.
	 */
	private final String[] kakaoAPI = {
			"persistedSignIn",
			"signInChannel",
			"signOut",
			"createBanner",
			"createPopup",
			"showCoupon",
			"showAchievement",
			"detectHackTool",
			"sendGameLog",
			"sendPush",
			"getPushNotification",
			"enablePushNotification",
			"getChannelUser",
			"getChannelBuddyList",
			"execute",
			"getUser",
			"getBuddyList",
			"unregister",
			"sendMessage",
			"postStory",
			"login" 
			};
	
	/**
	 * Stays null until initialze runs, and each later initialze call replaces it with a fresh set.
	 */
	private Set<String> availableAPI = null;
	
	public void initialze(String channel) {
		// Matching is exact and case-sensitive, so "Kakao" falls through to the default branch,
		// and a null channel throws NullPointerException here.
		if (channel.equals("netmarbles")) {
			availableAPI = new HashSet<String>(Arrays.asList(netmarblesAPI));
		} else if (channel.equals("facebook")) {
			availableAPI = new HashSet<String>(Arrays.asList(facebookAPI));
		} else if (channel.equals("kakao")) {
			availableAPI = new HashSet<String>(Arrays.asList(kakaoAPI));
		} else {
			// Any unrecognised channel gets the same permissions as netmarbles rather than none.
			availableAPI = new HashSet<String>(Arrays.asList(netmarblesAPI));
		}
		
	}
	
	public boolean isAvailable(String apiName) {
		if (availableAPI == null)
			return false;
		
		// Exact string lookup, so "SignIn" is not found even though "signIn" may be listed.
		return availableAPI.contains (apiName);
	}

}
