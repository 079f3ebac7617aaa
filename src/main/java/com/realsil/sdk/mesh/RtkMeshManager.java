/*
 * Keeps Bluetooth LE GATT links to mesh nodes for provisioning and proxy use, wrapping a GattLayer
 * and an RtkMeshScanner behind one process-wide instance built by initial. Connect requests go
 * through connectToAddress. It either starts a background retry thread in connectGattDevice or, if
 * one is running, tears down the current link and leaves the new address in pendingAddress for
 * that thread to chain when it ends. The GATT callback updates connState, wakes the retry thread
 * through signal_Reconnecting, records the current and previous proxy addresses in
 * MeshPreferences, and starts provisioning through CoreMeshAdapter when the link is to
 * provAddress. A Bluetooth on/off receiver and startAutoConnect rescan for the stored proxy after
 * a disconnect or when Bluetooth comes back on.
 */
package com.realsil.sdk.mesh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.mesh.dao.MeshPreferences;
import com.realsil.sdk.mesh.gattlayer.GattLayer;
import com.realsil.sdk.mesh.gattlayer.GattLayerCallback;
import com.realsil.sdk.mesh.scan.MeshScanCallback;
import com.realsil.sdk.mesh.scan.RtkMeshScanner;

import java.util.Arrays;

public class RtkMeshManager {

    /**
     * Values held in connState and passed unchanged to onConnectionStateChanged.
     */
    public static final int CONN_STATE_IDLE = 0;
    public static final int CONN_STATE_CONNECTING = 1;
    public static final int CONN_STATE_CONNECTED = 2;
    public static final int CONN_STATE_DISCONNECTING = 3;
    public static final int CONN_STATE_CLOSED = 4;

    /**
     * Each constructor overwrites this with the application context. It is static so the anonymous
     * callbacks and the receiver can reach MeshPreferences through it.
     */
    public static Context appContext;
    /**
     * Set only by the first initial call; getInstance returns null before that.
     */
    public static RtkMeshManager instance;

    public RtkMeshManagerCallback callback;
    /**
     * Monitor the retry thread waits on. Every GATT connect or disconnect event notifies it, and
     * so does disconnectAndCloseGatt, so a wait can end early for any of these.
     */
    public static final Object signal_Reconnecting = new Object();
    /**
     * Volatile because the retry thread reads it in its loop while GATT callbacks write it through
     * setConnState.
     */
    public volatile int connState;
    public MeshReceiver bluetoothReceiver;
    /**
     * Address the retry thread works on. The thread reads this field on each pass, not its own
     * argument.
     */
    public String connectAddress;
    /**
     * Set by connectToAddress and cleared when connectGattDevice starts. If it is non-null when
     * the retry thread ends, a later request is queued and the thread starts a new connect for it.
     */
    public String pendingAddress;
    private long pendingTimeout;
    /**
     * Set by disconnectAndCloseGatt so a retry thread that wakes to a downed link stops instead of
     * trying again. connectGattDevice resets it.
     */
    public boolean disconnectRequested = false;

    public final Object stateLock = new Object();
    /**
     * True after a connect event and false after a disconnect event. isConnect can also set it
     * true. startAutoConnect decides between scanning and stopping the scan from it.
     */
    public boolean connected = false;

    /**
     * Set by meshInviteDeviceProvision. A connect event for this address in provisioning mode
     * starts the invitation.
     */
    public String provAddress;
    /**
     * Authentication values stored by meshInviteDeviceProvision and handed to
     * meshInviteDeviceProvision's invite once the link is up.
     */
    public byte authAction = 0;
    public byte[] oobAuthValue = null;
    public int oobAuthType = 0;
    public GattLayer gattLayer;
    public RtkMeshScanner scanner;
    /**
     * Read by the single-argument constructor when it builds the scanner, so assigning it later
     * does not change that scanner.
     */
    public long scanTimeout = 6000L;

    /**
     * True while a retry thread runs. connectToAddress uses it to choose between starting a thread
     * and tearing down the current attempt.
     */
    public boolean connecting = false;
    public final Object connectionLock = new Object();
    public static final int CONNECT_TYPE_PROXY = 0;
    public static final int CONNECT_TYPE_PROV = 1;
    /**
     * Static mode set by every connect entry point before it connects. The GATT callback reads it
     * when a link comes up, and the retry thread reads it after three failures.
     */
    public static int connectType = CONNECT_TYPE_PROV;

