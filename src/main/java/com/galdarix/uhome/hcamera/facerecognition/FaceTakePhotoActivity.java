/*
 * Camera capture screen for face enrollment. It asks for camera and storage permissions, opens the
 * preview through CameraSurfaceView once they are granted, and on a shutter tap focuses and
 * captures. The resulting file path goes to FaceDiscernSuccessActivity, and a 101 result from
 * there is passed back up and closes this screen. Permission outcomes flow through the
 * PermissionHelper singleton. Its callback is pointed at this activity's permissionCallback in
 * onCreate, before any request is made, so onRequestPermissionsResult can reach it later.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.BaseActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照
 */
public class FaceTakePhotoActivity extends BaseActivity {

    private ImageView backButton,actionButton;
    private ToggleButton toggleButton;
    CameraSurfaceView cameraView;//自定义
    /**
     * Time of the last accepted shutter tap; taps within 500 ms of it are ignored.
     */
    long lastClickTime = 0;//防重复点击
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == 101){
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_face_take_photo);
        backButton = findViewById(R.id.iv_back);
        actionButton = findViewById(R.id.iv_action);
        cameraView = findViewById(R.id.cameraSurfaceView);
        toggleButton = findViewById(R.id.btn);
        backButton.setOnClickListener(view -> FaceTakePhotoActivity.this.finish());
        actionButton.setOnClickListener(view -> {
            long nonIsFastDoubleClick = System.currentTimeMillis();
            if (nonIsFastDoubleClick - lastClickTime < 500) {
                return;
            }
            lastClickTime = nonIsFastDoubleClick;
            // Receives the capture outcome. A failure shows a toast and closes the screen; a
            // success must deliver the saved image path as a String.
            BaseCallBack photoCallback = new BaseCallBack() {
                @Override
                public void onFailure(int caseNo, IOException e) {
                    ToastUtil.showShortCustomToast(FaceTakePhotoActivity.this, "图像处理出错，请重试");
                    FaceTakePhotoActivity.this.finish();
                }

                @Override
                public void onSuccess(Object object) {
                    String path = (String) object;
                    // The launch intent is re-targeted, so its extras travel to the result screen
                    // together with the image path.
                    Intent intent = FaceTakePhotoActivity.this.getIntent();
                    intent.setClass(FaceTakePhotoActivity.this, FaceDiscernSuccessActivity.class);
                    intent.putExtra("path", path);
                    FaceTakePhotoActivity.this.startActivityForResult(intent, 101);
                }
            };
            // Taps made before the camera has opened do nothing.
            if (cameraView.camera != null) {
                //照片需保存到存储卡
                if (!StorageUtils.isExternalStorageMounted()) {
                    Toast.makeText(cameraView.context, "请插入存储卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback is stored before autofocus starts, and cameraView itself is passed
                // as the focus callback.
                cameraView.photoCallback = photoCallback;
                cameraView.camera.autoFocus(cameraView);
            }
        });
        // The checked state is inverted before it reaches the camera view; onGranted starts it at
        // false.
        toggleButton.setOnCheckedChangeListener((view, isChecked) ->
                cameraView.setToggleState(!isChecked));
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        permissionHelper.callback = permissionCallback;
        //6.0以下无需动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onGranted();
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            // The full permission array is requested, not just the missing entries, under request
            // code 100, which onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, permissions, 100);
            return;
        }
        // Reached only when every listed permission is already held.
        permissionCallback.onGranted();
    }

    /**
     * Field initializers run when the object is built, so this array and permissionCallback exist
     * before onCreate uses them. The callback touches cameraView only after onCreate has assigned
     * it.
     */
    private String[] permissions = { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            cameraView.openCamera();
            cameraView.setToggleState(false);
        }

        @Override
        public void onDenied() { FaceTakePhotoActivity.this.finish(); }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released whenever the activity is destroyed, including after a permission
        // denial has finished it.
        cameraView.releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        if (100 == requestCode) {
            boolean denied = false;
            // One denied entry is enough to set denied. An empty grantResults array leaves denied
            // false and goes on to onGranted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
            if (denied) {
                // needSettingsDialog is a static switch; when it is false, a denial goes straight
                // to onDenied and finishes this screen.
                if (PermissionHelper.needSettingsDialog) {
                    String packageName = getPackageName();
                    // The dialog is kept on the singleton and rebuilt only after it is dismissed
                    // and cleared.
                    if (permissionHelper.dialog == null) {
                        permissionHelper.dialog = new AlertDialog.Builder(this)
                                .setMessage("已禁用权限，请手动授予")
                                .setPositiveButton("设置", (dialogInterface, which) -> {
                                    permissionHelper.dismissDialog();
                                    // Opens the system's app-details page for this package so the
                                    // user can grant the permissions there, and closes the capture
                                    // screen.
                                    Uri packageUri = Uri.parse("package:" + packageName);
                                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    FaceTakePhotoActivity.this.startActivity(settingsIntent);
                                    FaceTakePhotoActivity.this.finish();
                                })
                                .setNegativeButton("取消", (dialogInterface, which) -> {
                                    permissionHelper.dismissDialog();
                                    // callback is the permissionCallback set in onCreate, so
                                    // cancelling finishes this activity.
                                    permissionHelper.callback.onDenied();
                                })
                                .setOnDismissListener(dialogInterface -> {
                                    // The field is cleared only if it still holds this dialog, so
                                    // a newer dialog stays in place.
                                    if (permissionHelper.dialog == dialogInterface) {
                                        permissionHelper.dialog = null;
                                    }
                                })
                                .create();
                    }
                    permissionHelper.dialog.show();
                    return;
                }
                permissionHelper.callback.onDenied();
                return;
            }
            permissionHelper.callback.onGranted();
        }
    }
}
