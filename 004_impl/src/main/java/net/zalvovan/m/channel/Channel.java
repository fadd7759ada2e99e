/*
 * Sets out what a sign-in channel provides to the manager: version strings, channel data, setup
 * and teardown, forwarding of activity results, running a named function, and fetching the
 * signed-in user, other users by key, and buddies. Results come back through the callback
 * interfaces rather than return values. The server calls also take the session cookies as a list
 * of strings.
 */
package net.zalvovan.m.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;

/**
 * A sign-in channel (facebook, kakao) as the manager uses it. ChannelFactory creates the
 * implementation that each channel package ships.
 */
public abstract class Channel {

    public static final String VERSION = "1.0.2_r2";

    /**
     * Puts this API's version under "channel-api" and returns the same map; a null map is
     * returned as it is.
     */
    public static Map<String, String> getVersion(Map<String, String> versions) {
        // Overwrites any earlier channel-api entry in the map.
        if (versions != null)
            versions.put("channel-api", VERSION);
        return versions;
    }

    /**
     * Instance versions of the implementation and the channel itself, unlike the static API
     * version.
     */
    public abstract String getVersion();

    public abstract String getChannelVersion();

    public abstract JSONObject getChannelData();

    public abstract String getExecuteUri();

    public abstract void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, InitializeCallback callback);

    public abstract void destroy(Context context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * functionCode picks the action; its outcome comes back as JSON to ExecuteCallback.
     */
    public abstract void execute(List<String> cookie, Activity activity, String functionCode, Bundle params, Object extra, JSONObject channelData, ExecuteCallback callback);

    public abstract void getChannelUser(List<String> cookie, Activity activity, JSONObject channelData, GetChannelUserCallback callback);

    public abstract void getChannelUsers(List<String> cookie, String channelUserKeys, GetChannelUserListCallback callback);

    public abstract void getChannelBuddies(List<String> cookie, Activity activity, JSONObject channelData, GetChannelBuddyListCallback callback);
}
