/*
 * Shows a modal two-button message dialog built from a fresh DialogLayout. The caller's texts go
 * onto the layout's message view and buttons. Each button click forwards to the matching
 * DialogInterface listener with a which value of 0, then cancels the dialog.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogUtility {

	public static void showAlertDialog(Activity activity, String message, String positiveButtonText, String negativeButtonText, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
		DialogLayout dialogLayout = null;
		final Dialog dialog = new Dialog(activity);
		
		if(dialogLayout == null) {
			dialogLayout = new DialogLayout(activity);
		}
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		// The back key and touches outside do not close it, so the user can end the dialog only
		// through the two buttons.
		dialog.setCancelable(false);
		
		// message
		TextView TextView = dialogLayout.getMessageTextView();
		TextView.setText(message);
		
		// positive button
		Button PositiveButton = dialogLayout.getPositiveButton();
		PositiveButton.setText(positiveButtonText);
		PositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both listeners are invoked without a null check, so callers must pass non-null
				// ones; the which argument is 0 here, not DialogInterface.BUTTON_POSITIVE.
				positiveListener.onClick(dialog, 0);
				dialog.cancel();
			}
		});
		
		// negative button
		Button NegativeButton = dialogLayout.getNegativeButton();
		NegativeButton.setText(negativeButtonText);
		NegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeListener.onClick(dialog, 0);
				dialog.cancel();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
}
