/*
 * Models a smart speaker on top of the legacy device base: reported alarms and attributes are
 * parsed into local fields, and a device status is derived from them. analysisDeviceStatus marks
 * the device offline, alarming, running or standby. In the running and standby states it calls
 * changeToken, which pushes the current user's token pair and the app's uuid to the speaker
 * through execDeviceOperation. Four flags are shared by changeToken, doExecToken, doExecClientID,
 * doExecTokenForBind and the operation callbacks; they stop overlapping sends and stop resending
 * after success, and going offline clears them so the next ready pass syncs again. Commands such
 * as power, mic and alarm stop are built as an ordered command map plus an expected-attribute map.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * VoiceBoxDot设备类
 *
 */
public class VoiceBoxDot extends VoiceBoxDotBase implements VoiceBoxDotCommand {
    /**
     * Attribute values are compared against these ignoring case, so "True" and "TRUE" both count
     * as true.
     */
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    public static final String TAG = VoiceBoxDot.class.getSimpleName();

    /**
     * Set only by analysisAlarmData and checked first in analysisDeviceStatus, so an alarm
     * outranks the power state.
     */
    private boolean isAlarm;
    private boolean isPowerOn;
    private boolean isMicOn;
    private boolean isUpdating;
    private boolean isPlaying;
    /**
     * Last token value the speaker reported; doExecToken and doExecTokenForBind compare their
     * outgoing value with it to skip sending an identical one.
     */
    private String token;
    /**
     * Last ClientID the speaker reported, compared with the app uuid in doExecClientID.
     */
    private String clientid;
    private String location;
    private String date;
    private String time;
    private String volum;
    private String playMode;
    private String musicName;
    private String playTime;
    private String playProgress;
    private String schedulever;

    // Token辅助标志位。
    private boolean isTokenSuccess;
    /**
     * The success flags stay true until resetTokenFlag runs, so once both syncs succeed
     * changeToken sends nothing more until the device has been offline; the running flags are true
     * from the start of an attempt until its callback or early return.
     */
    private boolean isClientIDSuccess;
    private boolean isTokenRunning;
    private boolean isClientIDRunning;

    /**
     * Called whenever the connection is not READY, so each reconnect starts both syncs afresh.
     */
    private void resetTokenFlag() {
        isTokenSuccess = false;
        isClientIDSuccess = false;
        isTokenRunning = false;
        isClientIDRunning = false;
    }

