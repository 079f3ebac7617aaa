/*
 * Drives the server-mediated bind of a lock over Bluetooth. The constructor routes
 * BluetoothProtocol command events to this presenter and starts a 60 s timeout. Each payload the
 * lock sends through onTransInfo is forwarded to the server as hex by the lockRequest model. The
 * reply's type then decides the next step: bind the device (1), relay plain data back to the lock
 * (2), or relay data that may first install a Bluetooth secret key and then go out encrypted (3).
 * Failures, empty replies and the timeout all run exitBind before the view is told configuration
 * failed.
 */
package com.galdarix.uhome.uplus.upsecurity.presenter;

import android.os.CountDownTimer;

import com.galdarix.uhome.uplus.common.base.BasePresenter;
import com.galdarix.uhome.uplus.common.bean.DeviceBindRequest;
import com.galdarix.uhome.uplus.common.bean.DeviceBindResponse;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughRequest;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.common.utils.DataManager;
import com.galdarix.uhome.uplus.upsecurity.activity.DeviceConnectingActivity;
import com.galdarix.uhome.uplus.upsecurity.contract.DeviceConnectingContract;
import com.galdarix.uhome.uplus.upsecurity.listener.OnCommandResultListener;
import com.galdarix.uhome.uplus.upsecurity.model.DeviceBindingModel;
import com.galdarix.uhome.uplus.upsecurity.model.DeviceConnectingModel;
import com.galdarix.uhome.uplus.upsecurity.protocol.AlgorithmUtil;
import com.galdarix.uhome.uplus.upsecurity.protocol.BluetoothProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceConnectingPresenter extends BasePresenter<DeviceConnectingActivity> implements DeviceConnectingContract.DeviceConnectingPresenter {

    /**
     * Countdown for the whole bind. It is nulled once cancelled, so cancelTimer can be called any
     * number of times.
     */
    private CountDownTimer mTimer;
    private String mDeviceMac;
    /**
     * Passed to startTimer as the timer's total length in milliseconds (60 s); ticks come every
     * second but do nothing.
     */
    private static final int BIND_TIMEOUT = 60 * 1000;
    /**
     * Matched as a substring of the server reply's cmd field to recognise a reply that carries a
     * Bluetooth secret key.
     */
    private static final String BLUETOOTH_SECRET_KEY = "sendLockBlueSecretKey";
    /**
     * Only failure reports and lock payloads matter during binding; check-code events are ignored
     * here.
     */
    private OnCommandResultListener mOnCommandResultListener = new OnCommandResultListener() {
        @Override
        public void onSendCheckCode(int result) {

        }

        // The reason code is not inspected: any reported check failure aborts the bind.
        @Override
        public void onReportCheckFailed(int reason) {
            exitBind();
            if (isViewAttached()) {
                getIView().configNetWorkFail();
            }
        }

        @Override
        public void onReportCheckPass(byte[] mac) {

        }

        @Override
        public void onTransInfo(byte[] data) {
            if (data != null) {
                // The server takes the lock's payload as an uppercase hex string. A null payload
                // is dropped with no reply and no failure.
                String lockRequest = AlgorithmUtil.parseByte2HexStr(data).toUpperCase();
                sendLockRequest(lockRequest);
            }
        }
    };

    /**
     * Registering the listener and starting the timer here means the 60 s limit runs from
     * construction and covers every round trip with the server.
     */
    public DeviceConnectingPresenter(String deviceMac) {
        mDeviceMac = deviceMac;
        BluetoothProtocol.getInstance().setOnCommandResultListener(mOnCommandResultListener);
        startTimer(BIND_TIMEOUT);
    }

    /**
     * Builds a new map with fresh model instances on every call, so each request uses new model
     * objects.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new DeviceConnectingModel(),
                new DeviceBindingModel());
    }

    /**
     * Keys depend on argument position: models[0] is the lock pass-through model and models[1] the
     * binding model. Fewer than two arguments throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        modelHashMap.put("lockRequest", models[0]);
        modelHashMap.put("bindRequest", models[1]);
        return modelHashMap;
    }

    @Override
    public void sendLockRequest(String identifyStr) {
        // Pairs the lock's hex payload with the MAC given to the constructor.
        LockPassThroughRequest lockPassThroughRequest = new LockPassThroughRequest(identifyStr, mDeviceMac);
        DeviceConnectingModel connectingModel = (DeviceConnectingModel) getModelMap().get("lockRequest");
        connectingModel.sendLockRequest(lockPassThroughRequest, new DeviceConnectingModel.DeviceConnectingListener() {
            @Override
            public void successInfo(LockPassThroughResponse data) {
                // type picks the branch in sendResponseData. The lock response is the list of hex
                // strings to write to the lock; the app response holds cmd and the secret key.
                int resultCode = data.getType();
                List<String> responseStrList = data.getLockResponse(); //需要发往门锁的数据
                LockPassThroughResponse.AppResponseBean appLockResponseBean = data.getAppResponse(); //蓝牙数据返回内容
                sendResponseData(resultCode, appLockResponseBean, responseStrList);
            }

            @Override
            public void failInfo(ApiException ex) {
                // A failed server call ends the bind at once rather than waiting for the timeout.
                exitBind();
                if (isViewAttached()) {
                    getIView().configNetWorkFail();
                }
            }
        });
    }

    @Override
    public void sendDeviceBindRequest(DeviceBindRequest.DeviceBindInfosBean bean) {

        // The request carries a list, but only the one bean passed in is bound.
        List<DeviceBindRequest.DeviceBindInfosBean> bindInfosBeanList = new ArrayList<>();

        //单个绑定
        bindInfosBeanList.add(bean);

        DeviceBindRequest request = new DeviceBindRequest();
        request.setDeviceBindInfors(bindInfosBeanList);

        DeviceBindingModel bindingModel = (DeviceBindingModel) getModelMap().get("bindRequest");
        bindingModel.sendDeviceBindRequest(request, new DeviceBindingModel.DeviceBindingListener() {
            @Override
            public void successInfo(DeviceBindResponse data) {
                // The timer is stopped before the result is checked, so the timeout cannot fire
                // after the server has answered.
                cancelTimer();
                // Only the first result entry's device id is used. Null data or an empty result
                // list counts as a failure.
                if (data != null && data.getBindResultInfo().size() > 0) {
                    String uPlusDeviceId = data.getBindResultInfo().get(0).getDeviceId();
                    if (isViewAttached()) {
                        // Disconnecting and showing success both happen only while a view is
                        // attached.
                        BluetoothProtocol.getInstance().disConnect();
                        getIView().showBindSuccessView(uPlusDeviceId);
                    }
                } else {
                    exitBind();
                    if (isViewAttached()) {
                        getIView().configNetWorkFail();
                    }
                }
            }

            @Override
            public void failInfo(ApiException ex) {
                exitBind();
                if (isViewAttached()) {
                    getIView().configNetWorkFail();
                }
            }
        });
    }

    /**
     * Order matters: the timer is cancelled first so its onFinish cannot run the teardown again.
     * Leaving bind mode and clearing the listener stop further lock events from reaching this
     * presenter, then the link is closed.
     */
    @Override
    public void exitBind() {
        cancelTimer();
        BluetoothProtocol.getInstance().exitBindDevice();
        BluetoothProtocol.getInstance().setOnCommandResultListener(null);
        BluetoothProtocol.getInstance().disConnect();
    }

    /**
     * The argument is the total duration in milliseconds; only onFinish acts, running the same
     * teardown and failure view as the other error paths.
     */
    private void startTimer(long countDownInterval) {
        mTimer = new CountDownTimer(countDownInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                exitBind();
                if (isViewAttached()) {
                    getIView().configNetWorkFail();
                }
            }
        };
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A null bean gives false. Otherwise the result is true only when cmd contains the secret-key
     * marker.
     */
    private boolean isLockBlueSecretKey(LockPassThroughResponse.AppResponseBean appLockResponseBean) {
        if (appLockResponseBean == null) {
            return false;
        } else if (appLockResponseBean.getCmd().contains(BLUETOOTH_SECRET_KEY)) {
            return true;
        }
        return false;
    }

    /**
     * The bind request pairs this presenter's MAC with the device name, type id and product number
     * held in DataManager.
     */
    private void bindDevice() {
        DeviceBindRequest.DeviceBindInfosBean bindInfosBean = new DeviceBindRequest.DeviceBindInfosBean(mDeviceMac, DataManager.getInstance().getDeviceName(), DataManager.getInstance().getTypeId(), DataManager.getInstance().getProductNo());
        sendDeviceBindRequest(bindInfosBean);
    }

    /**
     * Codes other than 1, 2 and 3 send nothing, so the bind then ends only when the timer runs
     * out.
     */
    private void sendResponseData(int resultCode, LockPassThroughResponse.AppResponseBean
            appLockResponseBean, List<String> responseStrList) {
        boolean containSecretKey;
        switch (resultCode) {
            case 1:
                bindDevice();
                break;

            case 2:
                sendDataToLock(responseStrList, false);
                break;

            // The key is set before sending, so this same reply's data already goes out with the
            // encrypt flag; without a key marker the data is sent plain.
            case 3:
                //判断是否是蓝牙秘钥的应答
                containSecretKey = isLockBlueSecretKey(appLockResponseBean);
                if (containSecretKey) {
                    //如果是蓝牙秘钥设置，就调用底层的设置加密秘钥
                    BluetoothProtocol.getInstance().setSecretKey(appLockResponseBean.getBlueSecretKey());
                }
                sendDataToLock(responseStrList, containSecretKey);
                break;
        }
    }

    /**
     * isEncrypt picks flag 1 or 0 for every entry. Each hex string is converted to bytes and sent
     * in list order.
     */
    private void sendDataToLock(List<String> responseStrList, boolean isEncrypt) {
        // A null or empty list sends nothing, ends the bind and reports failure to the view.
        if (responseStrList == null || responseStrList.size() < 1) {
            exitBind();
            if (isViewAttached()) {
                getIView().configNetWorkFail();
            }
            return;
        } else {
            for (int i = 0; i < responseStrList.size(); i++) {
                String hexInfo = responseStrList.get(i); //需要发往蓝牙的数据都是hexString类型的  需转成byte类型
                if (isEncrypt) {
                    BluetoothProtocol.getInstance().sendTransInfo((short) 1, AlgorithmUtil.parseHexStr2Byte(hexInfo));
                } else {
                    BluetoothProtocol.getInstance().sendTransInfo((short) 0, AlgorithmUtil.parseHexStr2Byte(hexInfo));
                }
            }
        }
    }
}
