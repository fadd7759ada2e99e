/*
 * Runs one HTTP call built from a NetworkEnvironment away from the calling thread, on a new Thread
 * when no pool was given and on the pool otherwise. It reports through NetworkCallback.onReceive
 * with an error code and the response body decoded as UTF-8. Each start call reuses the same
 * connector.
 */
package net.zalvovan.m.gmc2.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class NetworkThread {
	private NetworkConnector connector = null;
	private NetworkCallback callback = null;
	private ThreadPoolExecutor threadPool = null;

	private static final String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";

	public NetworkThread(NetworkEnvironment environment, NetworkCallback _callback) {
		super();
		this.connector = new NetworkConnector(environment);
		this.callback = _callback;
	}

	public NetworkThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, NetworkCallback callback) {
		super();
		this.connector = new NetworkConnector(environment);
		this.threadPool = threadPool;
		this.callback = callback;
	}

	public void start(final Map<String, String> params) {
		Runnable run = new Runnable() {
			public void run() {
				// error becomes 0 as soon as the header is added, before execute, so a failure in
				// execute or in reading the body reaches the callback as 0 with a null body. 4113
				// remains only if adding the header fails.
				int error = 4113;
				String requestResult = null;
				try {
					connector.addHeader("Content-Type", HEADER_CONTENT_TYPE);
					error = 0;

					HttpResponse response = connector.execute(params);
					HttpEntity resEntity = response.getEntity();

					requestResult = EntityUtils.toString(resEntity, "utf-8");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs on the worker thread or pool thread, not on the thread that called start.
				callback.onReceive(error, requestResult);
			}
		};
		if (threadPool == null) {
			Thread t = new Thread(run);
			t.start();
		} else {
			threadPool.execute(run);
		}
	}
}
