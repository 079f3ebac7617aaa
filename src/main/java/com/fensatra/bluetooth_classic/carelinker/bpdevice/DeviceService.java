/*
 * Runs classic Bluetooth discovery, pairing and connection for blood pressure meters, and passes
 * their readings and connection state to one registered IDeviceServiceCallback. initBluetooth must
 * succeed first, because it sets the static context, the CarelinkerBluetooth service and the local
 * broadcast manager that the later steps use. startScan runs _discoveryWorkder, which registers
 * the found and finished receivers and the shared pairing and response receiver, then schedules
 * stopScan. connect stores the current device, pairs by address and opens the connection once the
 * device is bonded. BluetoothConnectActivityReceiver turns "ACTION_RESPONSE" broadcasts into
 * Attribute updates on the current Device, and turns "ACTION_BLUETOOTH_SERVICE" broadcasts into
 * onStateChanged calls.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceService;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The DeviceService for control the bluetooth Device.
 */
public class DeviceService implements IDeviceService {

    private final String TAG = "DeviceService";

    /**
     * defines the time interval for checking the status.
     */
    private final static int TEST_ONLINE_DURATION_MILLSEC = 1000;

    /**
     * Local action added to the local filter in _discoveryWorkder and handled by
     * BluetoothConnectActivityReceiver.
     */
    private final static String ACTION_CANCEL_PAIRING = "com.carelinker.thirdSDK.DeviceService.ACTION_CANCEL_PAIRING";

    //for test ...
    private final static String HEXSTRING_TEST_ONLINE = "534e0800040153494e4f46".toLowerCase(Locale.ENGLISH);

    //for test ...
    private final static String HEXSTRING_TEST_ONLINE_RESPONSE = "534e080004014341524528".toLowerCase(Locale.ENGLISH);

    /**
     * Both are set in initBluetooth, and the service is set only when the adapter is already
     * enabled.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    private CarelinkerBluetooth mBluetoothService = null;

    /*
     * Private members
     */
    private List<AbstractDevice> mDevices;

    private volatile boolean mDiscoveryFinished;
    /**
     * Holds this instance, assigned in initBluetooth, and is handed to each Device that
     * _foundReceiver creates.
     */
    private DeviceService mDeviceService;
    /**
     * Set by connect. The response receiver drops readings while it is null, and sendTestOnline
     * reads its device type.
     */
    private AbstractDevice mCurDevice;

    /**
     * Assigned only in the enabled branch of initBluetooth, and used to register and unregister
     * BluetoothConnectActivityReceiver.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Cancelled on every service-state broadcast, and a cancelled Timer rejects any task scheduled
     * after that.
     */
    private Timer mTimerTestOnline;

    /**
     * Every use is null-checked, so with no callback registered, events are only logged.
     */
    IDeviceServiceCallback mCallback;

    /**
     * Passed to CarelinkerBluetooth.connect, and set to true just before each connect.
     */
    private boolean mSecure = true;


    /******************************************************
     *                    Constructors
     ******************************************************/
    /**
     * Constructor.
     */
    public DeviceService() {
        Log.d(TAG, "++++++++++ DeviceService Constructor ++++++++++");
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // The field is static, so the first instance to create it fixes the thread for all of
        // them.
        if (myHandler == null) myHandler = new Handler();
    }

    /******************************************************
     *              Interface method implement
     ******************************************************/
    static Handler myHandler;
    /**
     * Last service state seen. It starts as "none", so the first real state always counts as a
     * change.
     */
    String action_type_old = "none";
    private DataTools mDataTools = null;
    protected boolean mPairCompleted = false;

    /**
     * init the BloothService and the BluetoothAdapter, open the bluetooth
     *
     * @param context
     */
    @Override
    public boolean initBluetooth(Context context) {

        // The application context is used, so DataTools does not keep the caller's context.
        if (mDataTools == null) mDataTools = new DataTools(context.getApplicationContext());

        if (myHandler == null) myHandler = new Handler();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // mContext is static, so the context from the most recent initBluetooth call is the one
        // every instance uses to register receivers.
        mContext = context;
        // If the adapter is off, this only requests enabling and returns false, which leaves the
        // service and broadcast manager unset. The caller must call initBluetooth again once the
        // adapter is on, before it scans.
        if (!mBluetoothAdapter.isEnabled()) openBluetooth();
        else {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mBluetoothService = new CarelinkerBluetooth(context);

            // Filter for BluetoothService state changes; it is not registered
            IntentFilter filter_ser = new IntentFilter();
            filter_ser.addAction("ACTION_BLUETOOTH_SERVICE");
            mDeviceService = this;

            return true;
        }
        return false;
    }

