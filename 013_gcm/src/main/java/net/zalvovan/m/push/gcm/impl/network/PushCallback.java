package net.zalvovan.m.push.gcm.impl.network;

/**
 * Request 처리 완료 callback 인터페이스
 * @see net.zalvovan.m.push.gcm.impl.network.PushThread
 */
public interface PushCallback {
	/**
	 * Request 처리 완료시 호출되는 함수
	 * @param result	응답 결과 HTTP 상태 코드, 요청 실패 시 69633
	 * @param data		응답 데이터
	 */
	void onReceive(int result, String data);

}
