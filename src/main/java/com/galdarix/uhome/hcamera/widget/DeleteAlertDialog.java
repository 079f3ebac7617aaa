/*
 * Builds a confirmation dialog whose message and up to two buttons start hidden and are revealed
 * at show() according to which setters were called. Setters store text and listeners and raise
 * flags; updateButtons, run by show(), picks visibility and background drawables for each of the
 * four combinations: no buttons, both, positive only, negative only. create() must be called
 * before any setter because it inflates the layout and creates the Dialog. The dialog background
 * is sized to 72% of the default display width.
 */
package com.galdarix.uhome.hcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

public final class DeleteAlertDialog {
    public Context context;
    public Dialog dialog;
    private LinearLayout layout;
    private TextView messageView;
    public Button negButton;
    public Button posButton;
    private ImageView divider;

    private Display display;

    /**
     * Flags raised by the setters and read only by updateButtons; nothing resets them, so a view
     * once enabled stays shown on later show() calls.
     */
    private boolean hasMessage = false;
    private boolean hasPosButton = false;
    private boolean hasNegButton = false;

    public DeleteAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is fetched once here and used by create() to size the dialog width.
        display = windowManager.getDefaultDisplay();
    }

    public final DeleteAlertDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_delete_alertdialog, null);
        // 获取自定义Dialog布局中的控件
        layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // Message, buttons and divider all start GONE; updateButtons decides which become visible.
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        divider = (ImageView) view.findViewById(R.id.img_line);
        divider.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background gets 72% of the display width, e.g. a 1080 px
        // display gives (int) 777.6 = 777 px, with height wrapping its content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Only the empty string is replaced by the placeholder text; any other value, null included,
     * goes to setText unchanged.
     */
    public final DeleteAlertDialog setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public final DeleteAlertDialog setPosButton(String text,
                                             final View.OnClickListener clickListener) {
        // clickListener must not be null, since it is invoked unconditionally before the dismiss.
        hasPosButton = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public final DeleteAlertDialog setNegButton(String text,
                                             final View.OnClickListener clickListener) {
        // Same contract as setPosButton: an empty label gets a default text and clickListener must
        // not be null.
        hasNegButton = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs on every show(), so a setter called between two show() calls is picked up by the
     * second.
     */
    private void updateButtons() {
        // 显示或隐藏按钮，根据你设置了多少个按钮
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // With no button set, the positive button becomes a single default button whose click only
        // dismisses.
        if (!(hasPosButton || hasNegButton)) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    dialog.dismiss();
                }
            });
        }

        // Both buttons share the row, using left and right selectors with the divider shown
        // between them.
        if (hasPosButton && hasNegButton) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            divider.setVisibility(View.VISIBLE);
        }

        // A lone button uses the single selector so its background fills the whole row.
        if (hasPosButton && !hasNegButton) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!hasPosButton && hasNegButton) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public final void show() {
        updateButtons();
        dialog.show();
    }
}
