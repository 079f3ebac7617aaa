/*
 * Base dialog for permission prompts that turns off back-key and outside-touch cancelling and
 * resizes its window to a fixed share of the display width with a content-driven height. The
 * resizing runs each time the dialog is shown and again when a subclass calls
 * onConfigurationChanged. Failures in show and dismiss are logged and swallowed, never thrown. Two
 * tracking helpers build a parameter map under fixed keys and send a show or click event through
 * TraceUtil. Subclasses inflate their own layout, assign rootView and may override the sizing.
 */
package com.galdarix.uhome.uppermission.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.trace.TraceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 所有dialog的基类
 */
public class PermissionDialog extends Dialog {
    // 权限申请弹框打点
    protected static final String EVENT_TRACE_SHOW = "MB34844";
    //点击事件
    protected static final String EVENT_TRACE_CLICK = "MB34845";
    // dialog 标题
    protected static final String KEY_TRACE_NAME = "permission_name";
    // 筛选条件
    protected static final String KEY_TRACE_FILTER = "filter";
    // 是否多权限
    protected static final String KEY_TRACE_MULTI = "multi_permission";
    // 点击内容
    protected static final String KEY_TRACE_BTN_TEXT = "click";
    // 内容
    protected static final String KEY_TRACE_CONTENT = "text";

    /**
     * Values sent under KEY_TRACE_MULTI: the first when the dialog covers several permissions, the
     * second otherwise.
     */
    protected static final String VALUE_TRACE_MULTI_TRUE = "是";
    protected static final String VALUE_TRACE_MULTI_FALSE = "否";
    // 未同意权限
    protected static final String VALUE_TRACE_DISAGREE = "未同意权限";

    protected static final String TRACE_SPLIT = "!";

    /**
     * Declared here but never assigned in this class; subclasses assign it in their onCreate after
     * setting their layout.
     */
    protected DialogRootView rootView;


    /**
     * Checked in dismiss(), which does nothing when this is null.
     */
    private Context context;

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancellable by default; a subclass can override this after calling super.onCreate.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            // Sizing runs after super.show(), and any exception from either step is logged rather
            // than thrown, so a failed show never crashes the caller.
            super.show();
            Window dialogWindow = this.getWindow();
            if (dialogWindow == null) {
                UpPermissionLog.logger().debug("show dialog window is null return");
                return;
            }
            // The width is 270/375 of the display width, using integer math: a 1080 px display
            // gives 1080 * 270 = 291600, and 291600 / 375 = 777 px, because the .6 is truncated.
            WindowManager m = dialogWindow.getWindowManager();

            // 获取和改变对话框的位置和参数。Dialog 对应着一个 WindowManager.LayoutParams。
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // 使用屏幕分辨率Width 作为窗口的Width
            attributes.width = (m.getDefaultDisplay().getWidth() * 270) / 375;
            // The height follows the content, so only the width depends on the screen.
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(attributes);
        } catch (Exception e) {
            UpPermissionLog.logger().error("show permission dialog error", e);
        }
    }

    /**
     * 方向改变后调用此方法进行
     */
    protected void onConfigurationChanged() {
        UpPermissionLog.logger().debug("onConfigurationChanged window is null return");
        // Repeats the sizing from show() without showing the dialog again, so only the window of
        // an existing dialog is resized.
        try {
            Window dialogWindow = this.getWindow();
            if (dialogWindow == null) {
                UpPermissionLog.logger().debug("onConfigurationChanged window is null return");
                return;
            }
            WindowManager m = dialogWindow.getWindowManager();

            // 获取和改变对话框的位置和参数。Dialog 对应着一个 WindowManager.LayoutParams。
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // 使用屏幕分辨率Width 作为窗口的Width
            attributes.width = (m.getDefaultDisplay().getWidth() * 270) / 375;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(attributes);
        } catch (Exception e) {
            UpPermissionLog.logger().error("onConfigurationChanged refreshUI error", e);
        }
    }

    @Override
    public void dismiss() {
        // When no context was kept, dismissal is skipped entirely and only an error is logged.
        if (context == null) {
            UpPermissionLog.logger().error("view is finish so stop dismiss");
            return;
        }
        // Any exception from super.dismiss() is logged instead of propagated.
        try {
            super.dismiss();
        } catch (Exception e) {
            UpPermissionLog.logger().error("dismiss uplus dialog error", e);
        }
    }

    /**
     * 弹框点击打点
     *
     * @param permissionName
     * @param clickText
     * @param filter
     * @param isMultiPermission
     */
    protected void dialogClickTrace(String permissionName, String clickText,
                                    String filter, boolean isMultiPermission) {
        // A click event carries four keys: permission name, filter, the multi flag and the button
        // text. Null arguments go into the HashMap as null values.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_TRACE_NAME, permissionName);
        params.put(KEY_TRACE_FILTER, filter);
        params.put(KEY_TRACE_MULTI, isMultiPermission ? VALUE_TRACE_MULTI_TRUE : VALUE_TRACE_MULTI_FALSE);
        params.put(KEY_TRACE_BTN_TEXT, clickText);
        TraceUtil.trace(EVENT_TRACE_CLICK, params);
    }

    /**
     * Static, so it can be called without a dialog instance. A show event has no filter key and
     * sends the body text under KEY_TRACE_CONTENT.
     */
    protected static void dialogShowTrace(String dialogTitle, String content, boolean multiDialog) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_TRACE_NAME, dialogTitle);
        params.put(KEY_TRACE_MULTI, multiDialog ? VALUE_TRACE_MULTI_TRUE : VALUE_TRACE_MULTI_FALSE);
        params.put(KEY_TRACE_CONTENT, content);
        TraceUtil.trace(EVENT_TRACE_SHOW, params);
    }

}