    public VoiceBoxDot(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm in the list decides the state because of the break, and a null or
        // empty list keeps the previous value. For example, a first entry named "alarmCancel" in
        // any case clears the alarm even if later entries name other alarms, while "getAllAlarm"
        // must match case exactly.
        if (null != alarmData) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(ATTR_GETALLALARM) || alarm.name().equalsIgnoreCase(KEY_ALARM_NONE)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (null != attributeData) {
            // Each attribute goes through every set...Statues helper, and each helper checks the
            // name itself, so only the matching helper stores the value. The token value is masked
            // as *** in the log.
            for (UpAttribute attribute : attributeData) {
                String name = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, name + ":" + (name.equalsIgnoreCase(ATTR_TOKEN) ? "***" : value));

                setPowerStatues(name, value);
                setMicStatues(name, value);
                setUpdatingStatues(name, value);
                setPlayStatues(name, value);
                setTokenStatues(name, value);
                setClientIDStatues(name, value);
                setLocationStatues(name, value);
                setDateStatues(name, value);
                setTimeStatues(name, value);

                // Names matched neither here nor by the helpers above are ignored. Comparisons
                // ignore case, so "Volume" and "volume" both reach setVolume.
                if (name.equalsIgnoreCase(ATTR_VOLUME)) {
                    setVolume(value);
                } else if (name.equalsIgnoreCase(ATTR_PLAYMODE)) {
                    setPlayMode(value);
                } else if (name.equalsIgnoreCase(ATTR_MUSICNAME)) {
                    setMusicName(value);
                } else if (name.equalsIgnoreCase(ATTR_PLAYTIME)) {
                    setPlayTime(value);
                } else if (name.equalsIgnoreCase(ATTR_PLAYPROGRESS)) {
                    setPlayProgress(value);
                } else if (name.equalsIgnoreCase(ATTR_SCHEDULEVER)) {
                    setSchedulever(value);
                }
            }
        }
    }


    @Override
    protected void analysisDeviceStatus() {
        // Going offline also clears the token flags, so both syncs run again after the next
        // connect.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            resetTokenFlag();
        } else {
            // Alarm takes precedence and starts no token sync; the sync only starts when the power
            // flag leads to RUNNING or STANDBY.
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPowerOn()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
                changeToken();
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
                changeToken();
            }
        }
    }

    /**
     * 解析onOffStatus走势，false或者true
     *
     * @param name
     * @param value
     */
    private void setPowerStatues(String name, String value) {
        // Only a case-insensitive "true" switches power on; "false" and any other value, such as
        // "1", switch it off.
        if (name.equalsIgnoreCase(ATTR_POWER)) {
            if (value.equalsIgnoreCase(FALSE)) {
                setPowerOn(false);
            } else if (value.equalsIgnoreCase(TRUE)) {
                setPowerOn(true);
            } else {
                setPowerOn(false);
            }
        }
    }

    /**
     * 解析dormant属性走势,false或者true
     *
     * @param name
     * @param value
     */
    private void setMicStatues(String name, String value) {
        // Same rule as power: "TRUE" sets the mic flag, any other value clears it.
        if (name.equalsIgnoreCase(ATTR_MIC)) {
            if (value.equalsIgnoreCase(FALSE)) {
                setMicOn(false);
            } else if (value.equalsIgnoreCase(TRUE)) {
                setMicOn(true);
            } else {
                setMicOn(false);
            }
        }
    }

    private void setUpdatingStatues(String name, String value) {
        // Only "true" in any case marks an update in progress; anything else clears it.
        if (name.equalsIgnoreCase(ATTR_UPDATING)) {
            if (value.equalsIgnoreCase(FALSE)) {
                setUpdating(false);
            } else if (value.equalsIgnoreCase(TRUE)) {
                setUpdating(true);
            } else {
                setUpdating(false);
            }
        }
    }

    private void setPlayStatues(String name, String value) {
        // Only "true" in any case marks music as playing; anything else clears it.
        if (name.equalsIgnoreCase(ATTR_PLAY)) {
            if (value.equalsIgnoreCase(FALSE)) {
                setPlaying(false);
            } else if (value.equalsIgnoreCase(TRUE)) {
                setPlaying(true);
            } else {
                setPlaying(false);
            }
        }
    }

    private void setTokenStatues(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_TOKEN)) {
            setToken(value);
        }
    }

    private void setClientIDStatues(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_CLIENTID)) {
            setClientid(value);
        }
    }

    private void setLocationStatues(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_LOCATION)) {
            setLocation(value);
        }

    }

    private void setDateStatues(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_DATE)) {
            setDate(value);
        }

    }

    private void setTimeStatues(String name, String value) {
        if (name.equalsIgnoreCase(ATTR_TIME)) {
            setTime(value);
        }
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {
        // This is the only command here that passes an operation name; the command and the
        // expected attribute both use the key itself as the value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_STOPCURRENTALARM, ATTR_STOPCURRENTALARM);
        expectAttributeMap.put(ATTR_STOPCURRENTALARM, ATTR_STOPCURRENTALARM);
        execDeviceOperation(ATTR_STOPCURRENTALARM, cmdMap, expectAttributeMap, null);
    }


    /**
     * Sends the token alone, with the same token as the expected attribute value.
     */
    public void execToken(String token, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_TOKEN, token);
        expectAttributeMap.put(ATTR_TOKEN, token);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 同步插件Token
     *
     * @param token
     * @param clientid
     * @param callback
     */
    public void execToken(String token, String clientid, UpOperationCallback<UpStringResult> callback) {
        // Sends token and ClientID in one ordered command; only the token is put in the expected
        // map.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_TOKEN, token);
        cmdMap.put(ATTR_CLIENTID, clientid);
        expectAttributeMap.put(ATTR_TOKEN, token);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execClientID(String clientID, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_CLIENTID, clientID);
        expectAttributeMap.put(ATTR_CLIENTID, clientID);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execpPowerOn(boolean ishow, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The boolean becomes "true" or "false", which is the form setPowerStatues parses; the
        // expected entry holds an empty string rather than that value.
        cmdMap.put(ATTR_POWER, ishow + "");
        expectAttributeMap.put(ATTR_POWER, "");
        android.util.Log.e("devtrace", "execpPowerOn");
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execpMicOn(boolean ishow, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same shape as execpPowerOn, applied to the mic attribute.
        cmdMap.put(ATTR_MIC, ishow + "");
        expectAttributeMap.put(ATTR_MIC, "");
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public boolean isMicOn() {
        return isMicOn;
    }

    public void setMicOn(boolean micOn) {
        isMicOn = micOn;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVolume() {
        return volum;
    }

    public void setVolume(String volum) {
        this.volum = volum;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public String getSchedulever() {
        return schedulever;
    }

    public void setSchedulever(String schedulever) {
        this.schedulever = schedulever;
    }

    /**
     * 没有正在进行的同步，且Token或ClientID尚未同步成功时，同步插件Token和设备Id
     */
    private void changeToken() {
        // Returns while either send is still running, or once both have succeeded. Otherwise both
        // helpers run, and each skips itself if it already succeeded: if the token succeeded but
        // the ClientID failed, only the ClientID is sent on the next status pass.
        if ((isClientIDRunning || isTokenRunning) || (isTokenSuccess && isClientIDSuccess)) {
            return;
        }
        doExecToken();
        doExecClientID();
    }

    private void doExecToken() {
        if (isTokenSuccess) {
            return;
        }
        // Set before the blocking user lookup, so changeToken returns early until this attempt
        // ends.
        isTokenRunning = true;
        String user = null;
        String token = null;
        try {
            // blockingSingle waits on the calling thread. Any failure leaves both parts null, and
            // nothing is sent then.
            User curUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            user = curUser.getMainSiteToken();
            token = curUser.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no user data at all nothing is sent. If only one part is missing it becomes empty,
        // so a main-site token "abc" with a null token sends "abc&&".
        if (null == user && null == token) {
            Log.logger().error(TAG, "dot token: no current user");
            isTokenRunning = false;
            return;
        }
        if (null == user) {
            user = "";
        }
        if (null == token) {
            token = "";
        }
        String sendValue = user + "&&" + token;
        // An identical reported token ends the attempt without setting isTokenSuccess, so each
        // later RUNNING or STANDBY pass repeats the lookup and comparison.
        if (!TextUtils.isEmpty(getToken()) && getToken().equals(sendValue)) {
            Log.logger().debug(TAG, "dot token unchanged");
            isTokenRunning = false;
            return;
        }
        execToken(sendValue,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        // Clearing the running flag before recording the result lets the next
                        // status pass retry after a failure.
                        isTokenRunning = false;
                        if (result.isSuccess()) {
                            isTokenSuccess = true;
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行成功");
                        } else {
                            isTokenSuccess = false;
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行失败:" + result.getError());
                        }
                    }
                });
    }

    @Override
    public void doExecTokenForBind() {
        // Unlike doExecToken, this runs even after a successful sync and never sets
        // isTokenSuccess; it still sets isTokenRunning, so changeToken waits until the callback
        // runs.
        isTokenRunning = true;
        String user = null;
        String token = null;
        try {
            User curUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            user = curUser.getMainSiteToken();
            token = curUser.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == user && null == token) {
            Log.logger().error(TAG, "dot bind token: no current user");
            isTokenRunning = false;
            return;
        }
        if (null == user) {
            user = "";
        }
        if (null == token) {
            token = "";
        }
        String sendValue = user + "&&" + token;
        if (!TextUtils.isEmpty(getToken()) && getToken().equals(sendValue)) {
            Log.logger().debug(TAG, "dot token unchanged");
            Log.logger().error(TAG, "handleMessage: ");
            isTokenRunning = false;
            return;
        }
        execToken(sendValue,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        isTokenRunning = false;
                        if (result.isSuccess()) {
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行成功");
                        } else {
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行失败:" + result.getError());
                        }
                    }
                });
    }

    private void doExecClientID() {
        if (isClientIDSuccess) {
            return;
        }
        isClientIDRunning = true;
        // A missing uuid is sent as an empty string instead of stopping the attempt, unlike the
        // token path.
        String uuid = ApiServer.getDefaultConfig("uuid");
        if (null == uuid) {
            uuid = "";
        }
        // An empty reported ClientID never matches, so the uuid is sent; with a uuid of "" and a
        // reported "", the empty value is sent as well.
        if (!TextUtils.isEmpty(getClientid()) && getClientid().equals(uuid)) {
            Log.logger().debug(TAG, "dot client=:" + getClientid());
            Log.logger().error(TAG, "handleMessage: ");
            isClientIDRunning = false;
            return;
        }
        execClientID(uuid,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        // A failure clears both flags, so the next changeToken call sends the uuid
                        // again.
                        isClientIDRunning = false;
                        if (result.isSuccess()) {
                            isClientIDSuccess = true;
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行成功");
                        } else {
                            isClientIDSuccess = false;
                            Log.logger().debug(TAG, "dot=:" + result.getData() + "执行失败:" + result.getError());
                        }
                    }
                });
    }
}
