/*
 * Builds a view with a WebView above a 45dp bottom bar that holds a check box, a text label and a
 * close button, all inside a black container with a 1dp border. In SUB_SCREEN mode the container
 * is inset from the screen edges by 5% of the display size. The label text, button text and
 * listeners are not set here; the getters give these views to the caller to fill in. Once the
 * window changes focus, onWindowFocusChanged shrinks the close button's text so that it roughly
 * fits the button.
 */
package net.zalvovan.m.marblepop.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zalvovan.m.marblepop.MarblePop;

public class WebViewLayout extends RelativeLayout {
	public WebViewLayout(Context context) {
		super(context);
	}
	
	/**
	 * All child views are created here, and the webViewType argument decides only whether the
	 * margins are added.
	 */
	public WebViewLayout(Activity activity, MarblePop.WebViewType webViewType) {
		super(activity);
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;		

		webViewLayout = new RelativeLayout(activity);
		webViewLayout.setBackgroundColor(Color.BLACK);
		int webViewMargin = getDpInDpi(1);
		// The padding lets the black background show as a 1dp frame around the WebView and the
		// bar.
		webViewLayout.setPadding(webViewMargin, webViewMargin, webViewMargin, webViewMargin);
		// 전체 화면이 아닌 경우 가로-세로 5% 여백을 둔다
		LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (webViewType.equals(MarblePop.WebViewType.SUB_SCREEN)) {
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// On a 1080 × 1920 display the margins come to 54 px on the left and right and 96 px
			// on the top and bottom.
			int widthMargin = (int)(display.getWidth()*0.05);
			int heightMargin = (int)(display.getHeight()*0.05);
			webViewLayoutParams.setMargins(widthMargin, heightMargin, widthMargin, heightMargin);
		}
		webViewLayout.setLayoutParams(webViewLayoutParams);
		
		webViewBottomLayout = new RelativeLayout(activity);
		// The id lets the WebView's ABOVE rule refer to this bar.
		webViewBottomLayout.setId(webViewBottomLayout.hashCode());
		LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(45));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webViewBottomLayout.setLayoutParams(bottomLayoutParams);
		webViewLayout.addView(webViewBottomLayout);

		checkBox = new CheckBox(activity);
		// The id lets the label's RIGHT_OF rule place the label next to the check box.
		checkBox.setId(checkBox.hashCode());
		LayoutParams checkBoxParams = new LayoutParams(getDpInDpi(35), getDpInDpi(35));
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBoxParams.setMargins(getDpInDpi(10), 0, 0, 0);
		checkBox.setLayoutParams(checkBoxParams);
		webViewBottomLayout.addView(checkBox);

		doNotShowTodayTextView=new TextView(activity);
		doNotShowTodayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		doNotShowTodayTextView.setMaxLines(1);
		LayoutParams textViewParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		textViewParams.addRule(RelativeLayout.RIGHT_OF, checkBox.hashCode());
		textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewParams.setMargins(getDpInDpi(4), 0, 0, 0);
		doNotShowTodayTextView.setLayoutParams(textViewParams);
		doNotShowTodayTextView.setGravity(Gravity.CENTER);
		webViewBottomLayout.addView(doNotShowTodayTextView);

		closeWebViewButton = new Button(activity);
		// The button is as wide as its text needs, so its width depends on the text the caller
		// sets.
		LayoutParams closeWebViewButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getDpInDpi(35));
		closeWebViewButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeWebViewButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeWebViewButtonLayoutParams.setMargins(0, 0, getDpInDpi(10), 0);
		closeWebViewButton.setLayoutParams(closeWebViewButtonLayoutParams);
		closeWebViewButton.setGravity(Gravity.CENTER);
		webViewBottomLayout.addView(closeWebViewButton);
		
		webView = new WebView(activity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Pinned to the top and ending above the bar, the WebView takes whatever height the bar
		// leaves.
		params.addRule(RelativeLayout.ABOVE, webViewBottomLayout.hashCode());
		webView.setLayoutParams(params);
		webViewLayout.addView(webView);

		addView(webViewLayout);
	}
	
	/**
	 * Converts dp to pixels from the 160 dpi baseline and truncates, so 45dp at 480 dpi gives 135
	 * px.
	 */
	private int getDpInDpi(float dp) {
		return (int) (dp * (densityDpi / 160f));
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	public CheckBox getCheckBox() {
		return checkBox;
	}
	
	public TextView getDoNotShowTodayTextView() {
		return doNotShowTodayTextView;
	}
	
	public Button getCloseWebViewButton() {
		return closeWebViewButton;
	}
	
	public RelativeLayout getwebViewBottomLayout() {
		return webViewBottomLayout;
	}
	
	private RelativeLayout webViewLayout;
	private WebView webView;
	private CheckBox checkBox;
	private TextView doNotShowTodayTextView;
	private Button closeWebViewButton;
	private RelativeLayout webViewBottomLayout;
	private int densityDpi;
	
	// Shrinks the close button text until it roughly fits the button width
	public void onWindowFocusChanged(boolean hasFocus) {
		int closeWebViewButtonWidth = closeWebViewButton.getWidth();
		int closeWebViewButtonLengthFactor = closeWebViewButton.getText().length()*(int)closeWebViewButton.getTextSize();		
		if (closeWebViewButtonLengthFactor >= closeWebViewButtonWidth-getDpInDpi(15)) {
			for (int i=15; i>0; i--) {
				closeWebViewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
				closeWebViewButtonLengthFactor = closeWebViewButton.getText().length()*(int)closeWebViewButton.getTextSize();
				if (closeWebViewButtonLengthFactor <= closeWebViewButtonWidth-getDpInDpi(15)) {
					break;
				}
			}
		}		
	}
}
