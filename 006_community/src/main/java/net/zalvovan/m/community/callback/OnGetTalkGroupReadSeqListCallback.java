/*
 * Receives a result code and the read sequences per group.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;

public interface OnGetTalkGroupReadSeqListCallback {
	void onReceive(int code, TalkGroupReadSeqList readSeqList);
}
