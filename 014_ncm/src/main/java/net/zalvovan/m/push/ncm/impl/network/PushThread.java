/*
 * Sends one configured HTTP request off the calling thread and reports the status and body to a
 * PushCallback. The constructor builds the connector from a NetworkEnvironment plus fixed headers,
 * and addCookie adds a further header. Each start call runs the request on the given pool, or on a
 * new thread when the pool is null, and the callback runs on that worker thread.
 */
package net.zalvovan.m.push.ncm.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PushThread {
	private HttpConnector httpConnector = null;
	private PushCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	
	private static final String ACCEPT_JSON = "application/json";

	public PushThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, PushCallback callback) {
		this.httpConnector = new HttpConnector(env.url, env.method, env.encoding);
		this.httpConnector.setconnectionTimeout(env.connectionTimeout);
		this.httpConnector.setSoTimeout(env.soTimeout);
		this.httpConnector.addHeader("Accept", ACCEPT_JSON);
		this.httpConnector.addHeader("version", "2.1.0_r1");
		this.httpConnector.addHeader("module", "push");
		
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	/**
	 * Joins the cookies into one header value, each followed by "; ": a=1 and b=2 become "a=1;
	 * b=2; ". A null header name or list adds nothing. The header affects requests that execute
	 * after this call.
	 */
	public void addCookie(String header, List<String> cookies) {
		if (null == header) {
			return;
		}
		
		if (null == cookies) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		for (String cookie : cookies) {
			builder.append(cookie.concat("; "));
		}
		
		this.httpConnector.addHeader(header, builder.toString());
	}
	
	/**
	 * The cast selects the JSONObject overload rather than the Map one, so the request is sent
	 * with null parameters.
	 */
	public void start() {
		start((JSONObject)null);
	}
	
	public void start(JSONObject parameterObj) {
		final JSONObject params = parameterObj;
		
		Runnable runnable = new Runnable() {
			public void run() {
	        	int errorCode;
	        	String responseJsonString;
	        	try {
	        		// A response of any status, including errors, reports that status with its
	        		// body. Any exception, from connecting through reading the body, reports 69633
	        		// with a null body instead.
	        		HttpResponse response = httpConnector.execute(params);
	        		
			        HttpEntity entity = response.getEntity();
			        errorCode = response.getStatusLine().getStatusCode();
			        responseJsonString = EntityUtils.toString(entity, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					// connection failure
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(errorCode, responseJsonString);
			}
		};
		
		if (null == threadPool) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}
	
	/**
	 * Same flow as the JSONObject overload, but it passes the parameters to the connector as a
	 * string map.
	 */
	public void start(Map<String, String> params) {
		final Map<String, String> parameters = params;
		
		Runnable runnable = new Runnable() {
			public void run() {
				int errorCode;
				String responseJsonString;
				try {
					HttpResponse response = httpConnector.execute(parameters);
					
			        HttpEntity entity = response.getEntity();
			        errorCode = response.getStatusLine().getStatusCode();
			        responseJsonString = EntityUtils.toString(entity, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					// connection failure
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(errorCode, responseJsonString);
			}
		};
		
		if (null == threadPool) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}
}
