/*
 * Receives a result code and the list of talk groups.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.GroupList;

public interface OnGetGroupListCallback {
	void onReceive(int code, GroupList groupList);
}
