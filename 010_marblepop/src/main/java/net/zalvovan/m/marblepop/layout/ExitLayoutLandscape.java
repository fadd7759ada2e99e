/*
 * Builds a full-screen landscape exit popup: a dimmed backdrop holding a main panel and a narrow
 * strip to its right with a close button. The main panel stacks a top area button, a centered
 * message row and a bottom row of two equal-width buttons, "more games" and "exit game". Every
 * drawable and string is looked up by name in the app's package at runtime. Each of the three
 * styled buttons swaps its pressed and normal backgrounds on touch, and on release sends a
 * tracking map through LogTracking when MarblePop reports it is created. Click behaviour is left
 * to callers, who get the buttons through the getters.
 */
package net.zalvovan.m.marblepop.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.marblepop.MarblePop;

/**
 * All sizes below are in dp and become pixels through getDpInDpi, so densityDpi must be read
 * before any layout params are built.
 */
public class ExitLayoutLandscape extends RelativeLayout {

	/**
	 * The right margin of the close strip; the main panel's left margin adds this to the strip
	 * width so both outer gaps match.
	 */
	private float LeftMargine = 50;
	/**
	 * Width of the right strip; its height is this plus 9 dp. It drops to 37 on screens of 240 dpi
	 * or less.
	 */
	private float exitRightRelativeLayoutSize = 40;
	/**
	 * Stays 0 under the Context-only constructor, where getDpInDpi would then return 0 for every
	 * size.
	 */
	private int densityDpi;
	/**
	 * Square side of the close button; 31 on screens of 240 dpi or less.
	 */
	private float closeDiaglogButtonSize = 35;
	/**
	 * Height of the bottom button row and of the message row above it; 45 on screens of 240 dpi or
	 * less.
	 */
	private float ButtonSize = 50;	
	
	private Button gameButton;
	private Button closeExitDialogButton;
	private Button moreGameButton;
	private Button closeGameButton;
	
	private String packageName;
	
	//Exit Landscape Drawable
	private int exitLandscapeMainDrawableId;
	private int exitLandscapeExtraDrawableId;
	private Drawable exitLandscapeMainDrawable;
	private Drawable exitLandscapeExtraDrawable;
	
	//Exit Center Word
	private int exitCenterWordTextId;

	//Close Dialog Button
	private int closeButtonDrawableId;
	private int closeButtonPressedDrawableId;
	private Drawable closeButtonDrawable;
	private Drawable closeButtonPressedDrawable;
	
	//More Game Button
	private int moreGameButtonTextId;
	private int moreGameButtonDrawableId;
	private int moreGameButtonPressedDrawableId;
	private Drawable moreGameButtonDrawable;
	private Drawable moreGameButtonPressedDrawable;
	
	//Exit Game Button
	private int exitGameButtonTextId;
	private int exitGameButtonDrawableId;
	private int exitGameButtonPressedDrawableId;
	private Drawable exitGameButtonDrawable;
	private Drawable exitGameButtonPressedDrawable;
	
	private RelativeLayout exitRelativeLayout;
	private RelativeLayout exitLayout;
	private RelativeLayout exitRightRelativeLayout;

	private String gameCode;
	
	/**
	 * Builds no child views, so all getters return null and onWindowFocusChanged returns at its
	 * null check.
	 */
	public ExitLayoutLandscape(Context context) {
		super(context);
	}

