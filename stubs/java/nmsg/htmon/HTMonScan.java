/*
 * Stand-in for the hack-tool scanner library (nmsg.htmon), which no registry serves. It scans
 * nothing: start() reports, on a thread of its own, the detection that a test's own call to
 * report() gave, or none (status 0).
 */
package nmsg.htmon;

import android.app.Activity;

public class HTMonScan {
	public interface onDetectCallBack {
		void onDetectNotify(int status, String description);
	}

	private static int reportedStatus = 0;
	private static String reportedDescription = "";

	private onDetectCallBack callback;

	public HTMonScan(Activity activity, int monitorType, String workingPath, int option) {
	}

	/** Sets what the next scans report; status 0 is no detection. */
	public static void report(int status, String description) {
		reportedStatus = status;
		reportedDescription = description;
	}

	public void setEnvInfo(String gameCode, String cn, String webLogUrl, String logUrl) {
	}

	public void setDetectionCallBack(onDetectCallBack callback) {
		this.callback = callback;
	}

	public void start() {
		final int status = reportedStatus;
		final String description = reportedDescription;
		new Thread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onDetectNotify(status, description);
				}
			}
		}).start();
	}
}
