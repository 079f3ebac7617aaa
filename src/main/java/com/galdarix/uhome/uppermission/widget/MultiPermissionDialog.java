/*
 * Dialog that lists each not-yet-granted permission group from a PermissionRequest as a ticked
 * CheckBox with its MultiDocManager title and text, and lets the user untick groups. update()
 * stores the groups. refreshItems() builds rows only once onCreate has made the container, so
 * update works before or after creation. getSelectGroupList() reports the rows still ticked.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.config.MultiDocManager;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多个权限的说明弹框：每个未授权的权限组一项，可勾选，默认全选；同意后只申请勾选的组。
 */
public class MultiPermissionDialog extends PermissionDialog {
    private static final String TITLE = "权限申请";

    /**
     * Maps each shown group to its CheckBox. LinkedHashMap keeps row order, so the selected groups
     * come back in the order update supplied them.
     */
    private final Map<Permission, CheckBox> items = new LinkedHashMap<>();

    /**
     * Groups to show, kept apart from the rows so they survive until onCreate builds the views.
     */
    private final List<Permission> groups = new ArrayList<>();

    private LinearLayout itemContainer;

    private DialogClickListener dialogClickListener;

    public MultiPermissionDialog(Context context) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new DialogRootView(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        Button btnCancel = new Button(getContext());
        btnCancel.setText("取消");
        Button btnAgree = new Button(getContext());
        btnAgree.setText("同意");
        rootView.addView(itemContainer);
        rootView.addView(btnCancel);
        rootView.addView(btnAgree);
        setContentView(rootView);
        // Configuration changes of the root view call the no-argument onConfigurationChanged
        // inherited from PermissionDialog.
        rootView.setConfigChangeListener(this::onConfigurationChanged);
        btnCancel.setOnClickListener(v -> {
            dialogClickTrace(TITLE, "取消", VALUE_TRACE_DISAGREE, true);
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onCancelClick();
            }
        });
        btnAgree.setOnClickListener(v -> {
            // The agree trace is built before dismiss, from the boxes still ticked.
            dialogClickTrace(TITLE, "同意", selectedNames(), true);
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onAgreeClick();
            }
        });
        refreshItems();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * 列出请求中未授权的权限组及其配置文案。
     */
    public void update(PermissionRequest permissionRequest) {
        // Clearing first makes a repeated update replace the shown groups instead of appending.
        // addAll copies the request's list, so later changes to that list are not seen.
        groups.clear();
        groups.addAll(permissionRequest.getDisAllowGroup());
        refreshItems();
        // All rows start ticked, so the show trace names every group. If onCreate has not run yet
        // there are no rows and the names string is empty.
        dialogShowTrace(TITLE, selectedNames(), true);
    }

    private void refreshItems() {
        if (itemContainer == null) {
            return;
        }
        // Rebuilding from scratch resets every box to ticked and discards earlier choices.
        itemContainer.removeAllViews();
        items.clear();
        MultiDocManager docManager = MultiDocManager.getInstance();
        for (Permission group : groups) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(docManager.getPermissionTitle(group) + "\n" + docManager.getPermissionContent(group));
            checkBox.setChecked(true);
            itemContainer.addView(checkBox);
            items.put(group, checkBox);
        }
    }

    public List<Permission> getSelectGroupList() {
        List<Permission> selected = new ArrayList<>();
        for (Map.Entry<Permission, CheckBox> entry : items.entrySet()) {
            if (entry.getValue().isChecked()) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    /**
     * Example: ticked groups titled A and B give A, then TRACE_SPLIT, then B; no ticked group
     * gives an empty string.
     */
    private String selectedNames() {
        StringBuilder builder = new StringBuilder();
        for (Permission permission : getSelectGroupList()) {
            if (builder.length() > 0) {
                builder.append(TRACE_SPLIT);
            }
            builder.append(MultiDocManager.getInstance().getPermissionTitle(permission));
        }
        return builder.toString();
    }
}
