/*
 * Sends a form-encoded POST or a plain GET to a configured URL with Apache HttpClient and keeps
 * the response body as a string, which can then be read raw or parsed into XML elements. Callers
 * set the URL, form parameters, headers, timeout and attempt count first, then call sendData,
 * which builds the request through makeHttpPost and makeEntity. The stored body is shared state,
 * so getXmlString and getXmlElements only reflect the most recent send.
 */
package net.zalvovan.m.platform.banner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.zalvovan.m.common.XMLParser;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http Connection Class
 *
 */
public class BannerHttpConnector {
   /**
    * Return codes of both send methods; SUCCESS needs a non-empty response body.
    */
   public final static int SUCCESS = 0;
	public final static int FAIL = 1;
	
	private String url = "";
	private HttpClient client;
	/**
	 * Upper bound on POST attempts in sendData; zero or less sends nothing and returns FAIL.
	 */
	private int reconnectCount = 3;
	/**
	 * Milliseconds, applied to connect, socket-read and connection-manager waits, but only by
	 * sendData.
	 */
	private int timeout = 1000;
	/**
	 * Returns the body as a String for statuses below 300 and throws otherwise, so an error status
	 * ends in FAIL through the catch.
	 */
	ResponseHandler reshandler = new BasicResponseHandler();
	
	/**
	 * HashMaps, so a repeated key keeps only its last value and parameter order is unspecified.
	 */
	private Map<String,String> entity = new HashMap<String,String>();
	private Map<String,String> header = new HashMap<String,String>();
	/**
	 * Body of the latest response; null before any send.
	 */
	private String result;
	
	public BannerHttpConnector()
	{
	}
	
	public BannerHttpConnector(String url)
	{
		this.url = url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
		
	
	/**
	 * Set timeout milliseconds
	 * @param milSec
	 */
	public void setTimeout(int milSec)
	{
		this.timeout = milSec;
	}
	
	/**
	 * Set reconnection count
	 * @param count
	 */
	public void setReconnectCount(int count)
	{
		this.reconnectCount = count;
	}
	
	/**
	 * Add Entity(parameter) in post method 
	 * @param key
	 * @param value
	 */
	public void addEntity(String key, String value)
	{
		entity.put(key, value);
	}
	
	
	/**
	 * Add Header in http connection 
	 * @param key
	 * @param value
	 */
	public void addHeader(String key, String value)
	{
		header.put(key, value);
	}
	
	
	/**
	 * Get xml string 
	 * @return String
	 */
	public String getXmlString()	
	{
		return result;
	}	

	/**
	 * Parse xml and extract xml elements
	 * @return
	 * @throws Exception
	 */
	public XMLParser.Element getXmlElements() throws Exception
	{
		XMLParser p = new XMLParser();
		
		// Parses the stored body anew on each call.
		return p.parse(result);
	}
	
	/**
	 * One GET attempt on a fresh local client, not the field; entity, header, timeout and
	 * reconnectCount are ignored, and finally shuts the client down on every path.
	 */
	public int sendDataGet()
	{
		
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpGet getRequest = new HttpGet(url);
			result = (String) client.execute(getRequest, reshandler);
			if(result.length() <= 0 ) return FAIL;
			else return SUCCESS;
		}
		catch(Exception e)
		{
			return FAIL;
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * Send data to server using http connection. Use post method 
	 * @return 0(success) or 1(fail)
	 */
	public int sendData()
	{
		HttpPost postRequest = makeHttpPost();
		client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		ConnManagerParams.setTimeout(params, timeout);
		// Cleared first so a failed run never leaves an earlier response readable.
		result="";
		// Retries only while the body comes back empty; with reconnectCount 3 and three empty
		// replies, the same HttpPost is executed three times and FAIL follows, while any exception
		// returns FAIL at once.
		for(int i=0;i<reconnectCount;i++)
		{
			try
			{
				result = (String) client.execute(postRequest, reshandler);
				if( result.length() > 0 )
				{
					client.getConnectionManager().shutdown();
					return SUCCESS;
				}
			}catch(Exception e)
			{
				//if unknown exception , return fail
				client.getConnectionManager().shutdown();
				return FAIL;
			}
		}
		
		// Reached only when every attempt produced an empty body.
		client.getConnectionManager().shutdown();
		return FAIL;
	}
	
	/**
	 * Make HttpPost 
	 * @return HttpPost
	 */
	private HttpPost makeHttpPost()
	{
		HttpPost postRequest = new HttpPost(url);
		Vector<BasicNameValuePair> nameValue = new Vector<BasicNameValuePair>();
		
		Set<String> keys = entity.keySet();
		for(String entityKey : keys)
		{
			nameValue.add(new BasicNameValuePair(entityKey, (String)entity.get(entityKey)));
		}
		
		keys = header.keySet();
		for(String headerKey : keys)
		{
			// Headers are attached directly to the request, unlike entries in the entity map,
			// which become form fields.
			postRequest.addHeader(headerKey, (String)header.get(headerKey));
		}
		
		postRequest.setEntity(makeEntity(nameValue));
		
		return postRequest;
	}
	
	
	/**
	 * Make HttpEntity 
	 * @param nameValue
	 * @return HttpEntity
	 */
	private HttpEntity makeEntity(Vector<BasicNameValuePair> nameValue)
	{
		UrlEncodedFormEntity entity = null;
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body; on
			// UnsupportedEncodingException the trace is printed and null is returned.
			entity = new UrlEncodedFormEntity(nameValue, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	
}
