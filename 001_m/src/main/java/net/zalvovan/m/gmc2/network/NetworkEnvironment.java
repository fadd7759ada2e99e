/*
 * Holds the settings for one HTTP request: target URL, method, body encoding and two timeouts in
 * milliseconds. Each constructor fills any setting it is not given with POST, UTF-8 and 10000 ms.
 */
package net.zalvovan.m.gmc2.network;

public class NetworkEnvironment {
	public String url;
	public String method;
	public String encoding;
	public int connectionTimeout;
	public int soTimeout;
	
	public NetworkEnvironment(String url) {
		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		this.soTimeout = 10 * 1000;
		this.connectionTimeout = 10 * 1000;
	}
	
	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 10 * 1000;
		this.connectionTimeout = 10 * 1000;
	}
	
	public NetworkEnvironment(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = 10 * 1000;
		this.connectionTimeout = 10 * 1000;
	}
}
