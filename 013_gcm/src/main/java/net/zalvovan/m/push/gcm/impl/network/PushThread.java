/*
 * Wraps HttpConnector to send a configured HTTP request off the caller's thread and report the
 * result to a PushCallback. The constructor fixes the URL, method, encoding, timeouts and base
 * headers from a NetworkEnvironment, and addCookie can add more headers before start. Each start
 * variant builds a Runnable that executes the request, reads the status and body, and calls back.
 * The Runnable runs on the given pool, or on a new thread when no pool is given.
 */
package net.zalvovan.m.push.gcm.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * net.zalvovan.m.common.HttpConnector 래퍼 클래스. <br> HTTP 통신을 위한 부가기능을 제공하기 위해 사용하고 있다.
 */
public class PushThread {

	/**
	 * One connector is reused by every start call, so headers added through addCookie apply to all
	 * later requests.
	 */
	private HttpConnector connector = null;
	private PushCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	
	// 지정된 인자들을 사용하여 객체 생성
	// application/json MIME TYPE을 지원
	public PushThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, PushCallback callback) {
		connector = new HttpConnector(env.url, env.method, env.encoding);
		connector.setconnectionTimeout(env.connectionTimeout);
		connector.setSoTimeout(env.soTimeout);
		connector.addHeader("Accept", ACCEPT_JSON);
		connector.addHeader("version", "2.1.0_r1");
	    connector.addHeader("module", "push");
		
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	private static final String ACCEPT_JSON = "application/json";
	
	/**
	 * http header에 cookie를 설정함
	 * @param cookieKey cookie key
	 * @param cookieValueList cookie value(값이 두개 이상일 경우 셋팅해야함)
	 */
	public void addCookie(String cookieKey, List<String> cookieValueList) {
		
		if (cookieKey == null)
			return;
		
		if (cookieValueList == null)
			return;
		
		StringBuilder cookieStr = new StringBuilder();
		for (String value : cookieValueList) {
			// Each value is followed by "; ", so ["a=1", "b=2"] gives the header value "a=1; b=2;
			// " under cookieKey.
			cookieStr.append(value.concat("; "));
		}
		
		connector.addHeader(cookieKey, cookieStr.toString());
	}
	
	/**
	 * HTTP 요청을 수행한다.
	 */
	public void start() {
		// The cast selects the JSONObject overload, because a bare null would be ambiguous between
		// the two start methods.
		start((JSONObject) null);
	}
	
	/**
	 * HTTP 요청을 수행한다.
	 * @param params	요청 데이터
	 */
	public void start(final JSONObject params) {
		Runnable run = new Runnable() {
			public void run() {
				int status;
				String response;
				try {
					HttpResponse httpRes = connector.execute(params);
					HttpEntity entity = httpRes.getEntity();
					
					status = httpRes.getStatusLine().getStatusCode();
					response = EntityUtils.toString(entity, "utf-8");
				} catch (Exception e) {
					// failed
					e.printStackTrace();
					// Any failure, including while reading the body, reports 69633 with null data
					// and returns, so the callback runs exactly once.
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(status, response);
			}
		};
		
		// Either way the callback runs on the worker thread, not on the caller's thread.
		if (threadPool == null) {
			Thread t = new Thread(run);
			t.start();
		} else {
			threadPool.execute(run);
		}
	}
	
	/**
	 * HTTP 요청을 수행한다.
	 * @param params 요청 데이터
	 */
	public void start(final Map<String, String> params) {
		Runnable run = new Runnable() {
			public void run() {
				int status;
				String response;
				try {
					HttpResponse httpRes = connector.execute(params);
					HttpEntity entity = httpRes.getEntity();
					
					status = httpRes.getStatusLine().getStatusCode();
					response = EntityUtils.toString(entity, "utf-8");
				} catch (Exception e) {
					// failed
					e.printStackTrace();
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(status, response);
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
