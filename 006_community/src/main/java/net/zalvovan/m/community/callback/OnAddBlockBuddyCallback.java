/*
 * Receives a result code and the sequence number of the block.
 */
package net.zalvovan.m.community.callback;

public interface OnAddBlockBuddyCallback {
	void onReceive(int code, long blockSeq);
}
