/*
 * Callback handed a Result together with a ChannelData in one call.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.sign.model.ChannelData;

public interface ChannelDataListener {
	void onComplete(Result result, ChannelData channelData);
}
