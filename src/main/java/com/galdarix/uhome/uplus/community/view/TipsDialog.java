package com.galdarix.uhome.uplus.community.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;

/**
 * The tip dialog of the screen-cast pages: a message and one confirm button. The pages only ask for
 * type {@link #TYPE_SINGLE_BUTTON}; the confirm click goes to the listener, which closes the dialog itself.
 */
public class TipsDialog extends Dialog {

    public static final int TYPE_SINGLE_BUTTON = 4;

    private final TextView messageView;
    private View.OnClickListener confirmClickListener;

    public TipsDialog(Context context, int type) {
        super(context, R.style.CustomAlertDialog);
        setCancelable(true);
        setContentView(R.layout.alertdialog_single_btn);
        messageView = (TextView) findViewById(R.id.alert_dialog_msg);
        findViewById(R.id.right_btn).setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmClickListener = listener;
    }
}
