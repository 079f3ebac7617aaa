/*
 * Binds devices for the SDK. Given Wi-Fi details, it makes a provisioning QR code bitmap, then
 * reports through an IHCBindDeviceCallback whether the device was bound, timed out or failed.
 * Camera types put a six-character bind key in the QR code and learn the result from an MQTT bind
 * topic and from a delayed server query. Doorbell and Tuya AI types fetch a Tuya config token and
 * poll every five seconds for a device configured with it. Each request travels as a
 * DeviceBindBundle in the obj of messages to a main-looper handler, which ends a request by
 * marking the bundle finished, dropping its pending messages and removing it from the shared
 * queue.
 */
package com.galdarix.uhome.cam;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.CameraBindBean;
import com.galdarix.uhome.cam.bean.CameraBindInfo;
import com.galdarix.uhome.cam.bean.DeviceBindInfo;
import com.galdarix.uhome.cam.bean.DoorBellQRCodeBean;
import com.galdarix.uhome.cam.bean.QRCodeBean;
import com.galdarix.uhome.cam.bean.TuyaConfigDeviceData;
import com.galdarix.uhome.cam.bean.TuyaTokenData;
import com.galdarix.uhome.cam.bean.UDevceBindInfo;
import com.galdarix.uhome.cam.constant.ErrorResult;
import com.galdarix.uhome.cam.interfaces.IHCBindDeviceCallback;
import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCDevice;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.CallbackUtils;
import com.galdarix.uhome.cam.utils.DeviceInfoUtils;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.MqttUtils;
import com.galdarix.uhome.cam.utils.QRCodeUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.mqttlib.MqttManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class HCDevManager {

    private static final String TAG = "HCDevManager";

    /**
     * These are the what codes for BindDeviceHandler. Each message carries the DeviceBindBundle it
     * belongs to, so removeMessages can cancel the messages of one request without touching
     * others.
     */
    private static final int MSG_BIND_DEVICE_TIMEOUT = 1;
    private static final int MSG_BIND_DEVICE_QUERY_INFO = 2;
    private static final int MSG_BIND_DEVICE_SAVE = 3;
    private static final int MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE = 4;

    /**
     * These are values of CameraBindBean.getIsBindReady: "1" moves on to saving the binding, "2"
     * reports DEVICE_ALREADY_BOUND, and any other value reports DEVICE_BIND_FAILED.
     */
    private static final String BIND_READY_FLAG_IS_READY = "1";
    private static final String BIND_READY_FLAG_ALREADY_BOUND = "2";

    /**
     * 二维码默认大小
     */
    private static final int QRCODE_WIDTH = 960;
    private static final int QRCODE_HEIGHT = 960;

    /**
     * 门铃设备通过sdk查询tuya服务器绑定的间隔时间.
     */
    private static final int DOORBELL_DEVICE_QUERY_INTERVAL = 5000;

    /**
     * The instance is created lazily by getInstance. The handler reaches the manager through
     * getInstance rather than through a stored reference.
     */
    private static HCDevManager INSTANCE;

    /**
     * Holds pending camera requests. The MQTT listener matches incoming bind keys against it, and
     * when it becomes empty the bind topic is unsubscribed. Doorbell requests are never offered
     * here.
     */
    private Queue<DeviceBindBundle> mBindBundleQueue = new LinkedList<>();
    /**
     * Holds the bind keys handed out so far, so getIdentifiedRandomString does not hand out a key
     * that is already cached.
     */
    private Map<String, Boolean> mCachedCameraBindKeys = new Hashtable<>();
    /**
     * Only the subscribe success listener sets this true, and then later camera requests skip
     * subscribing. It is reset when subscribing fails and when the queue empties.
     */
    private boolean mIsTopicSubscribed = false;

    /**
     * The handler is bound to the main looper, so the timeout, query, save and poll steps of every
     * request are handled on the main thread.
     */
    private BindDeviceHandler mHandler = new BindDeviceHandler();

    /**
     * 二维码大小默认960*960
     */
    private int mQrcodeWidth = QRCODE_WIDTH;
    /**
     * This stays equal to the width, because setQrcodeSize rejects unequal sizes and the defaults
     * match.
     */
    private int mQrcodeHeight = QRCODE_HEIGHT;

    public static HCDevManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HCDevManager();
        }
        return INSTANCE;
    }

    /**
     * 绑定设备：生成配网二维码，并在超时时间内等待设备绑定结果。
     * <p>
     * 注意： 重复调用会生成多个对应的cameraBindKey。
     *
     * @param ssid                     wifi名称
     * @param password                 wifi密码
     * @param cameraType               设备的typeID
     * @param bindDeviceTimeoutSeconds 绑定超时时间,单位为秒,必须大于0
     * @param callback                 二维码回调
     * @param mHCBindDeviceCallback    绑定状态回调
     */
    public void bindDevice(String ssid, String password, String cameraType, int bindDeviceTimeoutSeconds, final IHCCallback<Bitmap> callback,
                           final IHCBindDeviceCallback mHCBindDeviceCallback) {

        // The timeout sets the delay of the MSG_BIND_DEVICE_TIMEOUT message, so a zero or negative
        // value is refused before any work starts.
        if (bindDeviceTimeoutSeconds <= 0) {
            throw new IllegalArgumentException("bindDevice的超时时间必须大于0");
        }

        // The doorbell and Tuya AI test runs before the generic camera test, so a type that passes
        // both takes the Tuya token path.
        if (DeviceInfoUtils.isDoorBell(cameraType) || DeviceInfoUtils.isCameraTuyaAi(cameraType)) {
            if (!checkWhetherSdkInited(cameraType, callback, mHCBindDeviceCallback)) {
                return;
            }
            internalDoorBellBinding(ssid, password, cameraType, bindDeviceTimeoutSeconds, callback, mHCBindDeviceCallback);
        } else if (DeviceInfoUtils.isCamera(cameraType)) {
            if (!checkWhetherSdkInited(cameraType, callback, mHCBindDeviceCallback)) {
                return;
            }
            internalCameraBinding(ssid, password, cameraType, bindDeviceTimeoutSeconds, callback, mHCBindDeviceCallback);
        } else {
            // Any other type id is rejected with an exception, and neither callback is invoked.
            throw new UnsupportedOperationException(String.format("bindDevice目前不支持typeID为%s的设备的绑定!!", cameraType));
        }
    }

    private boolean checkWhetherSdkInited(String cameraType, IHCCallback<Bitmap> callback, IHCBindDeviceCallback
            mHCBindDeviceCallback) {
        // Readiness is checked for this device type together with the current user id.
        boolean isInitialized = HCManager.getInstance().isSdkInited(cameraType, EnvServiceUtil.getInstance().getUserId());
        // If the SDK is not ready, both callbacks get SDK_INIT_ERROR and a re-init is started, but
        // this request is abandoned. The caller must call bindDevice again after init succeeds.
        if (!isInitialized) {
            CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
            if (mHCBindDeviceCallback != null) {
                mHCBindDeviceCallback.onFailure(ErrorResult.SDK_INIT_ERROR);
            }

            //未初始化时尝试重新进行初始化操作
            HCManager.getInstance().reInit();
        }
        return isInitialized;
    }

    /**
     * 摄像头类设备的绑定,bindDeviceTimeOutSeconds单位为秒.
     *
     * @param ssid
     * @param password
     * @param cameraType
     * @param bindDeviceTimeOutSeconds
     * @param callback
     * @param mHCBindDeviceCallback
     */
    private void internalCameraBinding(String ssid, String password, String cameraType, int bindDeviceTimeOutSeconds, final IHCCallback<Bitmap> callback, final IHCBindDeviceCallback mHCBindDeviceCallback) {
        // The user id names the MQTT bind topic and is part of the QR payload, so binding cannot
        // go ahead without it.
        String userId = EnvServiceUtil.getInstance().getUserId();
        if (userId == null || userId.isEmpty()) {
            throw new NullPointerException("bindDevice时没有获取到对应的userId, 请检查是否调用HCManager.getInstance().init方法");
        }

        // Example: user id u1 and key aB3xY9 give the QR user field u1#aB3xY9. MQTT bind messages
        // and server answers carry the key back, and that is how a reply is tied to this request.
        String cameraBindKey = getIdentifiedRandomString();
        String qrcodeUserdId = userId + "#" + cameraBindKey;

        //wifi 名称 密码, uid
        QRCodeBean qrCodeBean = new QRCodeBean(password, ssid, qrcodeUserdId);

        //生成的二维码,供用户配网使用
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(new Gson().toJson(qrCodeBean), mQrcodeWidth, mQrcodeHeight);

        // The bundle is queued and its key cached before the subscription is made, so a message
        // that arrives right after subscribing can already find its request.
        DeviceBindBundle deviceBindBundle = new DeviceBindBundle(cameraType, mHCBindDeviceCallback);
        deviceBindBundle.setCameraBindKey(cameraBindKey);
        addCameraBindKey(cameraBindKey);
        offerElement(deviceBindBundle);

        // One subscription to the user's bind topic serves every queued camera request while the
        // flag holds.
        if (!mIsTopicSubscribed) {
            MqttManager.getInstance().subscribe(MqttUtils.Subscription.getCameraBind(userId), message -> {
                if (message != null) {
                    MqttMessage mqttMessage = message.getMessage();
                    if (mqttMessage != null) {
                        byte[] payload = mqttMessage.getPayload();
                        if (payload != null && payload.length > 0) {
                            String payloadStr = new String(payload, Charset.forName("UTF-8"));
                            CameraBindBean cameraBindBean = new Gson().fromJson(payloadStr, CameraBindBean.class);
                            //通过cameraBindKey找到本次消息对应的绑定请求
                            List<DeviceBindBundle> pendingDevices;
                            // The queue is copied under its lock, so requests being added or
                            // removed during matching do not disturb the loop.
                            synchronized (mBindBundleQueue) {
                                pendingDevices = new ArrayList<>(mBindBundleQueue);
                            }
                            // Each queued bundle whose key equals the message's key is handled.
                            // The device type id is filled in from the bundle before the bean goes
                            // to handleReadyBind.
                            for (DeviceBindBundle device : pendingDevices) {
                                if (cameraBindBean != null && cameraBindBean.getCameraBindKey() != null && cameraBindBean.getCameraBindKey().equals(device.getCameraBindKey())) {
                                    cameraBindBean.setDeviceTypeId(device.getTypeId());
                                    handleReadyBind(cameraBindBean, device);
                                }
                            }
                        }
                    }
                }
            }, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    mIsTopicSubscribed = true;
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    mIsTopicSubscribed = false;
                }
            });

        }

        //分两次验证是否绑定成功，一次是mqtt主题的实时监听，另外一次是查询服务器的绑定是否返回成功
        if (bindDeviceTimeOutSeconds > 10) {
            //第一次检测,提前10seccond
            sendMessage(MSG_BIND_DEVICE_QUERY_INFO, deviceBindBundle, getMilliSeconds(bindDeviceTimeOutSeconds - 10));
        } else {
            //第一次检测, 0 seconds
            sendMessage(MSG_BIND_DEVICE_QUERY_INFO, deviceBindBundle, 0);
        }
        // Example: with 60 seconds the server query is posted for 50000 ms and this timeout for
        // 60000 ms. With 8 seconds the query is posted at once and the timeout for 8000 ms.
        // Whichever path finishes the bundle first turns the later messages into no-ops.
        sendMessage(MSG_BIND_DEVICE_TIMEOUT, deviceBindBundle, getMilliSeconds(bindDeviceTimeOutSeconds));

        // The QR bitmap is delivered after the listener and both timers are set up.
        if (callback != null) {
            HCResult<Bitmap> hcResult = new HCResult<>(ErrorResult.SUCCESS.getErrorCode(), ErrorResult.SUCCESS.getErrorInfo(), qrCodeBitmap);
            callback.onCallback(hcResult);
        }
    }

    /**
     * 使用60s作为超时时间的绑定接口.
     *
     * @param ssid
     * @param password
     * @param cameraType
     * @param callback
     * @param mHCBindDeviceCallback
     */
    public void bindDevice(String ssid, String password, String cameraType, final IHCCallback<Bitmap> callback, final IHCBindDeviceCallback mHCBindDeviceCallback) {
        // Delegates with a fixed 60-second timeout, so the server query runs at 50 s and the
        // timeout at 60 s.
        bindDevice(ssid, password, cameraType, 60, callback, mHCBindDeviceCallback);
    }

    /**
     * 智能门铃的绑定逻辑:
     * <p>
     * 先从服务器获取tuya的配网token并生成二维码,然后定时查询该token对应的配网成功的设备,
     * 查询到之后再进行设备的绑定。
     *
     * @param wifiSSID
     * @param wifiPassword
     * @param cameraType
     * @param bindDeviceTimeOutSeconds
     * @param callback
     * @param mHCBindDeviceCallback
     */
    private void internalDoorBellBinding(String wifiSSID, String wifiPassword, String cameraType, int bindDeviceTimeOutSeconds, final IHCCallback<Bitmap> callback, final IHCBindDeviceCallback mHCBindDeviceCallback) {
        // The doorbell bundle has no bind key and is not put in the queue. Only its handler
        // messages carry it.
        DeviceBindBundle deviceBindBundle = new DeviceBindBundle(cameraType, mHCBindDeviceCallback);
        //启动bindTimeOut定时器
        sendMessage(MSG_BIND_DEVICE_TIMEOUT, deviceBindBundle, getMilliSeconds(bindDeviceTimeOutSeconds));

        // The token request is asynchronous, so the timeout already started above also counts the
        // time spent fetching the token.
        ConnectService.getInstance().getTuYaDeviceToken(EnvServiceUtil.getInstance().getTuyaUid(), new BaseCallBack<BaseDataResult<TuyaTokenData>>() {
            @Override
            public void onSuccess(BaseDataResult<TuyaTokenData> result) {
                // With no bind-status callback nothing more happens here, and the QR callback is
                // not invoked either.
                if (mHCBindDeviceCallback == null) {
                    return;
                }

                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getToken() != null) {
                    // The QR content is the region, token and secret joined with no separator.
                    String qrcodeTuyaContent = result.getData().getRegion() + result.getData().getToken() + result.getData().getSecret();

                    DoorBellQRCodeBean doorBellQRCodeBean = new DoorBellQRCodeBean(wifiSSID, wifiPassword, qrcodeTuyaContent);
                    Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(new Gson().toJson(doorBellQRCodeBean), mQrcodeWidth, mQrcodeHeight);
                    if (callback != null) {
                        callback.onCallback(new HCResult<>(bitmap));
                    }

                    //把获取的ConfigToken保存到DeviceBindBundle对应的configToken,然后交给handler处理,等待查询tuya服务器是否绑定当前的configToken对应的deviceID
                    deviceBindBundle.setConfigToken(result.getData().getToken());
                    // The first poll waits one interval, 5000 ms, after the QR code is delivered.
                    sendMessage(MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE, deviceBindBundle, DOORBELL_DEVICE_QUERY_INTERVAL);
                } else if (callback != null) {
                    // A failed or incomplete token response ends the QR flow. The bind callback
                    // hears nothing until the pending timeout fires.
                    callback.onCallback(ErrorResult.DEVICE_GET_QRCODE_FAILED);
                }
            }

            @Override
            public void onFailure(int code, IOException error) {
                // A network failure is reported the same way, and the timeout message stays
                // pending.
                if (callback != null) {
                    callback.onCallback(ErrorResult.DEVICE_GET_QRCODE_FAILED);
                }
            }
        });
    }

    /**
     * 设置二维码参数,默认960/960
     * <p>
     * 参数必须大于0， 必须相等
     *
     * @param qrcodeWidth
     * @param qrcodeHeight
     */
    public void setQrcodeSize(int qrcodeWidth, int qrcodeHeight) {
        // Width and height must be equal and positive. For example, (500, 500) is accepted and
        // (500, 400) throws. New sizes apply only to QR codes made afterwards.
        if (qrcodeWidth <= 0 || qrcodeHeight <= 0 || qrcodeWidth != qrcodeHeight) {
            throw new IllegalArgumentException("二维码大小必须大于0,并且宽高相等！！");
        }
        mQrcodeWidth = qrcodeWidth;
        mQrcodeHeight = qrcodeHeight;
    }

    private void offerElement(DeviceBindBundle deviceBindBundle) {
        // This uses the queue's own monitor, the same lock the MQTT listener copies under.
        synchronized (mBindBundleQueue) {
            mBindBundleQueue.offer(deviceBindBundle);
        }
    }

    /**
     * Called from removeMessagesAndCallback when a request ends. A null bundle is ignored.
     */
    private void removeElement(DeviceBindBundle deviceBindBundle) {
        if (deviceBindBundle == null) {
            return;
        }
        synchronized (mBindBundleQueue) {
            if (mBindBundleQueue.contains(deviceBindBundle)) {
                mBindBundleQueue.remove(deviceBindBundle);
            }
        }
        // Once no camera request is pending, the bind topic is dropped and the flag cleared, so
        // the next camera request subscribes again.
        if (mBindBundleQueue.isEmpty()) {
            MqttManager.getInstance().unsubscribe(MqttUtils.Subscription.getCameraBind(EnvServiceUtil.getInstance().getUserId()));
            mIsTopicSubscribed = false;
        }
    }

    /**
     * The bundle rides as obj so it can be cancelled per request. A delay of zero or less posts
     * the message at once.
     */
    private void sendMessage(int msg, DeviceBindBundle deviceBindBundle, long timeDelay) {
        Message message = mHandler.obtainMessage();
        message.what = msg;
        message.obj = deviceBindBundle;
        if (timeDelay > 0) {
            mHandler.sendMessageDelayed(message, timeDelay);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * 配网就绪状态处理
     *
     * @param cameraBindBean
     * @param deviceBindBundle
     */
    private void handleReadyBind(CameraBindBean cameraBindBean, DeviceBindBundle deviceBindBundle) {
        // The bean comes from an MQTT payload or from the server's answer. A null bean or bundle
        // is dropped without ending the request, which leaves it to the timeout.
        if (cameraBindBean == null || deviceBindBundle == null) {
            return;
        }

        IHCBindDeviceCallback mHCBindDeviceCallback = deviceBindBundle.getCallback();
        // With no bind-status callback the result is ignored and the request is left to its
        // timeout.
        if (mHCBindDeviceCallback != null) {
            // When the device is ready, the save step is posted as a message rather than run here,
            // so it runs on the handler's looper like every other step.
            if (BIND_READY_FLAG_IS_READY.equals(cameraBindBean.getIsBindReady())) {
                Message message = mHandler.obtainMessage(MSG_BIND_DEVICE_SAVE);
                deviceBindBundle.setCameraBindBean(cameraBindBean);
                message.obj = deviceBindBundle;
                message.sendToTarget();
            } else if (BIND_READY_FLAG_ALREADY_BOUND.equals(cameraBindBean.getIsBindReady())) {
                mHandler.removeMessages(MSG_BIND_DEVICE_TIMEOUT, deviceBindBundle);
                if (mHCBindDeviceCallback != null) {
                    mHCBindDeviceCallback.onFailure(ErrorResult.DEVICE_ALREADY_BOUND);
                }
                mHandler.removeMessagesAndCallback(deviceBindBundle);
            } else {
                mHandler.removeMessages(MSG_BIND_DEVICE_TIMEOUT, deviceBindBundle);
                if (mHCBindDeviceCallback != null) {
                    mHCBindDeviceCallback.onFailure(ErrorResult.DEVICE_BIND_FAILED);
                }
                mHandler.removeMessagesAndCallback(deviceBindBundle);
            }
        }
    }

    private boolean inQueue(DeviceBindBundle deviceBindBundle) {
        boolean contains = mBindBundleQueue.contains(deviceBindBundle);
        return contains;
    }

    /**
     * Draws six-character strings from StringUtil until it finds one that is not among the cached
     * keys.
     */
    private String getIdentifiedRandomString() {
        String identifiedRandomString = StringUtil.getRandomString(6);
        while (mCachedCameraBindKeys.containsKey(identifiedRandomString)) {
            identifiedRandomString = StringUtil.getRandomString(6);
        }
        return identifiedRandomString;
    }

    private void addCameraBindKey(String cameraBindKey) {
        if (cameraBindKey != null) {
            mCachedCameraBindKeys.put(cameraBindKey, true);
        }
    }

    /**
     * Drops a bundle's key from the cache, which lets getIdentifiedRandomString hand it out again.
     */
    private void removeCameraBindKey(DeviceBindBundle deviceBundle) {
        if (deviceBundle != null && deviceBundle.getCameraBindKey() != null) {
            mCachedCameraBindKeys.remove(deviceBundle.getCameraBindKey());
        }
    }

    /**
     * Example: 60 gives 60000. The product is an int, so inputs above 2147483 seconds overflow.
     */
    private int getMilliSeconds(int seconds) {
        return seconds * 1000;
    }

    /**
     * Holds the state of one request, shared by the manager and the handler. Message cancellation
     * matches the bundle by reference, so a request must keep using the same instance from start
     * to end.
     */
    private static class DeviceBindBundle {
        private String typeId;
        private IHCBindDeviceCallback callback;
        private CameraBindBean cameraBindBean;
        //如果已经完成,设置为true
        private boolean isBindingFinished = false;
        //门铃类设备的绑定keys
        private String configToken;

        //摄像头类设备的绑定keys
        private String cameraBindKey;

        /**
         * Used for both camera and doorbell requests. The bind key or config token is set
         * afterwards.
         */
        public DeviceBindBundle(String typeId, IHCBindDeviceCallback callback) {
            this.typeId = typeId;
            this.callback = callback;
        }

        public DeviceBindBundle(String typeId, IHCBindDeviceCallback callback, CameraBindBean cameraBindBean) {
            this.typeId = typeId;
            this.callback = callback;
            this.cameraBindBean = cameraBindBean;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public IHCBindDeviceCallback getCallback() {
            return callback;
        }

        public void setCallback(IHCBindDeviceCallback callback) {
            this.callback = callback;
        }

        public CameraBindBean getCameraBindBean() {
            return cameraBindBean;
        }

        public void setCameraBindBean(CameraBindBean cameraBindBean) {
            this.cameraBindBean = cameraBindBean;
        }

        public boolean isBindingFinished() {
            return isBindingFinished;
        }

        public void setBindingFinished(boolean bindingFinished) {
            isBindingFinished = bindingFinished;
        }

        public String getConfigToken() {
            return configToken;
        }

        public void setConfigToken(String configToken) {
            this.configToken = configToken;
        }

        public String getCameraBindKey() {
            return cameraBindKey;
        }

        public void setCameraBindKey(String cameraBindKey) {
            this.cameraBindKey = cameraBindKey;
        }

        @Override
        public String toString() {
            return "DeviceBindBundle{" +
                    "typeId='" + typeId + '\'' +
                    ", callback=" + callback +
                    ", cameraBindBean=" + cameraBindBean +
                    ", isBindingFinished=" + isBindingFinished +
                    ", configToken='" + configToken + '\'' +
                    ", cameraBindKey='" + cameraBindKey + '\'' +
                    '}';
        }
    }

    private static class BindDeviceHandler extends Handler {
        public BindDeviceHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * A null bundle counts as finished, so messages without one are dropped.
         */
        private boolean isFinished(DeviceBindBundle deviceBundle) {
            //已经完成,或者bundle为空
            boolean isFinished = (deviceBundle != null && deviceBundle.isBindingFinished) || deviceBundle == null;
            return isFinished;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every step checks the finished flag first, because messages already dequeued and
            // network replies still in flight can outlive the request.
            final DeviceBindBundle deviceBindBundle = (DeviceBindBundle) msg.obj;
            if (isFinished(deviceBindBundle)) {
                return;
            }

            switch (msg.what) {
                // On timeout it reports DEVICE_BIND_TIMEOUT and ends the request. This runs only
                // if nothing has finished the bundle first.
                case MSG_BIND_DEVICE_TIMEOUT:
                    if (deviceBindBundle != null && deviceBindBundle.getCallback() != null) {
                        IHCBindDeviceCallback mHCBindDeviceCallback = deviceBindBundle.getCallback();
                        if (mHCBindDeviceCallback != null) {
                            mHCBindDeviceCallback.onFailure(ErrorResult.DEVICE_BIND_TIMEOUT);
                        }
                    }
                    removeMessagesAndCallback(deviceBindBundle);
                    break;

                case MSG_BIND_DEVICE_QUERY_INFO:
                    //需要通过服务器进行进一步的绑定确认
                    ConnectService.getInstance().getCameraBind(deviceBindBundle.getCameraBindKey(), new BaseCallBack<CameraBindInfo>() {
                        @Override
                        public void onSuccess(CameraBindInfo cameraBindInfo) {
                            // The MQTT path or the timeout may have finished the bundle while this
                            // request was in flight.
                            if (isFinished(deviceBindBundle)) {
                                return;
                            }

                            // A successful answer goes through handleReadyBind like an MQTT
                            // message. Its ready flag then decides between saving, already bound
                            // and failed.
                            if (cameraBindInfo != null && cameraBindInfo.isSuccess()) {
                                CameraBindBean cameraBindBean = cameraBindInfo.getData();
                                if (cameraBindBean != null) {
                                    cameraBindBean.setDeviceTypeId(deviceBindBundle.getTypeId());
                                }

                                deviceBindBundle.setCameraBindBean(cameraBindBean);
                                HCDevManager.getInstance().handleReadyBind(cameraBindInfo.getData(), deviceBindBundle);
                            } else {
                                // A null answer does nothing here, and the pending timeout reports
                                // later.
                                if (cameraBindInfo != null) {
                                    IHCBindDeviceCallback mHCBindDeviceCallback = deviceBindBundle.getCallback();
                                    if (mHCBindDeviceCallback != null) {
                                        mHCBindDeviceCallback.onFailure(new HCResult<>(cameraBindInfo.getRetCode(), cameraBindInfo.getRetInfo()));
                                    }
                                    //绑定失败后直接移除,不再执行正常流程的后续步骤
                                    removeMessagesAndCallback(deviceBindBundle);
                                }
                            }
                        }

                        // Network failures are ignored here, and the pending timeout still ends
                        // the request.
                        @Override
                        public void onFailure(int code, IOException error) {
                        }
                    });
                    break;

                case MSG_BIND_DEVICE_SAVE:
                    // Camera and doorbell requests both arrive here with a CameraBindBean already
                    // stored on the bundle.
                    IHCBindDeviceCallback mHCBindDeviceCallback = deviceBindBundle.getCallback();
                    if (deviceBindBundle != null) {
                        CameraBindBean cameraBindBean = deviceBindBundle.getCameraBindBean();

                        List<DeviceBindInfo> deviceInfo = new ArrayList<>();
                        String deviceMac = cameraBindBean.getDeviceMac();
                        DeviceBindInfo deviceBindInfo = new DeviceBindInfo();
                        final String finalMac = deviceMac;
                        deviceBindInfo.setDeviceMac(finalMac);
                        // Each path that reaches this step sets the bean's type id from the
                        // bundle, and the default device name is derived from that type id.
                        deviceBindInfo.setDeviceTypeid(cameraBindBean.getDeviceTypeId());
                        deviceBindInfo.setDeviceName(DeviceInfoUtils.getDefaultDeviceName(cameraBindBean.getDeviceTypeId()));
                        // Only camera types send the bind key along with the MAC.
                        if (DeviceInfoUtils.isCamera(cameraBindBean.getDeviceTypeId())) {
                            deviceBindInfo.setCameraBindKey(deviceBindBundle.getCameraBindKey());
                        }
                        deviceInfo.add(deviceBindInfo);

                        // A one-entry list is sent. On success, the device id is derived by
                        // DeviceInfoUtils.getDeviceId from the MAC and the returned data.
                        ConnectService.getInstance().bindDevice(deviceInfo, new BaseCallBack<BaseDataResult<UDevceBindInfo>>() {
                            @Override
                            public void onSuccess(BaseDataResult<UDevceBindInfo> cameraBindHttpInfo) {
                                if (isFinished(deviceBindBundle)) {
                                    return;
                                }

                                if (cameraBindHttpInfo != null && cameraBindHttpInfo.isSuccess()) {
                                    if (mHCBindDeviceCallback != null) {
                                        String deviceId = DeviceInfoUtils.getDeviceId(finalMac, cameraBindHttpInfo.getData());
                                        HCDevice hcDevice = new HCDevice(deviceId, cameraBindBean.getDeviceTypeId(), finalMac);
                                        mHCBindDeviceCallback.onSuccess(hcDevice);
                                    }
                                } else {
                                    if (mHCBindDeviceCallback != null) {
                                        if (cameraBindHttpInfo == null) {
                                            mHCBindDeviceCallback.onFailure(ErrorResult.DEVICE_BIND_FAILED);
                                        } else {
                                            mHCBindDeviceCallback.onFailure(new HCResult<String>(cameraBindHttpInfo.getRetCode(), cameraBindHttpInfo.getRetInfo()));
                                        }
                                    }
                                }
                                // The request ends here on success and on failure alike, so no
                                // timeout follows a reported result.
                                removeMessagesAndCallback(deviceBindBundle);
                            }

                            @Override
                            public void onFailure(int code, IOException error) {
                                if (isFinished(deviceBindBundle)) {
                                    return;
                                }

                                if (mHCBindDeviceCallback != null) {
                                    // The HTTP code becomes the string result code, and a null
                                    // error gives the message text "null".
                                    mHCBindDeviceCallback.onFailure(new HCResult<>("" + code, error == null ? "null" : error.getMessage()));
                                }
                                removeMessagesAndCallback(deviceBindBundle);
                            }
                        });
                    } else {
                        if (mHCBindDeviceCallback != null) {
                            mHCBindDeviceCallback.onFailure(ErrorResult.DEVICE_BIND_FAILED);
                        }
                        removeMessagesAndCallback(deviceBindBundle);
                    }
                    break;

                // Doorbell polling re-posts itself every 5000 ms until a configured device appears
                // or the request is finished.
                case MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE:
                    //轮询tuya服务器,检查当前configToken是否已有配网成功的设备
                    ConnectService.getInstance().getTuYaDevicesByToken(deviceBindBundle.getConfigToken(), DeviceInfoUtils.getProductCodeFromTypeId(deviceBindBundle.getTypeId()), new BaseCallBack<BaseDataResult<TuyaConfigDeviceData>>() {
                        @Override
                        public void onSuccess(BaseDataResult<TuyaConfigDeviceData> result) {
                            if (isFinished(deviceBindBundle)) {
                                return;
                            }

                            // Only the first entry of the success list is used. Any other devices
                            // configured with the same token are not bound by this request.
                            if (result != null && result.isSuccess() && result.getData() != null && (result.getData().getSuccessDevices() != null && result.getData().getSuccessDevices().size() > 0)) {
                                TuyaConfigDeviceData.SuccessDevicesBean successDevicesBean = result.getData().getSuccessDevices().get(0);
                                // The first device's id is wrapped in a new CameraBindBean that
                                // carries the bundle's type id, then passed to the save step as a
                                // message.
                                CameraBindBean cameraBindBean = new CameraBindBean("", successDevicesBean.getId(), "");
                                cameraBindBean.setDeviceTypeId(deviceBindBundle.getTypeId());

                                deviceBindBundle.setCameraBindBean(cameraBindBean);
                                Message message = BindDeviceHandler.this.obtainMessage(MSG_BIND_DEVICE_SAVE);
                                message.obj = deviceBindBundle;
                                message.sendToTarget();
                            } else {
                                // An empty or failed result schedules the next poll, and onFailure
                                // does the same. Polling stops only through the finished flag or
                                // the message removal in removeMessagesAndCallback.
                                HCDevManager.getInstance().sendMessage(MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE, deviceBindBundle, DOORBELL_DEVICE_QUERY_INTERVAL);
                            }
                        }

                        @Override
                        public void onFailure(int code, IOException error) {
                            if (isFinished(deviceBindBundle)) {
                                return;
                            }
                            HCDevManager.getInstance().sendMessage(MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE, deviceBindBundle, DOORBELL_DEVICE_QUERY_INTERVAL);
                        }
                    });
                    break;
            }
        }

        /**
         * Ends a request. Setting the flag first makes any callback still in flight return early,
         * and removeMessages matches obj by reference, so only this bundle's messages are dropped.
         */
        private void removeMessagesAndCallback(DeviceBindBundle deviceBindBundle) {
            if (deviceBindBundle != null) {
                deviceBindBundle.setBindingFinished(true);
            }
            //移除该绑定请求所有待处理的消息
            removeMessages(MSG_BIND_DEVICE_QUERY_INFO, deviceBindBundle);
            removeMessages(MSG_BIND_DEVICE_TIMEOUT, deviceBindBundle);
            removeMessages(MSG_BIND_DEVICE_QUERY_DOORBELL_DEVICE, deviceBindBundle);
            // Removing the last queued camera request also unsubscribes the bind topic.
            HCDevManager.getInstance().removeElement(deviceBindBundle);
        }
    }
}
