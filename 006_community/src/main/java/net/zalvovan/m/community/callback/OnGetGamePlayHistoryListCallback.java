/*
 * Receives a result code, the cn asked about and its play history.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;

public interface OnGetGamePlayHistoryListCallback {
	void onReceive(int code, String cn, GamePlayHistoryList historyList);
}
