/*
 * Receives a result code and the list of fixed groups.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.FixedGroupList;

public interface OnGetFixedGroupListCallback {
	void onReceive(int code, FixedGroupList fixedGroupList);
}
