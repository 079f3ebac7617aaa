/*
 * Runs a blood pressure measurement against one Bluetooth meter whose MAC address arrives in the
 * launching intent. Once Bluetooth is on, it scans, connects when a scanned MAC matches, and gives
 * the connection about 120 one-second timer ticks before a timeout message. Attribute reports hand
 * the latest device object to a background thread, which waits for four ticks without a new report
 * and with a nonzero heart rate, then posts the device to the main-thread handler. The handler
 * shows systolic, diastolic and heart rate with a category from BtUtil.splitBlood and uploads the
 * values through ThirdServerProtocol. The shared volatile isRunning flag ends that thread on
 * timeout, on upload result or on destroy.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtBloodPressure;
import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.device.bt.BtDeviceManager;
import com.galdarix.uhome.uplus.device.bt.BtTonometerDevice;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.BluetoothManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.util.BtUtil;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙血压计测量界面
 */
public class BtTonometerMeterActivity extends Activity implements BtDeviceChangeListener.BtDeviceListener,
        View.OnClickListener, DialogInterface.OnCancelListener, BluetoothManager.OnBluetoothStateReceiver {

    private final String TAG = BtTonometerMeterActivity.class.getSimpleName();
    private UplusApplication app;
    private BtDeviceManager bm;
    private BluetoothManager btm;
    private Context mContext;
    private ImageView ivBack;
    private TextView tvState;
    private TextView tvShowValue;
    private View linValue;
    private TextView tvValue1;
    private TextView tvValue2;
    private TextView tvValue3;
    private TextView tvUnit;
    /**
     * Read on every loop of MyThread and cleared from the main thread, so it is volatile; once
     * false the thread exits within about one second, and nothing starts it again.
     */
    private volatile boolean isRunning = true;
    private MyThread mThread;
    private String deviceMac;
    private BtDevice mBtDevice;
    private BtDeviceChangeListener mBtDeviceChangeListener;
    /**
     * Seconds counted by the connect timer, and also a signal: onAttrChanged sets -1 on connect so
     * the next tick cancels the timer, and 120 on failure so the next tick sends the timeout
     * message.
     */
    private int connectTimer;
    private Timer mConnectTimer;
    /**
     * Used only to pick which text onBluetoothStateChanged shows when the adapter comes back on.
     */
    private boolean isConnect;
    private ImageView ivCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The application context is cast to the framework's quinoxless application and unwrapped
        // to reach UplusApplication, which keeps the open activities; removeActivity in onDestroy
        // balances this call.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        /**************界面设置********************/
        setContentView(R.layout.tonometer_meter_activity);

        // 获取传递过来设备的mac地址
        deviceMac = getIntent().getStringExtra("deviceMac");

        // Registers this activity for scan and attribute callbacks on the shared listener;
        // onDestroy removes it so callbacks stop after exit.
        mBtDeviceChangeListener = BtDeviceChangeListener.getInstance(mContext);
        mBtDeviceChangeListener.setBtDeviceListener(this);

        btm = BluetoothManager.getInstance();
        btm.setOnBluetoothStateReceiver(this);

        // handler is a field initializer, so it already exists here; the thread starts idle and
        // does nothing until an attribute report sets it loading.
        mThread = new MyThread(handler);
        mThread.start();

        initView();
        // Without an enabled adapter the system enable request is shown, and onActivityResult
        // continues the setup.
        if(isBluetooth()){
            initBluetoothDevice();
        }else{
            openBluetooth();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 在这个方法里面销毁一些必要的全局监听，以免在activity退出后还有相关的响应
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtDeviceChangeListener.removeBtDeviceListener(this);
        btm.setOnBluetoothStateReceiver(null);
        isRunning = false;
        // Drops pending result or timeout messages so handleMessage cannot touch the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (mConnectTimer != null) {
            mConnectTimer.cancel();
        }
        if (bm != null) {
            if (mBtDevice != null) {
                bm.disconnect(mBtDevice);
            }
            bm.close();
        }
        // 从app中移除保存的当前activity
        app.removeActivity(this);
    }

    // 所有的点击时件，都放到这里。
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                this.onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 蓝牙开关状态变化
     */
    @Override
    public void onBluetoothStateChanged(boolean isEnabled) {
        // Turning Bluetooth off shows the error text even during a measurement; turning it on
        // shows one of two texts depending on isConnect.
        if (!isEnabled) {
            tvState.setText(this.getString(R.string.third_work_error));
        } else {
            if (isConnect) {
                tvState.setText(this.getString(R.string.third_unwork));
            } else {
                tvState.setText(this.getString(R.string.third_connect));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The connection is released here and again in onDestroy, which still runs later and
        // repeats the disconnect and close on bm.
        super.onBackPressed();// 会根据回退栈自动回退到前一个activity
        if (mBtDevice != null) {
            bm.disconnect(mBtDevice);
        }
        bm.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter state is queried again instead of reading resultCode or requestCode, so any
        // returning result reruns the check; if Bluetooth is still off the screen closes.
        if (isBluetooth()){
            // 蓝牙已打开，初始化蓝牙设备
            initBluetoothDevice();
        }
        else{
            BtTonometerMeterActivity.this.finish();
        }
    }

    /**
     * 界面初始化
     *
     */
    private void initView() {
        ivBack = (ImageView) this.findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);

        ivCircle = (ImageView) this.findViewById(R.id.iv_show_circle);
        // The animation on the circle marks an ongoing measurement and is cleared when the final
        // result reaches handleMessage.
        ivCircle.startAnimation(getAnimation());

        tvShowValue = (TextView) this.findViewById(R.id.tv_show_value);
        tvState = (TextView) this.findViewById(R.id.tv_state);
        tvUnit = (TextView) this.findViewById(R.id.tv_unit);

        linValue = this.findViewById(R.id.lin_value);

        tvValue1 = (TextView) this.findViewById(R.id.rel_1_value);
        tvValue2 = (TextView) this.findViewById(R.id.rel_2_value);
        tvValue3 = (TextView) this.findViewById(R.id.rel_3_value);
    }
    
    private void openBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // onActivityResult does not check this request code.
        startActivityForResult(enableBtIntent, 1000);    
    }

    /**
     * 是否打开了蓝牙。Off gives false, so openBluetooth asks the user: enable() returns before the adapter is on.
     */
    private boolean isBluetooth() {
        boolean isOpen = true;
        BluetoothAdapter mBlueToothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBlueToothAdapter == null) {
            // A device without an adapter also returns false, so onCreate goes on to request
            // enabling.
            new MToast(mContext, "本设备不支持蓝牙功能");
            isOpen = false;
        } else if (!mBlueToothAdapter.isEnabled()) {
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * 初始化蓝牙设备
     */
    private void initBluetoothDevice() {
        // --通过厂商代码，初始化设备 Manager
        bm = new BtDeviceManager(mContext, "0003-WNKLU9IX8B");
        // --扫描设备
        bm.startScan(60 * 1);
        // 通过定时器实现连接两分钟（每秒变化一次数据），若不成功则断开连接（并有提示）
        mConnectTimer = new Timer("connect");
        // Fires at once and then every 1000 ms; after 120 increments, roughly two minutes without
        // a connection, it sends message 1 and cancels itself. Example: a failure report sets
        // connectTimer to 120, so the next tick takes the else branch and the timeout shows within
        // a second.
        mConnectTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // -1 comes from a successful connection; both the task and the Timer thread are
                // cancelled.
                if (connectTimer == -1) {
                    this.cancel();
                    mConnectTimer.cancel();
                }
                if (connectTimer < 60 * 2) {
                    connectTimer++;
                } else {
                    handler.sendEmptyMessage(1);
                    this.cancel();
                    mConnectTimer.cancel();
                }
            }
        }, 0, 1000);
    }

    private Animation getAnimation() {
        // A LinearInterpolator makes the animation run at an even pace, without easing at its
        // start or end.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.third_device_measure);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }

    /**
     * handler用于处理测量线程和连接定时器发来的消息
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from MyThread with the settled device in obj; what 1 comes from the
            // connect timer.
            switch (msg.what) {
                case 0:// 线程处理完毕
                    // Stops MyThread from counting again, so the settled reading is shown and
                    // uploaded once, until a new attribute report restarts loading.
                    mThread.isLoad(false);
                    BtTonometerDevice device = (BtTonometerDevice) msg.obj;
                    ivCircle.clearAnimation();
                    linValue.setVisibility(View.VISIBLE);
                    tvUnit.setVisibility(View.GONE);
                    // splitBlood writes the category text into tvShowValue, replacing the interim
                    // low value set in onAttrChanged.
                    splitBlood(device.getHightBP(), device.getLowBP());
                    // 显示数据
                    tvValue1.setText(device.getHightBP() + "");
                    tvValue2.setText(device.getLowBP() + "");
                    tvValue3.setText(device.getHeartRate() + "");
                    uploadData(device);
                    break;
                case 1:
                    new MToast(mContext, getString(R.string.connect_time_out));
                    tvState.setText(getString(R.string.third_connect_timeout));
                    // Ends MyThread and closes the manager; the screen stays open showing the
                    // timeout text.
                    isRunning = false;
                    bm.close();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 设备扫描
     *
     */
    @Override
    public void onDeviceFound(BtDevice btDevice) {
        String deviceMac = btDevice.getMac();
        Log.e(TAG, "扫描成功：" + deviceMac);
        // 将扫描到的设备和要连接的设备进行比较
        if (this.deviceMac.equals(deviceMac)) {
            // Scanning stops before connecting to the matching MAC; other devices found are only
            // logged.
            bm.stopScan();
            Log.e(TAG, "开始连接：" + deviceMac);
            bm.connect(btDevice);
        }
    }

    /**
     * 设备连接状态及属性变化监测
     *
     */
    @Override
    public void onAttrChanged(String mac, String attrName) {
        // Reports for other MACs are ignored. The connect state name is checked first, the name
        // status is skipped, and every other name is treated as a new measurement value.
        if (mac != null && deviceMac.equals(mac)) {
            if (attrName.equals("bt_conntect_state")) {
                Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
                BtBloodPressure device = (BtBloodPressure) deviceMap.get(mac);
                int connectState = device.getConnectState();

                // State 1 is handled as connected and 5 as failed; any other state leaves the
                // screen and the timer unchanged.
                switch (connectState) {
                    case 1:

                        tvState.setText(getString(R.string.third_tonometer_work));
                        mBtDevice = device;
                        Log.e(TAG, "连接成功：" + device.getMac());
                        // -1 makes the connect timer cancel itself on its next tick.
                        connectTimer = -1;
                        isConnect = true;
                        break;
                    case 5:
                        tvState.setText(getString(R.string.third_unwork));
                        mBtDevice = null;
                        Log.e(TAG, "连接失败：" + device.getMac());
                        connectTimer = 60 * 2;// 断开定时器
                        isConnect = false;
                        break;
                    default:
                        break;
                }
            } else if (!attrName.equals("status")) {
                Log.e(TAG, "属性上报成功");
                Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
                BtTonometerDevice device = (BtTonometerDevice) deviceMap.get(mac);
                // While values are still arriving, the low pressure is shown alone with its unit
                // and the three-value panel is hidden.
                tvShowValue.setText(device.getLowBP() + "");
                linValue.setVisibility(View.GONE);
                tvUnit.setVisibility(View.VISIBLE);
                // Handing over the newest device and clearing the count restarts the wait, so the
                // result is posted only after four ticks with no new report. Example: reports at 0
                // s and 2.5 s restart the count at 2.5 s, and the result follows about four ticks
                // later.
                mThread.setBtTonometerDevice(device);
                mThread.clearCounts();
                mThread.isLoad(true);
            }
        }
    }

    /**
     * 血压等级分析
     */
    private void splitBlood(float fh, float fb) {
        // BtUtil.splitBlood classifies the systolic and diastolic pair; results 0 to 3 pick a
        // circle image and a text, results 2 and 3 share one image, and any other result leaves
        // both as they were.
        switch (BtUtil.splitBlood(fh, fb)) {
            case 0:
                ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
                tvShowValue.setText(getString(R.string.third_physique_result_3));
                break;
            case 1:
                ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
                tvShowValue.setText(getString(R.string.third_physique_result_1));
                break;
            case 2:
                ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
                tvShowValue.setText(getString(R.string.third_physique_result_2));
                break;
            case 3:
                ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
                tvShowValue.setText(getString(R.string.third_physique_result_5));
                break;
        }
    }

    /**
     * 上传数据到第三方服务器
     */
    private void uploadData(BtTonometerDevice device) {
        // A null device only shows a toast, and nothing is uploaded.
        if (device == null) {
            new MToast(mContext, "数据获取失败！");
        } else {
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            String deviceId = device.getId();
            String typeIdentifier = device.getType().getTypeIdentifier();
            String dataType = "property";
            Map<String, String> map = new HashMap<String, String>();
            // Values go out as strings under numeric keys, with the capture time formatted in the
            // default time zone as yyyy-MM-dd HH:mm:ss.
            map.put("615005", device.getHightBP() + "");
            map.put("615006", device.getLowBP() + "");
            map.put("615007", device.getHeartRate() + "");
            map.put("615002", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

                @Override
                public void onResult(HDBaseResult t, HDError error) {
                    // Any result, success or not, stops MyThread; success is recognised only by
                    // the error code 00000.
                    isRunning = false;

                    tvState.setText(getString(R.string.third_work_ok));

                    if ("00000".equals(error.getCode())) {
                        new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
                    } else {
                        new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                    }
                }
            };

            ThirdServerProtocol.uploadData(mContext, userId, deviceId, typeIdentifier, dataType, map, callback);
        }
    }

    /**
     * 取消请求服务器
     *
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Passes this activity to HttpRequestManager.cancelRequest when a dialog that has this
        // activity as its cancel listener is cancelled.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * 异步线程
     *
     */
    private class MyThread extends Thread {

        /**
         * The activity's main-thread handler; the thread reaches the UI only through messages sent
         * to it.
         */
        private Handler handler;
        /**
         * 是否有数据更新
         */
        private boolean isLoad;
        /**
         * Ticks the current reading has gone without a new report; clearCounts resets it, and so
         * does any tick where loading is off.
         */
        private int counts;
        private BtTonometerDevice device;

        /**
         * Every setter and the loop body lock the thread object, so a report from the main thread
         * never lands in the middle of a tick.
         */
        public synchronized void isLoad(boolean isLoad) {
            this.isLoad = isLoad;
        }

        public MyThread(Handler handler) {
            this.handler = handler;
        }

        public synchronized void clearCounts() {
            counts = 0;
        }

        public synchronized void setBtTonometerDevice(BtTonometerDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    // An interrupt is only printed; the loop then checks its state as on any other
                    // tick.
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (this) {
                // 若有数据更新，则倒计时开始
                counts = isLoad ? counts + 1 : 0;
                // 当数据不更新时，读秒清0
                if (device == null || device.getHeartRate() == 0 || !isLoad) {
                    // A missing device or a zero heart rate means the reading is not complete, so
                    // loading stops until the next report.
                    isLoad = false;
                    counts = 0;
                }
                // 当读秒等于4时，通知界面显示测量结果
                if (counts == 4) {
                    // counts reaches 4 at most once per clearCounts, because the next tick either
                    // makes it 5 or resets it after the handler turns loading off.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = device;
                    handler.sendMessage(msg);
                }
                }
            }
        }
    }
}
