/*
 * Adapts an Android BluetoothDevice to AbstractDevice and turns attribute lists into scale
 * commands. execOperation picks a command from the attribute codes, sends it through the shared
 * BluetoothOper instance, then blocks the caller for up to 5000 ms waiting on the context's
 * monitor. Its result comes from the static Config fields, or it returns 1001 on timeout. The
 * attribute list is also taken from Config, so every instance shares it.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.List;

/**
 * Device 去连接各个设备
 */
public class Device extends AbstractDevice {
    /**
     * 蓝牙连接的状态
     */
    private int BluetoothConnectionStatus;
    /**
     * getMac and getName read from this object, so it must be non-null before either is called.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Filled by execOperation from codes 61500w to 61500z; the values persist between calls, so a
     * code missing from a later list keeps its earlier value, or null.
     */
    private String userId;
    private String height;
    private String age;
    private String sex;
    private String mac;
    private String name;
    /**
     * Used both to reach BluetoothOper and as the monitor that execOperation waits on.
     */
    private Context context;
    /**
     * Tick counter for the background timer threads; it is an instance field, so counting
     * continues from any previous call and is reset only on the single-attribute timeout path.
     */
    private int i;
    @Override
    public int getState() {
        return BluetoothConnectionStatus;
    }

    public void setState(int state) {
        BluetoothConnectionStatus = state;
    }

    @Override
    public String getDeviceType() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return super.getDeviceId();
    }

    @Override
    public String getFirmwareVersion() {
        return super.getFirmwareVersion();
    }

    @Override
    public DeviceModel getModel() {
        return super.getModel();
    }

    @Override
    public void setModel(DeviceModel model) {
        super.setModel(model);
    }

    @Override
    public Manufacturer getManufacturer() {
        return super.getManufacturer();
    }

    @Override
    public List<Attribute> getAttributeList() {
        // Returns the static list shared by all instances, which may be null.
        return Config.attributes != null ? Config.attributes : null;
    }

    @Override
    public Attribute getAttribute(String id) {
        return null;
    }

    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

    /**
     * Lists of two or more attributes set the user profile; a list of one attribute runs a single
     * command. Both paths start a timer thread and wait, and a null list returns -1 without
     * sending anything.
     */
    @Override
    protected synchronized int execOperation(final List<Attribute> operationList, final String opertationType, Object optPara) {
        if (operationList != null) {
            int value = operationList.size();
            // Multi-attribute path: each entry is matched by name against every profile code, and
            // names that match none are skipped.
            if (value > 1) {
                for (int i = 0; i < operationList.size(); i++) {
                    Attribute attribute = operationList.get(i);
                    Log.d("star", "name : " + attribute.getName());
                    Log.d("star", "value : " + attribute.getValue());
                    if (attribute.getName().equals("61500w")) {
                        userId = attribute.getValue();
                    }
                    if (attribute.getName().equals("61500x")) {
                        height = attribute.getValue();
                    }
                    if (attribute.getName().equals("61500y")) {
                        age = attribute.getValue();
                    }
                    if (attribute.getName().equals("61500z")) {
                        // The value gets a leading zero, for example "1" becomes "01".
                        sex = "0" + attribute.getValue();
                    }
                }
                Log.e("下发的命令", height + "----" + age + "-----" + sex + "-----09");
                // Cleared before sending, so values left by an earlier command do not count as a
                // reply to this one.
                Config.ROUSE = 0;
                Config.STATS = 2;//判断是否执行
                // Height, age and sex are sent even when they are null because this list did not
                // carry them.
                BluetoothOper.getInstance(context).getbluetoothOpration().selectUserScale("09", height, age, sex);
                //开启子线程去时间监听是否执行回调
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Handler's no-argument constructor binds to the current thread's Looper,
                        // so the looper has to be prepared first.
                        Looper.prepare();

                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Starting from i = 0, messages are handled about 1 to 6 s after
                                // start; the sixth call sees i = 6 and quits the looper, which
                                // ends the thread.
                                i++;
                                if (i <= 5) {
                                    Message message = new Message();
                                    sendMessageDelayed(message, 1000);
                                } else {
                                    getLooper().quit();
                                }
                            }
                        };
                        Message message = new Message();
                        handler.sendMessageDelayed(message, 1000);
                        Looper.loop();
                    }
                }).start();
                //创建开始等待
                synchronized (context) {
                    try {
                        context.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Success is judged by whether ROUSE changed from the 0 set before the command,
                // not by how long the wait took.
                if (Config.ROUSE == 0) {
                    Log.e("设置用户是否成功", "超时");
                    return 1001;
                } else {
                    Log.e("设置用户是否成功", Config.STATS + "");
                    return Config.STATS;
                }
            } else {
                // Single-attribute path; the list must hold at least one element, because an empty
                // list also reaches get(0), which throws IndexOutOfBoundsException.
                DeviceService deviceService = new DeviceService();
                Attribute attribute = operationList.get(0);
                // 215008 selects a user and 215009 deletes one, each using the attribute value as
                // the argument.
                if (attribute.getName().equals("215008")) {
                    if (deviceService != null && attribute.getValue() != null) {
                        BluetoothOper.getInstance(context).getbluetoothOpration().selectUserScale(attribute.getValue());
                    }
                }
                //删除用户
                if (attribute.getName().equals("215009")) {
                    if (deviceService != null && attribute.getValue() != null) {
                        BluetoothOper.getInstance(context).getbluetoothOpration().deleteUserScale(attribute.getValue());
                    }
                }
                //退出纯净访客模式
                if (attribute.getName().equals("21500g")) {
                    // 21500g switches pure guest mode: 315001 quits it and 315002 enters it, and
                    // any other value sends nothing.
                    if (deviceService != null && attribute.getValue().equals("315001")) {
                        BluetoothOper.getInstance(context).getbluetoothOpration().quitPureGuestMode();
                    }
                }
                //进入纯净访客模式
                if (attribute.getName().equals("21500g")) {
                    if (deviceService != null && attribute.getValue().equals("315002")) {
                        BluetoothOper.getInstance(context).getbluetoothOpration().pureGestMode();
                    }
                }
                // Same six-second tick thread as in the profile path; it also starts when no code
                // matched and no command was sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                i++;
                                if (i <= 5) {
                                    Message message = new Message();
                                    sendMessageDelayed(message, 1000);
                                } else {
                                    getLooper().quit();
                                }
                            }
                        };
                        Message message = new Message();
                        handler.sendMessageDelayed(message, 1000);
                        Looper.loop();
                    }
                }).start();
                //创建开始等待
                long start = System.currentTimeMillis();
                synchronized (context) {
                    // This wait returns when notified on this Context object, when interrupted
                    // or after 5000 ms.
                    try {
                        context.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // No reply within the 5000 ms wait resets the field i to 0 and returns 1001;
                // otherwise STATS is returned.
                if (System.currentTimeMillis() - start >= 5000) {
                    i = 0;
                    return 1001;
                } else {
                    Log.e("设置用户是否成功", Config.STATS + "");
                    return Config.STATS;
                }
            }
        }

        return -1;
    }

    @Override
    public String getMac() {
        // Reads the wrapped device's address, not the value stored by setMac.
        return mBluetoothDevice.getAddress();
    }

    @Override
    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String getName() {
        // Reads the wrapped device's name, not the value stored by setName.
        return mBluetoothDevice.getName();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The context should be non-null, because execOperation synchronizes and waits on it.
     */
    public Device(BluetoothDevice mBluetoothDevice, Context context) {
        this.mBluetoothDevice = mBluetoothDevice;
        this.context = context;
    }
}
