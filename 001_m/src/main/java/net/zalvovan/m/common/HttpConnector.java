/*
 * Sends one HTTP request per execute call through a new DefaultHttpClient, shaped by the stored
 * method, encoding, timeouts and headers. Each execute overload first asks createBodyRequest for a
 * POST, PUT or DELETE request. For any other method it falls back to createRequest, which builds
 * HEAD, OPTIONS, TRACE or, for any other name, GET. send then applies the timeouts and every
 * stored header before it executes. The setters and addHeader change state that every later
 * execute reuses, so headers pile up across calls.
 */
package net.zalvovan.m.common;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The modules' HTTP client: one request per execute, with the stored method, encoding, timeouts
 * and headers. The response is handed back unread.
 */
public class HttpConnector {
	protected String url;
	protected String method;
	protected String encoding;
	/**
	 * Milliseconds, default 10 000 (10 s); send hands it to HttpConnectionParams as the connect
	 * timeout, and soTimeout below as the read timeout.
	 */
	protected int connectionTimeout = 10 * 1000;
	protected int soTimeout = 10 * 1000;
	/**
	 * Each name maps to every value added for it, so calling addHeader twice with one name sends
	 * that header twice rather than replacing it.
	 */
	protected Map<String, List<String>> headers = new HashMap<String, List<String>>();

	public HttpConnector(String url) {
		// Defaults to POST with UTF-8, so params become a form body.
		this(url, "POST", "UTF-8");
	}

	public HttpConnector(String url, String method) {
		this(url, method, "UTF-8");
	}

	public HttpConnector(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setconnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void addHeader(String key, String value) {
		List<String> values = headers.get(key);
		if (values == null) {
			values = new ArrayList<String>();
			headers.put(key, values);
		}
		values.add(value);
	}

	/**
	 * GET, HEAD, OPTIONS and TRACE carry the params in the query; POST, PUT and DELETE as a form.
	 */
	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		// Pairs follow the map's iteration order; a null map sends no parameters, yet still builds
		// an empty form or a bare URL.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		HttpUriRequest request;
		HttpEntityEnclosingRequestBase bodyRequest = createBodyRequest();
		if (bodyRequest != null) {
			bodyRequest.setEntity(new UrlEncodedFormEntity(pairs, encoding));
			request = bodyRequest;
		} else {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : pairs) {
				// Example: a=1 and b="x y" give a=1&b=x+y, since URLEncoder writes a space as +; a
				// null value gives "b=".
				query.append(query.length() == 0 ? "" : "&");
				query.append(URLEncoder.encode(pair.getName(), encoding)).append('=');
				query.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), encoding));
			}
			String target = url;
			if (query.length() > 0) {
				target = url + (url.contains("?") ? "&" : "?") + query;
			}
			request = createRequest(target);
		}
		return send(request);
	}

	/**
	 * Sends the object as a JSON body; null sends none.
	 */
	public HttpResponse execute(org.json.JSONObject params) throws ClientProtocolException, IOException {
		HttpEntityEnclosingRequestBase bodyRequest = createBodyRequest();
		if (bodyRequest == null) {
			// Methods without a body drop the JSON and request the bare URL.
			return send(createRequest(url));
		}
		if (params != null) {
			StringEntity entity = new StringEntity(params.toString(), encoding);
			entity.setContentType("application/json");
			bodyRequest.setEntity(entity);
		}
		return send(bodyRequest);
	}

	public HttpResponse execute(String data) throws ClientProtocolException, IOException {
		HttpEntityEnclosingRequestBase bodyRequest = createBodyRequest();
		if (bodyRequest == null) {
			return send(createRequest(url));
		}
		// Unlike the JSON overload, this sets no content type of its own.
		bodyRequest.setEntity(new StringEntity(data, encoding));
		return send(bodyRequest);
	}

	private HttpEntityEnclosingRequestBase createBodyRequest() {
		// Matching is case-sensitive, so "post" is not taken here and ends up as a GET through
		// createRequest.
		if (method.equals("POST")) {
			return new HttpPost(url);
		} else if (method.equals("PUT")) {
			return new HttpPut(url);
		} else if (method.equals("DELETE")) {
			return new HttpDeleteWithBody(url);
		}
		return null;
	}

	private HttpUriRequest createRequest(String target) {
		if (method.equals("HEAD")) {
			return new HttpHead(target);
		} else if (method.equals("OPTIONS")) {
			return new HttpOptions(target);
		} else if (method.equals("TRACE")) {
			return new HttpTrace(target);
		}
		return new HttpGet(target);
	}

	private HttpResponse send(HttpUriRequest request) throws ClientProtocolException, IOException {
		// A new client per request, so no connection or cookie store carries over between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			for (String value : header.getValue()) {
				request.addHeader(header.getKey(), value);
			}
		}
		// The entity is left unread; the caller consumes it.
		return client.execute(request);
	}

	/**
	 * A DELETE that carries a body, which HttpDelete can't.
	 */
	public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public HttpDeleteWithBody(String url) {
			super();
			// URI.create throws IllegalArgumentException for a malformed URL.
			setURI(java.net.URI.create(url));
		}

		@Override
		public String getMethod() {
			return "DELETE";
		}
	}
}
