/*
 * Wraps a smart speaker for a control screen, mostly by forwarding getters and commands to the
 * SmartSpeakerMachine held in mDevice. The constructor casts the given device, calls init to
 * create the power button, then calls setDevice. syncDeviceData reads power, running mode and LED
 * brightness, and refreshResource derives the power button's flags from the online state. Volume,
 * playback, LED and alarm commands pass null callbacks; the channel, current-list and auto-play
 * commands only log their outcome. A Handler resends the cached brightness whenever it gets a
 * message.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;

import java.util.List;

public class SmartSpeakerVM extends AbsDeviceVM {

    private boolean powerOn;

    private boolean isRunningMode;

    private ItemButtonBean powerVM;

    /**
     * Set by a cast in the constructor, so a non-null device of another type throws
     * ClassCastException there; syncDeviceData instead uses getUpDevice, which returns null for
     * other types.
     */
    private SmartSpeakerMachine mDevice;

    /**
     * The last LED brightness parsed in syncDeviceData, starting at 0; mHandler sends this value.
     */
    private int seekprogres = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this VM; every
     * message, whatever its what field, sends seekprogres to execLedLights as a string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDevice.execLedLights(String.valueOf(seekprogres), null);
        }
    };

    /**
     * The superclass no-argument constructor runs implicitly; init runs before setDevice so that
     * powerVM exists before any device data is applied.
     */
    public SmartSpeakerVM(UpLegacyDevice upDevice) {
        mDevice = (SmartSpeakerMachine) upDevice;
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.yinxiang_big_icon);
        powerVM = new ItemButtonBean(R.string.device_open,
                R.drawable.dev_detial_power_ic, 0);
    }

    @Override
    protected void syncDeviceData() {
        final SmartSpeakerMachine upDevice = getUpDevice();
        // With no matching device nothing is updated, including refreshResource, so the power
        // button keeps its earlier flags.
        if (null != upDevice) {
            powerOn = upDevice.isPowerOn();
            isRunningMode = upDevice.isRunningMode();
            if (null != upDevice.getLedBrightness()) {
                // A null brightness is skipped and seekprogres keeps its previous value; a
                // non-numeric string makes Integer.valueOf throw NumberFormatException.
                seekprogres = Integer.valueOf(upDevice.getLedBrightness());
            }
            refreshResource();
        }
    }

    @Override
    public SmartSpeakerMachine getUpDevice() {
        return (super.getUpDevice() instanceof SmartSpeakerMachine) ?
                (SmartSpeakerMachine) super.getUpDevice() : null;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean isRunningMode() {
        return isRunningMode;
    }

    /**
     * The power button is enabled whenever online and selected only when it is also powered.
     */
    private void refreshResource() {
        boolean isDevEnable = isOnline();
        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = isDevEnable && powerOn;
    }


    public String getPlayMode() {
        return mDevice.getPlayMode();
    }

    public String getVolume() {
        return mDevice.getVolume();
    }

    /**
     * Returns the same alarm ring list as getRing.
     */
    public String getRingList() {
        return mDevice.getAlarmRingList();
    }

    public String getSpeakerChannel() {
        return mDevice.getSpeakerChannel();
    }

    public String getAudioOutput() {
        return mDevice.getAudioOutput();
    }

    public List<AlarmItem> getmList() {
        return mDevice.getmList();
    }

    public String getCurrentTitle() {
        return mDevice.getCurrentTitle();
    }

    public String getCurrentArtist() {
        return mDevice.getCurrentArtist();
    }

    public String getRing() {
        return mDevice.getAlarmRingList();
    }

    public String getLedMode() {
        return mDevice.getLedMode();
    }

    public String getBright() {
        return mDevice.getLedBrightness();
    }

    public String getLedStaus() {
        return mDevice.getLedStatus();
    }

    public String getLedAutoPlayStatus() {
        return mDevice.getAutoPlayStatus();
    }

    public String getLedRed() {
        return mDevice.getLedColorRed();
    }

    public String getLedGreen() {
        return mDevice.getLedColorGreen();
    }

    public String getLedBlue() {
        return mDevice.getLedColorBlue();
    }

    public String getLoop() {
        return mDevice.getLoopStatus();
    }


    /**
     * Raises the volume by 10, capped at 100: 95 sends 100 and 40 sends 50; the current volume
     * string is parsed with Integer.valueOf, so a null or non-numeric value throws.
     */
    public void add() {
        int Volue = Integer.valueOf(getVolume());
        if ((Volue + 10) >= 100) {
            mDevice.execpVlaue(100, null);
        } else {
            mDevice.execpVlaue(Volue + 10, null);
        }
    }

    /**
     * Lowers the volume by 10, floored at 0: 5 sends 0 and 40 sends 30; parsing behaves as in add.
     */
    public void jian() {
        int Volue = Integer.valueOf(getVolume());
        if ((Volue - 10) <= 0) {
            mDevice.execpVlaue(0, null);
        } else {
            mDevice.execpVlaue(Volue - 10, null);
        }
    }

    public void up() {
        mDevice.execpup(null);
    }

    public void pause() {
        // Passes the current play mode along with the pause command.
        mDevice.execpPasue(mDevice.getPlayMode(), null);
    }

    public void mode() {
        mDevice.execpLoop(null);
    }

    public void next() {
        mDevice.execpNext(null);
    }

    /**
     * The result is only logged, at error level under WashingMachine.TAG, for both success and
     * failure.
     */
    public void execpplay(final String ch) {
        mDevice.execpplay(ch, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upJsonResult) {
                if (upJsonResult.isSuccess()) {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine=上报频道:" + upJsonResult.getData() + "执行成功");
                } else {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine==上报频道:" + upJsonResult.getData() + "执行失败:" + upJsonResult.getError());
                }
            }
        });
    }

    /**
     * Result handling matches execpplay: a log line only.
     */
    public void execcurrentList(final String current) {
        mDevice.execcurrentList(current, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upJsonResult) {
                if (upJsonResult.isSuccess()) {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine=上传歌曲列表:" + upJsonResult.getData() + "执行成功");
                } else {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine=上传歌曲列表:" + upJsonResult.getData() + "执行失败:" + upJsonResult.getError());
                }
            }
        });
    }

    public void execpin(String pin) {
        mDevice.execpin(pin, null);
    }

    public void execpout(String pout) {
        mDevice.execpout(pout, null);
    }

    public void execLedMode(String mode) {
        mDevice.execLedMode(mode, null);
    }

    public void execLedRed(String red) {
        mDevice.execLedRed(red, null);
    }

    public void execLedGreen(String green) {
        mDevice.execLedGreen(green, null);
    }

    public void execLedBlue(String blue) {
        mDevice.execLedBlue(blue, null);
    }

    /**
     * Sends the given value as a string; unlike syncDeviceData, it does not update seekprogres.
     */
    public void exexSeekBar(int tag) {
        mDevice.execLedLights("" + tag, null);
    }

    public void execLedStatus(String status) {
        mDevice.execLedStatus(status, null);
    }

    /**
     * Result handling matches execpplay: a log line only.
     */
    public void execAtuoPlayStatus(String status) {
        mDevice.execAutoPlayStatus(status, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upJsonResult) {
                if (upJsonResult.isSuccess()) {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine=下发自动播放:" + upJsonResult.getData() + "执行成功");
                } else {
                    Log.e(WashingMachine.TAG, "SmartSpeakerMachine=下发自动播放:" + upJsonResult.getData() + "执行失败:" + upJsonResult.getError());
                }
            }
        });
    }

    /**
     * Positions 0 to 4 choose alarm groups 1 to 5; each group gets time, status, cycle (from
     * window) and ring (from path) in that order, all with null callbacks; any other position
     * sends nothing.
     */
    public void execNaoLing(int postion, String time, String status, String window, String path) {
        switch (postion) {
            case 0:
                //闹玲1组下发时间
                mDevice.execNaoLingTime1(time, null);
                //闹玲1组下发状态
                mDevice.execNaoLingStatus1(status, null);
                //闹玲1组下发周期
                mDevice.execNaoLingCycle1(window, null);
                //闹玲1组下发铃声
                mDevice.execNaoLingRing1(path, null);
                break;
            case 1:
                mDevice.execNaoLingTime2(time, null);
                mDevice.execNaoLingStatus2(status, null);
                mDevice.execNaoLingCycle2(window, null);
                mDevice.execNaoLingRing2(path, null);
                break;
            case 2:
                mDevice.execNaoLingTime3(time, null);
                mDevice.execNaoLingStatus3(status, null);
                mDevice.execNaoLingCycle3(window, null);
                mDevice.execNaoLingRing3(path, null);
                break;
            case 3:
                mDevice.execNaoLingTime4(time, null);
                mDevice.execNaoLingStatus4(status, null);
                mDevice.execNaoLingCycle4(window, null);
                mDevice.execNaoLingRing4(path, null);
                break;
            case 4:
                mDevice.execNaoLingTime5(time, null);
                mDevice.execNaoLingStatus5(status, null);
                mDevice.execNaoLingCycle5(window, null);
                mDevice.execNaoLingRing5(path, null);
                break;
        }
    }


}
