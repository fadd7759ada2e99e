/*
 * Checks the sample app from end to end. Typing a game code and pressing the bottom-portrait
 * button must append a BannerLayoutBottom to the main layout. The last list request must also
 * carry the typed code.
 */
package net.zalvovan.m.banner.sample;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.concurrent.Callable;

import localserver.BannerPart;
import net.zalvovan.m.banner.layout.BannerLayoutBottom;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.ServerTestCase;

public class MainActivityTest extends ServerTestCase {

	@Test
	public void buttonShowsABannerOfTheTypedGame() throws Exception {
		BannerPart.clearBanners("SAMPLE");
		BannerPart.addBanner("SAMPLE", 1, "sample", "http://example.test/sample");
		// setupActivity takes the activity through create, start and resume before the game code
		// is typed.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.game_code_editText)).setText("SAMPLE");

		activity.findViewById(R.id.bottom_portrait_banner).performClick();

		final RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.main_layout);
		await("banner in the sample", new Callable<Boolean>() {
			public Boolean call() {
				// Only the last child is checked, as the banner is expected to be added after the
				// sample's own views.
				return main.getChildAt(main.getChildCount() - 1) instanceof BannerLayoutBottom;
			}
		});
		assertEquals("SAMPLE", server.receivedOn("/banner/list").get(server.receivedOn("/banner/list").size() - 1).query.get("gameCode"));
	}
}
