/*
 * Receives a result code and the list of game masters.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GameMasterList;

public interface OnGetGameMasterListCallback {
	void onReceive(int code, GameMasterList gameMasterList);
}
