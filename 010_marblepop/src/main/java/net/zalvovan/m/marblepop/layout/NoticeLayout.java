/*
 * Builds a full-screen notice view: a 40dp title bar across the top and a WebView filling the
 * space below it. The constructor does all the work, choosing between the caller's title text,
 * title color and drawables and defaults that are looked up by name in the app's own package. The
 * title bar holds a centered title, a back button on the left and a close button on the right, and
 * each button is wired to the caller's click listener. The WebView is placed under the bar by
 * referring to the bar's id. The getters then hand the WebView and the back button to the caller.
 */
package net.zalvovan.m.marblepop.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoticeLayout extends RelativeLayout {
	/**
	 * Builds no child views, so with this constructor getWebView and getBackButton return null.
	 */
	public NoticeLayout(Context context) {
		super(context);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public NoticeLayout(Activity activity, OnClickListener noticeCloseListener, OnClickListener backButtonListener, String noticeUrl, String noticeTitleText, int noticeTitleBackgroundResource, int noticeCloseButtonResource, String noticeTitleColor) {
		super(activity);
		
		// Screen density is read first because every getDpInDpi call below depends on densityDpi.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;		
		packageName=activity.getPackageName();
		setBackgroundColor(Color.parseColor("#000000"));
		
		RelativeLayout noticeTopLayout = new RelativeLayout(activity);
		noticeTopLayout.setBackgroundColor(Color.parseColor("#555555"));
		// The id is set to the bar's hash code so that the WebView's BELOW rule can point at this
		// bar.
		noticeTopLayout.setId(noticeTopLayout.hashCode());
		if (noticeTitleBackgroundResource==0) {
			// The default drawable is found by name in this app's package, so the app must ship a
			// drawable with that name.
			backgroundDrawableId=getResources().getIdentifier("marblepop_notice_title_background", "drawable", packageName);
			backgroundDrawable=getResources().getDrawable(backgroundDrawableId);
			noticeTopLayout.setBackgroundDrawable(backgroundDrawable);			
		} else {
			noticeTopLayout.setBackgroundResource(noticeTitleBackgroundResource);			
		}

		
		// At 480 dpi, 40dp becomes 40 × 3 = 120 px of bar height.
		LayoutParams noticeTopLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(40));
		int webViewMargin=getDpInDpi(2);
		// There is no bottom margin, so the WebView starts directly under the bar while the black
		// root still shows as a 2dp frame on the other sides.
		noticeTopLayoutParams.setMargins(webViewMargin, webViewMargin, webViewMargin, 0);
		
		noticeTopLayout.setLayoutParams(noticeTopLayoutParams);
		
		title = new TextView(activity);
		if (noticeTitleText==null) {
			// The default title comes from a string resource looked up by name in this app's
			// package.
			int textResourceId = getResources().getIdentifier("NMPopupNotice","string", packageName);
			String textString = getResources().getString(textResourceId);
			title.setText(textString);
		} else {
			title.setText(noticeTitleText);
		}
		if (noticeTitleColor==null) {
			title.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			// The caller's color must be a form Color.parseColor accepts, such as "#RRGGBB" or
			// "#AARRGGBB"; any other string makes it throw IllegalArgumentException.
			title.setTextColor(Color.parseColor(noticeTitleColor));
		}
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);        
        titleParams.addRule(RelativeLayout.RIGHT_OF);
        titleParams.setMargins(getDpInDpi(10), 0, 0, 0);
		title.setLayoutParams(titleParams);
		noticeTopLayout.addView(title);
		
		backButton = new Button(activity);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setTextColor(Color.parseColor("#FFFFFF"));
		backButton.setOnClickListener(backButtonListener);
		backButton.setText("<");		
		backButtonDrawableId=getResources().getIdentifier("marblepop_notice_back_button", "drawable", packageName);
		backButtonDrawable=getResources().getDrawable(backButtonDrawableId);
		backButtonPressedDrawableId=getResources().getIdentifier("marblepop_notice_back_button_pressed", "drawable", packageName);
		backButtonPressedDrawable=getResources().getDrawable(backButtonPressedDrawableId);		
		backButton.setBackgroundDrawable(backButtonDrawable);
		// Swap the background drawable while the button is held down
		backButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action=event.getAction();
				// Reads the button's pressed state as it stands when this event arrives.
				boolean focusChange=backButton.isPressed();
				if (action==MotionEvent.ACTION_DOWN) {
					backButton.setBackgroundDrawable(backButtonPressedDrawable);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					backButton.setBackgroundDrawable(backButtonDrawable);
				} else {
					// On MOVE, the normal drawable comes back once the button is no
					// longer pressed, for example when the finger slides off it.
					if (!focusChange) {
						backButton.setBackgroundDrawable(backButtonDrawable);
					}
				}
				return false;
			}
		});
		
		LayoutParams backButtonParams = new LayoutParams(getDpInDpi(40), getDpInDpi(40));
		backButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(backButtonParams);
				
		closeButton = new Button(activity);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setTextColor(Color.parseColor("#FFFFFF"));
		closeButton.setOnClickListener(noticeCloseListener);
		
		// Only the default close button gets the pressed-state drawable swap; a caller-supplied
		// resource is applied as a plain background.
		if (noticeCloseButtonResource==0) {
			
			closeButton.setText("X");
			closeButtonDrawableId=getResources().getIdentifier("marblepop_notice_close_button", "drawable", packageName);
			closeButtonDrawable=getResources().getDrawable(closeButtonDrawableId);
			closeButtonPressedDrawableId=getResources().getIdentifier("marblepop_notice_close_button_pressed", "drawable", packageName);
			closeButtonPressedDrawable=getResources().getDrawable(closeButtonPressedDrawableId);		
			closeButton.setBackgroundDrawable(closeButtonDrawable);
			closeButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action=event.getAction();
					boolean focusChange=closeButton.isPressed();
					if (action==MotionEvent.ACTION_DOWN) {
						closeButton.setBackgroundDrawable(closeButtonPressedDrawable);
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
						closeButton.setBackgroundDrawable(closeButtonDrawable);
					} else {
						if (!focusChange) {
							closeButton.setBackgroundDrawable(closeButtonDrawable);
						}
					}
					return false;
				}
			});
		} else {
			closeButton.setBackgroundResource(noticeCloseButtonResource);			
		}
		
		LayoutParams closeButtonParams = new LayoutParams(getDpInDpi(40), getDpInDpi(40));
		closeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeButtonParams);
				
		noticeTopLayout.addView(closeButton);
		noticeTopLayout.addView(backButton);
		
		webView = new WebView(activity);
		LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webViewParams.setMargins(webViewMargin, 0, webViewMargin, webViewMargin);
		// The WebView fills the whole parent but starts below the title bar; its side and bottom
		// margins match the bar's margins.
		webViewParams.addRule(RelativeLayout.BELOW, noticeTopLayout.hashCode());
		
		webView.setLayoutParams(webViewParams);
		
		// The title bar is added after the WebView, so it is drawn on top of it.
		addView(webView);
		addView(noticeTopLayout);
	}

	/**
	 * Scales from the 160 dpi baseline and truncates the result, so 2dp at 120 dpi gives 1.5,
	 * which becomes 1 px.
	 */
	private int getDpInDpi(float dp) {
		return (int) (dp * (densityDpi / 160f));
	}
	
	/**
	 * Returns the content view, so the caller can set it up and load a page into it.
	 */
	public WebView getWebView() {
		return webView;
	}

	
	/**
	 * Exposed so the caller can control the back button, for example its visibility.
	 */
	public Button getBackButton() {
		return backButton;
	}
	
	private String packageName; 
	private WebView webView;
	private Button closeButton;
	private Button backButton;
	private int densityDpi;
	private int backButtonPressedDrawableId;
	private Drawable backButtonPressedDrawable;
	private int backButtonDrawableId;
	private Drawable backButtonDrawable;
	private int closeButtonDrawableId;
	private Drawable closeButtonDrawable;
	private int closeButtonPressedDrawableId;
	private Drawable closeButtonPressedDrawable;
	private TextView title;
	private int backgroundDrawableId;
	private Drawable backgroundDrawable;
	
}
