/*
 * Runs a background loop that polls a server for pending push messages for this device and
 * rebroadcasts each message inside the app. onStartCommand gets the push URL and device key from
 * the starting intent. After a system restart with no intent, it loads them from file storage
 * instead, then replaces any running PushThread. On every pass the thread re-reads the same
 * storage to decide whether this package still owns the stored record, and it stops the service
 * when another installed package does. onDestroy arms a repeating alarm that PushBroadcastReceiver
 * uses to start the service again, and the next start cancels that alarm.
 */
package net.zalvovan.m.push.ncm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.push.ncm.impl.storage.SDCardCommonFileStorage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NCMService extends Service {
	
	/**
	 * Read by the PushThread constructor and saved to storage by the thread, so it must be set
	 * before the thread is created.
	 */
	private String pushUrl;		// push url
	private String curPackageName;
	/**
	 * Sent as the only request parameter on every poll.
	 */
	private String deviceKey; 	// device key
	private PushThread thread;

	/**
	 * service 동작을 시작했을때 호출된다.
	 */
	public int onStartCommand(Intent intent, int flags, int startId)  {
		// The cancel matches the alarm set in onDestroy because both PendingIntents use the same
		// receiver class, action and request code.
		unregisterRestartAlarm();
		
		curPackageName = getPackageName();
		
		// In this case a missing file, an empty package name or URL, or a record naming another
		// package each stop the service instead of polling.
		if (null == intent) { // restarted by the system without an intent
			SDCardCommonFileStorage fileStorage = new SDCardCommonFileStorage();
			if (false == fileStorage.isExistFile()) {
				stopSelf();
				return START_STICKY;
			}
			
			String packageName = fileStorage.loadPackageName();
			String pushUrl = fileStorage.loadPushUrl();
			
			if (null == packageName || packageName.length() == 0) {
				stopSelf();
				return START_STICKY;
			}
			
			if (null == pushUrl || pushUrl.length() == 0) {
				stopSelf();
				return START_STICKY;
			}
			
			if (packageName.equals(curPackageName) == false) {
				stopSelf();
				return START_STICKY;
			}
			
			this.pushUrl = fileStorage.loadPushUrl();
			
			// Rebuilt the same way the receiver builds the key it passes in the intent, so both
			// start paths send the same device key.
			String macAddress = DeviceManager.getMacAddress(this);
			deviceKey = DeviceManager.generateDeviceKey(this, macAddress);
		} else {
			this.pushUrl = intent.getStringExtra("pushUrl");
			this.deviceKey = intent.getStringExtra("deviceKey");
		}
		
		// Stopping the old loop keeps repeated starts from leaving an earlier thread polling; the
		// old thread exits after its current pass.
		if (this.thread != null) {
			this.thread.stopForever();
		}
		this.thread = new PushThread(this);
		this.thread.start();
		
		System.out.println("ncm service start");
		
		return START_STICKY;
	}

	public void onDestroy() {
		if (thread != null) {
			thread.stopForever();
			thread = null;
		}
		// Every destroy, including those caused by stopSelf, arms the alarm. The receiver then
		// decides from storage whether to start the service again.
		registerRestartAlram();
		
		System.out.println("ncm service end");
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Written to storage. A stored version at least this high with another installed package makes
	 * this service stop.
	 */
	public static final int VERSION = 3;
	
	/**
	 * Inner class, so it reads the service's pushUrl, deviceKey and curPackageName directly and
	 * calls its stopSelf.
	 */
	public class PushThread extends Thread {
		/**
		 * volatile so a flag cleared by stopForever on another thread is seen by the loop.
		 */
		private volatile boolean isRun = true;
		private Context context;
		private String url;
		
		public PushThread(Context context) {
			this.context = context;
			// Built once here, so later changes to pushUrl do not reach a running thread.
			this.url = pushUrl + "/messages";
		}
		
		/**
		 * The loop sleeps with Thread.sleep rather than wait, so it sees the cleared flag at its
		 * next check, after at most one pass and one-second sleep.
		 */
		public void stopForever() {
			synchronized (this) {
				this.isRun = false;
				this.notify();
			}
		}
		
		public void run() {
			// checkInterval starts at the interval and is compared with >, so the first poll runs
			// after one tick: 15 becomes 16, and 16 > 15. After each reset to 0, the next poll
			// comes after 16 one-second ticks plus request time.
			int curIntervalSeconds = 15;
			int checkInterval = curIntervalSeconds;
			
			while (this.isRun) {
				if (checkInterval > curIntervalSeconds) {
					checkInterval = 0;
					boolean isSameService = false;
					
					SDCardCommonFileStorage fileStorage = new SDCardCommonFileStorage();
					
					// An absent file or empty package name makes this package claim the record
					// with its package name, URL and VERSION.
					if (false == fileStorage.isExistFile()) {
						fileStorage.savePackageName(curPackageName);
						fileStorage.savePushUrl(pushUrl);
						fileStorage.saveVersion(VERSION);
					}
					
					String storedPackageName = fileStorage.loadPackageName(); 
					if (null == storedPackageName || storedPackageName.length() == 0) {
						fileStorage.savePackageName(curPackageName);
						fileStorage.savePushUrl(pushUrl);
						fileStorage.saveVersion(VERSION);
						storedPackageName = curPackageName;
					}
					
					int storedVersion = fileStorage.loadVersion();
					// With a stored version at least ours and another package named, the service
					// stops, unless that package is no longer installed. In that case this package
					// takes over the record and keeps polling.
					if (VERSION <= storedVersion) {
						if (storedPackageName.equals(curPackageName) == false) {
							PackageManager pm = this.context.getPackageManager();
							
							try {
								pm.getApplicationInfo(storedPackageName, 0);
							} catch (PackageManager.NameNotFoundException e) {
								// application uninstalled
								fileStorage.savePackageName(curPackageName);
								isSameService = true;
							}
							
							if (false == isSameService) {
								stopSelf();
								return;
							}
						}
					} else {
						// A lower stored version is replaced by this package and VERSION; the
						// stored URL is kept as it was.
						fileStorage.savePackageName(curPackageName);
						fileStorage.saveVersion(VERSION);
					}
					
					HttpConnector httpConnector = new HttpConnector(this.url);
					httpConnector.setconnectionTimeout(10 * 1000);
					httpConnector.setSoTimeout(10 * 1000);
					httpConnector.setEncoding("utf-8");
	        		httpConnector.setMethod("GET");
	        		httpConnector.addHeader("Accept", "application/json");
					
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("deviceKey", deviceKey);
					
					try {
						HttpResponse response = httpConnector.execute(parameters);
						
						HttpEntity entity = response.getEntity();
				        int statusCode;
						statusCode = response.getStatusLine().getStatusCode();
						
						String responseString = EntityUtils.toString(entity, "utf-8");
						
				        // Only 200 and 201 bodies are parsed. Other statuses, and any network or
				        // JSON exception, skip this pass and retry at the next interval.
				        if ((200 == statusCode) || (201 == statusCode)) {
				        	JSONObject jObj = new JSONObject(responseString);
                            
				        	// A missing errorCode becomes -1, so only an explicit 0 broadcasts. A
				        	// positive intervalSeconds such as 30 replaces the wait, making polls
				        	// 31 ticks apart.
				        	int errorCode = jObj.optInt("errorCode", -1);
				        	int intervalSeconds = jObj.optInt("intervalSeconds", 0);
				        	
				        	if (errorCode == 0) {
				        		sendBroadcast(jObj);
				        	}
				        	
				        	if (intervalSeconds > 0) {
				        		curIntervalSeconds = intervalSeconds;
				        	}
				        }
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				checkInterval = checkInterval + 1;
			}
		}
		
		/**
		 * A missing messages array sends nothing, and entries that are not JSON objects are
		 * skipped. Each remaining entry becomes one broadcast.
		 */
		private void sendBroadcast(JSONObject jObj) {
			JSONArray messages = jObj.optJSONArray("messages");
			
			if (null == messages) {
				return;
			}
			
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.optJSONObject(i);
				
				if (null == message) {
					continue;
				}
				
				String serviceUid = message.optString("ServiceUid");
				String sender = message.optString("Sender");
				String creationDate = message.optString("CreationDate");
				String payload = message.optString("Payload");
				
				if (null == serviceUid || null == payload) {
					continue;
				}
				
				Intent intent = new Intent();
				intent.setAction("zalvovan.push.action.RECEIVED_DATA");
				// setPackage limits delivery to receivers in this app's package, where
				// PushBroadcastReceiver forwards the intent to PushIntentService.
				intent.setPackage(context.getPackageName());
				intent.putExtra("ServiceUid", serviceUid);
				intent.putExtra("Payload", payload);
				
				if (null != sender) {
					intent.putExtra("Sender", sender);
				}
				
				if (null != creationDate) {
					intent.putExtra("CreationDate", creationDate);
				}

				context.sendBroadcast(intent);
			}
		}
	}
	
	/******************************************************************************
	 * NCMService.java 
	 * @brief 푸시 서비스가 죽었을때 Alarm Manager를 이용하여 살려주는 부분. 
	*******************************************************************************/
    private void registerRestartAlram() {
	    // The first alarm fires 5 seconds from now, then every 5 seconds, waking the device if
	    // needed. Request code 0 and this intent let unregisterRestartAlarm build a matching
	    // PendingIntent.
	    Intent intent = new Intent(this, PushBroadcastReceiver.class);
        intent.setAction("zalvovan.push.action.AWAKE_SERVICE");
	    PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

	    long atimeToElapse = SystemClock.elapsedRealtime();
	    atimeToElapse += (5 * 1000);

	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, atimeToElapse, 5000L, sender);
    }
    /**
     * Builds a PendingIntent equal to the one in registerRestartAlram, so AlarmManager.cancel
     * finds and removes that alarm.
     */
    private void unregisterRestartAlarm(){
        Intent intent = new Intent(this, PushBroadcastReceiver.class);
        intent.setAction("zalvovan.push.action.AWAKE_SERVICE");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }
}
