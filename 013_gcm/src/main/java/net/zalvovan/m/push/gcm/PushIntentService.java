/*
 * Reads the sender id and the PushService class name from application meta-data for each intent
 * and stores them in static fields shared with GCMIntentService. It then retargets the same intent
 * to GCMIntentService and starts it. This step comes first because those fields must be set before
 * GCMIntentService is constructed.
 */
package net.zalvovan.m.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

// 매니페스트 meta-data에서 sender id와 서비스 클래스 이름을 읽은 뒤
// 받은 intent를 GCMIntentService로 넘긴다.
public class PushIntentService extends IntentService {

	public static String senderId = null;
	public static String className = null;
	
	public PushIntentService() {
		super("ZalvovanPushService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Context context = this.getApplicationContext();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);		
			senderId = ai.metaData.getString("net.zalvovan.m.push.id");
			className = ai.metaData.getString("net.zalvovan.m.push.service"); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The received intent is reused, so its action and extras reach GCMIntentService
		// unchanged.
		intent.setClassName(this, "net.zalvovan.m.push.gcm.GCMIntentService");
		this.startService(intent);
	}

}
