/*
 * Sets up a push client when the activity is created and forwards push registration broadcasts to
 * it while the activity is in the foreground. The inner receiver handles two actions; each acts
 * only when the broadcast's sender id equals the push id in the app's manifest meta-data. The
 * receiver is built once in onCreate, registered in onResume and unregistered in onPause, so
 * broadcasts are handled only between those calls. The push client is released in onDestroy.
 */
package net.zalvovan.m.push.ncm.sample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.listener.InitializeListener;

public class MainActivity extends Activity {

	/**
	 * Non-static inner class, so it can call the activity's getPackageManager and getPackageName
	 * and use its push field.
	 */
	public class SampleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("zalvovan.push.action.PUSH_REGISTERED")) {
				String senderId = intent.getStringExtra("senderId");
				String registrationId = intent
						.getStringExtra("registrationId");
				System.out.println("regist : senderId : " + senderId);
				// Register the token only if it belongs to this app's push sender id
				try {
					// Passing GET_META_DATA is what fills ai.metaData; without that flag the
					// bundle is null.
					ApplicationInfo ai = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);

					if (senderId.equals(ai.metaData.getString("net.zalvovan.m.push.id"))) {
						// Hands the received registration id to the push client, with null as the
						// second argument.
						push.register(context, null, registrationId);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("zalvovan.push.action.PUSH_UNREGISTERED")) {
				String senderId = intent.getStringExtra("senderId");
				String registrationId = intent
						.getStringExtra("registrationId");
				// Unregister only if the sender id matches this app's push sender id
				try {
					ApplicationInfo ai = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);

					
					if (senderId.equals(ai.metaData.getString("net.zalvovan.m.push.id"))) {
						// Unlike the registered branch, the registration id read above is not
						// passed on.
						push.unregister(context, null);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created once in onCreate and reused for every resume and pause pair.
	 */
	SampleBroadcastReceiver receiver;
	Push push;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SettingConfig settingConfig = new SettingConfig("netmarbles360",
				"zh_cn", "1.0.0", "real");

		// Must run before the receiver can deliver broadcasts, since the receiver calls methods on
		// this field.
		push = PushFactory.createPush(MainActivity.this);
		push.initialize(MainActivity.this, settingConfig, "mpdz", true, new InitializeListener() {

			@Override
			public void onInitialized(Result result) {
				System.out.println(result.getMessage());
			}

		});

		receiver = new SampleBroadcastReceiver();

		setContentView(R.layout.main);
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("zalvovan.push.action.PUSH_REGISTERED");
		filter.addAction("zalvovan.push.action.PUSH_UNREGISTERED");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		push.destroy(getApplicationContext());
	}
}
