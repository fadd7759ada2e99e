/*
 * Receives a result code, a cn and its latest play history.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;

public interface OnGetRecentGamePlayHistoryCallback {
	void onReceive(int code, String cn, GamePlayHistory history);
}
