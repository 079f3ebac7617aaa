/*
 * Top-anchored, cancellable dialog for a single location permission. onCreate inflates its layout,
 * binds the title and message views, and routes the root view's configuration-change callback to
 * updateAttribute. updateAttribute sets the window to the full display width minus 16 dp margins
 * on each side, 44 dp below the top. update() fills the title and description from
 * SingleDocManager for the first permission in a request's disallowed group. The setters only take
 * effect after onCreate has bound the views; before that they just log an error.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

/**
 * Describe: 单个定位时的权限弹框
 * <p>
 */
public class SingleLocationPermissionDialog extends PermissionDialog {

    /**
     * These are null until onCreate runs, which is why each setter checks them.
     */
    private TextView tvTitle;
    private TextView tvDescription;

    /**
     * Kept here for the dp-to-pixel conversions in updateAttribute.
     */
    private Context context;


    public SingleLocationPermissionDialog(Context context) {
        super(context, R.style.UpPermissionDialog_location);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_single_location);
        // Runs after super.onCreate, so it overrides the base class's non-cancellable default.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = findViewById(R.id.root_view);


        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_msg);

        // Configuration changes reported by the root view call the onConfigurationChanged override
        // below, which applies this dialog's top-anchored sizing instead of the base proportional
        // width.
        rootView.setConfigChangeListener(() -> {
            UpPermissionLog.logger().debug("single location dialog onConfigChange");
            onConfigurationChanged();
        });
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            UpPermissionLog.logger().error("single location dialog set title tvTitle is null!");
        }
    }

    public void setDescription(String description) {
        if (tvDescription != null) {
            tvDescription.setText(description);
        } else {
            UpPermissionLog.logger().error("single location dialog set description etDescription is null!");
        }
    }

    @Override
    public void show() {

        try {
            // super.show() first applies the base 270/375 width. updateAttribute then replaces
            // that width and adds the vertical offset and gravity.
            super.show();
            updateAttribute();
        } catch (Exception e) {
            UpPermissionLog.logger().error("single location show permission dialog error", e);
        }
    }

    /**
     * 更新dialog属性
     */
    private void updateAttribute() {
        try {
            Window dialogWindow = this.getWindow();

            if (dialogWindow == null) {
                UpPermissionLog.logger().debug("single location show dialog window is null return");
                return;
            }

            //设置窗口的位置和大小
            // 获取和改变对话框的位置和参数。Dialog 对应着一个 WindowManager.LayoutParams。
            // 使用屏幕分辨率Width 作为窗口的Width
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Example at density 3: 16 dp becomes 48 px, so on a 1080 px display the width is 1080
            // - 48 * 2 = 984 px.
            params.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() - dpToPx(context, 16) * 2;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With Gravity.TOP, y is an offset from the top edge: 44 dp is 132 px at density 3.
            params.y = dpToPx(context, 44);
            params.gravity = Gravity.TOP;
            dialogWindow.setAttributes(params);
        } catch (Exception e) {
            UpPermissionLog.logger().error("single location dialog updateAttribute error", e);
        }
    }

    @Override
    protected void onConfigurationChanged() {
        // Skips the base implementation entirely, so only the top-anchored layout is ever applied.
        updateAttribute();
    }


    /**
     * 更新弹窗内容
     *
     * @param permissionRequest
     */
    public void update(PermissionRequest permissionRequest) {
        SingleDocManager docManager = SingleDocManager.getInstance();
        // Requires at least one entry in the disallowed group, because get(0) on an empty list
        // throws.
        Permission permission = permissionRequest.getDisAllowGroup().get(0);
        setTitle(docManager.getPermissionTitle(permission));
        setDescription(docManager.getPermissionContent(permission));
    }


    /**
     * The float result is cast to int, which truncates: 16 dp at density 2.625 gives 42.0, and 44
     * dp gives 115.5, which becomes 115 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
