package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog asking for one line of text. On OK the listener gets the input field, whose tag holds
 * the text entered; Cancel just closes the dialog.
 */
public class ShowEditDialog {

    public static void showEditDialog(Activity activity, String title, String hint,
                                      final View.OnClickListener listener) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(hint);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    input.setTag(input.getText().toString().trim());
                    if (listener != null) {
                        listener.onClick(input);
                    }
                })
                .show();
    }
}
