/*
 * Receives a result code and the number of buddies counted.
 */
package net.zalvovan.m.community.callback;

public interface OnGetBuddyNumCallback {
	void onReceive(int code, int buddyNum);
}