    /**
     * Receives link changes from GattLayer. connect is true for an established link, and hide is
     * forwarded to onProxyDeviceDisconnected as its initiative flag.
     */
    public GattLayerCallback gattCallback = new GattLayerCallback() {
        @Override
        public void onConnectionStateChange(String addr, boolean connect, boolean hide) {
            super.onConnectionStateChange(addr, connect, hide);
            ZLogger.d("address: " + addr + ", newState: " + connect + ", connectType: "
                    + connectType + ", connected: " + hide);
            // connState is written before the notify, because the woken retry thread reads
            // connState right after its wait returns.
            if (connect) {
                connected = true;
                setConnState(CONN_STATE_CONNECTED, true);
                // wake the connecting thread
                synchronized (signal_Reconnecting) {
                    signal_Reconnecting.notify();
                }
                switch (connectType) {
                    case CONNECT_TYPE_PROV:
                        ZLogger.d("CONNECT_TYPE_PROV onProvDeviceConnected connectedDeviceSize() = " + connectedDeviceSize());
                        // With exactly one link there is no earlier proxy, so the previous-proxy
                        // record is cleared. With more than one, the stored proxy is moved to
                        // previous before addr replaces it.
                        if (connectedDeviceSize() == 1) {
                            MeshPreferences.setPreviousProxyDevice(appContext, null);
                        } else if (connectedDeviceSize() > 1) {
                            /*代理入网时只保存代理入网的地址*/
                            String preProxyAddr = MeshPreferences.getProxyDevice(appContext);
                            ZLogger.d("preProxyAddr = " + preProxyAddr);
                            MeshPreferences.setPreviousProxyDevice(appContext, preProxyAddr);
                        }
                        MeshPreferences.setProxyDevice(appContext, addr);
                        if (callback != null) {
                            callback.onProxyDeviceConnected(addr);
                        }
                        // The invitation runs on a new thread so this callback returns at once. It
                        // uses the auth values stored by meshInviteDeviceProvision, then marks
                        // provisioning as started.
                        if (addr.equals(provAddress)) {
                            //执行入网操作
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CoreMeshAdapter.getInstance().meshInviteDevice(authAction,
                                            oobAuthValue, oobAuthType);
                                    CoreMeshAdapter.getInstance().setProvisionStart(true);
                                }
                            }).start();
                        }
                        break;
                    case CONNECT_TYPE_PROXY:
                        ZLogger.d("CONNECT_TYPE_PROXY onProxyDeviceConnected connectedDeviceSize() = " + connectedDeviceSize());
                        //当前连接的设备地址
                        String preProxyAddr = MeshPreferences.getProxyDevice(appContext);
                        //当前连接的地址保存为上一次连接断开的代理设备地址
                        MeshPreferences.setPreviousProxyDevice(appContext, preProxyAddr);
                        //当前连接成功的设备地址保存为连接地址
                        MeshPreferences.setProxyDevice(appContext, addr);
                        ZLogger.d("CONNECT_TYPE_PROXY managerCallback = " + callback);
                        if (callback != null) {
                            callback.onProxyDeviceConnected(addr);
                        }
                        //找到之前连接的代理断开
                        if (connectedDeviceSize() > 1) {
                            preProxyAddr = MeshPreferences.getPreviousProxyDevice(appContext);
                            ZLogger.d("CONNECT_TYPE_PROXY connectedDeviceSize() > 1 preProxyAddr = " + preProxyAddr);
                            if (preProxyAddr != null) {
                                disconnectGatt(preProxyAddr);
                                closeGatt(preProxyAddr);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                connected = false;
                setConnState(CONN_STATE_CLOSED, true);
                // wake the connecting thread
                synchronized (signal_Reconnecting) {
                    signal_Reconnecting.notify();
                }
                // The lost link is closed and recorded before the callback and startAutoConnect
                // run, so a rescan starts from a released GATT object.
                closeGatt(addr);
                //当前gatt连接断开保存为代理设备断开地址
                MeshPreferences.setDisconnectProxyDevice(appContext, addr);
                ZLogger.d("managerCallback = " + callback);
                if (callback != null) {
                    ZLogger.d("onProxyDeviceDisconnected");
                    callback.onProxyDeviceDisconnected(addr, hide);
                }
                // Scans again for the stored proxy only if auto-connect is enabled; connected is
                // already false at this point.
                startAutoConnect();
            }
        }
    };

