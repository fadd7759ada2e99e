/*
 * Builds a portrait exit dialog entirely in code: a translucent dark backdrop holding a bordered
 * panel, a strip above it with a small close button, a centered message, and a bottom row of two
 * equal-width buttons. Every size is given in base units and scaled by the screen density through
 * getDpInDpi, with smaller base values on screens at or below 240 dpi. The three image buttons
 * each swap between their own normal and pressed backgrounds in a touch listener and, on release,
 * send a tracking record through LogTracking when MarblePop reports it is created. Callers get the
 * buttons through the getters to attach their own behaviour, and onWindowFocusChanged shrinks the
 * bottom-row text until it fits the button width.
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
 * Root view of the dialog; it only paints the backdrop colour and holds exitRelativeLayout, which
 * in turn holds the top strip and the main panel as siblings so their relative rules can refer to
 * each other.
 */
public class ExitLayoutPortrait extends RelativeLayout {
    
    /**
     * Base value added to the strip height to form the panel's bottom margin; 160 by default,
     * lowered to 120 in the constructor on screens at or below 240 dpi.
     */
    private float TopMargine = 160;
    
    /**
     * Base height of the strip above the panel; 40 by default, 37 on low-density screens. It also
     * feeds the panel's bottom margin.
     */
    private float exitTopRelativeLayoutSize = 40;
    /**
     * Base width and height of the square close button inside the top strip; 33 by default, 31 on
     * low-density screens, so it always stays shorter than the strip.
     */
    private float closeDialogButtonSize = 33;
    /**
     * Base height shared by the bottom button row and the message strip above it; 45 by default,
     * 40 on low-density screens.
     */
    private float ButtonSize = 45;
    
    private Button gameButton;
    private Button moreGameButton;
    private Button closeGameButton;
    private Button closeExitDialogButton;
    private String packageName;
    
    /**
     * Screen density read in the Activity constructor; getDpInDpi reads it, so it must be set
     * before any size is computed. It stays 0 after the Context-only constructor.
     */
    private int densityDpi;
    
    private int exitPortraitMainDrawableId;
    private int exitPortraitExtraDrawableId;
    private Drawable exitPortraitMainDrawable;
    private Drawable exitPortraitExtraDrawable;
    
    private int exitCenterWordTextId;
    
    private int closeButtonDrawableId;
    private int closeButtonPressedDrawableId;
    private Drawable closeButtonDrawable;
    private Drawable closeButtonPressedDrawable;
    
    private int moreGameButtonTextId;
    private int moreGameButtonDrawableId;
    private int moreGameButtonPressedDrawableId;
    private Drawable moreGameButtonDrawable;
    private Drawable moreGameButtonPressedDrawable;
    private String gameCode;
    
    private int exitGameButtonTextId;
    private int exitGameButtonDrawableId;
    private int exitGameButtonPressedDrawableId;
    private Drawable exitGameButtonDrawable;
    private Drawable exitGameButtonPressedDrawable;

    private RelativeLayout exitRelativeLayout;
    
    private RelativeLayout exitLayout;
    private RelativeLayout exitTopRelativeLayout;


    /**
     * Builds no child views, so every button field stays null, each getter returns null, and
     * onWindowFocusChanged returns at its null check.
     */
    public ExitLayoutPortrait(Context context) {
        super(context);
    }

