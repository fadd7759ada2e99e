package net.zalvovan.m.platform.api.listener;


import org.json.JSONObject;

/**
 * Callback of the platform's execute call.
 */
public interface ExecuteListener {
    public void onCompleted(JSONObject response);
}
