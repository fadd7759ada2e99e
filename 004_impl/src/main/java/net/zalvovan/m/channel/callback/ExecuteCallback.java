/*
 * Receives the JSON outcome of a channel execute call.
 */
package net.zalvovan.m.channel.callback;

import org.json.JSONObject;

public interface ExecuteCallback {
    void onCompleted(JSONObject result);
}
