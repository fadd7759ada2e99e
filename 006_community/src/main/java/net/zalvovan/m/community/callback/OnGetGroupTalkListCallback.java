/*
 * Receives a result code, the count requested and the talks.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkList;

public interface OnGetGroupTalkListCallback {
	void onReceive(int code, int requestCount, TalkList talkList);
}
