/*
 * Singleton that wraps a BluetoothRealize for the fat scale and relays its callbacks to one
 * OnBluetoothBusinessListener, stamping fat-scale readings with the stored mac. It also drives the
 * connection: while Bluetooth is enabled, it auto-connects to the stored mac on state 2 and when
 * Bluetooth turns on. Once the write channel is ready, it builds a role record from the current
 * user and, except under OKOKCloud, sends it twice. setMac must come before these callbacks if
 * reconnection and stamping are to have an address.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothBusinessListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.RoleInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.ChipseaBroadcastFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.SyncChipseaInstruction;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.UserUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.database.WeightDataDB;
import com.galdarix.uhome.uplus.binding.util.ThreadUtil;

import java.util.ArrayList;

/**
 * 蓝牙体脂秤功能管理
 */

public class BluetoothEngine implements OnBluetoothListener {

    private static BluetoothEngine instance;

    private Context context;

    private static BluetoothRealize mCsBtUtil;
    private String mac;
    private ArrayList<RoleInfo> mRoleList;
    private BluetoothGattCharacteristic write;

    private OnBluetoothBusinessListener listener;

    private BluetoothEngine(Context context) {
        this.context = context;
        mCsBtUtil = new BluetoothRealize();
        mCsBtUtil.setBluetoothListener(this);
    }

    /**
     * Double-checked creation; the first caller's context is kept and used later for the weight
     * database.
     */
    public static BluetoothEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothEngine.class) {
                if (instance == null) {
                    instance = new BluetoothEngine(context);
                }
            }
        }

        return instance;
    }

    public void registerReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.registerReceiver(context);
        }
    }

    public void unregisterReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.unregisterReceiver(context);
        }
    }

    public boolean isConnected() {
        return mCsBtUtil == null ? false : mCsBtUtil.isConnected();
    }

    public void stopSearch() {
        if (mCsBtUtil != null) {
            if (mCsBtUtil.isBluetoothEnable()) {
                mCsBtUtil.stopSearching();
            }
        }
    }

    public void stopAutoConnect() {
        if (mCsBtUtil != null) {
            mCsBtUtil.stopAutoConnect();
        }
    }

    public int getCurBluetoothState() {
        // Reports state 1 when no BluetoothRealize exists.
        return mCsBtUtil == null ? 1 : mCsBtUtil.getCurBluetoothState();
    }

    public boolean isBluetoothEnable() {
        return mCsBtUtil == null ? false : mCsBtUtil.isBluetoothEnable();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void connectDevice(String mac) {
        if (mCsBtUtil != null && mCsBtUtil.isBluetoothEnable() && mac != null) {
            mCsBtUtil.autoConnect(mac);
        }
    }

    public void setOnBtBusinessListener(OnBluetoothBusinessListener listener) {
        this.listener = listener;
    }


    @Override
    public void bluetoothWriteChannelDone(final BluetoothGattCharacteristic write) {
        if (mCsBtUtil != null) {
            // The role record is rebuilt from the current user on every channel-ready event, and
            // the characteristic is kept for later writes.
            getRoleInfo();
            this.write = write;
            // Under OKOKCloud this only pauses 300 ms on the callback's thread and sends no role
            // data; other protocols write the role frames twice over.
            if (BluetoothRealize.currentProtocolType == BluetoothRealize.Protocol_Type.OKOKCloud) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                writeRoleInfoWithV11(2);
            }
        }

    }

    @Override
    public void broadcastChipseaData(ChipseaBroadcastFrame frame) {
        if (listener != null) {
            listener.broadcastChipseaData(frame);
        }
    }

    @Override
    public void specialFatScaleInfo(FatScale fatScale) {
        if (listener != null) {
            // The stored mac, not one taken from the reading, is set on the fat-scale data, and
            // readings are dropped when no listener is set.
            fatScale.setBtMac(mac);
            listener.specialFatScaleInfo(fatScale);
        }
    }

    @Override
    public void bluetoothStateChange(int state) {
        // State 2 with no stored mac returns early, so the listener is not told; with a mac and
        // Bluetooth enabled, it first restarts auto-connect.
        if (state == 2) {
            if (mac == null) {
                return;
            }
            if (mCsBtUtil.isBluetoothEnable()) {
                mCsBtUtil.autoConnect(mac);
            }
        }
        if (listener != null) {
            listener.bluetoothStateChange(state);
        }
    }

    @Override
    public void bluetoothTurnOff() {
        stopAutoConnect();
        if (listener != null) {
            listener.bluetoothStateChange(0);
        }
    }

    @Override
    public void bluetoothTurnOn() {
        // Tries the stored mac again, which does nothing while that mac is null, then reports
        // state 1.
        connectDevice(mac);
        if (listener != null) {
            listener.bluetoothStateChange(1);
        }

    }

    @Override
    public void bluetoothTurningOff() {
    }

    // 协议发送 用户信息
    private void getRoleInfo() {
        // Builds a one-entry role list from the current user. Age and height keep only their low 8
        // bits: a height of 175 keeps its bits but reads as -81 in a Java byte, and 300 becomes
        // 44.
        mRoleList = new ArrayList<>();
        RoleInfo info = new RoleInfo();

        UserInfo userInfo = UserUtil.getUserInfo();

        int age = userInfo.getAge();
        info.age = (byte) (age & 0x0ff);
        int height = userInfo.getHeight();
        info.height = (byte) (height & 0x0ff);
        info.roleId = userInfo.getId();
        String sex = userInfo.getSex();
        // sex is 1 only on an exact match with that string, and any other value gives 0.
        if (sex.equals("男")) {
            info.sex = 1;
        } else {
            info.sex = 0;
        }

        WeightEntity dataInfo = WeightDataDB.getInstance(context).findLastRoleDataByRoleId(UserUtil.getUserInfo(), mac);

        if (dataInfo != null) {
            // The last stored weight for this user and mac is sent in tenths as a short, so 62.5
            // becomes 625; with no stored record it is 0.
            info.weight = (short) (dataInfo.getWeight() * 10);
        } else {
            info.weight = 0;
        }
        mRoleList.add(info);
    }

    /**
     * Encodes the role list into frames and sends the whole frame list iCount times from a
     * Runnable handed to ThreadUtil.executeThread, pausing 200 ms before each write. With 3 frames
     * and iCount 2, that makes six writes over at least 1.2 s.
     */
    private void writeRoleInfoWithV11(int iCount) {
        if (mRoleList != null) {
            final ArrayList<byte[]> bs = SyncChipseaInstruction.sycnAllRoleInfoV11(mRoleList);
            for (int i = 0; i < mRoleList.size(); i++) {

            }
            ThreadUtil.executeThread((new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < iCount; i++) {
                        for (int j = 0; j < bs.size(); j++) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            byte[] b = bs.get(j);
                            // Each write is skipped if the characteristic or the BluetoothRealize
                            // is missing at that moment.
                            if (write != null && mCsBtUtil != null) {
                                mCsBtUtil.writeCharacteristic(write, b);
                            }
                        }
                    }
                }
            }));
        }
    }
}
