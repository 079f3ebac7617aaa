/*
 * Abstract speaker device that pushes the user token and client id to the speaker as device
 * operations once the connection becomes READY. analysisDeviceStatus calls changeToken, which asks
 * the subclass's execTokenAndClientId to start sendToken and sendClientId, but only while neither
 * send is in progress. Each send runs doExecToken or doExecClientID on the io scheduler with
 * retries, and those call execToken or execClientID. Attribute reports passed in by subclasses
 * fill the cached token and clientId. A non-empty cached value makes the matching send finish as a
 * success without writing to the device.
 */
package com.galdarix.uhome.updevice.device.voiceboxdot;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.updevice.RetryWithDelay;
import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.device.compat.UpCompatEngineDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class VoiceBoxDotBase extends UpCompatEngineDevice implements VoiceBoxDotCommand {

    /**
     * Last token value the device reported; any non-empty value here makes doExecToken skip the
     * write.
     */
    private String token;

    private String clientId;

    /**
     * This flag and isTokenRunning are set true at the start of each attempt and false once that
     * attempt's outcome is known; changeToken reads both.
     */
    private boolean isClientIDRunning;

    private boolean isTokenRunning;


    public VoiceBoxDotBase(String deviceId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory,
                           UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 日志中隐藏token等敏感值
     */
    protected static String maskSecret(String value) {
        // null and "" are returned unchanged and any other value becomes "***", so logs show
        // whether a value was present but never its content.
        return TextUtils.isEmpty(value) ? value : "***";
    }

    protected void setTokenStatues(String key, String value) {
        // Keys match case-insensitively, and key must not be null.
        if (key.equalsIgnoreCase(ATTR_TOKEN)) {
            UpCompatDeviceLog.logger().info("dot base 设备上报的token状态，token={}", maskSecret(value));
            setToken(value);
        }
    }

    protected void setClientIDStatues(String key, String value) {
        if (key.equalsIgnoreCase(ATTR_CLIENTID)) {
            UpCompatDeviceLog.logger().info("dot base 设备上报的ClientID状态，ClientID={}", value);
            setClientId(value);
        }
    }

    /**
     * Does nothing; for this device only status changes and reported attributes drive behaviour.
     */
    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void analysisAlarmData(List<UpDeviceCaution> alarms) {
    }

    @Override
    public void analysisDeviceStatus() {
        //音箱就绪的时候发送token

        UpCompatDeviceLog.logger().info("dot base analysisDeviceStatus触发， status={}", getConnectionStatus());

        // Statuses other than READY are only logged, so only a READY report can start a send
        // round.
        if (getConnectionStatus() == UpDeviceConnection.READY) {
            changeToken();
        }
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    public void execToken(String token, UpCommonCallback<String> completion) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> desiredValue = new HashMap<>();
        // The same single token entry goes both into the ordered command data and into the
        // desired-value map passed to execDeviceOperation.
        data.put(ATTR_TOKEN, token);
        desiredValue.put(ATTR_TOKEN, token);
        execDeviceOperation(null, data, desiredValue, completion);
    }


    public void execClientID(String clientId, UpCommonCallback<String> completion) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> desiredValue = new HashMap<>();
        data.put(ATTR_CLIENTID, clientId);
        desiredValue.put(ATTR_CLIENTID, clientId);
        execDeviceOperation(null, data, desiredValue, completion);
    }


    protected void sendToken() {
        // Failed runs are resubscribed through RetryWithDelay(6, 5000). On success, flatMap passes
        // the result on as it is; it is logged, and an error after the retries is only logged.
        doExecToken().retryWhen(new RetryWithDelay(6, 5000))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(b ->
                        Observable.just(b)).subscribe(b -> {
                    UpCompatDeviceLog.logger().info("dot base sendToken success, result = {}", b);
                },
                throwable -> {
                    UpCompatDeviceLog.logger().info("dot base sendToken error, err = {}", throwable.getMessage());
                });
    }


    protected void sendClientId() {
        // As in sendToken, a successful run is not repeated.
        doExecClientID().retryWhen(new RetryWithDelay(6, 5000))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(b -> {
                    UpCompatDeviceLog.logger().info(" dot base sendClientId success, result = {}", b);
                },
                throwable -> {
                    UpCompatDeviceLog.logger().info("dot base sendClientId error, err = {}", throwable.getMessage());
                });
    }

    protected Observable<Boolean> doExecToken() {
        // The create block runs again on each resubscription. Every retry therefore sets the flag
        // again, rereads the configuration and rechecks getToken(). If the device reported a token
        // between attempts, the retry completes as a success without writing.
        return Observable.create(emitter -> {
            isTokenRunning = true;
            //从配置中读取用户中心token和accessToken，以"&&"拼接
            String defaultConfig = null;
            String accessToken = null;
            String token = "";
            try {
                defaultConfig = ApiServer.getDefaultConfig("userCenterUserAccessToken");
                accessToken = ApiServer.getDefaultConfig("accessToken");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (defaultConfig != null) {
                token = defaultConfig;
            }

            // The separator is always added: for example, "U" and "A" give "U&&A", only "U" gives
            // "U&&", and neither gives "&&".
            token = token + "&&";


            if (accessToken != null){
                token = token + accessToken;
            }

            // Any non-empty reported token causes the skip; it is not compared with the newly
            // built value.
            if (!TextUtils.isEmpty(getToken())) {
                UpCompatDeviceLog.logger().info("dot base token sendValue=:" + maskSecret(token));
                UpCompatDeviceLog.logger().info("dot base 设备当前的token和需要发送的token一致，不在发送token，token={}", maskSecret(getToken()));
                isTokenRunning = false;
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                UpCompatDeviceLog.logger().info("dot base 音箱开始发送token，token={}", maskSecret(token));
                // The flag is cleared before the result is emitted, and a failed result becomes an
                // error, which is what drives retryWhen.
                execToken(token, tokenResult -> {
                    isTokenRunning = false;
                    UpCompatDeviceLog.logger().info("dot base 音箱发送token结果 dot=:" + tokenResult.toString());

                    if (tokenResult.isSuccessful()) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else {
                        emitter.onError(
                                new Exception("dot2 doExecToken，音箱重新开始执行doExecToken"));
                    }
                });
            }
        });
    }

    protected Observable<Boolean> doExecClientID() {
        return Observable.create(emitter -> {
            isClientIDRunning = true;
            String clientID = ApiServer.getClientId();
            // A null client id from ApiServer is sent as an empty string rather than null.
            if (clientID == null) {
                clientID = "";
            }
            // As with the token, any non-empty reported ClientID ends the attempt as a success
            // with no write.
            if (!TextUtils.isEmpty(getClientId())) {
                UpCompatDeviceLog.logger().info("dot base client sendValue=:" + clientID);
                UpCompatDeviceLog.logger().info("dot base 设备当前的client和需要发送的client一致，不在发送client，client={}", getClientId());
                isClientIDRunning = false;
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                UpCompatDeviceLog.logger().info("dot base 音箱开始发送client，client={}", clientID);

                execClientID(clientID, clientResult -> {

                    isClientIDRunning = false;
                    UpCompatDeviceLog.logger().info("dot base 音箱发送clientID结果 dot=:" + clientResult.toString());

                    if (clientResult.isSuccessful()) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("dot base doExecClientID失败，音箱重新开始执行doExecClientID"));
                    }
                });
            }
        });
    }

    /**
     * Subclasses decide whether and which sends to start; it is called only from changeToken.
     */
    abstract void execTokenAndClientId();

    private void changeToken() {
        UpCompatDeviceLog.logger().info("dot base token和clientID发送，判断置token和clientID发送的标志位状态isClientIDRunning={}，isTokenRunning={}", isClientIDRunning, isTokenRunning);

        //token和clientID都不在发送中
        if (!isClientIDRunning && !isTokenRunning) {
            execTokenAndClientId();
        }
    }
}
