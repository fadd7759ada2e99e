/*
 * Receives a result code and the last read talk's sequence.
 */
package net.zalvovan.m.community.callback;

public interface OnGetMyLastReadTalkSeqCallback {
	void onReceive(int code, long talkSeq);
}