	public ExitLayoutLandscape(final Activity activity) {
		super(activity);
		
		// Read once and sent as appId in each of the three tracking maps.
		gameCode = MarblePop.getZalvovanGameCode();
		
		// ARGB colour with alpha 0xBB, about 73% opaque black, dimming whatever is behind the
		// popup.
		setBackgroundColor(Color.parseColor("#BB000000"));
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;	
		
		// At 240 dpi the bottom row becomes 45 dp, which getDpInDpi turns into 45 × 1.5 = 67 px
		// after truncation.
		if(densityDpi<=240){
			exitRightRelativeLayoutSize = 37;
			closeDiaglogButtonSize = 31;
			ButtonSize = 45;				
		}
		
		// Every getIdentifier call uses this package, so each named drawable and string must exist
		// there. A missing name gives id 0, and getDrawable or getText then throws
		// Resources.NotFoundException.
		packageName = activity.getPackageName();
		
		//메인 시작
		exitRelativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams exitRelativeLayoutParams
		= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		exitRelativeLayout.setLayoutParams(exitRelativeLayoutParams);

		//보조위젯 시작
		exitRightRelativeLayout = new RelativeLayout(activity);
		// The id is the view's hashCode, and the LEFT_OF rule below passes the same hashCode, so
		// the two calls must stay in step.
		exitRightRelativeLayout.setId(exitRightRelativeLayout.hashCode());
		
		exitLandscapeExtraDrawableId = getResources()
				.getIdentifier("marblepop_exit_landscape_extra_background",
						"drawable", packageName);
		exitLandscapeExtraDrawable = getResources().getDrawable(
				exitLandscapeExtraDrawableId);
		exitRightRelativeLayout.setBackgroundDrawable(exitLandscapeExtraDrawable);
		
		// With default sizes the strip is 40 × 49 dp, pinned to the right edge, with 35 dp above
		// and below and 50 dp to its right.
		RelativeLayout.LayoutParams extiCloseExitDialogLayoutParams
		= new RelativeLayout.LayoutParams(getDpInDpi(exitRightRelativeLayoutSize), getDpInDpi(exitRightRelativeLayoutSize+9));
		extiCloseExitDialogLayoutParams.setMargins(0,getDpInDpi(35),getDpInDpi(LeftMargine),getDpInDpi(35));
		extiCloseExitDialogLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		exitRightRelativeLayout.setLayoutParams(extiCloseExitDialogLayoutParams);
		
		//메인위젯 시작
		
		exitLayout = new RelativeLayout(activity);
		exitLayout.setId(exitLayout.hashCode());
		
		exitLandscapeMainDrawableId = getResources()
				.getIdentifier("marblepop_exit_landscape_main_background",
						"drawable", packageName);
		exitLandscapeMainDrawable = getResources().getDrawable(
				exitLandscapeMainDrawableId);
		exitLayout.setBackgroundDrawable(exitLandscapeMainDrawable);
		exitLayout.setPadding(getDpInDpi(6),getDpInDpi(6),getDpInDpi(6),getDpInDpi(10));
		
		RelativeLayout.LayoutParams exitLayoutParams
		= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A left margin of 50 + 40 = 90 dp equals the strip width plus its right margin, so the
		// panel is inset as far from the left edge as the strip's outer side is from the right.
		exitLayoutParams.setMargins(getDpInDpi(LeftMargine+exitRightRelativeLayoutSize),getDpInDpi(35),0,getDpInDpi(35));
		exitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		exitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Makes the panel end where the strip begins, so the two never overlap whatever the screen
		// width.
		exitLayoutParams.addRule(RelativeLayout.LEFT_OF, exitRightRelativeLayout.hashCode());
		
		exitLayout.setLayoutParams(exitLayoutParams);
		//메인위젯 끝
		
		//라인 버튼 위젯 시작
		
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setId(linearLayout.hashCode());
		// With weightSum 2 and weight 1 on each button, the two buttons split the row width in
		// half.
		linearLayout.setWeightSum(2);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getDpInDpi(ButtonSize));
		// Anchors the button row to the bottom of the panel; the message row and the top button
		// are positioned relative to it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		linearLayout.setLayoutParams(layoutParams);
		
		//Center Word 배경 위젯 시작
		
		RelativeLayout centerWordRelativeLayout = new RelativeLayout(activity);
		centerWordRelativeLayout.setId(centerWordRelativeLayout.hashCode());
		
		//Center Word 위젯 시작
		
		TextView centerWordTextView = new TextView(activity);
		
		exitCenterWordTextId = getResources().getIdentifier("NMPopupExitCenterText", "string", packageName);
		centerWordTextView.setText(getResources().getText(exitCenterWordTextId));
		centerWordTextView.setTypeface(Typeface.DEFAULT_BOLD);
		centerWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		centerWordTextView.setTextColor(Color.parseColor("#333333"));
		centerWordTextView.setShadowLayer(0.01f, 4f, 4f, Color.WHITE); 
		
