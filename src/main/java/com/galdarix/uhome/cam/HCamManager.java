/*
 * Wraps one QNCamPlayer singleton as an app-wide camera session: it fetches an access token from
 * ConnectService, caches the token's expiry in shared preferences, and opens the peer-to-peer
 * connection with the device id and password the token reply gives. Its own singleton is keyed by
 * the caller's mac and rebuilt when a different mac is asked for. init registers this object as
 * every player listener, and each player event is fanned out to the matching copy-on-write
 * listener list. Connection state changes on connect and disconnect requests and on connect-info
 * events 1002 and 1003. The remaining methods pass straight through to QNCamPlayer or to
 * ConnectService cloud calls keyed by realMac.
 */
package com.galdarix.uhome.cam;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.galdarix.uhome.cam.bean.AccessData;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraConfig;
import com.galdarix.uhome.cam.bean.CameraOTAResult;
import com.galdarix.uhome.cam.bean.CameraPushResult;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.bean.CameraUpdateResult;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.interfaces.HMediaPlayerInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnConnectInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnErrorListener;
import com.galdarix.uhome.cam.interfaces.HOnFrameInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnImageCapturedListener;
import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNCamFrameInfoListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNDeviceOnlineCallback;
import com.galdarix.uhome.cam.p2p.QNOnConnectInfoListener;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.CallbackUtils;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.cam.utils.VersionUtils;
import com.qiniu.droid.camplayer.QNCodecID;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNOnImageCapturedListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance stands between the player and any number of app listeners, so the player only ever
 * holds this object as its listener. Callers register their own listeners through the add/remove
 * pairs below.
 */
public class HCamManager implements HCamCommandResultListener, HMediaPlayerInfoListener, HOnImageCapturedListener, HOnErrorListener, HOnConnectInfoListener, HOnFrameInfoListener {

    /**
     * Only connectCam, disconnectCam, releaseCam and onConnectInfo move between these states.
     * DISCONNECTING is left only when connect-info 1003 sets UNCONNECTED or 1002 sets CONNECTED.
     */
    public enum ConnectionStatus {UNCONNECTED, CONNECTING, CONNECTED, DISCONNECTING}

    private static final String TAG = "HCamManager";

    /**
     * Holds the application context set in init. It is read when the token expiry is stored and
     * checked, and releaseCam sets it to null.
     */
    Context context;
    private String cameraType;
    private String productCode;
    /**
     * The device MAC from the token reply. It keys the stored token expiry and every cloud call
     * below, and can differ from mac, the value the caller passed in.
     */
    String realMac;
    private String deviceVersion;
    /**
     * Filled from the token reply's tutk id. While it is empty, connectCam fetches a token before
     * connecting.
     */
    String deviceId = "";
    /**
     * Sent with every token request, so it must be set before connectCam or getStroageToken to
     * take effect.
     */
    private String shareToken = "";
    /**
     * Volatile so that a reassignment in getCameraManager or releaseCam is seen by other threads
     * on their next read.
     */
    private static volatile HCamManager mCameraManager;
    private final String BASE_THREAD_NAME = "hcameraSdk_hcamManager";

    /**
     * The lists are copy-on-write, so a listener may add or remove itself inside a callback
     * without breaking the loop that is running. Duplicates are allowed: a listener added twice is
     * called twice, and each remove drops one copy.
     */
    private List<HCamCommandResultListener> onCamCommandResultListeners = new CopyOnWriteArrayList<>();
    private List<HMediaPlayerInfoListener> onMediaPlayerInfoListeners = new CopyOnWriteArrayList<>();
    private List<HOnImageCapturedListener> onImageCapturedListeners = new CopyOnWriteArrayList<>();
    private List<HOnErrorListener> onErrorListeners = new CopyOnWriteArrayList<>();
    private List<HOnConnectInfoListener> onConnectInfoListeners = new CopyOnWriteArrayList<>();
    private List<HOnFrameInfoListener> onFrameInfoListeners = new CopyOnWriteArrayList<>();
    /**
     * Minimum firmware version for cloud storage, taken from the token reply and compared in
     * check2JumpCloud.
     */
    String cloudPayVersion;

    /**
     * Returns the List.add result, which for this list type is always true.
     */
    public boolean addHCamCommandResultListener(HCamCommandResultListener listener) {
        return onCamCommandResultListeners.add(listener);
    }


    /**
     * Returns false when the listener was not registered, and then nothing changes.
     */
    public boolean removeHCamCommandResultListener(HCamCommandResultListener listener) {
        return onCamCommandResultListeners.remove(listener);
    }

