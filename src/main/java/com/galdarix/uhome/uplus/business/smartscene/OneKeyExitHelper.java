/*
 * Turns off a prepared list of devices in one step and reports a single combined outcome.
 * `prepareMachies` supplies the devices. `startOneKeyExitScene` then matches each device's type id
 * to a device class and sends a power-off command. Each reply, and each device that gets no
 * command, adds one boolean to `resultFlags` through `markAndCheckFlags`. When the count reaches
 * the list size, the registered callback gets `success` if every flag is true and `failed`
 * otherwise. Register the callback and prepare the devices before starting.
 */
package com.galdarix.uhome.uplus.business.smartscene;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键离家工具类
 */
public class OneKeyExitHelper {

    /**
     * Lazily created shared instance; creation is not synchronized, so concurrent first calls to
     * `getInstance` can each build one.
     */
    private static OneKeyExitHelper instance = null;

    /**
     * Context captured at construction; for the singleton this is whichever context the first
     * `getInstance` call passed.
     */
    private Context mContext;
    /**
     * Devices handled by the next run; it stays null until `prepareMachies` is called, and both
     * scene methods call `size()` on it.
     */
    List<UpLegacyDevice> oneKeyMachines;
    /**
     * One entry per finished device, in the order results arrive; replaced by a fresh list at the
     * start of each run.
     */
    private List<Boolean> resultFlags;
    /**
     * Number of results a run waits for, taken from the device list size when the run starts.
     */
    private int resultFlagsSize;

    /**
     * Receiver of the combined outcome; when it is null, results are still counted but nobody is
     * told.
     */
    private OneKeyExitCallBack mOneKeyExitCallBack;

