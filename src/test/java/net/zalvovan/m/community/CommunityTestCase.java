package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import localserver.CommunityPart;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.SettingConfig;

import org.junit.Before;
import org.robolectric.Robolectric;

import support.ServerTestCase;

/**
 * A community made and initialized as the manager does it, against the local server; each
 * callback's values are queued in replies.
 */
public abstract class CommunityTestCase extends ServerTestCase {
	protected static final String GAME = "G0001";
	private static int users;

	protected Activity activity;
	protected Community community;
	protected final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();

	@Before
	public void initializeCommunity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		community = CommunityFactory.createCommunity();
		community.initialize(activity, new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "alpha"), GAME, false,
				new CipherOption("AES/CBC/PKCS7Padding", server.key, server.iv), code -> replies.add(new Object[] { code }));
		assertEquals(0, reply()[0]);
	}

	/** The values that the next callback received. */
	protected Object[] reply() {
		await("a callback", () -> !replies.isEmpty());
		return replies.poll();
	}

	protected void reply(Object... values) {
		replies.add(values);
	}

	/** A new user on the server, with these profile fields and a unique nickname; gives the cn. */
	public static String newUser(String... fields) {
		Map<String, String> profile = new HashMap<String, String>();
		profile.put("nickname", "player" + (++users) + "-" + System.nanoTime());
		for (int i = 0; i < fields.length; i += 2) {
			profile.put(fields[i], fields[i + 1]);
		}
		return CommunityPart.addUser(profile);
	}

	/** The cookie list that names the user as the player. */
	protected static List<String> cookie(String cn) {
		List<String> cookie = new ArrayList<String>();
		cookie.add(CommunityPart.signIn(cn) + "; ");
		return cookie;
	}
}
