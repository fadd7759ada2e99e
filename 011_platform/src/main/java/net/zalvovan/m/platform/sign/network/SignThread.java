/*
 * Builds one HTTP request on a NetworkConnector, runs it off the calling thread and passes the
 * status code and UTF-8 body to the callback. Callers add headers and a cookie header first, then
 * call start. The request runs later on a worker thread, so anything added after start may not be
 * sent. The callback also runs on that worker thread. Work goes to the given pool if there is one,
 * otherwise to a new thread.
 */
package net.zalvovan.m.platform.sign.network;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class SignThread {
	private NetworkConnector connector = null;
	private SignCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging = false;
	
	public SignThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, SignCallback callback, boolean isLogging) {
		connector = new NetworkConnector(environment);
		this.threadPool = threadPool;
		this.callback = callback;
		this.isLogging = isLogging;
	}
	
	public void addHeader(String header, String value) {
		if (header == null)
			return;
		if (value == null)
			return;
		
		connector.addHeader(header, value);
	}
	
	/**
	 * Joins the values into one header by putting "; " after each, so ["a=1", "b=2"] becomes "a=1;
	 * b=2; " with a trailing separator; an empty list sends an empty header.
	 */
	public void addCookie(String cookieHeader, List<String> cookieValues) {
		if (cookieHeader == null)
			return;
		if (cookieValues == null)
			return;
		
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = cookieValues.iterator();
		while(iterator.hasNext()) {
			sb.append(iterator.next().concat("; "));
		}
		connector.addHeader(cookieHeader, sb.toString());
	}
	
	public void start() {
		start(null);
	}
	
	public void start(final Map<String, String> params) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = connector.execute(params);
					HttpEntity entity = response.getEntity();
					int errorCode = response.getStatusLine().getStatusCode();
					// A response with no body still reaches the callback, with its status code and
					// null data.
					String responseData = entity == null ? null : EntityUtils.toString(entity, "utf-8");
					
					if (isLogging) {
						System.out.println(connector.getUrl());
						System.out.println(responseData);
					}
						
					callback.onReceive(errorCode, responseData);
				} catch (ClientProtocolException e) {
					if (isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				} catch (IOException e) {
					if (isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				}
			}
		};
		
		// With no pool, every start call creates its own thread.
		if (threadPool == null) {
			Thread t = new Thread(run);
			t.start();
		} else {
			threadPool.execute(run);
		}
	}
}