    /**
     * Later calls return the existing instance and ignore their context argument, while the public
     * constructor still allows separate instances.
     */
    public static OneKeyExitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OneKeyExitHelper(context);
        }
        return instance;
    }

    public OneKeyExitHelper(Context context) {
        mContext = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes
     * before a run are seen by that run.
     */
    public void prepareMachies(List<UpLegacyDevice> devList) {
        oneKeyMachines = devList;
    }

    /*
     * 获取一键离家支持的设备
     */
    public List<UpLegacyDevice> getOneKeyExitSceneMachines() {return oneKeyMachines;}

    /**
     * 记录一个执行结果，全部结果到齐后回调成功或失败
     *
     * @param flag
     */
    private synchronized void markAndCheckFlags(boolean flag) {
        // Synchronized so that device replies arriving on different threads cannot interleave the
        // add with the size check.
        resultFlags.add(flag);
        // The callback fires only on the exact add that makes the count equal the expected size.
        // For example, with 3 devices replying true, false, true, the third add reaches 3 and
        // `failed` is called. Any result after that does not fire again.
        if (resultFlags.size() == resultFlagsSize) {
            if (isAllFlagTrue()) {
                if(mOneKeyExitCallBack != null) {
                    mOneKeyExitCallBack.success();
                }
            } else {
                if(mOneKeyExitCallBack != null) {
                    mOneKeyExitCallBack.failed();
                }
            }
        }
    }

    /**
     * 检查所有标志位是否都是true
     */
    private boolean isAllFlagTrue() {
        // An empty list yields true, because there is nothing to reject.
        for (boolean flag : resultFlags) {
            if (flag == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * 任一一键离家设备处于开机且运行状态时返回true
     *
     * @param smartScene
     */
    private boolean isOneKeyExitSceneAllowed(AllSceneResult.TemplateListBean smartScene) {
        // Reports whether any prepared device of a known type is both powered on and in `RUNNING`
        // status; it returns at the first such device. It also replaces `resultFlags` and
        // `resultFlagsSize` with the same reset a run performs.
        resultFlags = new ArrayList<>();
        resultFlagsSize = oneKeyMachines.size();

        for (UpLegacyDevice device : oneKeyMachines) {
            String id = device.getTypeId();
            // Switching on a String throws `NullPointerException` if a device has no type id. Each
            // case casts to the class matching its id, so a device whose class disagrees with its
            // id throws `ClassCastException`.
            switch (id) {
                case "00000000000000008080000000041410":
                    AirConditionorMachine1 airConditionorMachine1 = (AirConditionorMachine1) device;
                    if (airConditionorMachine1.isPower() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                case "111c120024000810330200118999990000000000000000000000000000000000":
                    AirCubeHaier airCubeHaier = (AirCubeHaier) device;
                    if (airCubeHaier.isPowerOn() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                case "111c120024000810060200418003270000000000000000000000000000000000":
                    HeatElectricMachineA6 heatElectricMachineA6 = (HeatElectricMachineA6) device;
                    if (heatElectricMachineA6.isPowerOn() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                case "111c120024000810060500418002630000000000000000000000000000000000":
                    HeatElectricMachineEP heatElectricMachineEP = (HeatElectricMachineEP) device;
                    if (heatElectricMachineEP.isPower() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                case "111c120024000810061500418002634100000000000000000000000000000000":
                    HeatElectricMachineEP heatElectricMachineEP2 = (HeatElectricMachineEP) device;
                    if (heatElectricMachineEP2.isPower() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                case "111c120024000810060200418003400000000000000000000000000000000000":
                    HeatElectricMachineS7 heatElectricMachineS7 = (HeatElectricMachineS7) device;
                    if (heatElectricMachineS7.isPower() && device.getDeviceStatus()
                            == UpDeviceStatus.RUNNING) {
                        return true;
                    }
                    break;
                // These two ids have no device class here, so they are only logged and can never
                // make the method return true.
                case "0000000000000000c040000000041410":
                    Log.d(WashingMachine.TAG,
                            "一键离家设备:0000000000000000c040000000041410 不存在");
                    break;
                case "111c120024000810060500418001840000000000000000000000000000000000":
                    Log.d(WashingMachine.TAG,
                            "一键离家设备:111c120024000810060500418001840000000000000000000000000000000000 不存在");
                    break;
                default:
                    break;
            }
        }

        // Reached when the list is empty or no supported device is on and running.
        return false;
    }

    /**
     * 开始执行一键离家场景
     *
     */
    public void startOneKeyExitScene() {
        // Resets the collected results before any command is sent, so replies from this run are
        // compared against this run's device count.
        resultFlags = new ArrayList<>();
        resultFlagsSize = oneKeyMachines.size();
        // With no devices no result would ever arrive, so success is reported at once; the loop
        // below then does nothing.
        if (resultFlagsSize == 0 && mOneKeyExitCallBack != null) {
            mOneKeyExitCallBack.success();
        }
        for (UpLegacyDevice device : oneKeyMachines) {
            String id = device.getTypeId();
            // Every branch must end in exactly one `markAndCheckFlags` call, either directly or
            // from a reply, or the expected count is never reached. Unsupported ids count as true
            // synchronously, so a list made only of such devices reports success before this
            // method returns.
            switch (id) {
                case "00000000000000008080000000041410":
                    AirConditionorMachine1 airConditionorMachine1 = (AirConditionorMachine1) device;
                    // The reply arrives through this callback; the result is recorded first, so
                    // the scene callback can run before the log line below.
                    airConditionorMachine1.execPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                case "111c120024000810330200118999990000000000000000000000000000000000":
                    AirCubeHaier airCubeHaier = (AirCubeHaier) device;
                    airCubeHaier.execPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                case "111c120024000810060200418003270000000000000000000000000000000000":
                    HeatElectricMachineA6 heatElectricMachineA6 = (HeatElectricMachineA6) device;
                    heatElectricMachineA6.execpPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                case "111c120024000810060500418002630000000000000000000000000000000000":
                    HeatElectricMachineEP heatElectricMachineEP = (HeatElectricMachineEP) device;
                    heatElectricMachineEP.execpPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                case "111c120024000810061500418002634100000000000000000000000000000000":
                    HeatElectricMachineEP heatElectricMachineEP2 = (HeatElectricMachineEP) device;
                    heatElectricMachineEP2.execpPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                case "111c120024000810060200418003400000000000000000000000000000000000":
                    HeatElectricMachineS7 heatElectricMachineS7 = (HeatElectricMachineS7) device;
                    heatElectricMachineS7.execpPower(false, new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            markAndCheckFlags(upStringResult.isSuccess());
                            if (upStringResult.isSuccess()) {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
                            } else {
                                Log.d(WashingMachine.TAG, "一键离家设备:" + upStringResult.getData() + "执行失败:" + upStringResult.getError());
                            }
                        }
                    });
                    break;
                // These ids, and every unrecognised id in the default case, receive no command and
                // are counted as succeeded so they cannot block or fail the run.
                case "0000000000000000c040000000041410":
                    Log.d(WashingMachine.TAG, "一键离家设备:0000000000000000c040000000041410 不存在");
                    markAndCheckFlags(true);
                    break;
                case "111c120024000810060500418001840000000000000000000000000000000000":
                    Log.d(WashingMachine.TAG, "一键离家设备:111c120024000810060500418001840000000000000000000000000000000000 不存在");
                    markAndCheckFlags(true);
                    break;
                default:
                    markAndCheckFlags(true);
                    break;
            }
        }
    }

    /**
     * Set this before starting a run; results arriving while it is null are counted but not
     * reported.
     */
    public void setOneKeyExitCallBack(OneKeyExitCallBack oneKeyExitCallBack) {
        mOneKeyExitCallBack = oneKeyExitCallBack;
    }

    /**
     * Exactly one of these is called per run: `success` when every counted result is true,
     * otherwise `failed`.
     */
    interface OneKeyExitCallBack {
        void success();
        void failed();
    }
}
