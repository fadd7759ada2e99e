/*
 * Sends one HTTP request per start call on a background thread and passes the status code and body
 * text to a callback. The constructor configures a single HttpConnector with URL, method,
 * encoding, timeouts and a JSON Accept header, and every start call reuses it. start hands the
 * task to the given pool, or to a new Thread when the pool is null. On any exception the callback
 * receives the fixed code 69633 with null data.
 */
package net.zalvovan.m.sign.impl.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class SignThread {
	
	private HttpConnector connector = null;
	private SignCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	
	private static final String ACCEPT_JSON = "application/json";
	
	public SignThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, SignCallback callback) {
		this.connector = new HttpConnector(environment.url, environment.method, environment.encoding);
		this.connector.setconnectionTimeout(environment.connectionTimeout);
		this.connector.setSoTimeout(environment.soTimeout);
		this.connector.addHeader("Accept", ACCEPT_JSON);

		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	public void start() {
		start(null);
	}
	
	public void start(final Map<String, String> params) {
		Runnable task = new Runnable() {
			@Override
			public void run() {				
				int errorCode;
				String responseData;
				try {
					HttpResponse response = connector.execute(params);
					HttpEntity entity = response.getEntity();
					errorCode = response.getStatusLine().getStatusCode();
					// The body is always decoded as UTF-8, whatever environment.encoding says.
					responseData = EntityUtils.toString(entity, "utf-8");
				} catch(Exception e) {
					// Any exception in the try block lands here; onReceive is called outside it,
					// so the callback runs only once per request.
					e.printStackTrace();
					
					// connection failure code
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(errorCode, responseData);
			}
		};
		
		// Without a pool, each call gets its own new thread, so nothing limits how many requests
		// run at once.
		if(threadPool == null) {
			Thread t = new Thread(task);
			t.start();
		} else {
			threadPool.execute(task);
		}
	}
}
