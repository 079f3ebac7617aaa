/*
 * Models a Wi-Fi smart speaker on top of UpLegacyDevice. Attribute reports are parsed into public
 * fields and five reusable alarm slots. Alarm reports set one alarm flag, and the device status is
 * derived from the connection state, that flag and the power state. Most exec methods put one
 * key/value pair into both a command map and an expected-attribute map and pass them to
 * execDeviceOperation. When the status comes out as running or standby, a message on a dedicated
 * background thread is pushed 30 seconds into the future; when it fires, the device's reported
 * tokenKey is compared with the "mainSiteToken" config value and the config value is sent if they
 * differ. Static helpers percent-decode strings and scan bytes for UTF-8 structure, and the scan
 * decides whether a title is rebuilt as UTF-8 or GB2312.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：智能音箱
 */

public class SmartSpeakerMachine extends UpLegacyDevice implements SmartSpeakerCommand {
    public static final String TAG = SmartSpeakerMachine.class.getSimpleName();

    /**
     * Written only through setAlarm from analysisAlarmData and read by analysisDeviceStatus, where
     * true outranks the power state.
     */
    public boolean alarmState = false;//报警状态

    /**
     * Filled from the onOffStatus attribute; any value other than "True" (in any case) leaves this
     * false.
     */
    public boolean isPowerOn;//开关状态
    /**
     * Compared case-insensitively against onOffStatus values, so "false", "FALSE" and "False" all
     * match.
     */
    public static final String FALSE = "False";
    public static final String TRUE = "True";

    public String alarmRingList;
    public String volume;
    /**
     * Holds "1" until the first report that contains playMode overwrites it.
     */
    public String playMode="1";
    public String speakerChannel;
    public String audioOutput;
    public String currentTitle;
    public String currentArtist;
    /**
     * Starts at "1", so calling execpLoop before any report has arrived sends loopStatus "2".
     */
    public String loopStatus="1";
    /**
     * Set from the tokenKey attribute, or to "未知" when that attribute is null or empty, and read
     * by MyHandler on the background thread to decide whether the config token must be sent.
     */
    public String tokenKey;


    /**
     * The LED fields hold the raw strings from the attributes of the same names; the execLed*
     * methods write those attributes but do not change these fields, which change only when the
     * next report arrives.
     */
    public String ledMode;
    public String playMusic;
    public String ledBrightness;
    public String ledStatus;
    public String autoPlayStatus;
    public String ledColorRed;
    public String ledColorGreen;
    public String ledColorBlue;

    /**
     * True only when the runningMode attribute is exactly "1"; null or any other value gives
     * false.
     */
    public boolean isRunningMode;


    /**
     * Alarm slots 1 to 5, mapped to alarm1* … alarm5* attributes. The same objects are reused for
     * every report, so a slot keeps values from earlier reports for any attribute a new report
     * leaves out.
     */
    public AlarmItem item1= new AlarmItem();
    public AlarmItem item2= new AlarmItem();
    public AlarmItem item3= new AlarmItem();
    public AlarmItem item4= new AlarmItem();
    public AlarmItem item5= new AlarmItem();

