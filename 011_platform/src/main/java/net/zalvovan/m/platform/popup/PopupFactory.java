package net.zalvovan.m.platform.popup;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

/**
 * Creates the platform's pop-ups from the MarblePop parameters; the listener hears when they are
 * loaded.
 */
public class PopupFactory {
	public static Popup createPopup(Activity activity, Map<String, String> params, CreatePopupListener listener) {
		return new PopupImpl(activity, params, listener);
	}
}