    public boolean addHMediaPlayerInfoListener(HMediaPlayerInfoListener listener) {
        return onMediaPlayerInfoListeners.add(listener);
    }


    public boolean removeHMediaPlayerInfoListener(HMediaPlayerInfoListener listener) {
        return onMediaPlayerInfoListeners.remove(listener);
    }

    public boolean addHOnImageCapturedListener(HOnImageCapturedListener listener) {
        return onImageCapturedListeners.add(listener);
    }

    public boolean removeHOnImageCapturedListener(HOnImageCapturedListener listener) {
        return onImageCapturedListeners.remove(listener);
    }

    public boolean addHOnErrorListener(HOnErrorListener listener) {
        return onErrorListeners.add(listener);
    }

    public boolean removeHOnErrorListener(HOnErrorListener listener) {
        return onErrorListeners.remove(listener);
    }

    public boolean addHOnConnectInfoListener(HOnConnectInfoListener listener) {
        return onConnectInfoListeners.add(listener);
    }

    public boolean removeHOnConnectInfoListener(HOnConnectInfoListener listener) {
        return onConnectInfoListeners.remove(listener);
    }

    public boolean addHOnFrameInfoListener(HOnFrameInfoListener listener) {
        return onFrameInfoListeners.add(listener);
    }

    public boolean removeHOnFrameInfoListener(HOnFrameInfoListener listener) {
        return onFrameInfoListeners.remove(listener);
    }

    /**
     * Used by the no-argument getCameraManager, so mac stays "". Its token callbacks only log
     * transport failures, and tokenResultCallBack hears nothing in that case.
     */
    private HCamManager() {
        // Handles replies to getCameraToken as the connect path: on success it stores the
        // credentials and goes on to connect, otherwise it reports the server code and message.
        tokenCallback = new BaseCallBack<CameraResult<AccessData>>() {

            @Override
            public void onSuccess(CameraResult<AccessData> result) {

                // Only retCode "00000" counts as success. Any other code goes to
                // tokenResultCallBack unchanged.
                if (result.getRetCode().equals("00000")) {
                    mPassword = result.getData().getAccessToken();
                    deviceCurrentVersion = result.getData().getDeviceCurrentVersion();
                    cloudPayVersion = result.getData().getCloudPayVersion();
                    deviceId = result.getData().getTutkid();
                    realMac = result.getData().getDeviceMac();
                    // Expiry is now plus 60*60*1000 = 3,600,000 ms, one hour. If the token arrives
                    // at time T, a connect before T+3,600,000 reuses it without asking the server
                    // again.
                    SharedPreferenceUtil.setSharedlongData(context, "camera_token_time" + realMac, System.currentTimeMillis() + 60 * 60 * 1000);
                    // The online probe runs with a 10,000 ms timeout, and only a result of 0
                    // counts as online. Its answer comes back on its own, so deviceOnline may
                    // still hold the old value while the connect below begins.
                    QNCamPlayer.getInstance().checkDeviceOnLine(deviceId, 10 * 1000, new QNDeviceOnlineCallback() {
                        @Override
                        public void onlineResult(int i, byte[] bytes) {
                            if (i == 0) {
                                deviceOnline = true;
                            } else {
                                deviceOnline = false;
                            }
                        }
                    });
                    // The expiry was just written, so this call takes the branch that starts the
                    // connection, unless a connect is already CONNECTING or tokenResultCallBack is
                    // null.
                    checkToken2ConnectCam();
                } else {
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result.getRetCode(), result.getRetInfo()));
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                Log.d(TAG, "onFailure() called with: code = [" + code + "], e = [" + e + "]");
            }
        };

