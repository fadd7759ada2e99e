package net.zalvovan.m.platform.api.unity;

/**
 * Unity 플랫폼으로 데이터를 전달하기 위한 Listener
 */

public interface ResponseListener {
	/**
	 * Both arguments are plain strings; data carries the payload for the named method.
	 */
	public void onResponse(String method, String data);
}
