package net.zalvovan.m.push;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

/**
 * Push API: registers this device with the push server, keeps its allow flag and sends pushes to
 * users. PushFactory creates the implementation.
 */
public abstract class Push {
	/** Version of this API layer, reported under "push-api". */
	public static final String VERSION = "2.1.0_r1";

	/** Adds "push-api" to the map and returns it; a null map is returned as it is. */
	public static Map<String, String> getVersion(Map<String, String> versions) {
		if (versions != null) {
			versions.put("push-api", VERSION);
		}
		return versions;
	}

	public abstract String getVersion();

	public abstract void initialize(Context context, SettingConfig config, String gameCode,
			boolean logging, InitializeListener listener);

	public abstract void destroy(Context context);

	public abstract void register(Context context, List<String> cookie, String registrationId);

	public abstract void update(Context context, List<String> cookie, String cn, Integer pushAllowFlag,
			String registrationId, UpdatePushListener listener);

	public abstract void update(Context context, String userKey, Integer pushAllowFlag,
			String registrationId, UpdatePushListener listener);

	public abstract void unregister(Context context, List<String> cookie);

	public abstract void getRegistedData(Context context, GetRegistedDataListener listener);

	public abstract void sendPush(Context context, List<String> cookie, Map<String, String> params,
			SendPushListener listener);

	public abstract void sendPush(Context context, Map<String, String> params, SendPushListener listener);
}
