/*
 * Receives a result code and the profiles of a group.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupProfileList;

public interface OnGetGroupProfileListCallback {
	void onReceive(int code, TalkGroupProfileList profileList);
}
