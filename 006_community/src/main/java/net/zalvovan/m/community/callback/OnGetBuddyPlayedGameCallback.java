/*
 * Receives a result code and the games that buddies played.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

public interface OnGetBuddyPlayedGameCallback {
	void onReceive(int code, BuddyPlayedGameList buddyPlayedGameList);
}
