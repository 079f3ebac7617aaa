/*
 * Requests one runtime permission for an Activity and reports the outcome through granted and
 * denied callbacks. It can wrap the request in dialogs built from a caller-supplied Scheme.
 * applyPermissions stores the callbacks and reports at once if the permission is already held.
 * Otherwise it picks one path: below Android M it goes straight to the remind dialog, with
 * Custom.STATEMENT it shows an explanation dialog before requesting, and with any other value it
 * requests first and shows the remind dialog on denial. These asynchronous paths share the stored
 * callbacks and the single dialog field, so each reads whatever the latest applyPermissions call
 * stored.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
* 动态权限定制工具类
*/
public class CustomPermissionTool {

    private final Activity activity;
    private final String permission;

    /**
     * Set by applyPermissions and read later by the RxPermissions subscribers and the dialog
     * buttons; a second applyPermissions call replaces them for any result still pending.
     */
    private OnPermissionCustomListener customCallback;
    private OnPermissionSchemeListener schemeCallback;
    private OnPermissionGrantedListener grantedCallback;
    private OnPermissionDeniedListener deniedCallback;

    /**
     * Last dialog shown by either dialog method; isDialogShowing checks it so that at most one of
     * these dialogs is on screen at a time.
     */
    private MAlertDialog mAlertDialog;

    /**
     * Only STATEMENT changes the flow; NONE and REMIND both take the request-first path.
     */
    public enum Custom {
        NONE,
        STATEMENT,
        REMIND
    }

    public interface OnPermissionCustomListener {
        Custom onCustom();
    }

    public interface OnPermissionSchemeListener {
        Scheme getScheme();
    }

    public interface OnPermissionGrantedListener {
        void onGranted();
    }

    public interface OnPermissionDeniedListener {
        void onDenied();
    }

    public interface OnPermissionProcessListener {
        void onProcess();
    }

    // 取消授予权限回调接口
    public interface OnPermissionCancelListener {
        void onCancel();
    }

    // 跳转系统设置页授予权限回调接口
    public interface OnPermissionSettingListener {
        void onSetting();
    }

    /**
     * Dialog content shared by both dialogs: the title and message, cancelBtnText on the left
     * button and settingBtnText on the right. The two listeners are optional and run before
     * deniedCallback when their button is pressed; the setting listener also runs when a denial
     * arrives with no rationale.
     */
    public static class Scheme {
        private final String title;
        private final String message;
        private final String cancelBtnText;
        private final String settingBtnText;
        private OnPermissionCancelListener onPermissionCancelListener;
        private OnPermissionSettingListener onPermissionSettingListener;

        public Scheme(String title, String message, String cancelBtnText, String settingBtnText) {
            this.title = title;
            this.message = message;
            this.cancelBtnText = cancelBtnText;
            this.settingBtnText = settingBtnText;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCancelBtnText() {
            return cancelBtnText;
        }

        public String getSettingBtnText() {
            return settingBtnText;
        }

        public void setOnPermissionCancelListener(OnPermissionCancelListener onPermissionCancelListener) {
            this.onPermissionCancelListener = onPermissionCancelListener;
        }

        public void setOnPermissionSettingListener(OnPermissionSettingListener onPermissionSettingListener) {
            this.onPermissionSettingListener = onPermissionSettingListener;
        }

        public OnPermissionCancelListener getOnPermissionCancelListener() {
            return onPermissionCancelListener;
        }

        public OnPermissionSettingListener getOnPermissionSettingListener() {
            return onPermissionSettingListener;
        }
    }

    /**
     * 构造函数
     */
    public CustomPermissionTool(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    /**
     * 开始申请权限
     * @param schemeCallback 提供弹框内容
     * @param grantedCallback 权限已授予回调
     * @param deniedCallback 权限被拒绝回调
     * @param customCallback 提供定制信息的入口：返回Custom.STATEMENT先弹出说明框再申请权限;其他值直接申请权限,拒绝后弹出提醒框.
     */
    public void applyPermissions(OnPermissionSchemeListener schemeCallback,
                          OnPermissionGrantedListener grantedCallback,
                          OnPermissionDeniedListener deniedCallback,
                          OnPermissionCustomListener customCallback){
        this.schemeCallback = schemeCallback;
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;
        this.customCallback = customCallback;

        // An already-held permission short-circuits: only grantedCallback runs, with no dialog or
        // request, and since it is called without a null check it must be non-null.
        if (isGranted(activity, permission)) {
            grantedCallback.onGranted();
            return;
        }

        //6.0以下不支持动态申请，直接提醒去设置页
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No request is made on this path; the user can only be pointed to settings, and both
            // dialog buttons end in deniedCallback.
            showRemindDialog(activity);
            return;
        }

        // customCallback is called without a null check, so it must be non-null whenever the
        // permission is missing on M or later.
        if (customCallback.onCustom() == Custom.STATEMENT) {
            showStatementDialog(activity);
        } else {
            applyForRemind();
        }
    }

    private void applyForRemind() {
        // request emits one Boolean for the permission. A denial always goes to the remind dialog,
        // which reports the denial itself, so deniedCallback is not called directly here.
        new RxPermissions(activity).request(permission).subscribe(isGranted -> {
            if (isGranted) {
                if (grantedCallback != null) {
                    grantedCallback.onGranted();
                }
            } else {
                showRemindDialog(activity);
            }
        });
    }