    /**
     * Started in the constructor; its looper runs MyHandler, so the token check runs off the
     * thread that analyses device data.
     */
    private HandlerThread myThread = new HandlerThread("SmartSpeaker");
    private Handler mHandler;



    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }


    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }



    /**
     * The thread must be started before getLooper is called, because HandlerThread.getLooper
     * returns null for a thread that is not alive. Swapping these two lines would leave mHandler
     * without a looper.
     */
    public SmartSpeakerMachine(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {

        super(cloudDevice, deviceToolkit);

        myThread.start();
        mHandler = new MyHandler(myThread.getLooper());


    }


    /**
     * Handles the delayed message posted by changeSdToken on the background looper.
     */
    class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage( Message msg) {
            // Message 0 is the only kind posted to this handler; any other what value is ignored.
            if (msg.what == 0) {
                // A missing config value is turned into "" so the equals check below has a
                // non-null argument.
                String sdToken = ApiServer.getDefaultConfig("mainSiteToken");
                if (sdToken == null) {
                    sdToken = "";
                }
                // Sends the token when the device reports none or a different one. For example, a
                // device that reported an empty tokenKey holds "未知", which differs from a config
                // token such as "abc", so "abc" is sent. If the config token is also missing, an
                // empty device token still triggers a send of "".
                if(  TextUtils.isEmpty(getTokenKey()) || !getTokenKey().equals(sdToken)){
                    // The callback only logs success or failure; it does not update tokenKey,
                    // which changes only when the device reports the attribute again.
                    execSdToken(sdToken, new UpOperationCallback<UpStringResult>() {

                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            if (upStringResult.isSuccess()) {
                                com.galdarix.uhome.uplus.base.Log.logger().debug(TAG,"SmartSpeakerMachine=:"+  upStringResult.getData()+"执行成功");

                            } else {
                                com.galdarix.uhome.uplus.base.Log.logger().debug(TAG,"SmartSpeakerMachine=:"+  upStringResult.getData()+"执行失败:"+upStringResult.getError());

                            }

                        }
                    });
                }
                else {
                    // Tokens already match, so nothing is sent and both values are only logged.
                    com.galdarix.uhome.uplus.base.Log.logger().debug(TAG,"SmartSpeakerMachine=:"+getTokenKey());
                    com.galdarix.uhome.uplus.base.Log.logger().error(TAG, "handleMessage: ");

                }



            }
        }
    };


    /**
     * Replaced by a new list on every non-null attribute report; it always holds the same five
     * AlarmItem objects, in slot order.
     */
    public List<AlarmItem> mList;


    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Unlike the other commands, this passes an operation name ("stopCurrentAlarm") and a null
     * callback, so the caller gets no result.
     */
    @Override
    public void disarmCurrentAlarm() {

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("stopCurrentAlarm", "stopCurrentAlarm");
        expectAttributeMap.put("stopCurrentAlarm", "stopCurrentAlarm");
        execDeviceOperation("stopCurrentAlarm", cmdMap, expectAttributeMap, null);

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> params) {
        if (params != null) {
            for (UpAlarm upDataPoint : params) {
                if (upDataPoint.name().equals("getAllAlarm")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> params) {
        // A null list leaves every field and mList untouched.
        if (params != null) {

            // Created before parsing and filled after the loop, so the list is rebuilt even when
            // the report contains no alarm attributes.
            mList = new ArrayList<>();

            for (UpAttribute upAttribute : params) {
                String attributeName = upAttribute.name();
                String attributeValue = upAttribute.value();

                Log.d(TAG, attributeName + ":" + attributeValue);

                // Names are matched case-insensitively, and any name not listed in this chain is
                // ignored.
                if (attributeName.equalsIgnoreCase("onOffStatus")) {

                    // "False" and unexpected values both give power off; only "True" in any case
                    // gives power on.
                    if (attributeValue.equalsIgnoreCase(FALSE)) {
                        setPowerOn(false);
                    } else if (attributeValue.equalsIgnoreCase(TRUE)) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                } else if (attributeName.equalsIgnoreCase("volume")) {
                    setVolume(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarmRingList")) {
                    setAlarmRingList(attributeValue);
                } else if (attributeName.equalsIgnoreCase("playMode")) {
                    setPlayMode(attributeValue);
                } else if (attributeName.equalsIgnoreCase("speakerChannel")) {
                    setSpeakerChannel(attributeValue);
                } else if (attributeName.equalsIgnoreCase("audioOutput")) {
                    setAudioOutput(attributeValue);
                } else if (attributeName.equalsIgnoreCase("loopStatus")) {
                    setLoopStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledMode")) {
                    setLedMode(attributeValue);
                } else if (attributeName.equalsIgnoreCase("playMusic")) {
                    setPlayMusic(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledBrightness")) {
                    setLedBrightness(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledStatus")) {
                    setLedStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("autoPlayStatus")) {
                    setAutoPlayStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledColorRed")) {
                    setLedColorRed(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledColorGreen")) {
                    setLedColorGreen(attributeValue);
                } else if (attributeName.equalsIgnoreCase("ledColorBlue")) {
                    setLedColorBlue(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm1StartTime")) {
                    item1.setStartTime(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm1Status")) {
                    item1.setStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm1Cycle")) {
                    item1.setCycle(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm1Ring")) {
                    item1.setRing(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm2StartTime")) {
                    item2.setStartTime(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm2Status")) {
                    item2.setStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm2Cycle")) {
                    item2.setCycle(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm2Ring")) {
                    item2.setRing(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm3StartTime")) {
                    item3.setStartTime(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm3Status")) {
                    item3.setStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm3Cycle")) {
                    item3.setCycle(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm3Ring")) {
                    item3.setRing(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm4StartTime")) {
                    item4.setStartTime(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm4Status")) {
                    item4.setStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm4Cycle")) {
                    item4.setCycle(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm4Ring")) {
                    item4.setRing(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm5StartTime")) {
                    item5.setStartTime(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm5Status")) {
                    item5.setStatus(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm5Cycle")) {
                    item5.setCycle(attributeValue);
                } else if (attributeName.equalsIgnoreCase("alarm5Ring")) {
                    item5.setRing(attributeValue);
                } else if (attributeName.equalsIgnoreCase("runningMode")) {
                    // Comparing with the literal first means a null value falls to false instead
                    // of throwing.
                    if ("1".equals(attributeValue)){
                        setRunningMode(true);
                    }else{
                        setRunningMode(false);
                    }
                } else if (attributeName.equalsIgnoreCase("currentTitle")) {
                    // A null or empty title is replaced with the placeholder "暂无歌曲", so after a
                    // report that contains currentTitle the field is never empty.
                    if (attributeValue != null && !"".equals(attributeValue)){
                        setCurrentTitle(attributeValue);
                    }else {
                        setCurrentTitle("暂无歌曲");
                    }

                } else if (attributeName.equalsIgnoreCase("currentArtist")) {

                    // A null artist is normalised to "", so the field holds a string after any
                    // report that contains currentArtist.
                    if (attributeValue != null && !"".equals(attributeValue)){
                        setCurrentArtist(attributeValue);
                    }else {
                        setCurrentArtist("");
                    }


                } else if (attributeName.equalsIgnoreCase("tokenKey")) {

                    // An empty token becomes "未知", which the background check then treats as a
                    // mismatch unless the config token has that same value.
                    if (attributeValue != null && !"".equals(attributeValue)){
                        setTokenKey(attributeValue);
                    } else {
                        setTokenKey("未知");
                    }

                }


            }

            // Slot N gets index N-1 (item1 → 0 … item5 → 4) on every parse, and the list below is
            // filled in the same order, so an item's index equals its position in mList.
            item1.setAlarmNum(0);
            item2.setAlarmNum(1);
            item3.setAlarmNum(2);
            item4.setAlarmNum(3);
            item5.setAlarmNum(4);
            mList.add(item1);
            mList.add(item2);
            mList.add(item3);
            mList.add(item4);
            mList.add(item5);
            setmList(mList);



        }


    }



    /**
     * 30秒后同步一次Token，替换尚未执行的同步消息
     */
    private void changeSdToken() {
        // Removing any queued message 0 first keeps at most one sync pending.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }

        // 30 * 1000 ms = 30 000 ms; the message runs on the background looper, not the caller's
        // thread.
        mHandler.sendEmptyMessageDelayed(0, 30 * 1000);
    }



    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            if (isPowerOn()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
                changeSdToken();
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
                changeSdToken();
            }
        }
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    /**
     * The boolean becomes "true" or "false" through string concatenation, which the parser accepts
     * case-insensitively. The expected value is "" rather than the sent value. When
     * isRecoverynotify is false the expectations map is replaced with null. The operation name is
     * null here, as in the other exec methods.
     */
    public void execLeftOnOff(boolean mLeftOnOff, boolean isRecoverynotify, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("onOffStatus", "" + mLeftOnOff);
        expectAttributeMap.put("onOffStatus", "");
        if (!isRecoverynotify) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Sends "2" when mPaus is "1" and "1" for anything else, including null, so calling it again
     * with the newly reported value switches playMode back.
     */
    public void execpPasue(String mPaus, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if ("1".equals(mPaus)) {
            cmdMap.put("playMode", "2");
            expectAttributeMap.put("playMode", "2");
        } else {
            cmdMap.put("playMode", "1");
            expectAttributeMap.put("playMode", "1");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Steps through 0 → 1 → 2 → 0 based on the cached loopStatus; null or any other value gives
     * "0". The field is not updated here, so two calls before a new report both send the same
     * target.
     */
    public void execpLoop(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if ("0".equals(getLoopStatus())) {
            cmdMap.put("loopStatus", "1");
            expectAttributeMap.put("loopStatus", "1");
        } else if ("1".equals(getLoopStatus())) {
            cmdMap.put("loopStatus", "2");
            expectAttributeMap.put("loopStatus", "2");
        } else {
            cmdMap.put("loopStatus", "0");
            expectAttributeMap.put("loopStatus", "0");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * The int is converted to its decimal string, for example 35 → "35", and sent as given.
     */
    public void execpVlaue(int mValue, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("volume", "" + mValue);
        expectAttributeMap.put("volume", "" + mValue);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Writes playControl "2"; execpNext writes the same attribute with "1", so the value alone
     * selects the action.
     */
    public void execpup(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("playControl", "2");
        expectAttributeMap.put("playControl", "2");
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execpNext(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("playControl", "1");
        expectAttributeMap.put("playControl", "1");
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Sends the string unchanged as currentList; execcurrentList writes the same attribute after
     * percent-decoding it.
     */
    public void execpplay( String Url,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("currentList", Url);
        expectAttributeMap.put("currentList", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    /**
     * Writes speakerChannel, the same attribute that analysisAttributeData stores in
     * speakerChannel.
     */
    public void execpin( String Url,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("speakerChannel", Url);
        expectAttributeMap.put("speakerChannel", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }



    /**
     * Writes audioOutput, which analysisAttributeData reads back into the audioOutput field.
     */
    public void execpout( String Url,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("audioOutput", Url);
        expectAttributeMap.put("audioOutput", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }







    public String getAlarmRingList() {
        return alarmRingList;
    }

    public void setAlarmRingList(String alarmRingList) {
        this.alarmRingList = alarmRingList;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getSpeakerChannel() {
        return speakerChannel;
    }

    public void setSpeakerChannel(String speakerChannel) {
        this.speakerChannel = speakerChannel;
    }

    public String getAudioOutput() {
        return audioOutput;
    }

    public void setAudioOutput(String audioOutput) {
        this.audioOutput = audioOutput;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public List<AlarmItem> getmList() {
        return mList;
    }

    public void setmList(List<AlarmItem> mList) {
        this.mList = mList;
    }

    public String getLoopStatus() {
        return loopStatus;
    }

    public void setLoopStatus(String loopStatus) {
        this.loopStatus = loopStatus;
    }

    public String getLedMode() {
        return ledMode;
    }

    public void setLedMode(String ledMode) {
        this.ledMode = ledMode;
    }

    public String getPlayMusic() {
        return playMusic;
    }

    public void setPlayMusic(String playMusic) {
        this.playMusic = playMusic;
    }

    public String getLedBrightness() {
        return ledBrightness;
    }

    public void setLedBrightness(String ledBrightness) {
        this.ledBrightness = ledBrightness;
    }

    public String getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(String ledStatus) {
        this.ledStatus = ledStatus;
    }

    public String getAutoPlayStatus() {
        return autoPlayStatus;
    }

    public void setAutoPlayStatus(String autoPlayStatus) {
        this.autoPlayStatus = autoPlayStatus;
    }

    public String getLedColorRed() {
        return ledColorRed;
    }

    public void setLedColorRed(String ledColorRed) {
        this.ledColorRed = ledColorRed;
    }

    public String getLedColorGreen() {
        return ledColorGreen;
    }

    public void setLedColorGreen(String ledColorGreen) {
        this.ledColorGreen = ledColorGreen;
    }

    public String getLedColorBlue() {
        return ledColorBlue;
    }

    public void setLedColorBlue(String ledColorBlue) {
        this.ledColorBlue = ledColorBlue;
    }

    public boolean isRunningMode() {
        return isRunningMode;
    }

    public void setRunningMode(boolean runningMode) {
        isRunningMode = runningMode;
    }


    /**
     * The execNaoLing* methods each write one alarm attribute. The keys
     * alarmN{StartTime,Status,Cycle,Ring} are the names analysisAttributeData copies into itemN.
     * Local fields are not changed until the device reports back.
     */
    public void execNaoLingTime1( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm1StartTime", Url);
        expectAttributeMap.put("alarm1StartTime", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingStatus1( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm1Status", Url);
        expectAttributeMap.put("alarm1Status", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingCycle1( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm1Cycle", Url);
        expectAttributeMap.put("alarm1Cycle", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingRing1( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm1Ring", Url);
        expectAttributeMap.put("alarm1Ring", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Slot 2 commands; the values come back into item2, which appears in mList with alarmNum 1.
     */
    public void execNaoLingTime2( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm2StartTime", Url);
        expectAttributeMap.put("alarm2StartTime", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingStatus2( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm2Status", Url);
        expectAttributeMap.put("alarm2Status", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingCycle2( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm2Cycle", Url);
        expectAttributeMap.put("alarm2Cycle", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingRing2( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm2Ring", Url);
        expectAttributeMap.put("alarm2Ring", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Slot 3 commands; values come back into item3, alarmNum 2.
     */
    public void execNaoLingTime3(String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm3StartTime", Url);
        expectAttributeMap.put("alarm3StartTime", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingStatus3( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm3Status", Url);
        expectAttributeMap.put("alarm3Status", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingCycle3( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm3Cycle", Url);
        expectAttributeMap.put("alarm3Cycle", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingRing3( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm3Ring", Url);
        expectAttributeMap.put("alarm3Ring", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    /**
     * Slot 4 commands; values come back into item4, alarmNum 3.
     */
    public void execNaoLingTime4(String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm4StartTime", Url);
        expectAttributeMap.put("alarm4StartTime", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingStatus4( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm4Status", Url);
        expectAttributeMap.put("alarm4Status", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingCycle4( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm4Cycle", Url);
        expectAttributeMap.put("alarm4Cycle", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingRing4( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm4Ring", Url);
        expectAttributeMap.put("alarm4Ring", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Slot 5 commands; values come back into item5, the last entry of mList, with alarmNum 4.
     */
    public void execNaoLingTime5(String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm5StartTime", Url);
        expectAttributeMap.put("alarm5StartTime", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingStatus5( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm5Status", Url);
        expectAttributeMap.put("alarm5Status", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingCycle5( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm5Cycle", Url);
        expectAttributeMap.put("alarm5Cycle", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    public void execNaoLingRing5( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("alarm5Ring", Url);
        expectAttributeMap.put("alarm5Ring", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    /**
     * Writes ledMode, the attribute parsed back into the ledMode field.
     */
    public void execLedMode( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledMode", Url);
        expectAttributeMap.put("ledMode", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Despite its name, this writes the ledBrightness attribute.
     */
    public void execLedLights( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledBrightness", Url);
        expectAttributeMap.put("ledBrightness", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execLedStatus( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledStatus", Url);
        expectAttributeMap.put("ledStatus", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execAutoPlayStatus( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("autoPlayStatus", Url);
        expectAttributeMap.put("autoPlayStatus", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Each colour channel is a separate operation, so setting a full colour takes three calls
     * (red, green, blue), each with its own callback.
     */
    public void execLedRed( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledColorRed", Url);
        expectAttributeMap.put("ledColorRed", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execLedGreen( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledColorGreen", Url);
        expectAttributeMap.put("ledColorGreen", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execLedBlue( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("ledColorBlue", Url);
        expectAttributeMap.put("ledColorBlue", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }


    /**
     * The string is percent-decoded twice with the same result; for example "a%20b" becomes "a b".
     * If decoding fails with UnsupportedEncodingException, both maps receive "".
     */
    public void execcurrentList( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("currentList", gb2312ToUtf8(Url));
        expectAttributeMap.put("currentList", gb2312ToUtf8(Url));
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Called by MyHandler with the config token; the expected value equals the sent one.
     */
    public void execSdToken( String Url ,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        cmdMap.put("tokenKey", Url);
        expectAttributeMap.put("tokenKey", Url);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }



    /**
     * Despite the name, this only percent-decodes s, reading escapes as UTF-8 bytes and turning
     * '+' into a space; it does not transcode from GB2312. On UnsupportedEncodingException it
     * returns "". A malformed escape such as "%G1" makes URLDecoder throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String gb2312ToUtf8(String s) {

        String ss = "";
        try {

            ss = URLDecoder.decode(s, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        return ss;

    }


    /**
     * Encodes the title to UTF-8 bytes and decodes them back as UTF-8 when iStextUTF8 accepts
     * them, otherwise as GB2312. Because iStextUTF8 rejects pure-ASCII input, a title like "abc"
     * takes the GB2312 branch and gives "abc" back. If the encoding is unsupported, "" is
     * returned.
     */
    public String changeCode(String title) {
        String strend="";
        byte[] data = new byte[0];
        try {
            data = title.getBytes("UTF-8");
            if (iStextUTF8(data, data.length)) {
                strend = new String(data, "UTF-8");

            } else {
                strend= new String(data, "GB2312");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  strend;
    }



    /**
     * Walks the first len bytes as a UTF-8 state machine: n counts continuation bytes still owed
     * by the current lead byte, and b0 stays true while every byte is below 0x80.
     */
    public static boolean iStextUTF8(byte[] data, long len) {
        int n = 0;
        boolean b0 = true;
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so masking gives the 0–255 value; byte -28 becomes 228
            // (0xE4).
            int d = data[i] & 0x0ff;

            if ((d & 0x80) != 0) {
                b0 = false;
            }

            // n == 0 means a new character starts here; bytes below 0x80 are single-byte
            // characters and need no further state.
            if (n == 0) {
                if (d >= 0x80) {
                    // Lead ranges: 0xC0–0xDF → 2 bytes, 0xE0–0xEF → 3, 0xF0–0xF7 → 4, 0xF8–0xFB →
                    // 5, 0xFC–0xFD → 6. 0xFE and 0xFF fail the first test but pass d >= 0xf8, so
                    // they count as 5-byte leads.
                    if (d >= 0xfc && d <= 0xfd)
                        n = 6;
                    else if (d >= 0xf8)
                        n = 5;
                    else if (d >= 0xf0)
                        n = 4;
                    else if (d >= 0xe0)
                        n = 3;
                    else if (d >= 0xc0)
                        n = 2;
                    else {
                        // A byte in 0x80–0xBF cannot start a character, so the data is rejected at
                        // once.
                        return false;
                    }
                    // The lead byte counts toward the sequence length. For example, E4 BD A0: E4
                    // sets n to 3 and then 2, BD leaves 1, A0 leaves 0, and the bytes are
                    // accepted.
                    n--;
                }
            } else {
                // Each continuation byte must have the form 10xxxxxx; for example E4 41 fails
                // here, because 0x41 & 0xC0 is 0x40.
                if ((d & 0xc0) != 0x80) {
                    return false;
                }
                n--;
            }
        }

        // Continuation bytes still owed at the end mean a truncated sequence, such as a lone E4.
        if (n > 0) {
            return false;
        }

        // Input with no byte at or above 0x80, including empty input, returns false, so plain
        // ASCII is not reported as UTF-8.
        if (b0) {
            return false;
        }

        return true;
    }






}
