/*
 * Adapts the MarblePop library to the platform Popup interface. Each method maps the platform's
 * enums and options onto MarblePop's, wraps the platform listener in a MarblePop callback, and
 * forwards the call. The constructor starts MarblePop.create with the activity. The activity is
 * then kept for showExit, which reads the display rotation through it. The callbacks translate
 * MarblePop outcomes back into platform view types and results.
 */
package net.zalvovan.m.platform.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.Map;

import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePopCreateListener;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class PopupImpl implements Popup {

	/**
	 * Read only by showExit, to reach the WindowManager.
	 */
	Activity activity;

	/**
	 * The constructor is package-private, so instances come from inside this package. The outcome
	 * of creation reaches the caller only through listener.onCreate.
	 */
	PopupImpl(Activity activity, Map<String, String> extendParams, final CreatePopupListener listener) {
		this.activity = activity;

		MarblePopCreateListener marblePopCreateListener = new MarblePopCreateListener() {
			@Override
			public void onCreate(net.zalvovan.m.common.Result result) {
				// Copies the response and message from the common Result into the platform api
				// Result. Both classes are named Result, so each is written with its full package
				// name.
				net.zalvovan.m.platform.api.Result createResult = new net.zalvovan.m.platform.api.Result(result.getResponse(),
						result.getMessage());
				listener.onCreate(createResult);

			}
		};

		MarblePop.create(activity, extendParams, marblePopCreateListener);
	}

	@Override
	public void showNotice(final ShowViewListener listener) {
		// The MarblePop view type argument is ignored, and every event is reported as NOTICE.
		CallbackMarblePop popupCallback = new CallbackMarblePop() {
			@Override
			public void onOpened(MarblePop.ViewType marblePopView) {
				listener.onOpened(Popup.ViewType.NOTICE);
			}

			@Override
			public void onFailed(MarblePop.ViewType marblePopView) {
				listener.onFailed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onClosed(MarblePop.ViewType marblePopView) {
				listener.onClosed(Popup.ViewType.NOTICE);
			}
		};

		MarblePop.showNotice(popupCallback);
	}

	@Override
	public void showNotice(NoticeOption option, final ShowViewListener listener) {
		CallbackMarblePop popupCallback = new CallbackMarblePop() {
			@Override
			public void onOpened(MarblePop.ViewType marblePopView) {
				listener.onOpened(Popup.ViewType.NOTICE);
			}

			@Override
			public void onFailed(MarblePop.ViewType marblePopView) {
				listener.onFailed(Popup.ViewType.NOTICE);
			}

			@Override
			public void onClosed(MarblePop.ViewType marblePopView) {
				listener.onClosed(Popup.ViewType.NOTICE);
			}
		};

		// A null option, or a null title or color, skips that setter. The setters run before
		// showNotice, so they are applied before the notice is shown.
		if (option != null) {
			if (option.title != null) {
				MarblePop.setNoticeTitleText(option.title);
			}
			if (option.color != null) {
				MarblePop.setNoticeTitleColor(option.color);
			}
		}

		MarblePop.showNotice(popupCallback);
	}

	@Override
	public void showWebView(WebViewType webViewType, WebViewLocation viewLocation,
			final ShowViewListener listener) {
		// Every event is reported as POPUP, whatever MarblePop view type is passed in.
		CallbackMarblePop popupCallback = new CallbackMarblePop() {

			@Override
			public void onOpened(MarblePop.ViewType viewType) {
				listener.onOpened(Popup.ViewType.POPUP);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {
				listener.onFailed(Popup.ViewType.POPUP);
			}

			@Override
			public void onClosed(MarblePop.ViewType viewType) {
				listener.onClosed(Popup.ViewType.POPUP);
			}

		};

		// ETC_MENU is the fallback. Only EVENT_MENU and GAME_MAIN map to their counterparts, so
		// null or any other location ends up as ETC_MENU.
		MarblePop.WebViewLocation marblePopWebViewLocation = MarblePop.WebViewLocation.ETC_MENU;

		if (viewLocation == Popup.WebViewLocation.EVENT_MENU) {
			marblePopWebViewLocation = MarblePop.WebViewLocation.EVENT_MENU;
		} else if (viewLocation == Popup.WebViewLocation.GAME_MAIN) {
			marblePopWebViewLocation = MarblePop.WebViewLocation.GAME_MAIN;
		}

		// Only SUB_SCREEN is mapped, so null or any other type shows full screen.
		MarblePop.WebViewType marblePopWebViewType = MarblePop.WebViewType.FULL_SCREEN;

		if (webViewType == Popup.WebViewType.SUB_SCREEN) {
			marblePopWebViewType = MarblePop.WebViewType.SUB_SCREEN;
		}

		MarblePop.showWebView(marblePopWebViewLocation, marblePopWebViewType,
				popupCallback);
	}

	@Override
	public void showWebView(WebViewType webViewType, WebViewLocation viewLocation,
			WebViewOption option, final ShowViewListener listener) {
		// Uses the same location and type mapping as the three-argument showWebView, plus option
		// settings that are applied before the view is shown.
		CallbackMarblePop popupCallback = new CallbackMarblePop() {

			@Override
			public void onOpened(MarblePop.ViewType viewType) {
				listener.onOpened(Popup.ViewType.POPUP);
			}

			@Override
			public void onFailed(MarblePop.ViewType viewType) {
				listener.onFailed(Popup.ViewType.POPUP);
			}

			@Override
			public void onClosed(MarblePop.ViewType viewType) {
				listener.onClosed(Popup.ViewType.POPUP);
			}

		};

		MarblePop.WebViewLocation marblePopWebViewLocation = MarblePop.WebViewLocation.ETC_MENU;

		if (viewLocation == Popup.WebViewLocation.EVENT_MENU) {
			marblePopWebViewLocation = MarblePop.WebViewLocation.EVENT_MENU;
		} else if (viewLocation == Popup.WebViewLocation.GAME_MAIN) {
			marblePopWebViewLocation = MarblePop.WebViewLocation.GAME_MAIN;
		}

		MarblePop.WebViewType marblePopWebViewType = MarblePop.WebViewType.FULL_SCREEN;

		if (webViewType == Popup.WebViewType.SUB_SCREEN) {
			marblePopWebViewType = MarblePop.WebViewType.SUB_SCREEN;
		}
		
		if (option != null) {
			if (option.defaultImage != null) {
				// WHITE and BLACK map directly, and any other value falls back to BLACK. A null
				// defaultImage skips the call entirely.
				switch (option.defaultImage) {
				case WHITE:
					MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.WHITE);
					break;
				case BLACK:
					MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.BLACK);
					break;
				default:
					MarblePop.setWebViewDefaultImage(MarblePop.WebViewDefaultImage.BLACK);
				}
			}
			
			// A null text skips setWebViewText.
			if (option.text != null) {
				MarblePop.setWebViewText(option.text);
			}
		}

		MarblePop.showWebView(marblePopWebViewLocation, marblePopWebViewType,
				popupCallback);
	}

	@Override
	public void showExit(View.OnClickListener closeGameListener) {
		// PORTRAIT is the default. Only ROTATION_90 and ROTATION_270 switch to LANDSCAPE, so
		// ROTATION_0 and ROTATION_180 show the portrait exit view.
		MarblePop.ExitType exitType = MarblePop.ExitType.PORTRAIT;
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int rotation = display.getRotation();
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			exitType = MarblePop.ExitType.LANDSCAPE;
		}

		MarblePop.showExit(exitType, closeGameListener);
	}

	@Override
	public void closeExit() {
		// Forwards directly to MarblePop and touches no state here.
		MarblePop.closeExit();
	}
}
