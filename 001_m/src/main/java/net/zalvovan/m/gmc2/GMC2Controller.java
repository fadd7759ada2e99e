/*
 * Fetches the constant map for one service, caching each successful result per service in a
 * synchronized map on a shared singleton. A cached map is handed straight to the listener.
 * Otherwise the request URL is built from the service name and the manifest's domain metadata, and
 * the request is sent with the checksum of the stored JSON. The callback picks the result by error
 * code: 0 takes the new map and saves the JSON, 2 reloads the stored map, and anything else falls
 * back to the map read before the request. PROTOCOL, GMC2_URL and threadPool are shared state that
 * carries from one call to the next.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.gmc2.network.request.GetGMC2Request;

public class GMC2Controller {

	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 2;
	public static final int ERROR_OCCURE = -1;

	private static String PROTOCOL = "http://";
	private static String GMC2_URL = "http://mmobileapi.gmc2.example/v2/commonCs/getKey";
	private ThreadPoolExecutor threadPool = null;
	
	/**
	 * Keyed by SettingConfig.service; filled only on success and emptied by clear.
	 */
	private Map<String, Map<String, String>> commonCS = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

	static GMC2Controller theInstance;
	static final ThreadLocal<GMC2Controller> perThreadInstance = new ThreadLocal<GMC2Controller>();
	static final Object lock = new Object();

	/**
	 * The thread-local skips the lock after a thread's first call; theInstance is read and written
	 * only under the lock, so every thread ends up with the same object.
	 */
	public static GMC2Controller getInstance() {
		GMC2Controller instance = perThreadInstance.get();

		if (instance == null) {
			synchronized (lock) {
				instance = theInstance;
				if (instance == null) {
					theInstance = instance = new GMC2Controller();
				}
			}
			perThreadInstance.set(instance);
		}
		return instance;
	}

	public static GMC2Controller getInstance(ThreadPoolExecutor _threadPool) {
		GMC2Controller instance = perThreadInstance.get();

		if (instance == null) {
			synchronized (lock) {
				instance = theInstance;
				if (instance == null) {
					theInstance = instance = new GMC2Controller();
				}
			}
			perThreadInstance.set(instance);
		}
		// One field for all threads, so send uses whichever pool was set last.
		instance.threadPool = _threadPool;
		return instance;
	}

	public static boolean getGMC2(final Context context,
			final SettingConfig environment,
			final OnGetGMC2Listener listener, ThreadPoolExecutor threadPool) {
		GMC2Controller instance = GMC2Controller.getInstance(threadPool);
		GMC2Controller.getGMC2(context, environment, listener);
		// The pool serves this fetch only; later fetches without one get their own thread.
		instance.threadPool = null;
		return true;
	}
	
	public static boolean getGMC2(final Context context,
			final SettingConfig environment,
			final OnGetGMC2Listener listener) {
		
		GMC2Controller instance = GMC2Controller.getInstance();
		// A cache hit answers synchronously on the caller's thread, before the context and
		// listener checks below.
		if (instance.commonCS != null && instance.commonCS.get(environment.service) != null) {
			listener.onGetGMC2(new GMC2Result(0, "success"), instance.commonCS.get(environment.service));
			System.out.println("saved commoncs return");
			return true;
		}
		
		// false means nothing was sent and the listener will not be called.
		if (context == null) {
			return false;
		}
		
		if (listener == null) {
			return false;
		}
		
		ApplicationInfo appInfo = null;
		
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo == null) {
			return false;
		}
		final boolean isSave;
		// Only "security" uses https, and its response is never saved to preferences; every other
		// service uses http. Both PROTOCOL and the URL are static, so the choice stays in place
		// for later calls.
		if (environment.service.equals("security")) {
			isSave = false;
			PROTOCOL = "https://";
		} else {
			isSave = true;
			PROTOCOL = "http://";
		}
		GMC2_URL = GMC2_URL.replaceFirst("^https?://", PROTOCOL);
		
		Bundle bundle = appInfo.metaData;
		// A domain in the manifest metadata replaces the host. ".gmc2.example" with locale "ko_kr"
		// gives "mmobileapi", other locales give "smobileapi", and any other domain gives
		// "mobileapi" plus that domain. Without a domain, the URL keeps its previous host.
		if (bundle != null) {
			String domain = bundle.getString("net.zalvovan.m.gmc2.domain");
			if (domain != null && domain.length() != 0) {
				if (domain.equals(".gmc2.example")) {
					if (environment.locale.equals("ko_kr")) {
						GMC2_URL = PROTOCOL + "mmobileapi" + domain
								+ "/v2/commonCs/getKey";
					} else {
						GMC2_URL = PROTOCOL + "smobileapi" + domain
								+ "/v2/commonCs/getKey";
					}
				} else {
					GMC2_URL = PROTOCOL + "mobileapi" + domain
							+ "/v2/commonCs/getKey";
				}
			}
		}
		// Read before sending so the failure branch can fall back to what was stored before this
		// call.
		final Map<String, String> preConsts = DataManager.loadGMC2(environment, context);
		String checkSum = DataManager.loadChecksum(environment, context);
		GetGMC2Request request = new GetGMC2Request(GMC2_URL,
				environment, checkSum, new OnGetGMC2Callback() {
					@Override
					public void onGetGMC2(int error, String json,
							Map<String, String> consts) {
						GMC2Result result = null;
						GMC2Controller instance = GMC2Controller.getInstance();
						Map<String, String> returnConsts = consts;
						if (error == 0) {
							if (isSave) {
								DataManager.saveGMC2(environment, context, json);
							}
							result = new GMC2Result(0, "success");
						} else if (NO_NEED_CHANGE_CONSTS == error) {
							returnConsts = DataManager.loadGMC2(
									environment, context);
							if (returnConsts != null && returnConsts.size() != 0) {
								result = new GMC2Result(0, "success");
							} else {
								result = new GMC2Result(-1,
										"fail to get gmc2");								
							}
						} else {
							// Any other error succeeds only if the pre-request map had entries;
							// otherwise the listener gets -1 with the callback's consts.
							if (preConsts.size() > 0) {
								result = new GMC2Result(0, "success");
								returnConsts = preConsts;
							} else {
								result = new GMC2Result(-1,
										"fail to get gmc2");
							}
						}
						// Failures are not cached, so the next call goes to the network again.
						if (result.isSuccess()) {
							instance.commonCS.put(environment.service, returnConsts);
						}
						listener.onGetGMC2(result, returnConsts);
					}
				});
		request.send(instance.threadPool);
		
		return true;
	}
	
	/**
	 * Drops every cached map so the next getGMC2 sends a request; saved preferences are left as
	 * they are.
	 */
	public static void clear() {
		GMC2Controller instance = GMC2Controller.getInstance();
		instance.commonCS.clear();
	}
}
