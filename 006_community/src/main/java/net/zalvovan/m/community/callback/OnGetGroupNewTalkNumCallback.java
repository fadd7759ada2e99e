/*
 * Receives a result code and one group's new talk count.
 */
package net.zalvovan.m.community.callback;

public interface OnGetGroupNewTalkNumCallback {
	void onReceive(int code, int talkNum);
}
