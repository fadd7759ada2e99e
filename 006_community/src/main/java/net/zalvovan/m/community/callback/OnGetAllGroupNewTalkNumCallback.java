/*
 * Receives a result code and new talk counts per group.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.NewTalkNumList;

public interface OnGetAllGroupNewTalkNumCallback {
	void onReceive(int code, NewTalkNumList newTalkNumList);
}
