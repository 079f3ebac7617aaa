/*
 * Holds the state for a text input dialog: its title, the default display, and public view fields
 * for the edit text, buttons and dialog. No code here assigns editText or dialog, so they must be
 * set before the watcher or any listener fires. lengthWatcher limits input to five characters, and
 * the three nested listener classes forward a click and dismiss the dialog.
 */
package com.galdarix.uhome.hcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

public final class InputDialog {

    public Context context;
    public Display display;

    public String title;
    public EditText editText;

    public ImageView divider;
    public Button negButton;
    public LinearLayout root;
    public Button posButton;
    public Dialog dialog;

    public boolean negEnabled = false;
    public boolean posEnabled = false;

    public InputDialog(Context context, String title) {
        super();
        this.context = context;
        this.title = title;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Caps the text at 5 characters: onTextChanged stores the new text, and afterTextChanged shows
     * a toast and removes a character when the stored text is longer than 5.
     */
    public TextWatcher lengthWatcher = new TextWatcher() {
        private CharSequence text;
        private int selectionEnd;
        private int selectionStart;

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (text.length() > 5) {
                Toast.makeText(context, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                // Deletes from one before the cursor to the selection end; e.g. typing a sixth
                // character at the end, with the cursor at 6, deletes range [5, 6) and leaves 5
                // characters.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // Both the delete and setText notify this watcher again; by then text holds the
                // shortened value, so the branch does not run again.
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;
        }
    };

    /**
     * Returns the current content, which is at most 5 characters if lengthWatcher is attached to
     * editText.
     */
    public final String getText() {
        return editText.getText().toString();
    }

    /**
     * Runs the caller's listener first and then dismisses; the listener must not be null, since it
     * is called without a check.
     */
    public static final class PositiveClickListener implements View.OnClickListener {
        final InputDialog inputDialog;
        final View.OnClickListener listener;

        public PositiveClickListener(InputDialog inputDialog, View.OnClickListener onClickListener) {
            this.inputDialog = inputDialog;
            this.listener = onClickListener;
        }

        @Override
        public final void onClick(View v) {
            ViewClickInjector.viewOnClick(this, v);
            listener.onClick(v);
            inputDialog.dialog.dismiss();
        }
    }

    /**
     * Same as PositiveClickListener: the listener runs first, then the dialog is dismissed.
     */
    public static final class NegativeClickListener implements View.OnClickListener {
        final InputDialog inputDialog;
        final View.OnClickListener listener;

        public NegativeClickListener(InputDialog inputDialog, View.OnClickListener onClickListener) {
            this.inputDialog = inputDialog;
            this.listener = onClickListener;
        }

        @Override
        public final void onClick(View v) {
            ViewClickInjector.viewOnClick(this, v);
            listener.onClick(v);
            inputDialog.dialog.dismiss();
        }
    }

    /**
     * Dismisses without running any caller code.
     */
    public static final class DismissClickListener implements View.OnClickListener {
        final InputDialog inputDialog;

        public DismissClickListener(InputDialog inputDialog) {
            this.inputDialog = inputDialog;
        }

        @Override
        public final void onClick(View v) {
            ViewClickInjector.viewOnClick(this, v);
            this.inputDialog.dialog.dismiss();
        }
    }
}
