/*
 * Builds a white dialog panel entirely in code: a thin shadow strip on top, a centered message,
 * and a row holding a negative and a positive button that split the width equally. The Activity
 * constructor reads the screen density first, then sizes every child through getDpInDpi and loads
 * drawables by name from the app's own package. Each button swaps between a normal and a pressed
 * image from its own touch listener. Callers set the message, the button labels and the click
 * handling through the three getters, since both buttons start labelled "Button".
 */
package net.zalvovan.m.marblepop.layout;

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
    private String packageName; 

    private View dialogView;
    private Drawable dialogViewDrawable;
    private int dialogViewDrawableId;
    
    private LinearLayout dialogRootLayout;
    private LinearLayout dialogButtonLayout;
    private TextView dialogMessageTextView;
    
    private Button dialogPositiveButton;
    private Drawable dialogPositiveButtonDrawable;
    private int dialogPositiveButtonDrawableId;
    private Drawable dialogPositiveButtonPressedDrawable;
    private int dialogPositiveButtonPressedDrawableId;
    private Button dialogNegativeButton;
        
    private Drawable dialogNegativeButtonDrawable;
    private int dialogNegativeButtonDrawableId;
    private Drawable dialogNegativeButtonPressedDrawable;
    private int dialogNegativeButtonPressedDrawableId;
    
    /**
     * Set only by the Activity constructor and read by getDpInDpi; with the Context constructor it
     * stays 0.
     */
    private int densityDpi;
    

    /**
     * Creates an empty layout with no child views, so every getter returns null after this
     * constructor.
     */
    public DialogLayout(Context context) {
        super(context);
    }

    public DialogLayout(Activity activity) {
        super(activity);
        // The density must be known before the first getDpInDpi call below, or every size would
        // come out as 0.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        // Drawables are looked up by name within this package rather than through compiled
        // resource ids.
        packageName = activity.getPackageName();

        dialogRootLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogRootLayout.setLayoutParams(rootParam);
        dialogRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogRootLayout.setBackgroundColor(Color.WHITE);
        dialogRootLayout.setOrientation(LinearLayout.VERTICAL);
        
        dialogView = new View(activity);
        // A 1 dp strip, for example 3 px at 480 dpi, whose background is the shadow image.
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(1));
        dialogView.setLayoutParams(viewParam);
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // Resources.NotFoundException, so these four image names must exist in the package.
        dialogViewDrawableId = getResources().getIdentifier("marblepop_dialog_shadow", "drawable", packageName);
        dialogViewDrawable = getResources().getDrawable(dialogViewDrawableId);
        dialogView.setBackgroundDrawable(dialogViewDrawable);

        dialogMessageTextView = new TextView(activity);
        // Gives the view an id taken from its object hash code instead of a generated or resource
        // id.
        dialogMessageTextView.setId(dialogMessageTextView.hashCode());
        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin keeps the message clear of the shadow strip.
        messageParam.topMargin=getDpInDpi(15);
        dialogMessageTextView.setLayoutParams(messageParam);
        dialogMessageTextView.setGravity(Gravity.CENTER);
        dialogMessageTextView.setPadding(getDpInDpi(5), getDpInDpi(10), getDpInDpi(5), getDpInDpi(10));
        dialogMessageTextView.setTextColor(Color.parseColor("#867f7c"));
        // Sized in sp, so the text also follows the user's font scale setting.
        dialogMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        
        dialogButtonLayout = new LinearLayout(activity);
        // The row is 65 dp tall, and each button's 10 dp top and 20 dp bottom margins leave it 35
        // dp of height.
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpInDpi(65));
        // With a weight sum of 2 and a weight of 1 on each button, each button gets half of the
        // row's width.
        dialogButtonLayout.setWeightSum(2.0f);
        dialogButtonLayout.setLayoutParams(buttonLayoutParam);

        dialogNegativeButton = new Button(activity);
        dialogNegativeButton.setId(dialogNegativeButton.hashCode());
        // Width 0 lets the weight alone decide the button's width.
        LinearLayout.LayoutParams negativeParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        negativeParam.setMargins(getDpInDpi(10), getDpInDpi(10), getDpInDpi(10), getDpInDpi(20));
        dialogNegativeButton.setLayoutParams(negativeParam);
        dialogNegativeButtonDrawableId = activity.getResources().getIdentifier("marblepop_dialog_no", "drawable", packageName);
        dialogNegativeButtonDrawable = activity.getResources().getDrawable(dialogNegativeButtonDrawableId);
        dialogNegativeButtonPressedDrawableId = activity.getResources().getIdentifier("marblepop_dialog_no_pressed", "drawable", packageName);
        dialogNegativeButtonPressedDrawable = activity.getResources().getDrawable(dialogNegativeButtonPressedDrawableId);
        dialogNegativeButton.setPadding(0, getDpInDpi(5), 0, getDpInDpi(5));
        // A placeholder label that callers replace through getNegativeButton.
        dialogNegativeButton.setText("Button");
        dialogNegativeButton.setTextColor(Color.WHITE);
        dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
        // Swap the background between normal and pressed images as the button is touched
        dialogNegativeButton.setOnTouchListener(new Button.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) { 
                int action = event.getAction();
                // Read before any background change and used only in the MOVE branch.
                boolean pressed = dialogNegativeButton.isPressed();

                if (action == MotionEvent.ACTION_DOWN)
                {
                    dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonPressedDrawable);
                }
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
                }
                else
                {
                    // For MOVE events, the normal image comes back only once the button
                    // is no longer pressed, for example after the finger slides off it.
                    if (!pressed)
                    {
                        dialogNegativeButton.setBackgroundDrawable(dialogNegativeButtonDrawable);
                    }
                }
                // Returning false lets the Button's own touch handling run, which sets the pressed
                // state read above and fires click listeners; returning true would stop both.
                return false;
            }
        });

        // Built the same way as the negative button but with the yes images; it is added second,
        // so it sits on the right of the row.
        dialogPositiveButton = new Button(activity);
        dialogPositiveButton.setId(dialogPositiveButton.hashCode());
        LinearLayout.LayoutParams positiveParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        positiveParam.setMargins(getDpInDpi(10), getDpInDpi(10), getDpInDpi(10), getDpInDpi(20));
        dialogPositiveButton.setLayoutParams(positiveParam);
        dialogPositiveButtonDrawableId = activity.getResources().getIdentifier("marblepop_dialog_yes", "drawable", packageName);
        dialogPositiveButtonDrawable = activity.getResources().getDrawable(dialogPositiveButtonDrawableId);
        dialogPositiveButtonPressedDrawableId = activity.getResources().getIdentifier("marblepop_dialog_yes_pressed", "drawable", packageName);
        dialogPositiveButtonPressedDrawable = activity.getResources().getDrawable(dialogPositiveButtonPressedDrawableId);
        dialogPositiveButton.setPadding(0, getDpInDpi(5), 0, getDpInDpi(5));
        dialogPositiveButton.setText("Button");
        dialogPositiveButton.setTextColor(Color.WHITE);
        dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
        // Swap the background between normal and pressed images as the button is touched
        dialogPositiveButton.setOnTouchListener(new Button.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) { 
                int action = event.getAction();
                boolean pressed = dialogPositiveButton.isPressed();

                if (action == MotionEvent.ACTION_DOWN)
                {
                    dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonPressedDrawable);
                }
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
                }
                else
                {
                    // As for the negative button, the normal image returns during a move only once
                    // the button is no longer pressed.
                    if (!pressed)
                    {
                        dialogPositiveButton.setBackgroundDrawable(dialogPositiveButtonDrawable);
                    }
                }
                return false;
            }
        });
        
        // The order of adding fixes the vertical order: shadow strip, then message, then button
        // row.
        dialogRootLayout.addView(dialogView);
        dialogRootLayout.addView(dialogMessageTextView);
        // The button row keeps LinearLayout's default horizontal orientation, so the negative
        // button appears left of the positive one.
        dialogButtonLayout.addView(dialogNegativeButton);
        dialogButtonLayout.addView(dialogPositiveButton);
        dialogRootLayout.addView(dialogButtonLayout);
        
        // The whole panel is this layout's only child.
        this.addView(dialogRootLayout);
    }

    /**
     * Converts dp to pixels against the 160 dpi baseline and truncates the result; for example, 10
     * dp at 213 dpi gives 10 × 1.33125 = 13.3, stored as 13 px.
     */
    private int getDpInDpi(float dp) {
        return (int) (dp * (densityDpi / 160.0f));
    }
    
    /**
     * Returns the same view built in the constructor each time, so changes made through it show
     * directly in the dialog.
     */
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
