/*
 * Starts the banner sample (net.zalvovan.m.banner.sample.MainActivity) under Robolectric against
 * the local server: `mvn test -Dtest=BannerSampleStart`. It gives the server one banner for the
 * game code "SAMPLE", types that code, presses "top portrait" and prints what the screen shows.
 */
package start;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import localserver.BannerPart;
import net.zalvovan.m.banner.layout.BannerLayoutTop;
import net.zalvovan.m.banner.sample.MainActivity;
import net.zalvovan.m.banner.sample.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.ServerTestCase;

public class BannerSampleStart extends ServerTestCase {

	@Test
	public void start() throws Exception {
		BannerPart.clearBanners("SAMPLE");
		BannerPart.addBanner("SAMPLE", 1, "sample", "http://example.test/sample");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.game_code_editText)).setText("SAMPLE");
		System.out.println("Banner sample started: market " + selected(activity, R.id.market_spinner)
				+ ", zone " + selected(activity, R.id.zone_spinner) + ", channel " + selected(activity, R.id.channel_spinner)
				+ ", game code SAMPLE");

		Button button = (Button) activity.findViewById(R.id.top_portrait_banner);
		System.out.println("Pressed \"" + button.getText() + "\"");
		button.performClick();

		final RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.main_layout);
		await("the banner", new Callable<Boolean>() {
			public Boolean call() {
				return main.getChildAt(main.getChildCount() - 1) instanceof BannerLayoutTop;
			}
		});
		View image = ((ViewGroup) ((ViewGroup) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		BitmapDrawable picture = (BitmapDrawable) image.getBackground();
		System.out.println("Shown: a banner at the top of main_layout, image " + BannerPart.imageUrl("sample") + " ("
				+ picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight() + " px), tap link http://example.test/sample");
	}

	private static String selected(MainActivity activity, int id) {
		return ((TextView) ((Spinner) activity.findViewById(id)).getSelectedView()).getText().toString();
	}
}
