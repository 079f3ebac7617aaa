/*
 * Drives one toothbrush card in the device list: it inflates the card layout, fills it with
 * placeholder text, and over Bluetooth LE (through FastBle's BleManager) either reuses an existing
 * link or opens one to the device whose MAC address is the device id. Link state is kept in
 * isConnect and shown by the link icon and by the score text colour, blue when connected and grey
 * otherwise; both initBle and the BrushConnectCallback events update it. Once connected, an
 * OperationToothBrushUtil is built for the device with this controller as its ListCallBack, so
 * power readings come back through powerChange. The brushing time, score and date shown are read
 * from values saved in SPUtils. Clicks open the detail screen only while connected, or disconnect
 * and pass the device id to the unbind screen; the views are found in onCreate, so initBle must
 * not run before it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.list;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleConnectState;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.ToothBrushVM;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.OperationToothBrushUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.ToothBrushDetailActivity;
import com.galdarix.uhome.uplus.device.widget.SPUtils;

public class ToothBrushController extends DeviceListBaseController implements View.OnClickListener, ListCallBack {


    private TextView tvStatus;
    private ImageView ivPower;
    private TextView tvPoint;
    private TextView tvPointUnit;
    private TextView tvPowerPoint;
    private TextView tvTimePoint;

    private Activity activity;
    private DeviceInfo deviceInfo;

    /**
     * Stays null unless the device id contains a colon, which is taken as the sign of a MAC
     * address.
     */
    private String mac;

    /**
     * Written by initBle and by every connection callback; startDetailActivity reads it to decide
     * whether to open the detail screen.
     */
    private boolean isConnect = false;
    private BleDevice bDevice;
    /**
     * Rebuilt each time a connection is found or made, wrapping the current bDevice.
     */
    private OperationToothBrushUtil operationToothBrushUtil;

    public ToothBrushController(Activity activity, DeviceInfo deviceInfo) {

        // The view model is built from the same DeviceInfo that this controller keeps.
        super(activity, new ToothBrushVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_tooth_brush, null);
        // SPUtils must be initialised before setToothData reads the saved brushing values.
        SPUtils.init(activity);
        this.activity = activity;
        this.deviceInfo = deviceInfo;

        if (deviceInfo.getDeviceId().contains(":")) {
            mac = deviceInfo.getDeviceId();
        }
    }


    /**
     * Needs mac to hold a valid address, since getRemoteDevice throws IllegalArgumentException for
     * a null or malformed one. It also needs initView to have run, because every branch updates
     * the views.
     */
    public void initBle(){
        BleManager.getInstance().init(activity.getApplication());
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        bDevice = new BleDevice(bluetoothDevice);

        // There are three outcomes: connected shows saved data and asks for power, connecting only
        // greys the card and waits, and any other state configures BleManager and connects.
        BleConnectState status = BleManager.getInstance().getConnectState(bDevice);
        //已连接或正在连接
        if (status == BleConnectState.CONNECT_CONNECTED || status == BleConnectState.CONNECT_CONNECTING) {
            //已经连接
            if (status == BleConnectState.CONNECT_CONNECTED) {
                mViewWifi.setBackgroundResource(R.drawable.ble_connected);
                tvPoint.setTextColor(activity.getResources().getColor(R.color.light_blue));
                tvPointUnit.setTextColor(activity.getResources().getColor(R.color.light_blue));
                isConnect = true;
                //初始化牙刷操作工具
                operationToothBrushUtil = new OperationToothBrushUtil(activity, bDevice);
                // Registering this controller routes power readings back into powerChange.
                operationToothBrushUtil.setListCallBack(this);
                //检查刷牙电量
                operationToothBrushUtil.getBrushPower();
                //显示本地持久化使用的数据
                setToothData();
            } else if (status == BleConnectState.CONNECT_CONNECTING) {
                //正在连接
                isConnect = false;
                mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);
                tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
                tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            }
        } else {
            // Turns logging on, allows at most 7 connections at once and sets a 5000 ms operation
            // timeout, all before the connect call so this attempt uses them.
            BleManager.getInstance()
                    .enableLog(true)
                    .setMaxConnectCount(7)
                    .setOperateTimeout(5000);
            // The card is marked disconnected right after this call; onConnectSuccess later
            // switches it to the connected look.
            startScanAndConnect();
            mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);
            tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            isConnect = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initView must run before anything that touches the views, initBle included.
        initView();
        ((DeviceListActivity) (activity)).checkPermissions();
    }

    private void initView() {
        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        ivPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        tvPoint = (TextView) mRootView.findViewById(R.id.tv_point);
        tvPointUnit = (TextView) mRootView.findViewById(R.id.tv_point_unit);
        tvPowerPoint = (TextView) mRootView.findViewById(R.id.tv_power_point);
        tvTimePoint = (TextView) mRootView.findViewById(R.id.tv_time_point);
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mViewWifi = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);
        //默认情况下
        ivPower.setVisibility(View.GONE);
        // These "-/-" placeholders stay until setToothData or powerChange replaces them.
        tvStatus.setText("最近刷牙记录：" + "-/-");
        tvPoint.setText("-/-");
        tvPowerPoint.setText("-/-");
        tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
        tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
        tvTimePoint.setText("-/-");
        mIvDeviceIcon.setBackgroundResource(R.drawable.tooth_brush_list);
        mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);

    }




    /**
     * Every event resets the link icon, the two score colours and isConnect. Only success also
     * keeps the library's BleDevice, builds the operation util and calls setBrushTime, where
     * initBle calls getBrushPower for a link that already exists.
     */
    class BrushConnectCallback extends BleGattCallback {
        @Override
        public void onStartConnect() {
            isConnect = false;
            mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);
            tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
        }

        @Override
        public void onConnectFail(BleException exception) {
            isConnect = false;
            mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);
            tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            isConnect = true;
            mViewWifi.setBackgroundResource(R.drawable.ble_connected);
            tvPoint.setTextColor(activity.getResources().getColor(R.color.light_blue));
            tvPointUnit.setTextColor(activity.getResources().getColor(R.color.light_blue));
            // Replaces the device built in initBle, so the detail intent and the unbind disconnect
            // use this one.
            bDevice = bleDevice;
            //初始化牙刷操作工具
            operationToothBrushUtil = new OperationToothBrushUtil(activity, bDevice);
            operationToothBrushUtil.setListCallBack(ToothBrushController.this);
            operationToothBrushUtil.setBrushTime();
            //刷牙数据
            setToothData();
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            isConnect = false;
            mViewWifi.setBackgroundResource(R.drawable.ble_noconnect);
            tvPoint.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
            tvPointUnit.setTextColor(activity.getResources().getColor(R.color.alpha_gray));
        }
    }

    /**
     * 开始连接设备
     */
    private void startScanAndConnect() {
        // Connects straight to the known address without a scan; the outcome arrives in
        // BrushConnectCallback.
        BleManager.getInstance().connect(bDevice, new BrushConnectCallback());
    }

    /**
     * 处理本地的数据
     */
    private void setToothData() {
        // When nothing is saved, it falls back to 2 minutes, score 0 and date "-/-". For example,
        // a saved score of 85 with no saved time shows "85" and "2分钟". The keys must match the
        // ones used when these values were saved.
        int pMin = (int) SPUtils.getInstance().getData("bt_tooth_brush_time", 2);
        tvTimePoint.setText(pMin + "分钟");

        int score = (int) SPUtils.getInstance().getData("bt_tooth_brush_scroe", 0);
        String date = (String) SPUtils.getInstance().getData("bt_tooth_brush_date", "-/-");

        tvStatus.setText("最近刷牙记录：" + date);
        tvPoint.setText("" + score);
    }

    @Override
    public void powerChange(final byte[] power) {
        // Only the first byte is shown, as a percentage. Java bytes are signed, so raw values 0 to
        // 127 appear unchanged, and an empty array throws ArrayIndexOutOfBoundsException.
        tvPowerPoint.setText((int) power[0] + "%");
    }

    @Override
    public void onResume() {
        // Permissions are checked again on each resume, as on create, through the host; the cast
        // needs the host to be a DeviceListActivity.
        super.onResume();
        ((DeviceListActivity) (activity)).checkPermissions();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void startDetailActivity() {
        // Without a live link the request is ignored.
        if (isConnect) {
            Intent intent = new Intent(activity, ToothBrushDetailActivity.class);
            // Sends the display name, and sends the BleDevice as a Parcelable extra under
            // "kkc751".
            intent.putExtra("deviceName", deviceInfo.getBasic().getDisplayName());
            //将蓝牙对象传入
            intent.putExtra("kkc751", bDevice);
            // Limits the intent to the app package.
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first; the top area and the detail item both lead to the detail
        // screen.
        super.onClick(view);
        //跳转到设备详情页
        if (view.getId() == R.id.ll_top || view.getId() == R.id.dev_detail) {
            startDetailActivity();
        }

        // Drops the link first so it is closed before the unbind screen starts. That screen is
        // found by its action within the app package and receives the view model's identify value,
        // not the MAC address.
        if (view.getId() == R.id.dev_unbind) {
            //先断开连接
            BleManager.getInstance().disconnect(bDevice);

            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
            intent.putExtra("device_id", deviceVM.getDeviceInfo().getIdentify());
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);

        }
    }


}
