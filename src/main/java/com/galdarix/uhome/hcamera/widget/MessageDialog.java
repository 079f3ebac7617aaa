package com.galdarix.uhome.hcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirm dialog with a title, a message, Cancel and OK. The pages fill it through its builder
 * (builder() or getBuilder()); build() makes the dialog, and show() shows it, building it first if
 * needed. OK goes to an OnOkClickListener, or to a plain click listener that dismisses nothing
 * by itself (setPositiveButton / setConfirmListener).
 */
public class MessageDialog {

    /** OK was pressed; the dialog is handed over to be dismissed. */
    public interface OnOkClickListener {
        void onOkClick(Dialog dialog, View v);
    }

    private final Context context;
    private final Builder builder = new Builder();
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public Builder builder() {
        return builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void show() {
        if (dialog == null) {
            builder.build();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public class Builder {
        private String title;
        private String message;
        private OnOkClickListener okClickListener;
        private View.OnClickListener positiveListener;
        private boolean cancelButton = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMsg(String message) {
            return setMessage(message);
        }

        public Builder setOnOkClickListener(OnOkClickListener listener) {
            this.okClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setPositiveButton(listener);
        }

        /** Shows a Cancel button that closes the dialog. */
        public Builder setNegativeButton() {
            this.cancelButton = true;
            return this;
        }

        public MessageDialog build() {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
            if (cancelButton) {
                b.setNegativeButton("取消", null);
            }
            b.setPositiveButton("确定", null);
            dialog = b.create();
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (okClickListener != null) {
                    okClickListener.onOkClick(dialog, v);
                } else {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            }));
            return MessageDialog.this;
        }
    }
}
