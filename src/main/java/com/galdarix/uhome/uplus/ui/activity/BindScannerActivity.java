/*
 * Scans a barcode and checks that it begins with the expected device type identifier followed by a
 * 12-character MAC. If it does, the screen hands the MAC and identifier to DeviceTimeCountActivity
 * for binding. onCreate builds the views, starts the camera preview and animation through the
 * scanner base class, and reads the expected identifier from the intent. handleDecode, the
 * override of the base class's decode hook, then validates each decoded string; a short or
 * mismatched code shows a toast and restarts scanning. doSameDeviceLogic and its two name helpers
 * build display names for a device-replacement screen from DeviceUtil's temporary data and the
 * current user's device list.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.scan.ScannerSurfaceView;
import com.galdarix.uhome.uplus.business.scan.activity.ScannerBaseActivity;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.List;

public class BindScannerActivity extends ScannerBaseActivity implements View.OnClickListener {
    private static final String TAG = BindScannerActivity.class.getSimpleName();
    /**
     * Width of the MAC segment cut from the barcode right after the type identifier prefix.
     */
    private static final int MAC_LENGTH = 12;

    private RelativeLayout mScannerFrame;
    private ImageView btnBack;
    private ScannerSurfaceView mScannerView;
    private SurfaceView mSurfaceView;

    private String devMac;//扫描出来的mac
    /**
     * Read from the "type_scan" extra, or -1 when absent; only 2019 changes the title and note
     * texts.
     */
    private int type;
    private DeviceManager mDeviceManager;
    private User mUser;
    private TextView devScanNote, commonTitle;
    private String typeId;//要绑定的设备的typeId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_login);
        initView();

        initScanAnimation(mSurfaceView, mScannerView, mScannerFrame);

        // Read after initView, and handleDecode depends on it: its length sets where the MAC
        // segment starts.
        typeId = getIntent().getStringExtra("device_identifier");

    }

    private void initView() {

        findViewById(R.id.common_back_icon).setOnClickListener(this);
        btnBack = (ImageView) findViewById(R.id.common_back_icon);

        devScanNote = (TextView) findViewById(R.id.device_scan_note);
        commonTitle = (TextView) findViewById(R.id.common_title);
        type = getIntent().getIntExtra("type_scan", -1);

        // BindingActivity sends 2019 when it opens this scanner; any other value keeps the
        // layout's default texts.
        if (type == 2019) {
            devScanNote.setText(getString(R.string.scan_code_note));
            commonTitle.setText(getString(R.string.scan_code));
        }

        mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
        mScannerFrame = (RelativeLayout) findViewById(R.id.captureCropLayout);
        mScannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view);

        mUser = UserManager.getInstance(this).getCurrentUser();
        mDeviceManager = mUser.getDeviceManager();
        btnBack.setOnClickListener(this);
    }

    @Override
    public void handleDecode(com.google.zxing.Result rawResult, OnCaptureListener.DecodeType decodeType) {
        super.handleDecode(rawResult, decodeType);
        // A null result becomes a null barcode, which falls through to the final else branch and
        // just restarts scanning.
        String barcode = rawResult != null ? rawResult.toString() : null;

        // Pauses only when the base class reports the camera as available.
        if(mIsCamearAvailable){
            pauseScan();
        }

        // The dialog is shown before validation; every rejecting branch closes it, and the
        // accepting branch finishes the activity.
        showProgressDialog();
        Log.d(TAG, "handle decode the code value is =" + barcode);
        if (!TextUtils.isEmpty(barcode)) {
            // The barcode must hold the whole prefix plus 12 MAC characters; with a 64-character
            // identifier, anything shorter than 76 characters is rejected here.
            if (typeId.length() + MAC_LENGTH > barcode.length()) {
                restartScan();
                closeLoadingDialog();
                new MToast(BindScannerActivity.this, R.string.scan_code_note);
            } else {
                // Takes characters from index typeId.length() up to 12 past it; with typeId "abc"
                // and barcode "abc001122334455", the MAC is "001122334455".
                devMac = barcode.substring(typeId.length(), typeId.length() + MAC_LENGTH);
                Log.d(TAG, "mac of barcode = " + devMac);
                devMac = devMac.toUpperCase();

                // The prefix is compared, case-sensitively, with the lower-cased expected
                // identifier, so a barcode prefix with upper-case letters is rejected.
                String curTypeId = barcode.substring(0, typeId.length());
                if (typeId.toLowerCase().equals(curTypeId)) {
                    // Binding mode 2 and info mode 0 are the same values BindingActivity uses for
                    // its scan path; the identifier passed is the barcode's own prefix.
                    Intent intent = new Intent(BindScannerActivity.this, DeviceTimeCountActivity.class);
                    intent.putExtra("device_mac", devMac);
                    intent.putExtra("intent_device_info_mode", 0);
                    intent.putExtra("ssid", "");
                    intent.putExtra("intent_binding_mode", 2);
                    intent.putExtra("device_identifier", curTypeId);
                    startActivity(intent);
                    // Closing the scanner means Back from the next screen does not return to the
                    // camera.
                    finish();
                } else {
                    restartScan();
                    closeLoadingDialog();
                    new MToast(BindScannerActivity.this, R.string.scan_code_note);
                }
            }

        } else {
            // An empty decode restarts silently, without the toast the other rejections show.
            restartScan();
            closeLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_icon:
                onBackPressed();
                break;
        }
    }

    /**
     * 处理已经绑定过的或者同一个二级分类下的设备
     */
    private void doSameDeviceLogic(String oldDeviceMac,
                                   String newDeviceMac, String typeId) {
        // Passes the same binding extras as the scan path, plus both display names, to
        // DeviceSameInfoActivity.
        String nName = initNewDeviceName(newDeviceMac);
        String oName = initOldDeviceName(oldDeviceMac);
        Intent intent = new Intent(this, DeviceSameInfoActivity.class);
        intent.putExtra("device_mac", newDeviceMac);
        intent.putExtra("device_old_name", oName);
        intent.putExtra("device_new_name", nName);
        intent.putExtra("intent_device_info_mode", 0);
        intent.putExtra("ssid", "");
        intent.putExtra("intent_binding_mode", 2);
        intent.putExtra("device_identifier", typeId);
        startActivity(intent);
        finish();
    }

    /**
     * 设置将要绑定设备名称
     */
    private String initNewDeviceName(String newDeviceMac) {
        // Keeps the last four characters, or the whole MAC if it has four or fewer; "001122334455"
        // gives "4455".
        String s = newDeviceMac;
        if (newDeviceMac.length() > 4) {
            s = newDeviceMac.substring(newDeviceMac.length() - 4,
                    newDeviceMac.length());
        }

        // Prefixes the class2 value from DeviceUtil's temporary data, which BindingActivity
        // writes, joined by two spaces, for example "<class2>  4455".
        String newName = DeviceUtil.getSaveTempData().getClass2() + "  "
                + s;
        return newName;

    }

    /**
     * 设置已绑定的设备名称
     */
    private String initOldDeviceName(String oldDeviceMac) {
        // Stays null when the list is null, empty or holds no device with this MAC.
        String oName = null;
        DeviceManager deviceManager = UserManager.getInstance(this)
                .getCurrentUser().getDeviceManager();
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        if (upDeviceList != null && upDeviceList.size() > 0) {
            for (int i = 0; i < upDeviceList.size(); i++) {
                // MACs are matched ignoring case, and the loop stops at the first match.
                if (upDeviceList.get(i).getMac().equalsIgnoreCase(oldDeviceMac)) {
                    // Assumes the bound device's cloud object is a CloudExtendDevice.
                    CloudExtendDevice extendDevice = (CloudExtendDevice) upDeviceList
                            .get(i).getCloudDevice();
                    oName = extendDevice.getName();
                    // A non-empty location is added in parentheses, such as "Name(Kitchen)".
                    if (!TextUtils.isEmpty(extendDevice.getDeviceLoca())) {
                        oName = oName + "("
                                + extendDevice.getDeviceLoca() + ")";
                    }
                    break;
                }

            }
        }
        return oName;

    }
}
