/*
 * Callback handed a code plus both the client talk sequence and the talk sequence numbers.
 */
package net.zalvovan.m.community.callback;

public interface OnSendGroupTalkCallback {
	void onReceive(int code, long clientTalkSeq, long talkSeq);
}
