/*
 * Receives the Result of the registered-data lookup together with its JSON data.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

import org.json.JSONObject;

public interface GetRegistedDataListener {
	void onReceived(Result result, JSONObject data);
}
