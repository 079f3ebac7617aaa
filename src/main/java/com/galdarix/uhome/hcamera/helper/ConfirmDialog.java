/*
 * Shows a two-button confirmation AlertDialog and returns it, giving the confirm button a custom
 * text colour and click handler once the dialog is on screen. The OnConfirmListener overload wraps
 * its listener in a click listener and delegates to the View.OnClickListener overload, which
 * builds and shows the dialog.
 */
package com.galdarix.uhome.hcamera.helper;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with a cancel and a confirm button, the confirm text in the given colour; confirming
 * runs the listener and closes the dialog.
 */
public class ConfirmDialog {

    /** The user confirmed. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public static AlertDialog show(Context context, String message, String cancelText, String confirmText,
                                   int confirmColor, final OnConfirmListener listener) {
        // A null listener still gives a working dialog; confirming then only closes it.
        return show(context, message, cancelText, confirmText, confirmColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public static AlertDialog show(Context context, String message, String cancelText, String confirmText,
                                   int confirmColor, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, null)
                .create();
        // AlertDialog hands out its buttons only once the dialog is shown, so the colour and
        // handler are set here. Replacing the click listener also replaces AlertDialog's own
        // close-on-click, which is why dismiss is called explicitly below.
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setTextColor(confirmColor);
            confirm.setOnClickListener(v -> {
                // Dismissing first means the dialog is already closed when the listener runs, even
                // if the listener throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        });
        dialog.show();
        return dialog;
    }
}
