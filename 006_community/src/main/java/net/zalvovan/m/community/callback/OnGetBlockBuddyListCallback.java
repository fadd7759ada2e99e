/*
 * Receives a result code and the list of blocked buddies.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;

public interface OnGetBlockBuddyListCallback {
	void onReceive(int code, BlockBuddyList blockBuddyList);
}