    /**
     * The suppression covers the deprecated getDrawable(int) and setBackgroundDrawable calls used
     * throughout the construction.
     */
    @SuppressWarnings("deprecation")
    public ExitLayoutPortrait(final Activity activity) {
        super(activity);
        
        gameCode = MarblePop.getZalvovanGameCode();
        // ARGB colour with alpha BB (187 of 255) over black, so the screen behind the dialog stays
        // partly visible.
        this.setBackgroundColor(Color.parseColor("#BB000000"));

        // DPI Density check
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display; only densityDpi is used, and it decides both the
        // base sizes below and every conversion in getDpInDpi.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        densityDpi = metrics.densityDpi;

        // Screens at or below 240 dpi get smaller base sizes, on top of the smaller density
        // scaling they already receive.
        if (densityDpi <= 240)
        {
            TopMargine = 120;

            exitTopRelativeLayoutSize = 37;
            closeDialogButtonSize = 31;
            ButtonSize = 40;
        }
        
        // The package name is needed by every getIdentifier lookup below, because drawables and
        // strings are found by name at run time rather than through generated constants.
        packageName = activity.getPackageName();

        // Exit Layout
        exitRelativeLayout = new RelativeLayout(activity);
        LayoutParams exitRelativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        exitRelativeLayout.setLayoutParams(exitRelativeLayoutParams);
        
        exitLayout = new RelativeLayout(activity);
        // The view's hash code doubles as its id so the ABOVE rule on the top strip can name this
        // panel by the same value.
        exitLayout.setId(exitLayout.hashCode());
        
        // BackgroundDrawable for exitLayout
        exitPortraitMainDrawableId = getResources().getIdentifier("marblepop_exit_portrait_main_background", "drawable", packageName);
        // getIdentifier returns 0 when no drawable has this name, and getDrawable then throws
        // Resources.NotFoundException, so each named resource must exist in the package.
        exitPortraitMainDrawable = getResources().getDrawable(exitPortraitMainDrawableId);
        exitLayout.setBackgroundDrawable(exitPortraitMainDrawable);
        
        // Padding for exitLayout
        exitLayout.setPadding(getDpInDpi(6), getDpInDpi(6), getDpInDpi(6), getDpInDpi(10));
        
        // Layout Margine and Gravity settings
        LayoutParams exitLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(240));
        // Bottom margin is the strip height plus TopMargine; at 320 dpi (factor 2) that is (160 +
        // 40) * 2 = 400 px, at 240 dpi (factor 1.5) it is (120 + 37) * 1.5 = 235.5, truncated to
        // 235 px.
        exitLayoutParams.setMargins(getDpInDpi(10), 0, getDpInDpi(10), getDpInDpi(TopMargine + exitTopRelativeLayoutSize));
        exitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        exitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        // Setting LayoutParams
        exitLayout.setLayoutParams(exitLayoutParams);
        
        // Exit Portrait Extra Layout
        exitTopRelativeLayout = new RelativeLayout(activity);
        exitTopRelativeLayout.setId(exitTopRelativeLayout.hashCode());
        
        // BackgroundDrawable for exitTopRelativeLayout
        exitPortraitExtraDrawableId = getResources().getIdentifier("marblepop_exit_portrait_extra_background", "drawable", packageName);
        exitPortraitExtraDrawable = getResources().getDrawable(exitPortraitExtraDrawableId);
        exitTopRelativeLayout.setBackgroundDrawable(exitPortraitExtraDrawable);
        