    /**
     * open the bluetooth.
     */
    public void openBluetooth() {
        // enable() returns at once, and the adapter turns on later.
        mBluetoothAdapter.enable();
    }

    /**
     * stop the current device , and call the onStateChanged.
     */
    @Override
    public boolean close() {
        Log.d(TAG, "stop the device");
        // Nothing happens before initBluetooth has created the service. After stop, the callback
        // gets the current device so the listener can read its new state.
        if (mBluetoothService != null) {
            DataTools.get_mBeilisBPProtocol();
            mBluetoothService.stop();
            if (mCallback != null) mCallback.onStateChanged(this.getdevice());
        }
        return true;
    }

    /**
     * to start a new scan , every time will call the _discoveryWorkder .
     * will finish after the given seconds.
     *
     * @param seconds
     */
    @Override
    public boolean startScan(int seconds) {

        Log.d(TAG, "remove the device list and re-scan");
        // Clearing the address map lets devices from an earlier scan be reported again. mDevices
        // is recreated inside the runnable.
        mDeviceHash.clear();

        Log.d(TAG, "startScan now...");
        // Runs synchronously on the caller's thread, and is not posted.
        _discoveryWorkder.run();
        // The stop is queued on myHandler after seconds * 1000 ms, so 10 gives 10000 ms and 0
        // stops at the handler's next turn. Stops queued by earlier calls stay pending and also
        // take effect.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                stopScan();
            }
        }, seconds * 1000);
        return true;
    }

    @Override
    public boolean stopScan() {
        Log.d(TAG, "Scan timeout, now stopping discovery...");
        // Cancelling discovery makes the system send ACTION_DISCOVERY_FINISHED, which lets
        // _discoveryReceiver unregister the scan receivers.
        mDiscoveryFinished = true;
        mBluetoothAdapter.cancelDiscovery();
        return true;
    }

    /**
     * set the deviec , and get the device's address then to connect the device .
     *
     * @param device  device
     * @param context context
     */
    @Override
    public void connect(AbstractDevice device, Context context) {
        setdevice(device);
        // The cast means only Device instances, such as those built by _foundReceiver, can be
        // connected, and any other AbstractDevice throws ClassCastException.
        connectDevice(((Device) device).getBluetoothDevice());
    }

    /**
     * close the currrent device,if the device has register the IntentFilter, then unregister it.
     */
    @Override
    public void disConnect(AbstractDevice device) {
        // close runs first, so the connection stops and the callback hears about it before the
        // receivers are removed.
        close();
        Log.d(TAG, "Called disConnect now");

        //remove the BluetoothConnectActivityReceiver
        if (mBluetoothConnectActivityReceiver) {
            mContext.unregisterReceiver(BluetoothConnectActivityReceiver);
            mLocalBroadcastManager.unregisterReceiver(BluetoothConnectActivityReceiver);
            mBluetoothConnectActivityReceiver = false;
        }
    }

    /**
     * register the callback , assign it to the mCallback
     *
     * @param callback
     */
    @Override
    public void registerCallback(IDeviceServiceCallback callback) {
        Log.d(TAG, "registerCallback...");
        mCallback = callback;
    }

    /**
     * pair the device with its address, and when it is bonded
     * set the mSecure to true,then connect with mBluetoothService.connect
     *
     * @param device
     */
    private void connectDevice(BluetoothDevice device) {
        // This fixed PIN reaches ClsUtils.setPin only in pair's already-bonded branch.
        String mPsw = "1234";
        pair(device.getAddress(), mPsw);

        // The bond state is read after pair returns. A bond that pair has only just started
        // usually shows as not bonded yet here, which leads to the waiting branch.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                // Failures to dismiss the pairing prompt are printed and ignored, and the
                // connection proceeds anyway.
                ClsUtils.cancelPairingUserInput(device.getClass(), device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSecure = true;
            remote_device = device;
            mBluetoothService.connect(device, mSecure);
        } else {
            final String targetAddress = device.getAddress();
            // This one-off receiver listens for bond changes of this address only and ignores
            // BONDING. It unregisters itself on the first final state and connects only on BONDED,
            // so a failed bond removes it without connecting or calling the callback.
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d == null || !targetAddress.equals(d.getAddress())) return;
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (state == BluetoothDevice.BOND_BONDING) return;
                    context.unregisterReceiver(this);
                    if (state == BluetoothDevice.BOND_BONDED) {
                        mSecure = true;
                        remote_device = d;
                        mBluetoothService.connect(d, mSecure);
                    }
                }
            }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
    }

    /**
     * set the mCallback to null.
     */
    @Override
    public void unRegisterCallback() {
        Log.d(TAG, "unRegisterCallback...");
        mCallback = null;
    }

    /**
     * return the APIVersion " CareLiner API V1.0 ".
     */
    @Override
    public String getAPIVersion() {
        return "CareLiner API V1.0";
    }

    /**
     * return the BluetoothModel "CareLiner BtModel BloodPressure "
     */
    @Override
    public String getBluetoothModel() {
        return "CareLiner BtModel BloodPressure";
    }

    /**
     * The meters are found by name, so no vendor settings are read.
     */
    @Override
    public void setThirdPartyInfo(ThirdPartyModel model) {
    }

    /**
     * 与传进来的地址设备匹配。
     *
     * @param strAddr 蓝牙地址。
     * @param strPsw  密码。
     */
    private boolean pair(String strAddr, String strPsw) {
        // Result is true only when the ClsUtils calls raise no exception. connectDevice ignores it
        // and checks the bond state itself.
        boolean result = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Cancelling discovery here means connect also ends any scan that is still running.
        bluetoothAdapter.cancelDiscovery();

        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        // An invalid address is only logged. getRemoteDevice then throws IllegalArgumentException,
        // which propagates out through connectDevice and connect.
        if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效
            Log.d("mylog", "devAdd un effient!");
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);
        // In the unbonded branch no PIN is set. The PIN is supplied later by
        // setBluetoothPairingPin, when the system sends ACTION_PAIRING_REQUEST.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            Log.d("mylog", "NOT BOND_BONDED");
            try {
                mPairCompleted = true;
                ClsUtils.createBond(device.getClass(), device); // 创建配对
                for (int i = 0; i < 3; i++) {
                    Log.d(TAG, "cancelPairingUserInput: " + i);
                }
                result = true;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        } else {
            Log.d("mylog", "HAS BOND_BONDED");
            // In the already-bonded branch, the bond, PIN and bond calls are still issued with
            // strPsw, and any exception makes pair return false.
            mPairCompleted = false;
            try {
                ClsUtils.createBond(device.getClass(), device);
                ClsUtils.setPin(device.getClass(), device, strPsw); // 手机和蓝牙采集器配对
                ClsUtils.createBond(device.getClass(), device);
                result = true;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * will get the "BT_PIN" (1234) , then to set it.
     *
     * @param device
     */
    private void setBluetoothPairingPin(BluetoothDevice device) {

        // Passkey which can be used when creating a bond to an
        // insecure Bluetooth device (eg: a headset)
        final String BT_PIN = "1234";

        // Stays null if the reflective conversion fails, and setPin below is then invoked with
        // null.
        byte[] pinBytes = null;
        try {
            // convertPinToBytes is static, so the receiver argument passed to invoke is ignored
            // and only the PIN string matters.
            pinBytes = (byte[]) BluetoothDevice.class.getMethod(
                    "convertPinToBytes", String.class).invoke(
                    BluetoothDevice.class, BT_PIN);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }

        try {
            Log.d(TAG, "Try to set the PIN");
            // If setPin throws, control goes to the outer catch, so pairing confirmation is
            // skipped.
            Method m = device.getClass().getMethod("setPin", byte[].class);
            m.invoke(device, new Object[]{
                    pinBytes
            });
            Log.d(TAG, "Success to add the PIN.");

            // The confirmation has its own try, so a failure here still leaves the PIN set and is
            // only logged.
            try {
                device.getClass().getMethod("setPairingConfirmation",
                        boolean.class).invoke(device, true);
                Log.d(TAG, "Success to setPairingConfirmation.");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * schedule the test-online task, which sends the HEXSTRING_TEST_ONLINE periodically
     */
    private void setTestOnlineTimerTask() {
        try {
            // Delay 0 and period TEST_ONLINE_DURATION_MILLSEC mean the first probe goes out at
            // once and then one each second. IllegalStateException from a cancelled Timer is
            // swallowed, so after a cancel no probes run.
            mTimerTestOnline.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            sendTestOnline();
                        }
                    }
                    , 0, TEST_ONLINE_DURATION_MILLSEC);
        } catch (IllegalArgumentException | IllegalStateException e) {

        }
    }

    /**
     * will write the HEXSTRING_TEST_ONLINE to the mBluetoothService.
     */
    private void sendTestOnline() {
        // A probe is written only when mCurDevice's type equals DataTools.getDeviceType(3),
        // ignoring case, so mCurDevice must already be set.
        if (mCurDevice.getDeviceType().equalsIgnoreCase(DataTools.getDeviceType(3))) {
            mBluetoothService.write(ProtocolUtils.hexStringToBytes(HEXSTRING_TEST_ONLINE));
            Log.d(TAG, "send test bytes: " + HEXSTRING_TEST_ONLINE);
        }
    }

    /************************************************************************
     * Require Protected Methods
     ************************************************************************/

    /**
     * to discovery workder , contain the two broadcastreceiver :
     * <p>
     * BluetoothDevice.ACTION_FOUND 发现蓝牙设备的时候  发的广播
     * <p>
     * BluetoothAdapter.ACTION_DISCOVERY_FINISHED 蓝牙搜索完毕的时候  发的广播
     */
    private final Runnable _discoveryWorkder = new Runnable() {
        // This needs initBluetooth's enabled branch to have run, because mContext,
        // mBluetoothAdapter and mLocalBroadcastManager are all used here.
        public void run() {

            Log.d(TAG, "_discoveryWorkder");

            // Each scan starts a fresh list of found devices.
            mDevices = new ArrayList<>();

            IntentFilter discoveryFilter;
            discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(_discoveryReceiver, discoveryFilter);

            IntentFilter foundFilter;
            foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            mContext.registerReceiver(_foundReceiver, foundFilter);

            // Discovery runs asynchronously, and results arrive through _foundReceiver until the
            // finished broadcast.
            mBluetoothAdapter.startDiscovery();


            IntentFilter pairingRequestFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            // System pairing requests reach the receiver through the global context, while
            // service, response and cancel actions come through the local manager below.
            mContext.registerReceiver(BluetoothConnectActivityReceiver, pairingRequestFilter);

            IntentFilter AutoPairFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            AutoPairFilter.addAction(ACTION_CANCEL_PAIRING);
            AutoPairFilter.addAction("ACTION_BLUETOOTH_SERVICE");
            AutoPairFilter.addAction("ACTION_RESPONSE");
            mLocalBroadcastManager.registerReceiver(BluetoothConnectActivityReceiver, AutoPairFilter);
            // Records the registration so disConnect knows to unregister both the global and the
            // local receiver.
            mBluetoothConnectActivityReceiver = true;

        }
    };
    /**
     * Static, so the registration flag is shared by every instance.
     */
    static boolean mBluetoothConnectActivityReceiver = false;
    /**
     * Last device that was connected or that asked to pair.
     */
    BluetoothDevice remote_device;

    /**
     * handles the measurement responses, the service state changes and the pairing broadcasts.
     */
    private BroadcastReceiver BluetoothConnectActivityReceiver = new BroadcastReceiver() {
        String strPsw = "1234";
        // Shared by the response and service branches. Each sets it from the intent's
        // "ACTION_TYPE" extra before reading it.
        String action_type;

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("ACTION_RESPONSE".equals(action)) {
                action_type = intent.getStringExtra("ACTION_TYPE");
                Bundle bundle = new Bundle();
                bundle = intent.getExtras();

                // Repeated broadcasts are suppressed by FLAG_4_INTENT. getInt returns 0 when the
                // key is missing, and mFlag4Intent starts at -1, so the first value is always
                // taken. For example, two broadcasts both flagged 7 in a row have the second
                // ignored.
                if (mFlag4Intent == bundle.getInt(FLAG_4_INTENT)) {
                    Log.e(TAG, "The message has been processed, just ignore it...");
                    return;
                }
                mFlag4Intent = bundle.getInt(FLAG_4_INTENT);

                // Readings that arrive after the current device is cleared, or before one is set,
                // are dropped.
                if (getdevice() != null) {
                    // While a measurement runs, systolic and pulse are reported as "0" and the
                    // diastolic attribute carries "VALUE_IN_PROCESS".
                    if (action_type.equals("ACTION_IN_PROCESS")) {
                        Attribute attr_systolic = new Attribute();
                        attr_systolic.setName(SYSTOLIC);
                        attr_systolic.setValue("0");
                        ((Device) getdevice()).currentHighBP(attr_systolic);

                        Attribute attr_diastolic = new Attribute();
                        attr_diastolic.setName(DIASTOLIC);
                        attr_diastolic.setValue(bundle.getString("VALUE_IN_PROCESS"));
                        ((Device) getdevice()).currentLowBP(attr_diastolic);

                        Attribute attr_pulse = new Attribute();
                        attr_pulse.setName(PULSE);
                        attr_pulse.setValue("0");
                        ((Device) getdevice()).heartRateAlarm(attr_pulse);
                    } else if (action_type.equals("ACTION_DONE")) {
                        Attribute attr_systolic = new Attribute();
                        attr_systolic.setName(SYSTOLIC);
                        attr_systolic.setValue(bundle.getString("VALUE_DONE_SYSTOLIC"));
                        ((Device) getdevice()).currentHighBP(attr_systolic);

                        Attribute attr_diastolic = new Attribute();
                        attr_diastolic.setName(DIASTOLIC);
                        attr_diastolic.setValue(bundle.getString("VALUE_DONE_DIASTOLIC"));
                        ((Device) getdevice()).currentLowBP(attr_diastolic);

                        // A heart-anomaly flag of "1" marks the pulse by prefixing a minus sign,
                        // so pulse "72" with anomaly "1" is reported as "-72".
                        Attribute attr_pulse = new Attribute();
                        attr_pulse.setName(PULSE);
                        if (bundle.getString("VALUE_DONE_HEARTANOMALY").equals("1"))
                            attr_pulse.setValue("-" + bundle.getString("VALUE_DONE_PULSE"));
                        else attr_pulse.setValue(bundle.getString("VALUE_DONE_PULSE"));
                        ((Device) getdevice()).heartRateAlarm(attr_pulse);
                    }
                } else Log.e(TAG, "device is gone, just return from onReceive()");
            }


            if ("ACTION_BLUETOOTH_SERVICE".equals(action)) {
                action_type = intent.getStringExtra("ACTION_TYPE");

                // Only a change of state reaches the callback, so a second "BLUETOOTH_CONNECTED"
                // in a row is silent. A null type never equals the stored one and is not stored,
                // so each null notifies.
                if (!action_type_old.equals(action_type)) {
                    Log.d(TAG, "statechanging " + action_type_old + " > " + action_type);
                    if (mCallback != null) mCallback.onStateChanged(getdevice());
                    else Log.e(TAG, "Callback method is null !");

                    if (action_type != null) {
                        action_type_old = action_type;
                        Log.d(TAG, "action: " + action
                                + " action_type_old: " + action_type_old
                                + " action_type: " + intent.getStringExtra("ACTION_TYPE"));
                    }
                }

                // The probe timer is cancelled on every service broadcast, whether or not the
                // state changed.
                if (mTimerTestOnline != null)
                    mTimerTestOnline.cancel();

                if ("BLUETOOTH_CONNECTING".equals(action_type)) {
                }
                if ("BLUETOOTH_CONNECTED".equals(action_type)) {
                }
                // Lost and failed connections both call close, which stops the service and calls
                // the callback a second time.
                if ("BLUETOOTH_CONNECTION_LOST".equals(action_type)) {
                    close();
                }
                if ("BLUETOOTH_CONNECTION_FAILED".equals(action_type)) {
                    close();
                }
            }
            // The system pairing request is answered with the fixed PIN and a confirmation, and
            // the requesting device is remembered.
            if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "setBluetoothPairingPin");
                setBluetoothPairingPin(btDevice);
                remote_device = btDevice;
                mPairCompleted = true;
            }
            if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST_NULL")) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                remote_device = btDevice;
                Log.i("tag11111", "ddd");
                Toast.makeText(context, "配对信息 " + btDevice.getName(), 5000).show();
                try {
                    ClsUtils.setPin(btDevice.getClass(), btDevice, strPsw); // 手机和蓝牙采集器配对
                    ClsUtils.createBond(btDevice.getClass(), btDevice);
                    ClsUtils.cancelPairingUserInput(btDevice.getClass(), btDevice);
                    ClsUtils.cancelBondProcess(btDevice.getClass(), btDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent();
                intent1.setAction(ACTION_CANCEL_PAIRING);
                Log.i("DeviceService", "Send the intent " + ACTION_CANCEL_PAIRING);
                mLocalBroadcastManager.sendBroadcast(intent1);
            } else if (intent.getAction().equals(ACTION_CANCEL_PAIRING)) {
                Log.d(TAG, "Got action: " + ACTION_CANCEL_PAIRING);
                for (int i = 0; i < 0; i++) {
                    Log.d(TAG, "cancel " + i);
                    try {
                        ClsUtils.cancelPairingUserInput(remote_device.getClass(), remote_device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * reports each newly found "BOLUTEK" device to the callback and keeps it in the device list.
     */
    private final BroadcastReceiver _foundReceiver = new BroadcastReceiver() {
        // Devices are kept only if their name equals the fixed string. A device with no name gives
        // null and is skipped.
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "_foundReceiver Name: " + device.getName() + ", Mac:" + device.getAddress() + "");

            if ("BOLUTEK".equals(device.getName()))
                if (!mDeviceHash.containsKey(device.getAddress())) {
                    Device d1 = new Device(device, context, mBluetoothService, mDeviceService);
                    if (mCallback != null) mCallback.onDeviceFound(d1);
                    mDevices.add(d1);
                    mDeviceHash.put(device.getAddress(), "Device " + device.getName());
                }
        }
    };

    /**
     * to unregister the discovery receivers when the discovery is finished
     */
    private final BroadcastReceiver _discoveryReceiver = new BroadcastReceiver() {
        // This runs both on a natural finish and after stopScan's cancelDiscovery.
        // BluetoothConnectActivityReceiver stays registered until disConnect.
        @Override
        public void onReceive(final Context context, Intent intent) {
            context.unregisterReceiver(_foundReceiver);
            context.unregisterReceiver(this);
            mDiscoveryFinished = true;
        }
    };

    /************************************************************************
     * Set/Get Methods
     ************************************************************************/
    private HashMap<String, String> mDeviceHash = new HashMap<String, String>();
    /**
     * Attribute names given to the systolic, diastolic and pulse values before they are passed to
     * Device.
     */
    private static final String SYSTOLIC = "615005";
    private static final String DIASTOLIC = "615006";
    private static final String PULSE = "615009";

    /**
     * Intent extra key read by the response branch to detect a broadcast it has already handled.
     */
    private static final String FLAG_4_INTENT = "FLAG4INTENT";
    /**
     * Static, so duplicate detection is shared across instances. It starts at -1, so a first flag
     * of 0 is still processed.
     */
    private static int mFlag4Intent = -1;

    /**
     * set the device
     *
     * @param mDevice
     */
    private void setdevice(AbstractDevice mDevice) {
        mCurDevice = mDevice;
    }

    /**
     * @return the mCurDevice
     */
    AbstractDevice getdevice() {
        // Read by close and the receivers, so it returns null until connect has run.
        return mCurDevice;
    }

    /**
     * the context
     */
    private static Context mContext;

}
