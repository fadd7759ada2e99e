/*
 * Receives a result code and buddies listed for deletion as BuddyList.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

public interface OnGetDeletionBuddyListCallback {
	void onReceive(int code, BuddyList buddyList);
}
