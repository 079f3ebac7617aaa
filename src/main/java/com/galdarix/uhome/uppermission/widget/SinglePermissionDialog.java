/*
 * Dialog that explains one permission. update() takes the first not-yet-granted group of a
 * PermissionRequest and shows its SingleDocManager title and text. Before onCreate the text
 * setters only store values, and onCreate applies them. After onCreate each setter pushes all four
 * texts at once. Each button records a click trace, dismisses, then notifies the
 * DialogClickListener.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

/**
 * 单个权限的说明弹框：标题、说明、取消和同意按钮。文字可在show()前后设置。
 */
public class SinglePermissionDialog extends PermissionDialog {
    private static final String DEFAULT_AGREE = "同意";

    private static final String DEFAULT_CANCEL = "取消";

    private TextView tvTitle;

    private TextView tvDescription;

    private Button btnAgree;

    private Button btnCancel;

    /**
     * The texts start empty and the buttons start with the default labels, so a dialog shown
     * without update displays blank text.
     */
    private String title = "";

    private String description = "";

    private String agreeText = DEFAULT_AGREE;

    private String cancelText = DEFAULT_CANCEL;

    private DialogClickListener dialogClickListener;

    public SinglePermissionDialog(Context context) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new DialogRootView(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(getContext());
        tvDescription = new TextView(getContext());
        btnCancel = new Button(getContext());
        btnAgree = new Button(getContext());
        rootView.addView(tvTitle);
        rootView.addView(tvDescription);
        rootView.addView(btnCancel);
        rootView.addView(btnAgree);
        setContentView(rootView);
        rootView.setConfigChangeListener(this::onConfigurationChanged);
        btnCancel.setOnClickListener(v -> {
            dialogClickTrace(title, cancelText, VALUE_TRACE_DISAGREE, false);
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onCancelClick();
            }
        });
        btnAgree.setOnClickListener(v -> {
            // Agree reports an empty value where cancel reports VALUE_TRACE_DISAGREE. Both traces
            // run before dismiss and use the texts currently shown.
            dialogClickTrace(title, agreeText, "", false);
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onAgreeClick();
            }
        });
        refreshTexts();
    }

    private void refreshTexts() {
        // tvTitle stands in for all four views, which onCreate creates together. Before that,
        // stored strings wait for onCreate's own refreshTexts call.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        tvDescription.setText(description);
        btnAgree.setText(agreeText);
        btnCancel.setText(cancelText);
    }

    public void setTitle(String title) {
        this.title = title;
        refreshTexts();
    }

    public void setDescription(String description) {
        this.description = description;
        refreshTexts();
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
        refreshTexts();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        refreshTexts();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * 展示第一个未授权权限组的配置文案。
     */
    public void update(PermissionRequest permissionRequest) {
        // Throws IndexOutOfBoundsException when the request has no not-granted group, so callers
        // must pass at least one.
        Permission permission = permissionRequest.getDisAllowGroup().get(0);
        SingleDocManager docManager = SingleDocManager.getInstance();
        setTitle(docManager.getPermissionTitle(permission));
        setDescription(docManager.getPermissionContent(permission));
        // Traces with the title and description just set, so the show event matches what the
        // dialog displays.
        dialogShowTrace(title, description, false);
    }
}
