/*
 * Builds and shows a modal, untitled confirmation dialog on a DialogLayout view with a message and
 * two buttons. Each button passes its click to the caller's DialogInterface listener, handing over
 * the dialog itself, and then cancels the dialog. Because setCancelable(false) blocks the back key
 * and outside touches, these two buttons are the only way to close it.
 */
package net.zalvovan.m.marblepop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.zalvovan.m.marblepop.layout.DialogLayout;

public class DialogUtility {
    
    public static void showAlertDialog(Activity activity, String messageText, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {        
        
        // Declared final so the anonymous click listeners below can hand this same dialog to the
        // caller's listeners and then cancel it.
        final Dialog dialog = new Dialog(activity);        
        
        DialogLayout dialogLayout = null;
        if (dialogLayout == null) {
            dialogLayout = new DialogLayout(activity);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(false);
        
        TextView message = dialogLayout.getMessageTextView();
        message.setText(messageText);
        
        Button PositiveButton = dialogLayout.getPositiveButton();
        PositiveButton.setText(positiveText);
        PositiveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener must be non-null, since it is called without a check; both buttons
                // pass 0 as the which argument, so a caller can tell them apart only by which
                // listener fires.
                positiveListener.onClick(dialog, 0);
                dialog.cancel();
            }
        });
        
        Button NegativeButton = dialogLayout.getNegativeButton();
        NegativeButton.setText(negativeText);
        NegativeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                negativeListener.onClick(dialog, 0);
                dialog.cancel();
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                dismissedDialog.cancel();
            }
        });
        
        dialog.show();
    }

}
