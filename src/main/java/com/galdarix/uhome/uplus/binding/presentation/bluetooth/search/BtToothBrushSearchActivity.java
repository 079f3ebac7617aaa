/*
 * Shows a Bluetooth search screen for a toothbrush. On every resume it builds a new presenter,
 * restarts the wave animation, and runs a chain of checks before calling presenter.start:
 * Bluetooth on, fine location permission, and, on API 23 and later, GPS enabled. mPaused gates
 * every start, so no search begins while the screen is paused. The presenter reports a found
 * device through setBluetoothData. That call stores the device and, if it has a MAC, records the
 * MAC as the device id in the shared binding cache and opens the step page.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;
import com.galdarix.uhome.uplus.binding.presentation.WaveView;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind.BtToothBrushStepActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class BtToothBrushSearchActivity extends Activity implements View.OnClickListener, BtToothBrushSearchContract.View {


    /**
     * Result code for the location settings screen opened when GPS is off.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request code for the runtime location permission request.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private TextView skip;

    private ImageView mBackImg;

    protected static final String TAG = "BtToothBrushSearchActivity";


    private WaveView mSearchImage;
    private ScaleInfo scaleInfo;
    private BtToothBrushSearchPresenter mPresenter;
    private String iconPath;
    /**
     * True between onPause and onResume. It is checked before each presenter.start.
     */
    private boolean mPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_brush_device_search);
        parseIntent();
        initView();
    }

    private void parseIntent() {
        iconPath = getIntent().getStringExtra("device_config_icon");
    }

    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.nav_icon_back);
        skip = (TextView) findViewById(R.id.skip);
        mSearchImage = (WaveView) findViewById(R.id.search);
        skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mBackImg.setOnClickListener(this);
        initSearchAnimation();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each wave lasts 6000 ms. This runs from initView and again on every resume, and onStop halts
     * it.
     */
    private void initSearchAnimation() {
        mSearchImage.setDuration(6000);
        mSearchImage.setStyle(Paint.Style.FILL);
        mSearchImage.setInitialRadius(60);
        mSearchImage.setColor(Color.parseColor("#93C8FF"));
        mSearchImage.setInterpolator(new AccelerateInterpolator());
        mSearchImage.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // A new presenter on every resume replaces the previous one. onPause notifies whichever
        // presenter is current.
        mPresenter = new BtToothBrushSearchPresenter(this, this);
        initSearchAnimation();
        checkPermissions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        mPresenter.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSearchImage.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * If Bluetooth is off, this only shows a toast, and nothing starts until the next resume.
     * Otherwise, a permission already granted goes straight to onPermissionGranted. All denied
     * permissions are requested in one call, and the answer comes back in
     * onRequestPermissionsResult.
     */
    public void checkPermissions() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter.isEnabled() == false) {
            Toast.makeText(this, getString(R.string.please_open_blue), Toast.LENGTH_LONG).show();
        } else {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            List<String> permissionDeniedList = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permission);
                } else {
                    permissionDeniedList.add(permission);
                }
            }
            if (!permissionDeniedList.isEmpty()) {
                String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
                ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
            }
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On API 23 and later the GPS provider must be on, so this opens the location
                // settings and continues in onActivityResult. Below API 23 the GPS check is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                } else if (!mPaused) {
                    // While paused, the search is started by the check in onResume instead.
                    mPresenter.start();
                }
                break;
        }
    }

    private boolean checkGPSIsOpen() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service is treated as GPS off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void onBackPressed() {
        giveupBindingConfirmDialog();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.nav_icon_back) {
            onBackPressed();
        }
    }

    private void giveupBindingConfirmDialog() {
        MAlertDialog mAlertDialog = new MAlertDialog(this, 2, view -> {
            int viewId = view.getId();
            if (viewId == R.id.right_btn) {
                BtToothBrushSearchActivity.this.finish();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    private void toNextPage() {
        // A null device or a missing or empty MAC shows a toast and keeps the user on this page.
        if (null == scaleInfo || null == scaleInfo.getMac() || scaleInfo.getMac().isEmpty()) {
            new MToast(this, "请先连接牙刷设备");
        } else {
            // Changes the binding info held in the shared singleton cache, so the step page sees
            // the MAC as the device id. This activity is not finished and stays in the back stack.
            BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
            bindingInfo.setDeviceId(scaleInfo.getMac());
            Intent intent = new Intent(BtToothBrushSearchActivity.this, BtToothBrushStepActivity.class);
            intent.putExtra("device_config_icon", iconPath);
            startActivity(intent);
        }

    }

    @Override
    public void setBluetoothData(ScaleInfo scaleInfo) {
        this.scaleInfo = scaleInfo;
        toNextPage();
    }

    @Override
    public void setPresenter(BtToothBrushSearchContract.Presenter presenter) {
        // Casts to the concrete presenter. Any other Presenter implementation throws
        // ClassCastException.
        mPresenter = (BtToothBrushSearchPresenter) presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            // resultCode is ignored and GPS is read again. The search starts only if GPS is now on
            // and the screen is not paused.
            if (checkGPSIsOpen() && !mPaused) {
                mPresenter.start();
            }
        }
    }
}