		RelativeLayout.LayoutParams centerWordRelativeLayoutParams= 
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getDpInDpi(ButtonSize));
		// Places the message row directly above the button row, so the two rows take 2 ×
		// ButtonSize dp at the bottom of the panel.
		centerWordRelativeLayoutParams.addRule(RelativeLayout.ABOVE, linearLayout.hashCode());
		
		centerWordRelativeLayout.setLayoutParams(centerWordRelativeLayoutParams);
		
		//Center Word 텍스트뷰 레이아웃시작
		
		RelativeLayout.LayoutParams centerWordTextViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerWordTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerWordTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		centerWordTextView.setLayoutParams(centerWordTextViewParams);
		
		centerWordRelativeLayout.addView(centerWordTextView);

		gameButton = new Button(activity);
		gameButton.setId(gameButton.hashCode());
		
		RelativeLayout.LayoutParams gameButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gameButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Stretches from the panel top to the message row, so this button takes whatever height
		// the two lower rows leave. Only its layout is set here.
		gameButtonParams.addRule(RelativeLayout.ABOVE, centerWordRelativeLayout.hashCode());
		
		gameButton.setLayoutParams(gameButtonParams);

		moreGameButton = new Button(activity);
		moreGameButton.setId(moreGameButton.hashCode());
		moreGameButtonDrawableId = getResources().getIdentifier(
				"marblepop_exit_landscape_moregame_button", "drawable",
				packageName);
		
		moreGameButtonDrawable = getResources().getDrawable(
				moreGameButtonDrawableId);
		moreGameButtonPressedDrawableId = getResources()
				.getIdentifier(
						"marblepop_exit_landscape_moregame_button_pressed",
						"drawable", packageName);
		moreGameButtonPressedDrawable = getResources().getDrawable(
				moreGameButtonPressedDrawableId);
		moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);
		moreGameButtonTextId = getResources().getIdentifier("NMPopupExitMoreGame", "string", packageName);
		moreGameButton.setText(getResources().getString(moreGameButtonTextId).toString());
		moreGameButton.setTypeface(Typeface.DEFAULT_BOLD);
		moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		moreGameButton.setTextColor(Color.parseColor("#333333"));		
		moreGameButton.setShadowLayer(0.01f, 4f, 4f, Color.WHITE); 
		
		// Runs before the button's own touch handling. It only changes the background and, on
		// release, logs the tap.
		moreGameButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 터치가 일어나면 넘어온 이벤트 객체로 어떤 터치 이벤트인지 알아냅니다.    
				int action = event.getAction();    
				// Read before the Button processes this event, so it reflects the pressed state
				// left by earlier events.
				boolean pressState = moreGameButton.isPressed();    
				// Touch 가 시작되면    
				if(action==MotionEvent.ACTION_DOWN){ 			
					moreGameButton.setBackgroundDrawable(moreGameButtonPressedDrawable); 				
				}    
				// Touch 에서 손을 떼었다면   
				else if(action==MotionEvent.ACTION_UP)  
				{	 		
					moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);
					
					// The whole tracking map is skipped unless MarblePop is created, so nothing is
					// sent before that point.
					if (MarblePop.isCreated()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("logType", "cms");
						map.put("appId", gameCode);
						map.put("behaviorType", "1");
						map.put("trackingCategory", "1");
						map.put("trackingDesc", "moreGame");
						map.put("domainCategory", "2");
						map.put("domainSubCategory", "exit");
	
						String clientId = MarblePop.getUserKey();
						// clientId is added only when a user key exists, while channel is always
						// put, even if getChannel returns null.
						if (clientId != null) {
							map.put("clientId", clientId);
						}
						map.put("channel", MarblePop.getChannel());
						LogTracking.call(activity, MarblePop.settingConfig, map);
					}
				}   
				else if(!pressState || action == MotionEvent.ACTION_CANCEL)  
				{	 		
					// Covers any other event, such as a move, once the button is no longer
					// pressed, and any cancel. It restores the normal background when the finger
					// leaves or the gesture is taken away.
					moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);  				
				}			
				
				// Returning false lets the Button's own onTouchEvent run, so its pressed state and
				// any click listener a caller sets still work.
				return false;
			}
		
		});

		LinearLayout.LayoutParams moreGameButtonlayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT);
		// Width 0 with weight 1 makes the LinearLayout share the row by weight alone, independent
		// of text length.
		moreGameButtonlayoutParams.weight=1;
		// Together with the 3 dp left margin on the exit button, this leaves a 6 dp gap between
		// the two buttons.
		moreGameButtonlayoutParams.setMargins(0, 0, getDpInDpi(3), 0);
		
		moreGameButton.setLayoutParams(moreGameButtonlayoutParams);
		
		linearLayout.addView(moreGameButton);
		
		closeGameButton = new Button(activity);
		exitGameButtonDrawableId = getResources().getIdentifier(
				"marblepop_exit_landscape_exitgame_button", "drawable",
				packageName);
		exitGameButtonDrawable = getResources().getDrawable(
				exitGameButtonDrawableId);

		exitGameButtonPressedDrawableId = getResources().getIdentifier(
				"marblepop_exit_landscape_exitgame_button_pressed",
				"drawable", packageName);
		exitGameButtonPressedDrawable = getResources().getDrawable(
				exitGameButtonPressedDrawableId);
		closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);
		exitGameButtonTextId = getResources().getIdentifier("NMPopupExitClose", "string", packageName);
		closeGameButton.setText(getResources().getString(exitGameButtonTextId).toString());
		closeGameButton.setTypeface(Typeface.DEFAULT_BOLD);
		closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		closeGameButton.setTextColor(Color.WHITE);
		closeGameButton.setShadowLayer(0.01f, 4f, 4f, Color.parseColor("#333333")); 
		
		// Same press, release and reset handling as the more-games button, with trackingDesc set
		// to exitGame.
		closeGameButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 터치가 일어나면 넘어온 이벤트 객체로 어떤 터치 이벤트인지 알아냅니다.    
				int action = event.getAction();    
				boolean pressState = closeGameButton.isPressed();    
				// Touch 가 시작되면    
				if(action==MotionEvent.ACTION_DOWN){ 			
					closeGameButton.setBackgroundDrawable(exitGameButtonPressedDrawable);					
				}    
				// Touch 에서 손을 떼었다면   
				else if(action==MotionEvent.ACTION_UP)  
				{	 		
					closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);
					
					if (MarblePop.isCreated()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("logType", "cms");
						map.put("appId", gameCode);
						map.put("behaviorType", "1");
						map.put("trackingCategory", "1");
						map.put("trackingDesc", "exitGame");
						map.put("domainCategory", "2");
						map.put("domainSubCategory", "exit");
	
						String clientId = MarblePop.getUserKey();
						if (clientId != null) {
							map.put("clientId", clientId);
						}
						map.put("channel", MarblePop.getChannel());
						LogTracking.call(activity, MarblePop.settingConfig, map);
					}
				}   
				else if(!pressState || action == MotionEvent.ACTION_CANCEL)  
				{	 		
					closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);  				
				}		
				
				return false;
			}
		
		});
		
		LinearLayout.LayoutParams closeGameButtonlayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT);
		closeGameButtonlayoutParams.weight=1;
		closeGameButtonlayoutParams.setMargins(getDpInDpi(3), 0, 0, 0);
		
		closeGameButton.setLayoutParams(closeGameButtonlayoutParams);
		
		linearLayout.addView(closeGameButton);
		
		closeExitDialogButton = new Button(activity);
		closeExitDialogButton.setId(closeExitDialogButton.hashCode());
		
		closeButtonDrawableId = getResources().getIdentifier("marblepop_exit_close_button", "drawable", packageName);
		closeButtonDrawable = getResources().getDrawable(closeButtonDrawableId);
		
		closeButtonPressedDrawableId = getResources().getIdentifier("marblepop_exit_close_button_pressed", "drawable", packageName);
		closeButtonPressedDrawable = getResources().getDrawable(closeButtonPressedDrawableId);
		closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);
		
		// Same pattern again, with trackingDesc set to closePopup; this button lives in the right
		// strip, not the main panel.
		closeExitDialogButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 터치가 일어나면 넘어온 이벤트 객체로 어떤 터치 이벤트인지 알아냅니다.    
				int action = event.getAction();    
				boolean pressState = closeExitDialogButton.isPressed();    
				// Touch 가 시작되면    
				if(action==MotionEvent.ACTION_DOWN){ 			
					closeExitDialogButton.setBackgroundDrawable(closeButtonPressedDrawable);  					
				}    
				// Touch 에서 손을 떼었다면   
				else if(action==MotionEvent.ACTION_UP)  
				{	 		
					closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);
					
					if (MarblePop.isCreated()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("logType", "cms");
						map.put("appId", gameCode);
						map.put("behaviorType", "1");
						map.put("trackingCategory", "1");
						map.put("trackingDesc", "closePopup");
						map.put("domainCategory", "2");
						map.put("domainSubCategory", "exit");
	
						String clientId = MarblePop.getUserKey();
						if (clientId != null) {
							map.put("clientId", clientId);
						}
						map.put("channel", MarblePop.getChannel());
						LogTracking.call(activity, MarblePop.settingConfig, map);
					}
				}   
				else if(!pressState || action == MotionEvent.ACTION_CANCEL)  
				{	 		
					closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);
				}		
				
				return false;
			}
		
		});
		
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(getDpInDpi(closeDiaglogButtonSize),getDpInDpi(closeDiaglogButtonSize));
		closeButtonParams.setMargins(0, getDpInDpi(5), 0, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		closeExitDialogButton.setLayoutParams(closeButtonParams);
		
		exitRightRelativeLayout.addView(closeExitDialogButton);
		
		// The button row must be added alongside the views whose rules reference its id, since
		// RelativeLayout resolves ABOVE only against siblings.
		exitLayout.addView(gameButton);
		exitLayout.addView(linearLayout);
		
		exitLayout.addView(centerWordRelativeLayout);
		// Later children draw on top, so the main panel is drawn over the strip where they meet.
		exitRelativeLayout.addView(exitRightRelativeLayout);
		exitRelativeLayout.addView(exitLayout);
		addView(exitRelativeLayout);
		
	}


	//DPI계산
	private int getDpInDpi(float dp) {
		// Scales by densityDpi / 160 and truncates, e.g. 35 dp at 320 dpi gives 35 × 2.0 = 70 px,
		// and 35 dp at 240 dpi gives 52.5, cast to 52 px.
		float densityScale = (float)densityDpi/160;
		return (int) (dp * densityScale);
	}
	

	/**
	 * The getters expose the built buttons so callers can attach click actions; the touch
	 * listeners here never act on a tap beyond logging.
	 */
	public Button getGameButton() {
		return gameButton;
	}
	

	public Button getCloseExitDialogButton() {
		return closeExitDialogButton;
	}
	

	public Button getMoreGameButton() {
		return moreGameButton;
	}
	

	public Button getCloseGameButton() {
		return closeGameButton;
	}
	
	/**
	 * Fits the bottom button text once the window gains or loses focus, when the more-games button
	 * has a measured width.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if (moreGameButton == null) return;
		int moreGameButtonWidth = moreGameButton.getWidth();
		
		// Estimates the text width as character count × text size in pixels, a rough bound that
		// treats each character as one text-size wide.
		int textSizeValue = moreGameButton.getText().length() * (int) moreGameButton.getTextSize();
		
		if(textSizeValue >= moreGameButtonWidth - getDpInDpi(20)) {

			// Steps from 20 sp down to 1 sp and applies each size to both bottom buttons, so they
			// keep matching sizes. Only the more-games text is measured. If no size fits, the loop
			// ends at 1 sp.
			for(int i = 20; i >0; i--) {
				moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
				closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
				
				textSizeValue = moreGameButton.getText().length() * (int) moreGameButton.getTextSize();
				
				// Example at density 1.5 and font scale 1: width 300 px gives a limit of 300 − 30
				// = 270 px. Ten characters at 20 sp measure 300, at 19 sp 28 × 10 = 280, and at 18
				// sp 27 × 10 = 270, which stops the loop.
				if(textSizeValue <= moreGameButtonWidth - getDpInDpi(20)) break;
			}
		}
	}
}
