/*
 * Receives a result code and the new buddy's sequence number.
 */
package net.zalvovan.m.community.callback;

public interface OnAddBuddyCallback {
	void onReceive(int code, long buddySeq);
}
