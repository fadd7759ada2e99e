package net.zalvovan.m.platform.sign;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Session;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.SignPart;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.SettingConfig;

import org.junit.Before;
import org.robolectric.Robolectric;

import support.ServerTestCase;

/**
 * Starts the sign part as the manager does: the settings and the security key are fetched first,
 * then platform.sign.Sign is set up for a channel. The server and the Facebook stand-in start
 * empty.
 */
public abstract class SignTestCase extends ServerTestCase {
	static final String GAME = "game01";

	protected Activity activity;
	protected SettingConfig config = new SettingConfig("mobileplatform", "en_US", "Android_v2.2.0", "real");
	protected CipherOption option;

	@Before
	public void startEmpty() {
		SignPart.reset();
		Session.setActiveSession(null);
		Request.pending().clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> security = settings(new SettingConfig("security", "en_US", "Android_v2.2.0", "real"));
		option = new CipherOption("AES/CBC/PKCS7Padding", security.get("key"), security.get("iv"));
		settings(config);
	}

	/** The last request the server received on the path. */
	protected LocalServer.Request last(String path) {
		List<LocalServer.Request> requests = server.receivedOn(path);
		return requests.get(requests.size() - 1);
	}

	protected Sign start(String channelCode) {
		Sign sign = new Sign();
		sign.initialize(activity, channelCode, config, GAME, false, option);
		return sign;
	}

	protected Map<String, String> settings(SettingConfig settingConfig) {
		final AtomicReference<Map<String, String>> values = new AtomicReference<Map<String, String>>();
		GMC2Controller.getGMC2(context, settingConfig, (Result result, Map<String, String> consts) -> values.set(consts));
		await("settings", () -> values.get() != null);
		return values.get();
	}

	/** What a listener was told: the result and the value that came with it. */
	protected static class Answer {
		final AtomicReference<net.zalvovan.m.platform.api.Result> result = new AtomicReference<net.zalvovan.m.platform.api.Result>();
		volatile Object value;

		void set(net.zalvovan.m.platform.api.Result answer, Object with) {
			value = with;
			result.set(answer);
		}

		net.zalvovan.m.platform.api.listener.SignInListener signIn() {
			return (answer, cn) -> set(answer, cn);
		}

		/** Waits for the answer and gives its response code. */
		int await(String what) {
			ServerTestCase.await(what, () -> result.get() != null);
			return result.get().getResponse();
		}
	}

	protected Answer signIn(Sign sign, String channelCode) {
		Answer answer = new Answer();
		sign.signIn(activity, channelCode, answer.signIn());
		return answer;
	}

	/** Refreshes as if the sign-in were signedInAgo ms old. */
	protected Answer refresh(Sign sign, long signedInAgo) throws Exception {
		java.lang.reflect.Field signTime = Sign.class.getDeclaredField("signTime");
		signTime.setAccessible(true);
		signTime.setLong(sign, System.currentTimeMillis() - signedInAgo);
		Answer answer = new Answer();
		sign.refreshToken((code, message) -> answer.set(new net.zalvovan.m.platform.api.Result(code, message), null));
		return answer;
	}
}
