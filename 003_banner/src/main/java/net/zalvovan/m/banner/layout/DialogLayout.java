/*
 * Builds, in code, a white vertical dialog body: a 1-dp shadow line, a centred message, and a row
 * of two equal-width buttons, negative on the left and positive on the right. The button
 * backgrounds swap between normal and pressed images, which are loaded by resource name from the
 * app's package. Only the Activity constructor builds this tree, and it reads the display density
 * first because every size conversion depends on it. Callers then fill in the texts and click
 * handlers through the getters, as DialogUtility does.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogLayout extends LinearLayout {

	/**
	 * Display density in dots per inch, read once in the constructor; getDpInDpi scales by it, so
	 * it must be set before any size is computed.
	 */
	private int densityDpi;
	
	/**
	 * Normal and pressed images for each button are kept in fields so the touch listeners can swap
	 * backgrounds without looking them up again; each id comes from getIdentifier and is used only
	 * to load its drawable.
	 */
	private Drawable dialogNegativeButtonDrawable;
	private int dialogNegativeButtonDrawableId;
	private Drawable dialogNegativeButtonPressedDrawable;
	private int dialogNegativeButtonPressedDrawableId;
	private Drawable dialogPositiveButtonDrawable;
	private int dialogPositiveButtonDrawableId;
	private Drawable dialogPositiveButtonPressedDrawable;
	private int dialogPositiveButtonPressedDrawableId;
	private Drawable dialogViewDrawable;
	private int dialogViewDrawableId;
	
	private LinearLayout dialogButtonLayout;
	private LinearLayout dialogRootLayout;
	private TextView dialogMessageTextView;
	private Button dialogNegativeButton;
	private Button dialogPositiveButton;
	private TextView dialogTitleTextView;
	private View dialogView;
	
	/**
	 * Package whose resources are searched by name for the dialog images.
	 */
	private String packageName;
	
	public DialogLayout(Context context) {
		super(context);
	}
	
	/**
	 * Builds the whole view tree; densityDpi and packageName must be set first, because the first
	 * getDpInDpi call and the first resource lookup depend on them.
	 */
	public DialogLayout(Activity activity) {
		super(activity);
		
		// dpi
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills the buffer with the default display's metrics; densityDpi is 160 on a baseline
		// screen and 480 on an extra-extra-high one.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		
		// init value
		packageName = activity.getPackageName();
		
		// layout 생성
		dialogRootLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams dialogRootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogRootLayout.setLayoutParams(dialogRootLayoutParams);
		dialogRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dialogRootLayout.setBackgroundColor(Color.WHITE);
		dialogRootLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 라인을 구분하기 위해서 라인을 생성한다.
		dialogView = new View(activity);
        // A full-width strip 1 dp tall, which is 3 px at 480 dpi and 1 px at 240 dpi, where 1.5 is
        // truncated.
        LinearLayout.LayoutParams dialogViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(1));
        dialogView.setLayoutParams(dialogViewParams);
        // Looked up by name at run time; if the app has no drawable of this name the id is 0 and
        // getDrawable throws Resources.NotFoundException, and the same holds for the four button
        // images below.
        dialogViewDrawableId = getResources().getIdentifier("banner_dialog_shadow", "drawable", packageName);
        dialogViewDrawable = getResources().getDrawable(dialogViewDrawableId);
        dialogView.setBackgroundDrawable(dialogViewDrawable);
		
		// message 생성
		dialogMessageTextView = new TextView(activity);
		dialogMessageTextView.setId(dialogMessageTextView.hashCode());
		LinearLayout.LayoutParams dialogMessageTextViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 15 dp gap below the shadow line, plus 10 dp of vertical inner padding, keeps the
		// message clear of the line and of the button row.
		dialogMessageTextViewLayoutParams.topMargin = getDpInDpi(15f);
		dialogMessageTextView.setLayoutParams(dialogMessageTextViewLayoutParams);
		dialogMessageTextView.setGravity(Gravity.CENTER);
		dialogMessageTextView.setPadding(getDpInDpi(5f), getDpInDpi(10f), getDpInDpi(5f), getDpInDpi(10f));
		dialogMessageTextView.setTextColor(Color.parseColor("#867f7c"));
		dialogMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		
		// button layout 생성
		dialogButtonLayout = new LinearLayout(activity);
		// Fixed 65 dp row height; with weightSum 2 and each button at width 0 and weight 1, each
		// button gets half of the row width after margins.
		LinearLayout.LayoutParams dialogButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(65f));
		dialogButtonLayout.setWeightSum(2f);
		dialogButtonLayout.setLayoutParams(dialogButtonLayoutParams);
		
		// negative button
		dialogNegativeButton = new Button(activity);
		dialogNegativeButton.setId(dialogNegativeButton.hashCode());
		LinearLayout.LayoutParams dialogNegativeButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		// 10 dp on three sides and 20 dp at the bottom leave each button 35 dp tall in the 65 dp
		// row, e.g. 195 − 30 − 60 = 105 px at 480 dpi.
		dialogNegativeButtonParams.setMargins(getDpInDpi(10f), getDpInDpi(10f), getDpInDpi(10f), getDpInDpi(20f));
		dialogNegativeButton.setLayoutParams(dialogNegativeButtonParams);
		dialogNegativeButtonDrawableId = activity.getResources().getIdentifier("banner_dialog_no", "drawable", packageName);
		dialogNegativeButtonDrawable = activity.getResources().getDrawable(dialogNegativeButtonDrawableId);
		dialogNegativeButtonPressedDrawableId = activity.getResources().getIdentifier("banner_dialog_no_pressed", "drawable", packageName);
		dialogNegativeButtonPressedDrawable = activity.getResources().getDrawable(dialogNegativeButtonPressedDrawableId);
		dialogNegativeButton.setPadding(0, getDpInDpi(5f), 0, getDpInDpi(5f));
		// Placeholder label, replaced through getNegativeButton by DialogUtility.
		dialogNegativeButton.setText("Button");
		dialogNegativeButton.setTextColor(Color.WHITE);
		dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
		// Swaps in the pressed image on DOWN and restores the normal image on UP or CANCEL. Any
		// other action, such as a move off the button, restores it once the button no longer
		// reports pressed.
		dialogNegativeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getAction() keeps the pointer index bits, so a secondary finger's down or up
				// matches neither of the first two branches and falls to the pressed check.
				int action = event.getAction();
				// Read before the button's own touch handling runs, since a touch listener is
				// called first, so this reflects the state left by the previous event.
				boolean isButtonPressed = dialogNegativeButton.isPressed();
				
				if(action == MotionEvent.ACTION_DOWN) {
					dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonPressedDrawable);
				} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
				} else if(isButtonPressed==false) {
					dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
				}
				
				// Returning false lets the button's default touch handling run, which updates its
				// pressed state and fires the click listener set by DialogUtility.
				return false;
			}
		});
		
		// positive button
		dialogPositiveButton = new Button(activity);
		dialogPositiveButton.setId(dialogPositiveButton.hashCode());
		LinearLayout.LayoutParams dialogPositiveButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		dialogPositiveButtonParams.setMargins(getDpInDpi(10f), getDpInDpi(10f), getDpInDpi(10f), getDpInDpi(20f));
		dialogPositiveButton.setLayoutParams(dialogPositiveButtonParams);
		dialogPositiveButtonDrawableId = activity.getResources().getIdentifier("banner_dialog_yes", "drawable", packageName);
		dialogPositiveButtonDrawable = activity.getResources().getDrawable(dialogPositiveButtonDrawableId);
		dialogPositiveButtonPressedDrawableId = activity.getResources().getIdentifier("banner_dialog_yes_pressed", "drawable", packageName);
		dialogPositiveButtonPressedDrawable = activity.getResources().getDrawable(dialogPositiveButtonPressedDrawableId);
		dialogPositiveButton.setPadding(0, getDpInDpi(5f), 0, getDpInDpi(5f));
		dialogPositiveButton.setText("Button");
		dialogPositiveButton.setTextColor(Color.WHITE);
		dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
		// Same background swap as the negative button, using the yes images.
		dialogPositiveButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				boolean isButtonPressed = dialogPositiveButton.isPressed();
				
				if(action == MotionEvent.ACTION_DOWN) {
					dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonPressedDrawable);
				} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
				} else if(isButtonPressed==false) {
					dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
				}
				
				return false;
			}
		});
		
		// Children are added top to bottom: the shadow line, the message, then the button row,
		// where the negative button is added first so it sits on the left.
		dialogRootLayout.addView(dialogView);
		dialogRootLayout.addView(dialogMessageTextView);
		dialogButtonLayout.addView(dialogNegativeButton);
		dialogButtonLayout.addView(dialogPositiveButton);
		dialogRootLayout.addView(dialogButtonLayout);
		addView(dialogRootLayout);
	}
	
	/**
	 * Converts dp to pixels as dp × densityDpi / 160, truncated toward zero; e.g. 10 dp at 320 dpi
	 * gives 20 px, and 5 dp at 120 dpi gives 3 (from 3.75).
	 */
	private int getDpInDpi(float dp) {
		return (int) (dp * (densityDpi / 160.0f));
	}
	
	public TextView getTitleTextView() {
		return dialogTitleTextView;
	}
	
	public TextView getMessageTextView() {
		return dialogMessageTextView;
	}
	
	public Button getPositiveButton() {
		return dialogPositiveButton;
	}
	
	public Button getNegativeButton() {
		return dialogNegativeButton;
	}
}
