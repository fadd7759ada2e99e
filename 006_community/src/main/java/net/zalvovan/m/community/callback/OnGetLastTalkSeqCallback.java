/*
 * Receives a result code and the last talk's sequence number.
 */
package net.zalvovan.m.community.callback;

public interface OnGetLastTalkSeqCallback {
	void onReceive(int code, long talkSeq);
}
