/*
 * Base screen for Bluetooth device pages. On creation it reads the target MAC from the launching
 * intent and registers itself with the shared device manager and the Bluetooth state monitor. It
 * then either runs the initBluetoothDevice hook at once or first asks the user to turn Bluetooth
 * on. The prompt leads to the system Bluetooth settings, and onActivityResult checks the adapter
 * again on return: it runs the hook if Bluetooth is now on and finishes otherwise. onDeviceFound
 * filters scan results by MAC, then stops scanning and connects on the first match.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceListener;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.domain.BluetoothStateMonitor;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public abstract class BluetoothDeviceBaseActivity extends Activity implements BDeviceListener, BluetoothStateMonitor.OnBluetoothStateReceiver {

    private final static String TAG = BluetoothDeviceBaseActivity.class.getSimpleName();
    /**
     * Marks the return from the Bluetooth settings screen so that only onActivityResult's first
     * branch handles it; other request codes fall to the default branch.
     */
    private final static int OPEN_BLUETOOTH_REQUEST_CODE = 1000;
    /**
     * MAC of the device this screen works with, taken from the "deviceMac" intent extra; if the
     * extra is absent it is null, and onDeviceFound then ignores every scan result.
     */
    protected String deviceMac;
    protected BDeviceManager mBtDeviceManager;
    protected BluetoothStateMonitor btm;
    protected MAlertDialog mOpenBluetoothDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        deviceMac = (String) getIntent().getStringExtra("deviceMac");
        mBtDeviceManager = BDeviceManager.getInstance(this);
        // Registers this activity as the manager's callback; onDestroy clears it again.
        mBtDeviceManager.setBtDeviceListener(this);
        btm = BluetoothStateMonitor.getInstance();
        btm.setOnBluetoothStateReceiver(this);

        // A device without an adapter makes isBluetooth show a toast and return false, so it also
        // gets the enable dialog here.
        if (isBluetooth(this)) {
            initBluetoothDevice();
        } else {
            openBluetooth(this);
        }
    }

    /**
     * Hook run once Bluetooth is on, either from init or after returning from settings; it does
     * nothing here.
     */
    protected void initBluetoothDevice() {
    }

    protected void openBluetooth(final Context context) {
        // Dismisses any prompt still showing so that only one dialog is open at a time.
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }

        mOpenBluetoothDialog = new MAlertDialog(context, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                if (view.equals(mOpenBluetoothDialog.getLeftButton())) {
                    mOpenBluetoothDialog.dismiss();
                    finish();
                } else if (view.equals(mOpenBluetoothDialog.getRightButton())) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                    startActivityForResult(intent, OPEN_BLUETOOTH_REQUEST_CODE);
                }
            }
        });
        mOpenBluetoothDialog.show();
        mOpenBluetoothDialog.getTitle().setText(R.string.bt_open_dialog_title);
        mOpenBluetoothDialog.getMsg().setText(R.string.bt_open_dialog_msg);
        mOpenBluetoothDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
        mOpenBluetoothDialog.getRightButton().setText(R.string.bt_open_dialog_open);

        mOpenBluetoothDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                  @Override
                                                  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                      // Back closes the screen only while Bluetooth is
                                                      // still off; returning false leaves the key to the
                                                      // dialog's own handling.
                                                      if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                          if (!isBluetooth(context)) {
                                                              finish();
                                                          }
                                                      }
                                                      return false;
                                                  }
                                              }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logger().debug(TAG, "In " + this.getClass().getSimpleName() + ", the request code is =" + requestCode + ", result is =" + resultCode + ", data=" + data);
        switch (requestCode) {
            case OPEN_BLUETOOTH_REQUEST_CODE:
                // The settings screen's result code is ignored; the adapter state is read again to
                // decide between continuing and finishing.
                if (isBluetooth(this)) {
                    if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
                        mOpenBluetoothDialog.dismiss();
                    }
                    initBluetoothDevice();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Loads the third_device_measure animation with a linear interpolator so that it runs at a
     * constant rate; each call makes a new instance.
     */
    protected Animation getAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.third_device_measure);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback registered in init, because the manager comes from getInstance and
        // would otherwise keep pointing at this destroyed activity.
        if (mBtDeviceManager != null) {
            mBtDeviceManager.removeBtDeviceListener();
        }
    }

    @Override
    public void onDeviceFound(BDevice btDevice) {
        String deviceMac = btDevice.getCloudDevice().getMac();
        Log.logger().error(TAG, "scan success:" + deviceMac);
        // Results are matched on the cloud device's MAC; a null on either side or a different MAC
        // is ignored, and on a match scanning stops before the connect call.
        if (this.deviceMac == null || deviceMac == null || !this.deviceMac.equals(deviceMac)) {
            return;
        }
        mBtDeviceManager.stopScan();
        Log.logger().error(TAG, "start connect:" + deviceMac);
        mBtDeviceManager.connect(btDevice);
    }


    /**
     * Returns true only when a default adapter exists and is enabled; with no adapter it also
     * shows a not-supported toast, so every call can have a visible side effect.
     */
    public static boolean isBluetooth(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.device.R.string.device_not_support_bluetooth));
            return false;
        } else {
            return mBluetoothAdapter.isEnabled();
        }
    }

}
