/*
 * Builds and shows the app's modal dialogs through static helpers: system AlertDialogs with fixed
 * 确认/取消 buttons, custom-layout dialogs with one or two buttons, text-entry dialogs that check
 * their input with DataUtils before accepting it, and one loading dialog. Each custom button
 * handler first reports the click to the GrowingIO autotrack SDK, then calls the caller's optional
 * listener and closes the dialog, though the order of those last two steps differs between
 * helpers. Most helpers show the dialog themselves, but the Dialog-returning bindEdit2BtnDialog
 * leaves showing to the caller. The loading dialog lives in one static field shared by every
 * caller, so showing and dismissing it must be paired across screens.
 */
package com.galdarix.uhome.hcommon.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcommon.R;
import com.galdarix.uhome.hcommon.widget.LoadingDialog;

public class DialogUtil {

    private static final int TXT_LENGTH = 6;
    /**
     * The one loading dialog this class tracks; only the most recent one from
     * showLoadingTextDialog is referenced here.
     */
    private static LoadingDialog dialog;

    /**
     * Both buttons share one listener, so the listener must tell them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE for 确认, BUTTON_NEGATIVE for 取消). A null listener gives two
     * buttons that only close the dialog.
     */
    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same as the titled overload but with no title row; the same rule applies to the shared
     * listener.
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);

        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a custom two-button dialog at once and returns it so the caller can close it early. A
     * null listener is allowed and the button then only closes the dialog.
     */
    public static Dialog bindSimple2BtnDialog(final Context context, String msg, final View.OnClickListener lisyes,
                                              final View.OnClickListener lisno) {

        final Dialog dialog = new Dialog(context);
        // Blocks closing by a touch outside, but the back key still cancels a plain Dialog, and
        // that path calls neither listener.
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_2btn, null);
        dialog.setContentView(contentView);

        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

        title.setText(msg);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                // The listener runs first and may already have closed the dialog itself; the
                // isShowing check skips the dismiss in that case.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisno != null) {
                    lisno.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Shown before returning, so the caller gets a dialog that is already on screen.
        dialog.show();
        return dialog;
    }

    /**
     * Builds a text-entry dialog but does not show it; the caller must call show() on the result.
     * The listeners get only the clicked View, so the optional textWatcher is the only way here to
     * follow what the user types.
     */
    public static Dialog bindEdit2BtnDialog(final Context context, String msg, final String text,
                                            final TextWatcher textWatcher, final View.OnClickListener lisyes, final View.OnClickListener lisno) {

        // The dialog_softinput style is passed only in this variant; the other text dialogs use
        // the default AlertDialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_softinput);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_twobtn, null);
        builder.setView(contentView);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final EditText editText = (EditText) contentView.findViewById(R.id.edit_text);
        // Prefills only a non-empty text and puts the cursor after its last character, e.g. text
        // "Kitchen" gives selection 7.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        // The wrapper is always attached and forwards each callback only when a watcher was given,
        // so a null textWatcher is accepted.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Toggles the soft keyboard before the input is checked, so this runs even when
                // the check below fails.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                String ctrlName = editText.getText().toString().trim();
                // Trims the input and checks it as ROOM_NAME; on failure the method returns early,
                // so lisyes is not called and the dialog stays open for another try.
                if (!DataUtils.validateString(context, ctrlName, DataUtils.ValidationType.ROOM_NAME)) {
                    return;
                }
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // The cancel path also toggles the keyboard here; the EditText-returning variants
                // below do not.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                if (lisno != null) {
                    lisno.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Returned unshown, unlike every other helper in this class.
        return dialog;

    }

    /**
     * Shows the dialog at once and returns its EditText, so the caller's lisyes can read the text
     * the user entered. Outside touch is not disabled here, and a dialog closed that way calls
     * neither listener.
     */
    public static EditText bindEdit2BtnDialog(final Context context, String msg, final String text, String hint,
                                              final View.OnClickListener lisyes, final View.OnClickListener lisno) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_twobtn, null);
        builder.setView(contentView);

        // The dialog variable is final so both click handlers can close it.
        final Dialog dialog = builder.create();
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final EditText editText = (EditText) contentView.findViewById(R.id.edit_text);
        // A null text leaves the field empty and the hint visible; the cursor is moved only for
        // non-empty text.
        editText.setText(text);
        editText.setHint(hint);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                String ctrlName = editText.getText().toString().trim();
                // Input that fails the ROOM_NAME check leaves the dialog open and skips lisyes.
                if (!DataUtils.validateString(context, ctrlName, DataUtils.ValidationType.ROOM_NAME)) {
                    return;
                }
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Cancel calls lisno and closes without touching the keyboard.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisno != null) {
                    lisno.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // The caller gets the field and not the dialog, so it can close the dialog only through
        // the buttons.
        return editText;
    }

    /**
     * Same flow as the EditText-returning bindEdit2BtnDialog, except that input is checked as
     * FILE_NAME.
     */
    public static EditText bindEdit2BtnDialog2(final Context context, String msg, final String text, String hint,
                                               final View.OnClickListener lisyes, final View.OnClickListener lisno) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_twobtn, null);
        builder.setView(contentView);

        final Dialog dialog = builder.create();
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final EditText editText = (EditText) contentView.findViewById(R.id.edit_text);
        editText.setText(text);
        editText.setHint(hint);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                String ctrlName = editText.getText().toString().trim();
                // Failing FILE_NAME input keeps the dialog open and skips lisyes.
                if (!DataUtils.validateString(context, ctrlName, DataUtils.ValidationType.FILE_NAME)) {
                    return;
                }
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisno != null) {
                    lisno.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return editText;
    }

    /**
     * Same flow again, with input checked as RISCO_PROTECT_NAME.
     */
    public static EditText bindEdit2BtnDialog3(final Context context, String msg, final String text, String hint,
                                               final View.OnClickListener lisyes, final View.OnClickListener lisno) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_twobtn, null);
        builder.setView(contentView);

        final Dialog dialog = builder.create();
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final EditText editText = (EditText) contentView.findViewById(R.id.edit_text);
        editText.setText(text);
        editText.setHint(hint);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                String ctrlName = editText.getText().toString().trim();
                // Failing RISCO_PROTECT_NAME input keeps the dialog open and skips lisyes.
                if (!DataUtils.validateString(context, ctrlName, DataUtils.ValidationType.RISCO_PROTECT_NAME)) {
                    return;
                }
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisno != null) {
                    lisno.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return editText;
    }


    /**
     * Single-button notice whose button label comes from okTxt; the dialog is shown and returned.
     */
    public static Dialog oneBtnDialog(final Context context, String title, String content, String okTxt, final View.OnClickListener lisyes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_onebtn, null);
        builder.setView(contentView);
        final Dialog dialog = builder.create();

        TextView titleTxt = (TextView) contentView.findViewById(R.id.title);
        TextView contentTxt = (TextView) contentView.findViewById(R.id.text_content);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        // A null or empty title hides the title view, so only the content text appears.
        if (TextUtils.isEmpty(title)) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setText(title);
        }

        contentTxt.setText(content);
        ok.setText(okTxt);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (lisyes != null) {
                    lisyes.onClick(v);
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Two-button dialog with caller-supplied labels. The left label goes on the layout's cancel
     * view and the right label on its ok view, and each side calls its matching listener.
     */
    public static Dialog twoBtnDialog(final Context context, String title, String leftText, String rightText, final View.OnClickListener lisLeft,
                                      final View.OnClickListener lisRight) {

        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_2btn, null);
        dialog.setContentView(contentView);

        TextView titleTxt = (TextView) contentView.findViewById(R.id.title);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        // Right text and lisRight belong to the ok view; left text and lisLeft belong to the
        // cancel view.
        ok.setText(rightText);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setText(leftText);

        titleTxt.setText(title);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Closes before calling the listener, so the listener runs with this dialog
                // already gone and can open another one.
                dialog.dismiss();
                if (lisRight != null) {
                    lisRight.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                dialog.dismiss();
                if (lisLeft != null) {
                    lisLeft.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 加载对话框
     */
    public static void showLoadingTextDialog(Context mContext, String msg) {
        // Each call overwrites the tracked reference. A loading dialog opened earlier and still
        // showing is closed first, so it is not left on screen untracked.
        dissmissLoadingTextDialog();
        // The static field now owns this dialog, so dissmissLoadingTextDialog from any caller
        // closes it.
        dialog = new LoadingDialog(mContext);
        dialog.show();
        dialog.setLoadingText(msg);
    }


    /**
     * Closes the tracked loading dialog only if it is showing; with no tracked dialog it does
     * nothing.
     */
    public static void dissmissLoadingTextDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            // The reference is cleared only on this path; a tracked dialog that is no longer
            // showing stays referenced until the next show replaces it.
            dialog = null;
        }
    }

    /**
     * Title-plus-content dialog with the same left/right mapping as twoBtnDialog; the buttons keep
     * the labels set in the layout.
     */
    public static Dialog titleContentDialog(final Context context, String title, String content, final View.OnClickListener lisLeft,
                                            final View.OnClickListener lisRight) {

        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_title_content, null);
        dialog.setContentView(contentView);

        TextView titleTxt = contentView.findViewById(R.id.title);
        TextView ok = contentView.findViewById(R.id.ok);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView contentTxt = contentView.findViewById(R.id.content);

        titleTxt.setText(title);
        contentTxt.setText(content);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Closes first, then calls lisRight; cancel does the same with lisLeft.
                dialog.dismiss();
                if (lisRight != null) {
                    lisRight.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                dialog.dismiss();
                if (lisLeft != null) {
                    lisLeft.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
