package com.galdarix.uhome.uplus.community.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;

/**
 * Asks whether to clear the community messages: the question, a cancel and a confirm button. A tap
 * closes the dialog and tells the listener which was chosen ({@link #EVENT_CONFIRM} or
 * {@link #EVENT_CANCEL}).
 */
public class CleanMessageDialog extends Dialog {

    public static final int EVENT_CONFIRM = 0;
    public static final int EVENT_CANCEL = 1;

    public interface OnDialogClickListener {
        void onClick(View view, int eventCode);
    }

    private OnDialogClickListener listener;

    public CleanMessageDialog(Context context, String message) {
        super(context, R.style.CustomAlertDialog);
        setContentView(R.layout.alertdialog_double_btn);
        ((TextView) findViewById(R.id.alert_dialog_msg)).setText(message);
        Button cancel = (Button) findViewById(R.id.left_btn);
        Button confirm = (Button) findViewById(R.id.right_btn);
        cancel.setText(R.string.cancel);
        confirm.setText(R.string.ok);
        cancel.setOnClickListener(v -> choose(v, EVENT_CANCEL));
        confirm.setOnClickListener(v -> choose(v, EVENT_CONFIRM));
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    private void choose(View view, int eventCode) {
        dismiss();
        if (listener != null) {
            listener.onClick(view, eventCode);
        }
    }
}
