/*
 * Runs a hack-tool scanner for the game. initialize requests GMC2 settings, stores the game code
 * and the secure URL from the returned map, and reports through InitializeCallback. hackToolScan
 * then reads those fields to give the scanner its game code, cn and two log endpoints, and turns
 * each scanner notification into a Result for HackToolScanCallback. It therefore relies on
 * initialize having succeeded first.
 */
package net.zalvovan.m.platform.htmon;

import android.app.Activity;
import android.os.Environment;

import java.util.Map;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import nmsg.htmon.HTMonScan;

public class HTMon {

	/**
	 * Key looked up in the GMC2 result map.
	 */
	protected static final String URL_SECURE = "secure_url";
	public static final int HTM_RUNNING_APPS = 1;
	public static final int HTM_INSTALLED_APPS = 2;
	public static final int HTM_ALL = 3;

	private String gameCode;
	private String secureUrl;

	/**
	 * Initialize GMC Info
	 */
	public void initialize(Activity activity, SettingConfig settingConfig,
			String gameCode, final InitializeCallback callback) {
		this.gameCode = gameCode;

		OnGetGMC2Listener listener = new OnGetGMC2Listener() {

			@Override
			public void onGetGMC2(Result resultGMC2,
					Map<String, String> resultMap) {
				// Only a successful fetch is checked; a missing URL is reported as code 65537, and
				// a failed fetch passes through unchanged.
				if (resultGMC2.isSuccess()) {
					secureUrl = resultMap.get(URL_SECURE);

					if (secureUrl == null) {
						Result resultHTM = new ResultImpl(
								65537,
								"secure url is null");
						callback.onInitialized(resultHTM);
						return;
					}
				}
				callback.onInitialized(resultGMC2);
			}
		};

		GMC2Controller.getGMC2(activity, settingConfig, listener);

	}

	public void hackToolScan(Activity activity, int monitorType, String cn,
			final HackToolScanCallback callback) {

		HTMonScan.onDetectCallBack htCallback = new HTMonScan.onDetectCallBack() {
			@Override
			public void onDetectNotify(int status, String description) {
				Result resultHTM;
				// Only these two statuses yield code 94209; any other status yields code 0 with
				// the scanner's description, so isSuccess is true.
				if (-805306366 == status || -805306367 == status)
					resultHTM = new ResultImpl(
							94209,
							"hack tool detected");
				else
					resultHTM = new ResultImpl(0, description);

				callback.onDetected(resultHTM, description);
			}
		};

		// Scanner files are kept under Zalvovan on external storage.
		String workingPath = Environment.getExternalStorageDirectory()
				+ "/Zalvovan";

		HTMonScan mon = new HTMonScan(activity, monitorType, workingPath, 0);
		// Both endpoints are built by appending fixed suffixes to the secure URL.
		mon.setEnvInfo(gameCode, cn, secureUrl + "/weblog", secureUrl + "/log");
		mon.setDetectionCallBack(htCallback);
		mon.start();
	}
}
