/*
 * Two-button dialog on the shared double-button layout: onCreate sets the title and both button
 * texts, and bind routes each button's click to the one listener set from outside. A view the
 * layout lacks is skipped rather than failing.
 */
package com.galdarix.uhome.uplus.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 没有创建桌面快捷方式的权限时的提示: 左键取消, 右键去系统设置.
 */
public class ShortCutPermissionDialog extends Dialog {
    private View.OnClickListener onDialogClickListener;

    public ShortCutPermissionDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertdialog_double_btn);
        TextView title = findViewById(R.id.alert_dialog_title);
        if (title != null) {
            title.setText(R.string.short_cut_user_hit);
        }
        bind(R.id.left_btn, R.string.short_cut_user_hit_cancel);
        bind(R.id.right_btn, R.string.short_cut_user_hit_confirm);
    }

    private void bind(int id, int text) {
        TextView button = findViewById(id);
        if (button != null) {
            button.setText(text);
            // The listener is read at click time, so it may be set before or after show; without
            // one, clicks do nothing and the dialog stays open.
            button.setOnClickListener(v -> {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClick(v);
                }
            });
        }
    }

    /**
     * 两个按钮的点击都交给 listener, 按 view 的 id(left_btn/right_btn)区分.
     */
    public void setOnDialogClickListener(View.OnClickListener listener) {
        this.onDialogClickListener = listener;
    }
}