    private void applyForStatement() {
        RxPermissions request = new RxPermissions(activity);
        // The permission is requested. If it is denied and the rationale flag is false, the
        // scheme's setting listener and deniedCallback run instead, and with no scheme only
        // deniedCallback runs. Otherwise the result is reported.
        request.requestEach(permission)
                .filter((Permission permissionResult) -> {
                    // After a request, Android reports denied with no rationale when it will not
                    // show its own prompt again, so the setting listener is the only way forward.
                    if (!permissionResult.granted && !permissionResult.shouldShowRequestPermissionRationale) {
                        Scheme scheme = schemeCallback == null ? null : schemeCallback.getScheme();
                        if (scheme == null) {
                            Log.logger().debug("BindingDevice CustomPermissionTool scheme==null");
                            if (deniedCallback != null) {
                                deniedCallback.onDenied();
                            }
                            return false;
                        }

                        OnPermissionSettingListener onPermissionSettingListener = scheme.getOnPermissionSettingListener();
                        if (onPermissionSettingListener != null) {
                            onPermissionSettingListener.onSetting();
                        }

                        if (deniedCallback != null) {
                            deniedCallback.onDenied();
                        }
                        return false;
                    }
                    return true;
                })
                .map(permissionResult -> permissionResult.granted)
                .subscribe(isGranted -> {
                    if (isGranted) {
                        if (grantedCallback != null) {
                            grantedCallback.onGranted();
                        }
                    } else {
                        if (deniedCallback != null) {
                            deniedCallback.onDenied();
                        }
                    }
                });
    }

    /**
     * 判断权限是否已授予
     */
    public static boolean isGranted(Context context, String permission) {
        // Checks the current grant only and never prompts, so it can be used with any Context.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //自主弹框，说明权限用途后再申请
    private void showStatementDialog(Context context) {
        // If a dialog is already up, this call returns without showing anything or calling any
        // callback.
        if (isDialogShowing()) {
            return;
        }

        Scheme scheme = getScheme();
        // Without a scheme there is nothing to show, so the request goes ahead with no
        // explanation.
        if (scheme == null) {
            applyForStatement();
            return;
        }

        mAlertDialog = new MAlertDialog(context, 2, v -> {
            // The left button declines: the cancel listener runs, then deniedCallback, and no
            // request is made.
            if (v.getId() == R.id.left_btn) {
                OnPermissionCancelListener onPermissionCancelListener = scheme.getOnPermissionCancelListener();
                if (onPermissionCancelListener != null) {
                    onPermissionCancelListener.onCancel();
                }

                if (deniedCallback != null) {
                    deniedCallback.onDenied();
                }
            }

            // The right button accepts the explanation and starts the request that handles a
            // denial with no rationale.
            if (v.getId() == R.id.right_btn) {
                applyForStatement();
            }
        });

        mAlertDialog.show();
        // Back presses and outside taps are disabled, so the dialog ends only through its two
        // buttons.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        mAlertDialog.getTitle().setText(scheme.getTitle());
        mAlertDialog.getMsg().setText(scheme.getMessage());
        mAlertDialog.getLeftButton().setText(scheme.getCancelBtnText());
        mAlertDialog.getRightButton().setText(scheme.getSettingBtnText());
    }

    //自主弹框，提醒去设置页
    private void showRemindDialog(Context context) {
        if (isDialogShowing()) {
            return;
        }

        Scheme scheme = getScheme();
        // With no scheme, the remind step reports the denial directly.
        if (scheme == null) {
            if (deniedCallback != null) {
                deniedCallback.onDenied();
            }
            return;
        }

        mAlertDialog = new MAlertDialog(context, 2, v -> {
            if (v.getId() == R.id.left_btn) {
                OnPermissionCancelListener onPermissionCancelListener = scheme.getOnPermissionCancelListener();
                if (onPermissionCancelListener != null) {
                    onPermissionCancelListener.onCancel();
                }
                if (deniedCallback != null) {
                    deniedCallback.onDenied();
                }
            }

            // The right button runs the setting listener but still reports denial, because the
            // permission is not held yet; any result after a visit to settings is left to that
            // listener.
            if (v.getId() == R.id.right_btn) {
                OnPermissionSettingListener onPermissionSettingListener = scheme.getOnPermissionSettingListener();
                if (onPermissionSettingListener != null) {
                    onPermissionSettingListener.onSetting();
                }
                if (deniedCallback != null) {
                    deniedCallback.onDenied();
                }
            }
        });

        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        mAlertDialog.getTitle().setText(scheme.getTitle());
        mAlertDialog.getMsg().setText(scheme.getMessage());
        mAlertDialog.getLeftButton().setText(scheme.getCancelBtnText());
        mAlertDialog.getRightButton().setText(scheme.getSettingBtnText());
    }

    /**
     * True only when a dialog exists and is still showing; a dismissed dialog does not block the
     * next one.
     */
    private boolean isDialogShowing() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            Log.logger().debug("BindingDevice CustomPermissionTool Dialog==null || Dialog isShowing");
            return true;
        }
        return false;
    }

    private Scheme getScheme() {
        // The callback's getScheme is invoked twice, once to test and once to return, so a
        // supplier that builds a new Scheme each time yields the second one.
        if (schemeCallback == null || schemeCallback.getScheme() == null) {
            Log.logger().debug("BindingDevice CustomPermissionTool schemeCallback is null or scheme is null");
            return null;
        }
        return schemeCallback.getScheme();
    }
}