        // Stores the same fields as tokenCallback but does not connect. It hands the whole result
        // to tokenResultCallBack so the caller can use the fresh token for storage calls.
        stroageCallback = new BaseCallBack<CameraResult<AccessData>>() {

            @Override
            public void onSuccess(CameraResult<AccessData> result) {

                if (result.getRetCode().equals("00000")) {
                    mPassword = result.getData().getAccessToken();
                    deviceCurrentVersion = result.getData().getDeviceCurrentVersion();
                    cloudPayVersion = result.getData().getCloudPayVersion();
                    deviceId = result.getData().getTutkid();
                    realMac = result.getData().getDeviceMac();
                    SharedPreferenceUtil.setSharedlongData(context, "camera_token_time" + realMac, System.currentTimeMillis() + 60 * 60 * 1000);
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result));
                } else {
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result.getRetCode(), result.getRetInfo()));
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                Log.d(TAG, "onFailure() called with: code = [" + code + "], e = [" + e + "]");
            }
        };

    }

    /**
     * Main constructor, used by getCameraManager(mac). Here the failure paths also report to
     * tokenResultCallBack, with the HTTP code and exception as strings.
     */
    private HCamManager(String mac) {
        this.mac = mac;
        tokenCallback = new BaseCallBack<CameraResult<AccessData>>() {

            @Override
            public void onSuccess(CameraResult<AccessData> result) {

                if (result.getRetCode().equals("00000")) {
                    mPassword = result.getData().getAccessToken();
                    deviceCurrentVersion = result.getData().getDeviceCurrentVersion();
                    cloudPayVersion = result.getData().getCloudPayVersion();
                    deviceId = result.getData().getTutkid();
                    realMac = result.getData().getDeviceMac();
                    SharedPreferenceUtil.setSharedlongData(context, "camera_token_time" + realMac, System.currentTimeMillis() + 60 * 60 * 1000);
                    QNCamPlayer.getInstance().checkDeviceOnLine(deviceId, 10 * 1000, new QNDeviceOnlineCallback() {
                        @Override
                        public void onlineResult(int i, byte[] bytes) {
                            if (i == 0) {
                                deviceOnline = true;
                            } else {
                                deviceOnline = false;
                            }
                        }
                    });
                    checkToken2ConnectCam();
                } else {
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result.getRetCode(), result.getRetInfo()));
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                Log.d(TAG, "onFailure() called with: code = [" + code + "], e = [" + e + "]");
                // A transport failure reaches the caller as code and exception text, so connectCam
                // callers hear about network errors as well as server rejections.
                CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(String.valueOf(code), String.valueOf(e)));
            }
        };

        stroageCallback = new BaseCallBack<CameraResult<AccessData>>() {

            @Override
            public void onSuccess(CameraResult<AccessData> result) {

                if (result.getRetCode().equals("00000")) {
                    mPassword = result.getData().getAccessToken();
                    deviceCurrentVersion = result.getData().getDeviceCurrentVersion();
                    cloudPayVersion = result.getData().getCloudPayVersion();
                    deviceId = result.getData().getTutkid();
                    realMac = result.getData().getDeviceMac();
                    SharedPreferenceUtil.setSharedlongData(context, "camera_token_time" + realMac, System.currentTimeMillis() + 60 * 60 * 1000);
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result));
                } else {
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(result.getRetCode(),result.getRetInfo()));
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                Log.d(TAG, "onFailure() called with: code = [" + code + "], e = [" + e + "]");
                CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(String.valueOf(code), String.valueOf(e)));
            }
        };

    }

    /**
     * Must run before connectCam, because the token-expiry read and write use the stored context.
     * Keeping the application context means an Activity passed in is not held.
     */
    public HCamManager init(Context context) {
        this.context = context.getApplicationContext();
        QNCamPlayer.getInstance().init(this.context);
        // The player allows only one listener of each kind, so after these calls every player
        // event goes through this object's fan-out methods.
        QNCamPlayer.getInstance().setMediaPlayerInfoListener(this);
        QNCamPlayer.getInstance().setOnErrorListener(this);
        QNCamPlayer.getInstance().setOnCamCommandResultListener(this);
        QNCamPlayer.getInstance().setOnImageCapturedListener(this);
        QNCamPlayer.getInstance().setQNOnConnectInfoListener(this);
        QNCamPlayer.getInstance().setQNCamFrameInfoListener(this);
        // Returns the static singleton, not this object, so the result is only the instance init
        // ran on if that instance is still the current singleton.
        return mCameraManager;
    }

    /**
     * A call with the same mac returns the existing instance, and a different mac releases the
     * player and swaps in a new one. The new instance has no context, so init must run on it
     * again. When an instance exists, mac must be non-null, since it is compared with equals.
     */
    public static HCamManager getCameraManager(String mac) {
        if (mCameraManager == null) {
            mCameraManager = new HCamManager(mac);
        } else {
            // Compares with the caller's mac field, not realMac, so it matches the value the
            // instance was built with.
            if (mac.equals(mCameraManager.getMac())) {
                return mCameraManager;
            } else {
                //another mac
                QNCamPlayer.getInstance().release();
                // The old instance's listeners and cached token stay with the old object. Callers
                // that kept a reference to it no longer reach the singleton.
                mCameraManager = new HCamManager(mac);
            }
        }
        return mCameraManager;
    }

    /**
     * Returns whatever instance exists, whichever mac it was built for. A new one is created only
     * when none exists.
     */
    public static HCamManager getCameraManager() {
        if (mCameraManager == null) {
            mCameraManager = new HCamManager();
        }
        return mCameraManager;
    }

    public String getProductCode() {
        return productCode;
    }


    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public String getShareToken() {
        return shareToken;
    }

    /**
     * Starts as an empty CameraConfig, so this never returns null unless null is set.
     */
    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * The value passed to getCameraManager, sent as-is in token requests. Use getRealMac for the
     * server-confirmed one.
     */
    public String getMac() {
        return mac;
    }

    public String getRealMac() {
        return realMac;
    }

    private String mac = "";
    /**
     * Starts UNCONNECTED on every new instance, including one built after a mac switch or a
     * releaseCam.
     */
    private ConnectionStatus connectStatus = ConnectionStatus.UNCONNECTED;
    private CameraConfig cameraConfig = new CameraConfig();

    public String getmPassword() {
        return mPassword;
    }

    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    public boolean isDeviceOnline() {
        return deviceOnline;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceCurrentVersion() {
        return deviceCurrentVersion;
    }

    /**
     * These three come only from a successful token reply, except deviceOnline, which the online
     * probe sets. Until a reply arrives, the two strings are null and deviceOnline is false.
     */
    String deviceCurrentVersion;
    String mPassword;
    boolean deviceOnline;

    /**
     * Runs on the single-thread pool, so it is ordered after any queued disconnectCam. deviceId is
     * cleared first so that a later connectCam fetches a new token. The player is released before
     * context and tokenResultCallBack are dropped. callBack must be non-null and always receives
     * null. The singleton is cleared at once, before the task is queued, so the next
     * getCameraManager call builds a fresh instance.
     */
    public synchronized void releaseCam(final IHCCallback callBack) {
        if (mCameraManager == this) {
            mCameraManager = null;
        }
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                deviceId = "";
                connectStatus = ConnectionStatus.DISCONNECTING;
                QNCamPlayer.getInstance().release();
                context = null;
                tokenResultCallBack = null;
                callBack.onCallback(null);
            }
        }, BASE_THREAD_NAME + "_" + "releaseCam"));
    }

    /**
     * Runs on the same single-thread pool as releaseCam, so it stays in call order with release.
     * The state stays DISCONNECTING until the player reports connect-info 1003.
     */
    public synchronized void disconnectCam() {
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                connectStatus = ConnectionStatus.DISCONNECTING;
                QNCamPlayer.getInstance().closeConnectWithCam();
            }
        }, BASE_THREAD_NAME + "_" + "disconnectCam"));
    }

    /**
     * Decides between reusing the cached token and fetching a new one. Its outcome is reported
     * only through tokenResultCallBack.
     */
    public synchronized void checkToken2ConnectCam() {
        // Only CONNECTING cuts the call short. Any other state, CONNECTED included, goes on to the
        // expiry check.
        if (connectStatus != ConnectionStatus.CONNECTING) {
            // A missing key reads as 0, so a device never connected before always looks expired
            // and gets a token fetch.
            long cameraTokenTime = SharedPreferenceUtil.getSharedlongData(context, "camera_token_time" + realMac, 0L);
            // Example: an expiry of 1,000 + 3,600,000 checked at 2,000,000 ms passes, and the
            // cached deviceId and mPassword are used. At 3,700,000 it fails and a new token is
            // fetched.
            if (System.currentTimeMillis() < cameraTokenTime) {
                String msg = "连接摄像头中";
                // With no callback set, nothing is reported and no connection is started, even
                // though the token is valid.
                if (tokenResultCallBack != null) {
                    CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult(msg));
                    QNCamPlayer.getInstance().startConnectWithCam(deviceId, mPassword);
                    // The state is set after startConnectWithCam is called, and the player's 1002
                    // or 1003 event later replaces it.
                    connectStatus = ConnectionStatus.CONNECTING;
                }
            } else {
                // Leads to tokenCallback, which stores a new expiry and calls this method again.
                // This time the expiry check passes.
                getCameraToken();
            }
        } else {
            // A repeat request while a connection is underway only gets a status message, so no
            // second startConnectWithCam call is made.
            if (tokenResultCallBack != null) {
                CallbackUtils.checkNullOrCallback(tokenResultCallBack, new HCResult("连接摄像头中-CONNECTING"));
            }

        }
    }

    /**
     * The callback is stored and may be called several times: for the connecting message, for
     * server errors, and on the mac-based instance for network failures. A later connectCam or
     * getStroageToken replaces it.
     */
    public void connectCam(IHCCallback callBack) {
        tokenResultCallBack = callBack;
        // Both credentials must be present to skip the server. After releaseCam clears deviceId,
        // or on a fresh instance, this always fetches a token first.
        if (!StringUtil.isNullOrEmpty(deviceId) && !StringUtil.isNullOrEmpty(mPassword)) {
            checkToken2ConnectCam();
        } else {
            getCameraToken();
        }
    }

    /**
     * Sends the current deviceId, which stays "" until a token reply has been received.
     */
    public void getStroageInfo(BaseCallBack callBack) {
        ConnectService.getInstance().getCameraInfo(deviceId, callBack);
    }

    /**
     * Always uses tokenCallback, so a successful reply goes on to connect. The "0" argument is
     * passed as-is on every request.
     */
    public void getCameraToken() {
        ConnectService.getInstance().getCameraToken(deviceId, "0", mac, shareToken, tokenCallback);
    }

    /**
     * Same request as getCameraToken, but with stroageCallback, so the credentials are refreshed
     * without connecting. It also replaces the callback used by the connect path.
     */
    public void getStroageToken(IHCCallback callBack) {
        tokenResultCallBack = callBack;
        ConnectService.getInstance().getCameraToken(deviceId, "0", mac, shareToken, stroageCallback);
    }

    /**
     * Checks, in order, whether the cloud-storage screen may open. Failure codes: -1 not
     * connected, -2 no firmware version known, -3 no cloud minimum version, -4 firmware below that
     * minimum. onSuccess receives null.
     */
    public void check2JumpCloud(BaseCallBack callBack) {
        if (connectStatus.equals(ConnectionStatus.CONNECTED)) {
            String currentVersion = null;
            // The version the device reported wins over the server's, because deviceVersion is
            // assigned second. Example: server "1.0.2" and device "1.0.5" compare as "1.0.5".
            if (!StringUtil.isNullOrEmpty(deviceCurrentVersion)) {
                currentVersion = deviceCurrentVersion;
            }
            if (!StringUtil.isNullOrEmpty(deviceVersion)) {
                currentVersion = deviceVersion;
            }
            // Neither source gave a version, which happens when getDeviceInfo has not answered and
            // the token reply had none.
            if (StringUtil.isNullOrEmpty(currentVersion)) {
                callBack.onFailure(-2, new IOException("未获取到固件版本号，请点击获取版本号!"));
                return;
            }
            // An empty cloud minimum is reported as -3 before any comparison, so compareVersion
            // never receives an empty second argument.
            if (StringUtil.isNullOrEmpty(cloudPayVersion)) {
                callBack.onFailure(-3, new IOException("敬请期待"));
                return;
            }
            // Only a result of exactly -1 blocks the request. Any other result from compareVersion
            // falls through to success.
            if (VersionUtils.compareVersion(currentVersion, cloudPayVersion) == -1) {
                callBack.onFailure(-4, new IOException("需要升级云存储新固件！"));
                return;
            }
            // Reached only when connected, with both versions present and the comparison not -1.
            callBack.onSuccess(null);

        } else {
            callBack.onFailure(-1, new IOException("请连接摄像机后再试!"));
        }
    }

    //获取摄像机OTA信息
    public void getCameraUpdateInfo(String master, BaseCallBack<CameraUpdateResult> callBack) {
        // Keyed by realMac, which stays null until a token reply has arrived, so call this only
        // after connectCam or getStroageToken has succeeded.
        ConnectService.getInstance().getCameraUpdateInfo(realMac, master, callBack);
    }

    //触发摄像机OTA模颗升级
    public void startCameraUpdate(BaseCallBack<CameraOTAResult> callBack) {
        ConnectService.getInstance().cameraStartUpdate(realMac, callBack);
    }

    /**
     * Reads and writes the detection push setting through the cloud, again keyed by realMac from
     * the token reply.
     */
    public void getPushStatus(BaseCallBack<CameraPushResult> callBack) {
        ConnectService.getInstance().getCameraDetectPush(realMac, callBack);
    }

    public void setPushStatus(int status, BaseCallBack<BaseResult> callBack) {
        ConnectService.getInstance().setCameraDetectPush(realMac, status, callBack);
    }

    /**
     * Shared by the connect and storage-token paths. releaseCam sets it to null, and
     * checkToken2ConnectCam then reports nothing and does not connect.
     */
    IHCCallback tokenResultCallBack;

    /**
     * Created once in the constructor, so every token request from one instance reuses the same
     * two handlers, and they write into that instance's fields.
     */
    BaseCallBack tokenCallback;
    BaseCallBack stroageCallback;


    /**
     * 上报固件版本号
     *
     * @param version 版本号
     */
    public void updateVersion(String version) {

        // Both results are discarded, so a failed report is neither retried nor surfaced. The
        // third argument is always "".
        ConnectService.getInstance().updateGatewayVersion(realMac, version, "", new BaseCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult cgResult) {
            }

            @Override
            public void onFailure(int code, IOException e) {
            }
        });
    }


    /**
     * Like every dispatcher below, this passes the player's arguments through unchanged to each
     * registered listener in the order they were added. A listener that throws stops the loop for
     * the listeners after it.
     */
    @Override
    public void onCommandSettingResult(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCommandSettingResult(i, i1);
        }
    }

    @Override
    public void onCurrentVideoModeResult(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentVideoModeResult(i);
        }
    }

    @Override
    public void onCurrentSensitivityResult(int i, QNSTimeHour qnsTimeHour, QNSTimeHour qnsTimeHour1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentSensitivityResult(i, qnsTimeHour, qnsTimeHour1);
        }
    }

    @Override
    public void onCurrentVideoQualityResult(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentVideoQualityResult(i);
        }
    }

    @Override
    public void onCurrentIRCUTMode(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentIRCUTMode(i);
        }
    }

    @Override
    public void onCurrentPromptToneMode(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentPromptToneMode(i);
        }
    }

    @Override
    public void onCurrentStatusLedMode(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentStatusLedMode(i);
        }
    }

    /**
     * Keeps the device-reported version before notifying listeners, so check2JumpCloud and the
     * comparison below already see it.
     */
    @Override
    public void onDeviceInfo(String model, String firmwareVersion, String deviceVersion, int i2, int i3) {
        this.deviceVersion = deviceVersion;
        // When both versions are known, the device version is pushed to the cloud only if
        // compareVersion(cloud, device) returns -1. Example: cloud "1.0.2" and device "1.0.5"
        // triggers a report when that call returns -1.
        if (!StringUtil.isNullOrEmpty(deviceCurrentVersion) && !StringUtil.isNullOrEmpty(this.deviceVersion)) {
            if (VersionUtils.compareVersion(deviceCurrentVersion, this.deviceVersion) == -1) {
                //同步最新版本信息给云端
                updateVersion(deviceVersion);
            }
        } else {
            // With no cloud version on record, any non-empty device version is reported, so the
            // first connection after a token fetch with no stored version fills it in.
            if (!StringUtil.isNullOrEmpty(this.deviceVersion)) {
                updateVersion(deviceVersion);
            }
        }
        // Listeners are told after the version upload has been started, but updateVersion does not
        // wait for the server.
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onDeviceInfo(model, firmwareVersion, deviceVersion, i2, i3);
        }
    }

    @Override
    public void onStorageInfo(int i, int i1, int i2, int i3, int i4) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onStorageInfo(i, i1, i2, i3, i4);
        }
    }

    @Override
    public void onStorageSettingResult(int i, int i1, int i2) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onStorageSettingResult(i, i1, i2);
        }
    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int i, byte b, byte b1, boolean b2) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onEventListResult(list, i, b, b1, b2);
        }
    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onPlayRecordCmdResult(i, i1);
        }
    }

    @Override
    public void onMotorResetResult(byte b) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onMotorResetResult(b);
        }
    }

    @Override
    public void onMotorPrivateSetResult(byte b) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onMotorPrivateSetResult(b);
        }
    }

    @Override
    public void onCurrentPrivateMode(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentPrivateMode(i);
        }
    }

    @Override
    public void onAudioTransportStart(boolean b) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onAudioTransportStart(b);
        }
    }

    @Override
    public void onAudioTransportStop(boolean b) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onAudioTransportStop(b);
        }
    }

    @Override
    public void onSDCardFormat(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSDCardFormat(i);
        }
    }

    @Override
    public void onRebootDevice(int i) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onRebootDevice(i);
        }
    }

    @Override
    public void onSetSoundDetect(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetSoundDetect(i, i1);
        }
    }

    @Override
    public void onGetSoundDetect(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetSoundDetect(i, i1);
        }
    }

    @Override
    public void onSetAlarmOnOff(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetAlarmOnOff(i, i1);
        }
    }

    @Override
    public void onGetAlarmOnOff(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetAlarmOnOff(i, i1);
        }
    }

    @Override
    public void onSetAlarmVolume(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetAlarmVolume(i, i1);
        }
    }

    @Override
    public void onGetAlarmVolume(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetAlarmVolume(i, i1);
        }
    }

    @Override
    public void onSetStorageQuality(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetStorageQuality(i, i1);
        }
    }

    @Override
    public void onGetStorageQuality(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetStorageQuality(i, i1);
        }
    }

    @Override
    public void onSetNightVisionMode(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetNightVisionMode(i, i1);
        }
    }

    @Override
    public void onGetNightVisionMode(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetNightVisionMode(i, i1);
        }
    }

    @Override
    public void onSetWhiteLight(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onSetWhiteLight(i, i1);
        }
    }

    @Override
    public void onGetWhiteLight(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetWhiteLight(i, i1);
        }
    }

    @Override
    public void onGetWifiStatus(String s, int i, int i1, String s1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onGetWifiStatus(s, i, i1, s1);
        }
    }

    @Override
    public void onCurrentAIFunctionStatusResult(int i, int i1, int i2) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentAIFunctionStatusResult(i, i1, i2);
        }
    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentObjectMovementSensitivityResult(i, i1);
        }
    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {
        for (QNCamCommandResultListener listener : onCamCommandResultListeners) {
            listener.onCurrentSoundDetectSensitivityResult(i, i1);
        }
    }

    /**
     * Media-player info is forwarded with no filtering and leaves connectStatus unchanged. Only
     * onConnectInfo changes state.
     */
    @Override
    public void onInfo(int i, int i1) {
        for (QNMediaPlayerInfoListener listener : onMediaPlayerInfoListeners) {
            listener.onInfo(i, i1);
        }
    }

    @Override
    public void onInfo(int i, int i1, Object o) {
        for (QNMediaPlayerInfoListener listener : onMediaPlayerInfoListeners) {
            listener.onInfo(i, i1, o);
        }
    }

    @Override
    public void onImageCaptured(Bitmap bitmap) {
        for (QNOnImageCapturedListener listener : onImageCapturedListeners) {
            listener.onImageCaptured(bitmap);
        }
    }

    /**
     * Player errors are only forwarded. connectStatus stays as it is, so a failed connect can stay
     * CONNECTING until a 1003 connect-info arrives.
     */
    @Override
    public void onError(int i, String s) {
        for (QNOnErrorListener listener : onErrorListeners) {
            listener.onError(i, s);
        }
    }

    /**
     * The one place where player events change connectStatus, and it runs before listeners are
     * told, so a listener that reads getConnectStatus sees the new state.
     */
    @Override
    public void onConnectInfo(int infoId, int errorCode) {
        // Only 1002 and 1003 change the state. Any other info id leaves it as it was and is just
        // forwarded.
        switch (infoId) {
            case 1002:
                connectStatus = ConnectionStatus.CONNECTED;
                break;
            case 1003:
                connectStatus = ConnectionStatus.UNCONNECTED;
                break;
        }
        // Each listener receives every info id, including those the switch above ignores.
        for (QNOnConnectInfoListener listener : onConnectInfoListeners) {
            listener.onConnectInfo(infoId, errorCode);
        }
    }

    @Override
    public void onRecoredPlayFrameInfo(int i) {
        for (QNCamFrameInfoListener listener : onFrameInfoListeners) {
            listener.onRecoredPlayFrameInfo(i);
        }
    }


    /*------------------------camera profile start--------------------------------*/
    public void transformPlayerToTs() {
        // Switches the shared player to recorded playback. transformPlayerToLive switches it back
        // to the live stream.
        QNCamPlayer.getInstance().transformPlayerToTs();
    }

    public void transformPlayerToLive() {
        // Live mode always uses the H264 codec id, whatever the device supports.
        QNCamPlayer.getInstance().transformPlayerToLive(QNCodecID.QN_CODEC_ID_H264);
    }

    /**
     * Unlike the probe inside the token callbacks, this one leaves deviceOnline unchanged. The
     * result goes only to the caller's callback.
     */
    public void checkDeviceOnLine(String sn, int mtuTimeout, QNDeviceOnlineCallback callback) {
        QNCamPlayer.getInstance().checkDeviceOnLine(sn, mtuTimeout, callback);
    }

    /**
     * The playback controls act on the process-wide player, so they affect whichever camera it is
     * currently connected to.
     */
    public void start() {
        QNCamPlayer.getInstance().start();
    }

    public void pause() {
        QNCamPlayer.getInstance().pause();
    }

    public void stop() {
        QNCamPlayer.getInstance().stop();
    }

    /**
     * The surface is handed straight to the player, which keeps it until replaced.
     */
    public void setSurface(Surface surface) {
        QNCamPlayer.getInstance().setSurface(surface);
    }

    public void setVolume(int volume) {
        QNCamPlayer.getInstance().setVolume(volume);
    }

    public int getVolume() {
        return QNCamPlayer.getInstance().getVolume();
    }

    public void muteVideo(boolean muteVideo) {
        QNCamPlayer.getInstance().muteVideo(muteVideo);
    }

    public void muteAudio(boolean muteAudio) {
        QNCamPlayer.getInstance().muteAudio(muteAudio);
    }

    public void captureImage() {
        QNCamPlayer.getInstance().captureImage();
    }

    public void startSaveFile(String filePath) {
        QNCamPlayer.getInstance().startSaveFile(filePath);
    }

    public void stopSaveFile() {
        QNCamPlayer.getInstance().stopSaveFile();
    }

    public void startAudioTransport() {
        QNCamPlayer.getInstance().startAudioTransport();
    }

    public void stopAudioTransport() {
        QNCamPlayer.getInstance().stopAudioTransport();
    }

    /**
     * The int returned by this and the other command methods is only the player's send result. The
     * device's answer arrives later through the matching onCommandSettingResult-style callback.
     */
    public int sendPlayRecordCmd(int cmdId, byte[] data, int data_len) {
        return QNCamPlayer.getInstance().sendPlayRecordCmd(cmdId, data, data_len);
    }

    public int setVideoMode(int videoMode) {
        return QNCamPlayer.getInstance().setVideoMode(videoMode);
    }

    public int getCurrentVideoMode() {
        return QNCamPlayer.getInstance().getCurrentVideoMode();
    }

    public int setVideoQuality(int videoQuality) {
        return QNCamPlayer.getInstance().setVideoQuality(videoQuality);
    }

    public int getVideoQuality() {
        return QNCamPlayer.getInstance().getVideoQuality();
    }

    /**
     * Sensitivity and the time range go to the player unchanged. The device's reply arrives
     * through onCurrentSensitivityResult.
     */
    public int setMotionDetectSensitivity(int sensitivity, long timeFrom, long timeTo) {
        return QNCamPlayer.getInstance().setMotionDetectSensitivity(sensitivity, timeFrom, timeTo);
    }

    public int getMotionDetectSensitivity() {
        return QNCamPlayer.getInstance().getMotionDetectSensitivity();
    }

    public int setPtzControl(int event) {
        return QNCamPlayer.getInstance().setPtzControl(event);
    }

    public boolean isPanTiltSupported() {
        return QNCamPlayer.getInstance().isPanTiltSupported();
    }

    public boolean isVideoQualitySettingSupported() {
        return QNCamPlayer.getInstance().isVideoQualitySettingSupported();
    }

    public boolean isVideoFlipSupported() {
        return QNCamPlayer.getInstance().isVideoFlipSupported();
    }

    public int getDeviceInfo() {
        return QNCamPlayer.getInstance().getDeviceInfo();
    }

    public int getExtStorageInfo(int storageType) {
        return QNCamPlayer.getInstance().getExtStorageInfo(storageType);
    }

    public int setExtStorageStatus(int storageType, boolean enabled) {
        return QNCamPlayer.getInstance().setExtStorageStatus(storageType, enabled);
    }

    public int setExtStorageType(int index, int storage_type) {
        return QNCamPlayer.getInstance().setExtStorageType(index, storage_type);
    }

    public int setIRCUTMode(int mode) {
        return QNCamPlayer.getInstance().setIRCUTMode(mode);
    }

    public int getIRCUTMode() {
        return QNCamPlayer.getInstance().getIRCUTMode();
    }

    public int setPromptToneMode(int mode) {
        return QNCamPlayer.getInstance().setPromptToneMode(mode);
    }

    public int getPromptToneMode() {
        return QNCamPlayer.getInstance().getPromptToneMode();
    }

    public int setStatusLedMode(int mode) {
        return QNCamPlayer.getInstance().setStatusLedMode(mode);
    }

    public int getStatusLedMode() {
        return QNCamPlayer.getInstance().getStatusLedMode();
    }

    /**
     * The list arrives asynchronously in onEventListResult, which forwards it to every command
     * listener.
     */
    public int getEventList(long offset, long endtime, int dayNum) {
        return QNCamPlayer.getInstance().getEventList(offset, endtime, dayNum);
    }

    /**
     * Passed straight to the player, which gets only this call, with nothing else sent alongside.
     */
    public int cancelCommand() {
        return QNCamPlayer.getInstance().cancelCommand();
    }

    /*------------------------camera profile end--------------------------------*/
}
