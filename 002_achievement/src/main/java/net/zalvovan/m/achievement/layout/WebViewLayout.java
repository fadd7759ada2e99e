/*
 * Builds, in code, a full-size white panel with a 40dp title bar holding a left-aligned title and
 * a 40dp "X" close button, and under that bar a WebView, a hidden centered error text and a 4dp
 * horizontal progress bar. The bar's drawables and the error string are looked up by name in the
 * host app's package while the constructor runs, so they must exist there. A tap on the close
 * button is passed to the WebViewLayoutListener. Loading pages, updating progress and showing the
 * error text are left to callers through the three getters.
 */
package net.zalvovan.m.achievement.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * WebView 가 있는 Layout
 */
public class WebViewLayout extends RelativeLayout {
  /**
   * Only calls super: no child views are built, so every getter returns null for a layout made
   * this way.
   */
  public WebViewLayout(Context context) {
    super(context);
  }

  /**
   * Callback the owner supplies to react when the close button is tapped.
   */
  public interface WebViewLayoutListener {
    /**
     * 닫기 버튼 클릭 리스너
     */
    void onClickCloseButton();
  }

  private ProgressBar progressBar;
  private TextView webViewTextView;
  private Button closeButton;
  private TextView title;
  private WebView webView;
  private String packageName;
  /**
   * Screen density read once in the constructor; getDpInDpi scales every size with it.
   */
  private int densityDpi;

  /**
   * Converts dp to pixels against the 160 dpi baseline, dropping any fraction; at 320 dpi 40dp
   * gives 80px, and at 240 dpi 2dp gives 3px.
   */
  private int getDpInDpi(float size) {
    return (int)(size * (densityDpi / 160f));
  }

  private WebViewLayoutListener listener;

  private Drawable backgroundDrawable;
  private Drawable closeButtonDrawable;
  private Drawable closeButtonPressedDrawable;

  /**
   * The listener must be non-null, because the click handler calls it without a check.
   */
  public WebViewLayout(Activity activity, String title, WebViewLayoutListener listener) {
    super(activity);
    this.listener = listener;

    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    densityDpi = metrics.densityDpi;
    packageName = activity.getPackageName();

    setBackgroundColor(Color.parseColor("#FFFFFF"));

    RelativeLayout noticeTopLayout = new RelativeLayout(activity);
    noticeTopLayout.setBackgroundColor(Color.parseColor("#555555"));
    // The bar's hashCode becomes its view id, so the BELOW rules on the three lower views can
    // point at it.
    noticeTopLayout.setId(noticeTopLayout.hashCode());

    int id = getResources().getIdentifier("achievement_title_background", "drawable", packageName);
    backgroundDrawable = getResources().getDrawable(id);
    // This drawable replaces the gray color set just above as the bar's background.
    noticeTopLayout.setBackgroundDrawable(backgroundDrawable);

    RelativeLayout.LayoutParams noticeTopLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getDpInDpi(40));
    final int MARGIN = getDpInDpi(2);
    noticeTopLayout.setLayoutParams(noticeTopLayoutParams);

    this.title = new TextView(activity);
    this.title.setTextColor(Color.parseColor("#FFFFFF"));
    // A null title leaves the text empty instead of failing.
    if (title != null) {
      this.title.setText(title);
    }
    this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // Combined with CENTER_IN_PARENT, this keeps the title vertically centered but pinned to the
    // left edge, 10dp in.
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    titleParams.setMargins(getDpInDpi(10), 0, 0, 0);
    this.title.setLayoutParams(titleParams);
    noticeTopLayout.addView(this.title);

    closeButton = new Button(activity);
    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    closeButton.setPadding(0, 0, 0, 0);
    closeButton.setTextColor(Color.parseColor("#FFFFFF"));
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        WebViewLayout.this.listener.onClickCloseButton();
      }
    });
    closeButton.setText("X");

    id = getResources().getIdentifier("achievement_close_button", "drawable", packageName);
    closeButtonDrawable = getResources().getDrawable(id);

    id = getResources().getIdentifier("achievement_close_button_pressed", "drawable", packageName);
    closeButtonPressedDrawable = getResources().getDrawable(id);
    closeButton.setBackgroundDrawable(closeButtonDrawable);
    // Swaps the background by hand: pressed art on DOWN, normal art on UP or CANCEL, and normal
    // art on a move once the button stops reporting pressed, such as a finger dragged off it.
    // Returning false lets the Button still process the touch, so the click listener fires.
    closeButton.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Read before the Button handles this event, so it reflects the state from earlier events.
        boolean isPressed = closeButton.isPressed();
        if (action == MotionEvent.ACTION_DOWN) {
          closeButton.setBackgroundDrawable(closeButtonPressedDrawable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
          closeButton.setBackgroundDrawable(closeButtonDrawable);
        } else if (!isPressed) {
          closeButton.setBackgroundDrawable(closeButtonDrawable);
        }
        return false;
      }
    });

    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(getDpInDpi(40), getDpInDpi(40));
    closeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeButton.setLayoutParams(closeButtonParams);
    noticeTopLayout.addView(closeButton);

    webView = new WebView(activity);
    // Pages loaded here may use JavaScript and DOM storage.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setVerticalScrollbarOverlay(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.requestFocus(View.FOCUS_DOWN);

    webView.setFocusable(true);
    webView.setFocusableInTouchMode(true);

    RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    webViewParams.addRule(BELOW, noticeTopLayout.hashCode());
    webView.setLayoutParams(webViewParams);
    addView(webView);

    webViewTextView = new TextView(activity);
    RelativeLayout.LayoutParams webViewTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    webViewTextViewParams.setMargins(MARGIN, 0, MARGIN, MARGIN);
    webViewTextViewParams.addRule(BELOW, noticeTopLayout.hashCode());
    webViewTextView.setLayoutParams(webViewTextViewParams);
    webViewTextView.setGravity(Gravity.CENTER);
    // The int overload of setText treats the looked-up identifier as a string resource id; the
    // view starts INVISIBLE until a caller shows it.
    webViewTextView.setText(getResources().getIdentifier("achievement_error", "string", activity.getPackageName()));
    webViewTextView.setVisibility(INVISIBLE);
    addView(webViewTextView);

    // Anchored below the bar like the WebView, so this 4dp strip overlaps the top edge of the
    // page.
    progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDpInDpi(4));
    progressBarLayoutParams.addRule(RelativeLayout.BELOW, noticeTopLayout.hashCode());
    progressBar.setLayoutParams(progressBarLayoutParams);
    addView(progressBar);

    // Added last so the bar draws above the views added earlier.
    addView(noticeTopLayout);
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  public WebView getWebView() {
    return this.webView;
  }

  public TextView getWebViewTextView() {
    return this.webViewTextView;
  }
}
