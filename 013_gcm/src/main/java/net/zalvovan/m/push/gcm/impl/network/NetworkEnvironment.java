/*
 * Carries the URL, HTTP method, encoding and timeouts that PushThread hands to HttpConnector. Each
 * constructor fills any value it is not given with a default: POST, UTF-8, and 10000 for both
 * timeouts.
 */
package net.zalvovan.m.push.gcm.impl.network;

/**
 * HTTP 통신 환경을 설정하기 위한 데이터 전달용 클래스
 */
public class NetworkEnvironment {
	public String url;
	public String method;
	public String encoding;
	public int soTimeout;
	public int connectionTimeout;
	
	public NetworkEnvironment(String url) {
		this.url = url;
		method = "POST";
		encoding = "UTF-8";
		soTimeout = 10000;
		connectionTimeout = 10000;
	}
	
	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
		encoding = "UTF-8";
		soTimeout = 10000;
		connectionTimeout = 10000;
	}

	public NetworkEnvironment(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		soTimeout = 10000;
		connectionTimeout = 10000;
	}
}
