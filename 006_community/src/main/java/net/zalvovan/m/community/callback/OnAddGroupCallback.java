/*
 * Receives a result code, the group's sequence number and description.
 */
package net.zalvovan.m.community.callback;

public interface OnAddGroupCallback {
	void onReceive(int code, long groupSeq, String description);
}
