/*
 * Implements the device-service interface on top of classic Bluetooth discovery. initBluetooth
 * stores the context, binds BluetoothService, registers a receiver for found-device and
 * bond-change broadcasts, and may ask the user to turn the adapter on. setThirdPartyInfo then
 * creates the BluetoothService instance that connect uses and, for one third-party id, installs
 * the data converter. startScan fills a MAC-keyed map with bonded devices, starts discovery and
 * schedules a stop, while the receiver adds newly found devices to the same map. After connect,
 * readings arriving on bluetoothAnalysisInfo become named attributes reported for mDevice through
 * the shared static callback.
 */
package com.example.bluetoothsdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.example.bluetooth.callback.BluetoothAnalysisInfo;
import com.example.bluetoothsdk.utils.mLogUtils;
import com.fensatra.bluetooth.dataConversion.omron.meausurement.DataConversion;
import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.IDeviceService;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * ClassName：DeviceService
 * </p>
 * <p>
 * Description：SDK逻辑处理
 * </p>
 */
public class DeviceService implements IDeviceService {
    /**
     * API版本号
     */
    public final static String verision = "1.00.00_2015061710";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the scan timeout runs on that thread.
     */
    private Handler handler = new Handler();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keyed by MAC address; replaced by a fresh map on each successful startScan, and created
     * lazily by the receiver if still null.
     */
    public Map<String, Device> map;//搜索到的设备
    /**
     * Set only after startDiscovery succeeds and cleared only by the timeout runnable; stopScan
     * leaves it as it is.
     */
    private boolean scanning;
    /**
     * Target of bond, connection and attribute reports; set by connect, or by startScan to the
     * first bonded device the converter accepts while none is chosen.
     */
    public Device mDevice;
    private Context context;
    private String TAG = "star";
    private BluetoothService mBluetoothService;
    private static IDeviceServiceCallback mCallback;
    /**
     * Static, so one converter is shared by all instances; it stays null unless setThirdPartyInfo
     * sees the matching id, and while null no device is reported as found.
     */
    protected static IDeviceDataUtil conversion;
    private ThirdPartyModel thirdPartyModel;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the service gone, connect and disConnect do nothing until setThirdPartyInfo
            // creates a new instance.
            mBluetoothService = null;
        }

    };
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Runs when the timeout posted by startScan expires.
            stopScan();
            scanning = false;
        }
    };
    /**
     * 广播，监听搜寻到的设备
     */
    private BroadcastReceiver BTDiscoveryReceiver = new BroadcastReceiver() {
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {

            Device device;
            // Read before the action check because both handled actions carry the device extra.
            BluetoothDevice btDevice = intent
                    .getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                if (map == null) {
                    map = new HashMap<String, Device>();
                }
                // Discovery can report the same address more than once; only the first report
                // creates a Device and may call onDeviceFound, and bonded devices already seeded
                // by startScan are not reported a second time.
                if (!map.containsKey(btDevice.getAddress())) {
                    device = new Device(btDevice, thirdPartyModel);
                    device.setName(btDevice.getName());
                    device.setMac(btDevice.getAddress());
                    if (conversion != null && conversion.isCurrentDevice(device) && mCallback != null) {
                        mCallback.onDeviceFound(device);
                    }
                    map.put(btDevice.getAddress(), device);


                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                Log.e("TEST", "配对状态改变....." + btDevice.getBondState());
                if (mDevice != null && btDevice.getAddress().equals(mDevice.getMac())) {

                    // The bond state is written onto mDevice only when the broadcast names that
                    // device.
                    if (mCallback != null) {
                        mDevice.setBondState(btDevice.getBondState());
                        // BOND_NONE maps to state 0 and BOND_BONDED to state 2; BOND_BONDING only
                        // stores the bond state, with no callback, and nothing is stored while no
                        // callback is registered.
                        if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                            mDevice.setState(0);
                            mCallback.onStateChanged(mDevice);

                        } else if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            mDevice.setState(2);
                            mCallback.onStateChanged(mDevice);
                        }

                    }
                }
            }
        }
    };


    /**
     * 关闭连接
     */
    @Override
    public boolean close() {


        // Stops the connection, unbinds and unregisters the receiver; any exception is printed and
        // swallowed, and a throw skips the steps after it. The method returns false on every path.
        try {
            Log.e("断开连接", "断开连接了——————————————————————————————");
            if (mBluetoothService != null) {
                mBluetoothService.close();
            }
            if (mServiceConnection != null) {
                context.unbindService(mServiceConnection);
            }

            context.unregisterReceiver(BTDiscoveryReceiver);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void connect(AbstractDevice device, Context context) {
        if (device == null) {
            mLogUtils.LogD(TAG, "connect faild : device is null!");
            return;
        }
        // The device must be the Device type created by this service, or the cast throws.
        Device mdevice = (Device) device;
        mDevice = mdevice;
        // mDevice is already set above even when no BluetoothService exists yet, that is, before
        // setThirdPartyInfo has run.
        if (mBluetoothService != null) {
            mBluetoothService.setmDevice(mdevice);
            mBluetoothService.setReadCallback(bluetoothAnalysisInfo);
            mBluetoothService.connect(mdevice.getBluetoothDevices(), true);
        }

    }

    /**
     * 取消配对
     */
    public boolean cancelBondProcess(AbstractDevice device) {
        try {
            // removeBond is reached by reflection; any reflective failure is printed and the
            // method still returns false. The result of unbonding arrives later through the
            // receiver's BOND_NONE branch.
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            Device devices = (Device)device;
            removeBondMethod.invoke(devices.getBluetoothDevices());
            Log.e("fange","取消配对.............."+devices.getBluetoothDevices().getBondState());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 断开连接
     */
    @Override
    public void disConnect(AbstractDevice device) {
        if (mBluetoothService != null) {
            Log.e("断开连接", "断开连接了——————————————————————————————");
            mBluetoothService.close();
        }
    }

    @Override
    public String getAPIVersion() {
        return verision;
    }

    @Override
    public String getBluetoothModel() {
        return null;
    }

    @Override
    public boolean initBluetooth(Context context) {
        // 弹出提示框是否打开蓝牙设备
        this.context = context;
        // Null on hardware without Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        // Binding and receiver registration happen before the null-adapter check, so close() is
        // still needed to undo them when this method returns false.
        context.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);

        IntentFilter btDiscoveryFilter = new IntentFilter();
        btDiscoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        btDiscoveryFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        context.registerReceiver(BTDiscoveryReceiver, btDiscoveryFilter);

        if (mBluetoothAdapter == null) {
            return false;
        }


        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The enable request is not awaited; true is returned at once, so the adapter may
            // still be off when startScan runs.
            context.startActivity(enableBtIntent);
        }
        return true;
    }

    @Override
    public void registerCallback(IDeviceServiceCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setThirdPartyInfo(ThirdPartyModel thirdPartyModel) {
        this.thirdPartyModel = thirdPartyModel;
        System.out.println("----------------------dayin............");
        // Uses the context stored by initBluetooth, which must run first; each call replaces the
        // previous BluetoothService.
        mBluetoothService = new BluetoothService(context, this.thirdPartyModel.getThirdPartyId());

        mLogUtils.LogE("ThirdPartyId", thirdPartyModel.getThirdPartyId());

        // Only this exact id installs DataConversion; for any other id the static converter keeps
        // whatever value it already had.
        if (thirdPartyModel.getThirdPartyId().equals("0013-EBS5HX7HTX")) {
            conversion = new DataConversion();
        }


    }

    @Override
    public boolean startScan(int timeout) {
        // A scan in progress is cancelled so discovery restarts.
        if (scanning) {
            stopScan();
        }
        if (BTDiscoveryReceiver != null) {
            // Drops a pending timeout so an earlier scan's stop cannot cut this one short.
            handler.removeCallbacks(run);
            // Needs the adapter from initBluetooth. If discovery fails to start, the map, flag and
            // timeout are left untouched.
            if (mBluetoothAdapter.startDiscovery()) {

                Log.v("car", "开始搜索——————————————————————————————");
                scanning = true;
                // Starts from an empty map, discarding results of earlier scans.
                map = new HashMap<String, Device>();
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                Iterator<BluetoothDevice> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice btDevice = iterator.next();
                    Device device = new Device(btDevice, thirdPartyModel);
                    device.setName(btDevice.getName());
                    device.setMac(btDevice.getAddress());
                    device.setBondState(BluetoothDevice.BOND_BONDED);
                    if (!map.containsKey(device.getMac())) {
                        map.put(device.getMac(), device);
                    }
                    if(conversion != null && conversion.isCurrentDevice(device)){
                        if (mCallback != null) {
                            mCallback.onDeviceFound(device);
                        }
                        // The first bonded device the converter accepts becomes the default target
                        // when none was chosen.
                        if (mDevice == null) {
                            mDevice = device;
                        }
                    }
                }
                // Timeout is in seconds, for example 12 becomes 12000 ms.
                handler.postDelayed(run, timeout * 1000);

            }

        }

        // Returns false whether or not discovery started.
        return false;
    }


    @Override
    public boolean stopScan() {

        // Discovery is cancelled only while flagged as scanning.
        if (mBluetoothAdapter != null && scanning) {
            Log.e("停止搜索", "停止搜索——————————————————————————————");
            mBluetoothAdapter.cancelDiscovery();

        }
        return false;
    }

    @Override
    public void unRegisterCallback() {
        mCallback = null;
    }

    /**
     * Read callback handed to BluetoothService in connect; each reading becomes an Attribute with
     * a fixed name code and a string value, reported for mDevice.
     */
    private BluetoothAnalysisInfo bluetoothAnalysisInfo = new BluetoothAnalysisInfo() {

        @Override
        public void onError(int errortype, String info) {
        }

        @Override
        public void onDataNumber(int currentnumber, int allnumber) {
        }

        @Override
        public void onPulse(int pulse) {
            // 脉率
            Attribute attr = new Attribute();
            attr.setName("615007");
            // Decimal text of the reading, for example 72 becomes "72".
            attr.setValue(pulse+"");
            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }

        }

        @Override
        public void onMeasurementState(int measurementstate, String date) {
            // 测量开始  结束
            Attribute attr = new Attribute();
            // Only states 0 and 1 set a name and value; any other state still sends an Attribute
            // with neither set.
            if(measurementstate == 0){
                attr.setName("615001");
                attr.setValue("315001");
            }else if(measurementstate == 1){
                attr.setName("615001");
                attr.setValue("315002");
            }

            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }
        }

        @Override
        public void onMeasurementTime(long time, String date) {
            // 上报时间
            Attribute attr = new Attribute();
            attr.setName("615002");
            attr.setValue(date);
            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }
        }

        @Override
        public void onDiastric(int diastric) {
            Attribute attr = new Attribute();
            attr.setName("615006");
            attr.setValue(diastric+"");
            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }

        }

        @Override
        public void onSystric(int systric) {
            Attribute attr = new Attribute();
            Log.e("fange","上报数据。。。。。。。。。。。。。");
            attr.setName("615005");
            attr.setValue(systric+"");
            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }
        }

        @Override
        public void onUnit(int unit, String date) {
            // 单位上报
            Attribute attr = new Attribute();
            // Only units 1 and 2 are mapped; other values send an unset Attribute.
            if(unit == 1){
                attr.setName("615008");
                attr.setValue("315001");
            }else if(unit == 2){
                attr.setName("615008");
                attr.setValue("315002");
            }

            if (mCallback != null) {
                mCallback.onAttributeChanged(mDevice, attr);
            }
        }

        @Override
        public void onMeasurementOriginalData(byte[] data, String date) {
            // Requires mDevice to be set; state 2 is the same value the receiver uses for a bonded
            // device.
            mDevice.setState(2);
            if (mCallback != null) {
                mCallback.onStateChanged(mDevice);
            }

            Log.e("fange","----------------------------");
            // 测量原始数据数据
            List<Attribute> list = conversion.dataConversion(data, date);
            if (list == null) {

                return;
            } else {
                String[] str = list.get(0).getValue().split(",");
                mBluetoothService.getMbluetooth().onTransferData(str);
            }

        }

        @Override
        public void onConnectionState(String device, int connectionsatate) {


            // The reported connection state is stored unchanged; the device-name argument is not
            // used.
            mDevice.setState(connectionsatate);

            if (mCallback != null) {
                mCallback.onStateChanged(mDevice);
            }


        }
    };

}