        // Layout Margine and Gravity settings
        LayoutParams extiCloseExitDialogLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(exitTopRelativeLayoutSize));
        extiCloseExitDialogLayoutParams.setMargins(getDpInDpi(10), 0, getDpInDpi(10), 0);
        
        // Puts the strip directly over the panel; its side margins of 10 match the panel's, so the
        // two line up as one dialog.
        extiCloseExitDialogLayoutParams.addRule(RelativeLayout.ABOVE, exitLayout.hashCode());

        // Setting LayoutParams
        exitTopRelativeLayout.setLayoutParams(extiCloseExitDialogLayoutParams);
        
        // Linear Layout 
        LinearLayout linearLayout = new LinearLayout(activity);


        linearLayout.setId(linearLayout.hashCode());
        // With a weight sum of 2 and each button given weight 1, the two bottom buttons each take
        // half the row width.
        linearLayout.setWeightSum(2);
        
        // Layout Margine and Gravity settings
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(ButtonSize));
        // Pins the button row to the bottom of the panel's padded area; the message strip and
        // gameButton stack upward from it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        // Setting LayoutParams
        linearLayout.setLayoutParams(layoutParams);
        
        // Center ment Layout
        RelativeLayout centerWordRelativeLayout = new RelativeLayout(activity);
        centerWordRelativeLayout.setId(centerWordRelativeLayout.hashCode());
        // Layout Margine and Gravity settings
        LayoutParams centerWordRelativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(ButtonSize));
        // Sits the message strip directly above the button row, with the same height as the row.
        centerWordRelativeLayoutParams.addRule(RelativeLayout.ABOVE, linearLayout.hashCode());
        
        // Setting LayoutParams
        centerWordRelativeLayout.setLayoutParams(centerWordRelativeLayoutParams);
        
        // Setting Center word
        TextView centerWordTextView = new TextView(activity);
        
        // The message text is looked up by name; a missing string resource makes getText(0) throw.
        exitCenterWordTextId = getResources().getIdentifier("NMPopupExitCenterText", "string", packageName);
        centerWordTextView.setText(this.getResources().getText(exitCenterWordTextId));
        centerWordTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        centerWordTextView.setTextColor(Color.parseColor("#333333"));
        
        // A near-zero blur radius with a 4 px offset draws a hard white copy of the text down and
        // to the right.
        centerWordTextView.setShadowLayer(0.01f, 4.0f, 4.0f, Color.WHITE);
        
        // Layout Margine and Gravity settings
        LayoutParams centerWordTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerWordTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        centerWordTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // Setting LayoutParams
        centerWordTextView.setLayoutParams(centerWordTextViewParams);
        
        // Add centerWordTextView to CenterWordRelativeLayout
        centerWordRelativeLayout.addView(centerWordTextView);
        
        // Game Button
        gameButton = new Button(activity);
        // The id lets other rules refer to this button, though none in this layout does; it has no
        // background image or listener of its own, and callers reach it through getGameButton.
        gameButton.setId(gameButton.hashCode());
        LayoutParams gameButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gameButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // MATCH_PARENT height is cut short by the ABOVE rule, so the button fills the panel from
        // its top edge down to the message strip.
        gameButtonParams.addRule(RelativeLayout.ABOVE, centerWordRelativeLayout.hashCode());
        
        // Setting LayoutParams
        gameButton.setLayoutParams(gameButtonParams);
        
        moreGameButton = new Button(activity);
        moreGameButton.setId(moreGameButton.hashCode());
        // BackgroundDrawable for moreGameButton
        moreGameButtonDrawableId = getResources().getIdentifier("marblepop_exit_portrait_moregame_button", "drawable", packageName);
        moreGameButtonDrawable = getResources().getDrawable(moreGameButtonDrawableId);

        moreGameButtonPressedDrawableId = getResources().getIdentifier("marblepop_exit_portrait_moregame_button_pressed", "drawable", packageName);
        moreGameButtonPressedDrawable = getResources().getDrawable(moreGameButtonPressedDrawableId);

        moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);
        
        moreGameButtonTextId = getResources().getIdentifier("NMPopupExitMoreGame", "string", packageName);
        moreGameButton.setText(this.getResources().getString(moreGameButtonTextId));
        moreGameButton.setTypeface(Typeface.DEFAULT_BOLD);
        moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        moreGameButton.setTextColor(Color.parseColor("#333333"));

        moreGameButton.setShadowLayer(0.01f, 4.0f, 4.0f, Color.WHITE);
        
        // Shows the pressed image while touched and restores the normal one on release or cancel;
        // the release also logs a "moreGame" tracking event.
        moreGameButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int eventId = motionEvent.getAction();
                // Read before the button handles this event itself, because the listener runs
                // first and only then does Button.onTouchEvent update the pressed state.
                boolean flag = moreGameButton.isPressed();

                switch (eventId)
                {
                case MotionEvent.ACTION_DOWN:
                    moreGameButton.setBackgroundDrawable(moreGameButtonPressedDrawable);
                    break;

                case MotionEvent.ACTION_UP:
                    moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);
                    // Tracking is only sent once MarblePop reports it is created; otherwise the
                    // release only restores the background.
                    if (MarblePop.isCreated()) {
                        HashMap<String, String> dataParams = new HashMap<String, String>();
                        dataParams.put("logType", "cms");
                        dataParams.put("appId", gameCode);
                        dataParams.put("behaviorType", "1");
                        dataParams.put("trackingCategory", "1");
                        dataParams.put("trackingDesc", "moreGame");
                        dataParams.put("domainCategory", "2");
                        dataParams.put("domainSubCategory", "exit");
                        // clientId is left out when there is no user key, while channel is always
                        // put even if getChannel returns null, which HashMap accepts.
                        String userKey = MarblePop.getUserKey();
                        if ( userKey != null ) {
                            dataParams.put("clientId", userKey);
                        }
                        dataParams.put("channel",MarblePop.getChannel());
                        LogTracking.call(activity, MarblePop.settingConfig, dataParams);
                    }
                    break;

                default:
                    // isPressed was read before this event was handled. For moves, the normal
                    // background is restored once the button no longer counts as pressed; a cancel
                    // always restores it.
                    if (!flag || eventId == MotionEvent.ACTION_CANCEL)
                    {
                        moreGameButton.setBackgroundDrawable(moreGameButtonDrawable);
                    }
                    break;

                }
                
                // Returning false passes the event on to the Button, so its pressed state updates
                // and any click listener a caller attached still fires.
                return false;
            }
            
        });

        
        // Layout Margine and Gravity settings
        LinearLayout.LayoutParams moreGameButtonlayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 lets the LinearLayout hand out the width by weight alone,
        // giving half the row.
        moreGameButtonlayoutParams.weight = 1;
        // A right margin of 3 here plus the close-game button's left margin of 3 leaves a 6-unit
        // gap between the two buttons.
        moreGameButtonlayoutParams.setMargins(0, 0, getDpInDpi(3), 0);
        
        // Setting LayoutParams
        moreGameButton.setLayoutParams(moreGameButtonlayoutParams);
        
        // Add moreGameButton in LinearLayout
        linearLayout.addView(moreGameButton);

        // Gets no id, since no relative rule in this layout refers to it; it lives inside the
        // LinearLayout, which places children by order and weight.
        closeGameButton = new Button(activity);
        // BackgroundDrawable for closeGameButton
        exitGameButtonDrawableId = getResources().getIdentifier("marblepop_exit_portrait_exitbutton", "drawable", packageName);
        exitGameButtonDrawable = getResources().getDrawable(exitGameButtonDrawableId);

        exitGameButtonPressedDrawableId = getResources().getIdentifier("marblepop_exit_portrait_exitbutton_pressed", "drawable", packageName);
        exitGameButtonPressedDrawable = getResources().getDrawable(exitGameButtonPressedDrawableId);
        
        closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);
        exitGameButtonTextId = getResources().getIdentifier("NMPopupExitClose", "string", packageName);
        closeGameButton.setText(getResources().getString(exitGameButtonTextId));
        closeGameButton.setTypeface(Typeface.DEFAULT_BOLD);
        closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeGameButton.setTextColor(Color.WHITE);
        // Colours are the reverse of the other button: white text with a dark offset shadow.
        closeGameButton.setShadowLayer(0.01f, 4.0f, 4.0f, Color.parseColor("#333333"));

        // Same pressed/normal swap and logging as the more-game button, but the tracking
        // description is "exitGame".
        closeGameButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int eventId = motionEvent.getAction();
                boolean flag = closeGameButton.isPressed();

                switch (eventId)
                {
                case MotionEvent.ACTION_DOWN:
                    closeGameButton.setBackgroundDrawable(exitGameButtonPressedDrawable);
                    break;

                case MotionEvent.ACTION_UP:
                    closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);
                    if (MarblePop.isCreated()) {
                        HashMap<String, String> dataParams = new HashMap<String, String>();
                        dataParams.put("logType", "cms");
                        dataParams.put("appId", gameCode);
                        dataParams.put("behaviorType", "1");
                        dataParams.put("trackingCategory", "1");
                        dataParams.put("trackingDesc", "exitGame");
                        dataParams.put("domainCategory", "2");
                        dataParams.put("domainSubCategory", "exit");
                        String userKey = MarblePop.getUserKey();
                        if ( userKey != null ) {
                            dataParams.put("clientId", userKey);
                        }
                        dataParams.put("channel",MarblePop.getChannel());
                        LogTracking.call(activity, MarblePop.settingConfig, dataParams);
                    }
                    break;

                default:
                    // Same rule as the more-game listener: restore the normal image on cancel, or
                    // on a move once the button no longer counts as pressed.
                    if (!flag || eventId == MotionEvent.ACTION_CANCEL)
                    {
                        closeGameButton.setBackgroundDrawable(exitGameButtonDrawable);
                    }
                    break;

                }
                
                return false;
            }
            
        });
        
        // Layout Margine and Gravity settings
        LinearLayout.LayoutParams closeGameButtonlayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        closeGameButtonlayoutParams.weight = 1;
        closeGameButtonlayoutParams.setMargins(getDpInDpi(3), 0, 0, 0);
        
        // Setting LayoutParams
        closeGameButton.setLayoutParams(closeGameButtonlayoutParams);
        
        // Add closeGameButton in LinearLayout
        linearLayout.addView(closeGameButton);
        
        // Close exitDailog button
        closeExitDialogButton = new Button(activity);
        // The id is set for consistency with the other views; this button is placed only by
        // parent-edge rules.
        closeExitDialogButton.setId(closeExitDialogButton.hashCode());

        // BackgroundDrawable for closeExitDialogButton
        closeButtonDrawableId = getResources().getIdentifier("marblepop_exit_close_button", "drawable", packageName);
        closeButtonDrawable = getResources().getDrawable(closeButtonDrawableId);

        closeButtonPressedDrawableId = getResources().getIdentifier("marblepop_exit_close_button_pressed", "drawable", packageName);
        closeButtonPressedDrawable = getResources().getDrawable(closeButtonPressedDrawableId);

        closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);

        // Same touch pattern as the bottom buttons; release logs "closePopup" with the same shared
        // fields.
        closeExitDialogButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int eventId = motionEvent.getAction();
                boolean flag = closeExitDialogButton.isPressed();

                switch (eventId)
                {
                case MotionEvent.ACTION_DOWN:
                    closeExitDialogButton.setBackgroundDrawable(closeButtonPressedDrawable);
                    break;

                case MotionEvent.ACTION_UP:
                    closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);
                    if (MarblePop.isCreated()) {
                        HashMap<String, String> dataParams = new HashMap<String, String>();
                        dataParams.put("logType", "cms");
                        dataParams.put("appId", gameCode);
                        dataParams.put("behaviorType", "1");
                        dataParams.put("trackingCategory", "1");
                        dataParams.put("trackingDesc", "closePopup");
                        dataParams.put("domainCategory", "2");
                        dataParams.put("domainSubCategory", "exit");
                        String userKey = MarblePop.getUserKey();
                        if ( userKey != null ) {
                            dataParams.put("clientId", userKey);
                        }
                        dataParams.put("channel",MarblePop.getChannel());
                        LogTracking.call(activity, MarblePop.settingConfig, dataParams);
                    }
                    break;

                default:
                    if (!flag || eventId == MotionEvent.ACTION_CANCEL)
                    {
                        closeExitDialogButton.setBackgroundDrawable(closeButtonDrawable);
                    }
                    break;

                }
                
                return false;
            }

        });

        // Layout Margine and Gravity settings
        LayoutParams closeButtonParams = new LayoutParams(getDpInDpi(closeDialogButtonSize), getDpInDpi(closeDialogButtonSize));
        // The 4.5 right margin keeps the button off the strip's edge; at 320 dpi it is 9 px, at
        // 240 dpi 6.75 truncated to 6 px.
        closeButtonParams.setMargins(0, 0, getDpInDpi(4.5f), 0);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchoring to the bottom-right keeps the button against the panel below even though the
        // button is a little shorter than the strip.
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        // Setting LayoutParams
        closeExitDialogButton.setLayoutParams(closeButtonParams);
        
        // Add closeExitDialogButton to exitTopRelativeLayout
        exitTopRelativeLayout.addView(closeExitDialogButton);

        //Add Views to exitLayout
        exitLayout.addView(gameButton);
        exitLayout.addView(linearLayout);
        exitLayout.addView(centerWordRelativeLayout);

        //Add exitTopRelativeLayout and exitLayout to exitRelativeLayout
        exitRelativeLayout.addView(exitTopRelativeLayout);
        // Both are added to the same parent, which is required for the strip's ABOVE rule naming
        // exitLayout to take effect.
        exitRelativeLayout.addView(exitLayout);
        
        // Add layout in ExitLayoutPortrait
        this.addView(exitRelativeLayout);
        
    }

    /**
     * Returns the view built by the Activity constructor, or null after the Context-only
     * constructor.
     */
    public Button getGameButton()
    {
        return this.gameButton;
    }

    public Button getCloseExitDialogButton()
    {
        return this.closeExitDialogButton;
    }

    public Button getMoreGameButton()
    {
        return this.moreGameButton;
    }
    
    public Button getCloseGameButton()
    {
        return this.closeGameButton;
    }
    
    
    /**
     * Multiplies by densityDpi / 160 and truncates toward zero: 45 at 480 dpi gives 135 px, 40 at
     * 240 dpi gives 60 px, and anything gives 0 while densityDpi is 0.
     */
    private int getDpInDpi(float size)
    {
        return (int) (size * (densityDpi / 160f));
    }
    
    /**
     * Runs whenever focus is gained or lost, since hasFocus is not checked, and uses the more-game
     * button's width at that moment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
        // Guards the Context-only construction path, where no buttons exist.
        if (moreGameButton == null) return;
        int moreGameButtonWidth = moreGameButton.getWidth();
        
        // Rough text width: character count times the text size in pixels, as if each glyph were
        // as wide as the font is tall; 10 characters at 32 px give 320.
        int textSizeValue = (moreGameButton.getText().length() * (int) moreGameButton.getTextSize());
        
        // Keeps 20 scaled units of slack; at 320 dpi the text must stay within the width minus 40
        // px.
        if ( textSizeValue >= (moreGameButtonWidth - getDpInDpi(20)) )
        {
            // Tries 16 sp down to 1 sp and gives both bottom buttons the same size each step,
            // measuring only the more-game label; if nothing fits the loop ends at 1 sp, as it
            // does when the width is still 0.
            for (int i = 16; i > 0; i--) {
                moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
                closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);

                textSizeValue = (moreGameButton.getText().length() * (int) moreGameButton.getTextSize());

                // Stops at the first size that fits; with a 300 px button (limit 260) and 10
                // characters at 2 px per sp, 16 sp gives 320, 15 gives 300, 14 gives 280, and 13
                // gives 260, so it stops at 13 sp.
                if ( textSizeValue <= (moreGameButtonWidth - getDpInDpi(20)) )
                {
                    return;
                }
            }
        }
    }
}
