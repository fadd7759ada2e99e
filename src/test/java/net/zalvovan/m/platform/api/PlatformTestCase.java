package net.zalvovan.m.platform.api;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import localserver.SignPart;
import net.zalvovan.m.platform.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import support.ServerTestCase;
import support.WebPages;

/**
 * Runs the platform as a game does: an Activity, MobilePlatform.initialize with an environment
 * that ships with the platform, then the calls under test, answered by the local server. The
 * platform is destroyed after each test.
 */
public abstract class PlatformTestCase extends ServerTestCase {
	protected Activity activity;

	@Before
	public void startGame() {
		SignPart.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopPlatform() {
		MobilePlatform.destroy(context);
	}

	/** What a listener was told: the result and the value that came with it. */
	public static class Answer<T> {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		public volatile T value;

		public void set(Result answer, T with) {
			value = with;
			result.set(answer);
		}

		/** Waits for the answer and gives its response code. */
		public int await(String what) {
			ServerTestCase.await(what, () -> result.get() != null);
			return result.get().getResponse();
		}

		public Result result() {
			return result.get();
		}
	}

	/** Initializes the platform with the environment resource and waits for its answer. */
	protected int initialize(int environment) throws Exception {
		Answer<Void> answer = new Answer<Void>();
		MobilePlatform.initialize(activity, environment, result -> answer.set(result, null));
		return answer.await("initialize");
	}

	protected void initialize() throws Exception {
		org.junit.Assert.assertEquals(0, initialize(R.xml.environment));
	}

	/** Fills in the sign page the platform opened and hands its result back to the platform; gives its URL. */
	protected String submit(String form) throws Exception {
		WebPages.PageResult page = WebPages.submit(activity, form);
		MobilePlatform.onActivityResult(activity, page.requestCode, page.resultCode, page.data);
		return page.url;
	}

	/** Signs the device in, as MobilePlatform.signIn does; gives the user key. */
	protected String signIn() {
		Answer<String> answer = new Answer<String>();
		MobilePlatform.signIn(activity, (result, userKey) -> answer.set(result, userKey));
		org.junit.Assert.assertEquals(0, answer.await("sign-in"));
		return answer.value;
	}
}