    public boolean autoConnectEnabled = false;

    /**
     * Only advertisements from the address stored as the current proxy reach the callback,
     * together with their service data under the mesh proxy service UUID. Every other device is
     * ignored.
     */
    public MeshScanCallback scanCallback = new MeshScanCallback() {
        @Override
        public void onBroadcastDeviceFound(ExtendedBluetoothDevice dev) {
            super.onBroadcastDeviceFound(dev);
            BluetoothDevice device = dev.device;
            SpecScanRecord scanRecord = dev.specScanRecord;
            String bondedDeviceAddr = MeshPreferences.getProxyDevice(appContext);
            if (bondedDeviceAddr != null && bondedDeviceAddr.equals(device.getAddress())) {
                byte[] serviceData = scanRecord.getServiceData(new ParcelUuid(GattLayer.SERVICE_MESH_PROXY_UUID));
                if (callback != null) {
                    callback.onBroadcastDeviceFound(bondedDeviceAddr, serviceData);
                }
            }
        }

        @Override
        public void onScanStateChanged(boolean scanning) {
            super.onScanStateChanged(scanning);
        }

    };

    /**
     * Returns at once after starting one background thread that makes up to three connect
     * attempts, each waiting up to timeout milliseconds on signal_Reconnecting. Does nothing when
     * gattLayer is null. Example with timeout 9500 and a silent device: each wait ends after 9500
     * ms with connState still CONNECTING, so the link is closed, the thread sleeps 100 ms and
     * reTryNum rises. After the third pass reTryNum is 3, the loop exits, and a provisioning
     * failure is reported.
     */
    public final void connectGattDevice(final String addr, final long timeout) {
        if (gattLayer == null) {
            ZLogger.d("GattLayer == null");
            return;
        }
        // Reset before the thread starts, so a disconnectRequested left over from an earlier
        // teardown does not stop this run. Clearing pendingAddress means only a request made
        // during this run gets chained.
        connectAddress = addr;
        pendingAddress = null;
        disconnectRequested = false;
        setConnState(CONN_STATE_CONNECTING, true);
        ZLogger.d("isConnected " + connected + " mConnState = " + connState);
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int reTryNum = 0;
                // Also ends between passes as soon as a connect event has set connState to
                // CONNECTED.
                while (reTryNum < 3 && connState != CONN_STATE_CONNECTED) {
                    connecting = true;
                    String curProxyAddr = MeshPreferences.getProxyDevice(appContext);
                    ZLogger.v("connectDevice curProxyAddr: " + curProxyAddr);
                    // A live link to the address already stored as proxy is treated as done, and
                    // no GATT connect is issued.
                    if (!connectAddress.equals(curProxyAddr) || !gattLayer.isConnected(connectAddress)) {
                        ZLogger.d("reTryNum =" + reTryNum);
                        // The connect is issued before the monitor is taken. A connect event
                        // delivered before the wait begins is not seen by it, and the isConnected
                        // check below then runs when the timeout expires.
                        gattLayer.connect(connectAddress, gattCallback);
                        synchronized (signal_Reconnecting) {
                            try {
                                // Object.wait(0) waits until notified, so a timeout of 0 means no
                                // time limit on each attempt.
                                signal_Reconnecting.wait(timeout);
                                if (!gattLayer.isConnected(connectAddress)) {
                                    // A wait that ends CLOSED without a request, or neither CONNECTED
                                    // nor CLOSED, counts toward the three attempts. A CLOSED state that was asked for
                                    // through disconnectAndCloseGatt ends the loop and clears the
                                    // request flag.
                                    if ((connState == CONN_STATE_CONNECTED) || (connState == CONN_STATE_CLOSED)) {
                                        if (connState == CONN_STATE_CLOSED && disconnectRequested) {
                                            ZLogger.d("Do not try 2, mConnState = " + connState);
                                            disconnectRequested = false;
                                            break;
                                        } else if (connState == CONN_STATE_CLOSED) {
                                            reTryNum++;
                                        }
                                    } else {
                                        ZLogger.d("reTryNum mConnState = " + connState);
                                        if (disconnectRequested) {
                                            break;
                                        } else {
                                            // The half-open connection is closed, with a 100 ms
                                            // pause, before the next attempt reconnects.
                                            closeGatt(connectAddress);
                                            sleep(100);
                                            reTryNum++;
                                        }

                                    }
                                } else {
                                    ZLogger.d("do not reTryNum ");
                                    break;
                                }
                            } catch (InterruptedException e) {
                                // An interrupted wait is only logged. The loop then repeats
                                // without counting an attempt.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ZLogger.v("connectDevice curProxyAddr is equal proxy");
                        break;
                    }
                }
                connecting = false;

                // reTryNum is 3 only after three failed attempts. In provisioning mode this is
                // reported to the mesh core as a completed provisioning with status 1.
                if (reTryNum == 3 && connState != CONN_STATE_CONNECTED) {
                    if (connectType == CONNECT_TYPE_PROV) {
                        ZLogger.d("reTryNum == 3 meshProvsionComplete is fail");
                        CoreMeshAdapter.getInstance().meshProvsionComplete(
                                (byte) 1, (byte) 0,
                                null, (short) 0, (byte) 0, null);
                    }
                }

                // A request that arrived through connectToAddress during this run, which also set
                // disconnectRequested, is started here. That starts a new thread, and this one
                // ends.
                if (pendingAddress != null) {
                    connectGattDevice(pendingAddress, pendingTimeout);
                }
            }
        }).start();
    }

    public GattLayer getGattLayer() {
        return gattLayer;
    }

    /**
     * Builds the GATT layer and a scanner using scanTimeout.
     */
    public RtkMeshManager(Context context) {
        appContext = context.getApplicationContext();
        gattLayer = new GattLayer(appContext);

        scanner = new RtkMeshScanner(appContext, scanTimeout);
    }

    /**
     * Same as the single-argument constructor, except that the scanner gets the toFile flag and
     * timeout given here.
     */
    public RtkMeshManager(Context context, boolean toFile, long timeout) {
        appContext = context.getApplicationContext();
        gattLayer = new GattLayer(appContext);

        scanner = new RtkMeshScanner(appContext, toFile, timeout);
    }

    /**
     * Delegates to GattLayer's no-argument close. This and the other GATT wrappers do nothing when
     * gattLayer is null.
     */
    public void closeGatt() {
        ZLogger.v("closeGatt()");
        if (gattLayer != null) {
            gattLayer.closeGatt();
        }
    }

    public void closeGatt(String addr) {
        ZLogger.v("closeGatt deviceAddress: " + addr);
        if (gattLayer != null) {
            gattLayer.closeGatt(addr);
        }
    }

    /**
     * Provisioning mode with 9500 ms per connect attempt, up to three attempts.
     */
    public void connectProvDevice(String deviceAddress) {
        connectType = CONNECT_TYPE_PROV;
        connectToAddress(deviceAddress, 9500);
    }

    public void connectProxyDevice(String deviceAddress) {
        connectType = CONNECT_TYPE_PROXY;
        connectToAddress(deviceAddress, 9500);
    }

    /**
     * Returns GattLayer's count of connected devices, or 0 without a GATT layer.
     */
    public int connectedDeviceSize() {
        ZLogger.v("connectedDeviceSize: ");
        int deviceSize = 0;
        if (gattLayer != null) {
            deviceSize = gattLayer.connectedDeviceSize();
        }
        return deviceSize;

    }

    public void disconnectAndCloseGatt() {
        ZLogger.v("disconnectAndCloseGatt()");
        disconnectGatt();
        closeGatt();
    }

    /**
     * Order matters. The request flag is set and the retry thread woken before the link is torn
     * down, so the thread sees the request and stops. Clearing the stored proxy for addr keeps a
     * later connect to it from taking the already-connected shortcut and keeps startAutoConnect
     * from scanning for it. addr must be non-null.
     */
    public void disconnectAndCloseGatt(String addr) {
        disconnectRequested = true;
        ZLogger.v("disconnectAndCloseGatt deviceAddress = " + addr);
        synchronized (signal_Reconnecting) {
            signal_Reconnecting.notify();
        }
        //if current proxy is the address, it should remove it
        String curProxy = MeshPreferences.getProxyDevice(appContext);
        ZLogger.v("disconnectAndCloseGatt curProxy = " + curProxy);
        if (addr.equals(curProxy)) {
            MeshPreferences.setProxyDevice(appContext, null);
        }
        disconnectGatt(addr);
        closeGatt(addr);
    }

    public void disconnectGatt() {
        ZLogger.v("disconnectGatt()");
        if (gattLayer != null) {
            gattLayer.disconnectGatt();
        }
    }

    public void disconnectGatt(String addr) {
        ZLogger.v("disconnectGatt deviceAddress : " + addr);
        if (gattLayer != null) {
            gattLayer.disconnectGatt(addr);
        }
    }

    /**
     * True if the flag is already set or any device is connected. This call can set connected to
     * true but never to false.
     */
    public boolean isConnect() {
        ZLogger.v("isConnected: " + connected);
        if (connectedDeviceSize() >= 1) {
            connected = true;
        }
        return connected;
    }

    /**
     * False without a GATT layer; otherwise GattLayer's connection state for addr.
     */
    public boolean isConnected(String addr) {
        if (gattLayer == null) return false;

        return gattLayer.isConnectedState(addr);
    }

    /**
     * Derives the identity key from the current network key, hashes the advertised random value
     * with it and the unicast address, and returns true only when the result matches
     * hashValueForAdv byte for byte.
     */
    public boolean isNodeIdentifyAdvAddress(int unicastAddress, byte[] hashValueForAdv, byte[] randomValueForAdv) {
        ZLogger.v("isNodeIdentifyAdvAddress elementAddr = " + unicastAddress + " hashValueForAdv = " + DataConverter.bytes2Hex(hashValueForAdv) + " randomValueForAdv  = " + DataConverter.bytes2Hex(randomValueForAdv));
        byte[] identityKey = CoreMeshAdapter.getInstance().identityKeyGen(CoreMeshAdapter.getInstance().getNetkey());

        byte[] hashValue = CoreMeshAdapter.getInstance().identityHashGen(randomValueForAdv, identityKey, unicastAddress);
        ZLogger.v(String.format("isNodeIdentifyAdvAddress: hashValue=%s",
                DataConverter.bytes2Hex(hashValue)));

        if (Arrays.equals(hashValue, hashValueForAdv)) {
            ZLogger.v("isNodeIdentifyAdvAddress hashValue is equals hash");
            return true;
        } else {
            ZLogger.v("isNodeIdentifyAdvAddress hashValue is not equals hash");
            return false;
        }

    }

    public static RtkMeshManager getInstance() {
        return instance;
    }

    /**
     * Stores the auth values and provAddress before connecting, so the GATT callback can start the
     * invitation when the link to deviceAddress comes up.
     */
    public void meshInviteDeviceProvision(String deviceAddress, byte action, byte[] oobValue, int oobType, long timeout) {
        ZLogger.d("meshInviteDeviceProvision oobAuthValue length = " + (oobValue != null ? oobValue.length : 0));
        connectType = CONNECT_TYPE_PROV;
        authAction = action;
        oobAuthValue = oobValue;
        oobAuthType = oobType;
        provAddress = deviceAddress;
        connectToAddress(deviceAddress, timeout);

    }

    /**
     * Blocks the caller. Without a link it closes the attempt to connectAddress and waits 500 ms.
     * With a link it asks the mesh core to reject only while provisioning is in progress, then
     * waits 1000 ms.
     */
    public void meshProvReject() {
        ZLogger.d("meshProvReject, mConnState = " + connState + ",isProvisioning = " + CoreMeshAdapter.getInstance().getProvisionState());
        if (connState != CONN_STATE_CONNECTED) {
            closeGatt(connectAddress);
            sleep(500);
        } else {
            if (CoreMeshAdapter.getInstance().getProvisionState()) {
                CoreMeshAdapter.getInstance().meshProvRejectDevice();
                sleep(1000);
            }
        }
    }

    /**
     * Wakes every thread waiting on connectionLock; any exception is logged, not thrown.
     */
    public void notifyConnectionLock() {
        try {
            synchronized (connectionLock) {
                connectionLock.notifyAll();
            }
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }
    }

    /**
     * Returns false when deviceAddress is already the stored proxy or both are null. Returns true
     * without acting when only deviceAddress is null. Otherwise it starts a proxy connect and
     * returns true. Example: stored proxy A and request B switch to proxy mode, call
     * connectToAddress(B, connectTimeOut) and return true.
     */
    public boolean changeProxy(String deviceAddress, long connectTimeOut) {
        ZLogger.v("changeProxy deviceAddress: " + deviceAddress);
        String curProxyAddr = MeshPreferences.getProxyDevice(appContext);
        ZLogger.v("changeProxy curProxyAddr: " + curProxyAddr);
        if (curProxyAddr != null && curProxyAddr.equals(deviceAddress)) {
            return false;
        } else if (curProxyAddr == null && deviceAddress == null) {
            return false;
        } else if (deviceAddress == null) {
            return true;
        } else {
            connectType = CONNECT_TYPE_PROXY;
            connectToAddress(deviceAddress, connectTimeOut);
        }
        return true;
    }

    /**
     * Listens for adapter on/off changes. Each call creates and registers a new receiver and
     * replaces the field.
     */
    public void registerBluetoothOnOffAutoStartBroadcast() {
        ZLogger.v("registerMeshReceiver");
        bluetoothReceiver = new MeshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        appContext.registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * Scans for the given number of seconds, reporting through scanCallback.
     */
    public void scanLeDevice(int seconds) {
        scanner.scanDevice(seconds, scanCallback);
    }

    /**
     * The global level is set before the logger is initialized. The same switch and tag are also
     * passed to the mesh core's own logging.
     */
    public void setLogConfig(String mTag, boolean mSwitch, int level) {
        ZLogger.d("setLogConfig");
        ZLogger.GLOBAL_LOG_LEVEL = level;
        ZLogger.initialize(mTag, mSwitch);
        CoreMeshAdapter.getInstance().setMeshJniLog(mSwitch, mTag);
    }

    public void setRtkMeshManagerCallback(RtkMeshManagerCallback callback) {
        this.callback = callback;
    }

    public void setStartAutoConnect(boolean enabled) {
        this.autoConnectEnabled = enabled;
    }

    /**
     * With no link and a stored proxy, this logs and scans for 2 seconds. With no stored proxy it
     * does nothing. With a link up it stops scanning.
     */
    public void startAutoConnect() {
        // Nothing happens unless setStartAutoConnect(true) was called.
        if (!autoConnectEnabled) {
            return;
        }
        if (!connected) {
            String bondedDeviceAddr = MeshPreferences.getProxyDevice(appContext);
            if (!TextUtils.isEmpty(bondedDeviceAddr)) {
                ZLogger.d("startAutoConnect" + " bondedDeviceAddr: " + bondedDeviceAddr);
                scanLeDevice(2);
            }
        } else {
            stopScan();
        }
    }

    public void stopScan() {
        ZLogger.v("stopScan()");
        scanner.stopScan();
    }

    /**
     * Unregisters only a registered receiver, then always clears the field.
     */
    public void unregisterBluetoothOnOffAutoStartBroadcast() {
        ZLogger.v("unregisterMeshReceiver");
        if (bluetoothReceiver != null) {
            appContext.unregisterReceiver(bluetoothReceiver);
        }
        bluetoothReceiver = null;
    }

    /**
     * Clears gattCallback, the callback connectGattDevice passes to every later gattLayer.connect
     * call.
     */
    public void unregisterGattLayerCallback() {
        ZLogger.v("unregisterGattLayerCallback");
        if (gattCallback != null) {
            gattCallback = null;
        }
    }

    /**
     * Each call reinitializes the core SDK with debug logging on, but only the first call creates
     * the manager, so later calls with other arguments do not replace it.
     */
    public static void initial(Context context) {
        RtkCore.initialize(context, new RtkConfigure.Builder()
                .debugEnabled(true)
                .printLog(true)
                .build());
        if (instance == null) {
            instance = new RtkMeshManager(context);
        }
        CoreMeshAdapter.initial(context);
    }

    public static void initial(Context context, boolean toFile, long timeout) {
        RtkCore.initialize(context, new RtkConfigure.Builder()
                .debugEnabled(true)
                .printLog(true)
                .build());
        if (instance == null) {
            instance = new RtkMeshManager(context, toFile, timeout);
        }
        CoreMeshAdapter.initial(context);

    }

    /**
     * Like the other initial overloads, but log printing, tag and level come from the arguments.
     */
    public static void initial(Context context, String mTag, boolean mSwitch, int level, boolean toFile, long timeout) {
        RtkCore.initialize(context, new RtkConfigure.Builder()
                .debugEnabled(true)
                .printLog(mSwitch)
                .logTag(mTag)
                .globalLogLevel(level)
                .build());
        if (instance == null) {
            instance = new RtkMeshManager(context, toFile, timeout);
        }
        CoreMeshAdapter.initial(context);
    }

    /**
     * Inner class, so it uses the enclosing manager's callback, scanner and GATT layer.
     */
    public class MeshReceiver extends BroadcastReceiver {
        private MeshReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives 0, which matches none of the adapter states handled below.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                ZLogger.v("ACTION_STATE_CHANGED: state: " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        try {
                            // Blocks onReceive for 200 ms before the rescan.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        startAutoConnect();
                        if (callback != null) {
                            callback.onBtOn();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        stopScan();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        ZLogger.w("May be close bluetooth, but not disconnect, something may be error!");
                        ZLogger.w("isConnected = " + connected);
                        if (callback != null) {
                            callback.onBtOff();
                        }

                        // Only the first operation found in progress, checking provisioning, app
                        // key add and model bind in that order, is completed with status 18. The
                        // GATT connections are then disconnected and closed.
                        if (CoreMeshAdapter.getInstance().getProvisionState()) {
                            ZLogger.w("BT is STATE_OFF, isProvisioning fail");
                            CoreMeshAdapter.getInstance().meshProvsionComplete(
                                    (byte) 18, (byte) 0,
                                    null, (short) 0, (byte) 0, null);
                        } else if (CoreMeshAdapter.getInstance().getAddAppkeyState()) {
                            ZLogger.w("BT is STATE_OFF, isAddAppkeying fail");
                            CoreMeshAdapter.getInstance().meshAddAppKeyComplete(
                                    (byte) 18, 0, 0);
                        } else if (CoreMeshAdapter.getInstance().getBindModelState()) {
                            ZLogger.w("BT is STATE_OFF, isAddAppkeying fail");
                            CoreMeshAdapter.getInstance().meshBindModelToAppComplete(
                                    (byte) 18, 0, 0, 0);
                        }
                        disconnectGatt();
                        closeGatt();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Example: with a retry thread running for A, a call for B sets pendingAddress to B, and
     * disconnectAndCloseGatt(A) wakes that thread, which stops and starts B. With no thread
     * running it connects to B directly, and connectGattDevice clears pendingAddress.
     */
    public final void connectToAddress(final String deviceAddress, final long timeout) {
        ZLogger.d("connect to " + deviceAddress);
        pendingAddress = deviceAddress;
        pendingTimeout = timeout;
        if (connecting) {
            disconnectAndCloseGatt(connectAddress);
        } else {
            connectGattDevice(deviceAddress, timeout);
        }
    }

    /**
     * An interrupt is logged and the sleep ends early.
     */
    public final void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            ZLogger.d("e.toString() = " + e.toString());
        }
    }

    /**
     * The state is compared and written under stateLock, but the callback runs outside the lock.
     * When notify is true it runs even if the state did not change.
     */
    public void setConnState(int state, boolean notify) {
        synchronized (stateLock)
        {
            int oldState = this.connState;

            if (state != oldState)
            {
                ZLogger.d(String.format("mConnState 0x%04X > 0x%04X", oldState, state));
                this.connState = state;
            }

            //notify on duplicate state
        }

        if (notify && callback != null) {
            ZLogger.d("notifyConnStateChanged mConnState = " + connState);
            callback.onConnectionStateChanged(connState);
        }

    }

}
