/*
 * View model behind the smart speaker detail screen, wrapping the SmartSpeakerMachine taken from
 * the DeviceInfo. syncDeviceData copies the power flag and LED brightness from the device, then
 * refreshResource turns them into the power button's enabled and selected state. The getters read
 * straight through to the device, and the exec methods forward commands to it, most with a null
 * callback and a few with a callback that only logs. Volume steps move by 10 within 0 to 100, and
 * alarm edits are routed to one of five numbered slots by position.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.List;

public class SmartSpeakerVM extends AbsDeviceVM {


    /**
     * Cast unconditionally from deviceInfo in the constructor, so a device that is not a
     * SmartSpeakerMachine fails there with ClassCastException; every getter and exec method below
     * reads through this reference rather than through getSmartSpeaker.
     */
    private SmartSpeakerMachine mDevice;
    private static final String TAG = "SmartSpeakerVM";

    /**
     * Cached power flag, copied from the device in syncDeviceData and combined with the online
     * state in refreshResource.
     */
    private boolean powerOn;



    public SmartSpeakerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.mDevice = (SmartSpeakerMachine) deviceInfo.getDevice();
    }

    /**
     * Power button state created in init; refreshResource writes its isEnable and isSelect flags.
     */
    private ItemButtonBean powerVM;

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.yinxiang_big_icon);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
    }



    /**
     * Reads through getSmartSpeaker, so nothing changes when the device is not a
     * SmartSpeakerMachine. The brightness string is parsed with Integer.valueOf, so "60" becomes
     * seekprogres 60, while a non-numeric value throws NumberFormatException. refreshResource runs
     * last so the button reflects the fresh power flag.
     */
    @Override
    protected void syncDeviceData() {
        SmartSpeakerMachine upDevice = getSmartSpeaker();
        if (null != upDevice) {
            powerOn = upDevice.isPowerOn();
            if(null != upDevice.getLedBrightness()){
                seekprogres =  Integer.valueOf(upDevice.getLedBrightness());
            }
            refreshResource();
        }
    }


    /**
     * 获取智能音箱
     *
     * @return
     */
    public SmartSpeakerMachine getSmartSpeaker() {
        // Returns null instead of throwing when the base device has another type, unlike the cast
        // in the constructor.
        SmartSpeakerMachine myDev = null;
        if (super.getDevice() instanceof SmartSpeakerMachine) {
            myDev = (SmartSpeakerMachine) super.getDevice();
        }
        return myDev;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean isRunningMode() {
        return mDevice.isRunningMode();
    }

    /**
     * Offline disables the button and clears its selection whatever powerOn holds; online with
     * powerOn false gives an enabled but unselected button.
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

    /**
     * Returns the same alarm ring list string as getRingList.
     */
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

    public String getLedAutoPlayStatus(){return mDevice.getAutoPlayStatus();}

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
     * Raises volume by 10, capped at 100: "95" gives 105, so 100 is sent, and "40" sends 50. The
     * current volume must be a numeric string, or Integer.valueOf throws NumberFormatException. No
     * callback is passed, so the result is not observed here.
     */
    public void add() {
        int value = Integer.valueOf(getVolume());
        if(value + 10 >= 100){
            mDevice.execpVlaue(100,null);
        }else{
            mDevice.execpVlaue(value + 10,null);
        }


    }

    /**
     * Lowers volume by 10, floored at 0: "5" gives -5, so 0 is sent, and "30" sends 20. The same
     * numeric-string requirement as add applies.
     */
    public void jian(){
        int value = Integer.valueOf(getVolume());
        if(value - 10 <= 0){
            mDevice.execpVlaue(0,null);
        }else{
            mDevice.execpVlaue(value - 10,null);
        }

    }
    public void up() {
        mDevice.execpup(null);
    }

    /**
     * Sends the play mode currently read from the device along with the pause command.
     */
    public void pause() {
        mDevice.execpPasue(mDevice.getPlayMode(), null);
    }
    public void mode(){
        mDevice.execpLoop(null);
    }

    public void next(){
        mDevice.execpNext(null);
    }

    /**
     * Sends the URL to the device; the callback only logs, at error level for both outcomes, the
     * result data and on failure the error.
     */
    public void execpplay(String url){
        mDevice.execpplay(url, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                if (upStringResult.isSuccess()) {
                    Log.logger().error(TAG,"SmartSpeakerMachine=上报频道:"+upStringResult.getData()+"执行成功");
                }else {
                    Log.logger().error(TAG,"SmartSpeakerMachine==上报频道:"+upStringResult.getData()+"执行失败:"+upStringResult.getError());
                }
            }
        });
    }

    /**
     * Uploads the JSON list; as with execpplay, the callback only logs the outcome.
     */
    public void execcurrentList(String json){
        mDevice.execcurrentList(json, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                if (upStringResult.isSuccess()) {
                    Log.logger().error(TAG,"SmartSpeakerMachine=上传歌曲列表:"+upStringResult.getData()+"执行成功");
                }else {
                    Log.logger().error(TAG,"SmartSpeakerMachine=上传歌曲列表:"+upStringResult.getData()+"执行失败:"+upStringResult.getError());
                }
            }
        });
    }

    public void execpin(String in){
        mDevice.execpin(in,null);
    }

    public void execpout(String out){
        mDevice.execpout(out,null);
    }
    public void execLedMode(String ledMode){
        mDevice.execLedMode(ledMode,null);
    }

    public void execLedRed(String red){
        mDevice.execLedRed(red,null);
    }

    public void execLedGreen(String green){
        mDevice.execLedGreen(green,null);
    }

    public void execLedBlue(String blue){
        mDevice.execLedBlue(blue,null);
    }

    /**
     * Converts the level by string concatenation, so 35 becomes "35", before sending it as the LED
     * brightness.
     */
    public void exexSeekBar(int tag){
        mDevice.execLedLights(tag+"",null);
    }

    public void execLedStatus(String ledStatus){
        mDevice.execLedStatus(ledStatus,null);
    }

    /**
     * Sends the auto-play status with a callback that only logs, like execpplay.
     */
    public void execAtuoPlayStatus(String playStatus){
        mDevice.execAutoPlayStatus(playStatus, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                if (upStringResult.isSuccess()) {
                    Log.logger().error(TAG,"SmartSpeakerMachine=下发自动播放:"+upStringResult.getData()+"执行成功");
                }else {
                    Log.logger().error(TAG,"SmartSpeakerMachine=下发自动播放:"+upStringResult.getData()+"执行失败:"+upStringResult.getError());
                }
            }
        });
    }

    /**
     * Maps postion 0 to 4 onto alarm slots 1 to 5, sending start time, status, cycle and ring to
     * that slot in that order, each with no callback; any other position sends nothing.
     */
    public void execNaoLing(int postion,String starttime,String status,String cycle,String ring){
        switch (postion){
            case 0:
                mDevice.execNaoLingTime1(starttime,null);
                mDevice.execNaoLingStatus1(status,null);
                mDevice.execNaoLingCycle1(cycle,null);
                mDevice.execNaoLingRing1(ring,null);
                break;
            case 1:
                mDevice.execNaoLingTime2(starttime,null);
                mDevice.execNaoLingStatus2(status,null);
                mDevice.execNaoLingCycle2(cycle,null);
                mDevice.execNaoLingRing2(ring,null);
                break;
            case 2:
                mDevice.execNaoLingTime3(starttime,null);
                mDevice.execNaoLingStatus3(status,null);
                mDevice.execNaoLingCycle3(cycle,null);
                mDevice.execNaoLingRing3(ring,null);
                break;
            case 3:
                mDevice.execNaoLingTime4(starttime,null);
                mDevice.execNaoLingStatus4(status,null);
                mDevice.execNaoLingCycle4(cycle,null);
                mDevice.execNaoLingRing4(ring,null);
                break;
            case 4:
                mDevice.execNaoLingTime5(starttime,null);
                mDevice.execNaoLingStatus5(status,null);
                mDevice.execNaoLingCycle5(cycle,null);
                mDevice.execNaoLingRing5(ring,null);
                break;
        }
    }

    /**
     * Last brightness level, filled from the device in syncDeviceData and sent by mHandler.
     */
    private int seekprogres = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this view model. Any message, whatever its content, resends the current seekprogres
     * as the LED brightness.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDevice.execLedLights(String.valueOf(seekprogres),null);
        }
    };

}
