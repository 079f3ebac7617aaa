/*
 * Connects to a chosen lock over Bluetooth and sends it a random six-digit check code together
 * with the user id. connectDevice starts a 30 s timer, turns the colon-free MAC into bytes and
 * connects. On success the code is generated and sent, and the result arrives through
 * onSendCheckCode on the listener registered in the constructor. Result 1 passes the code to the
 * view for the next step. Any other result, a connection failure or the timeout shows the failure
 * view, disconnecting first when a view is attached. Each of these outcomes clears the timer.
 */
package com.galdarix.uhome.uplus.upsecurity.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.common.base.BasePresenter;
import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.upsecurity.activity.NBLockConnectBleToothActivity;
import com.galdarix.uhome.uplus.upsecurity.contract.NBLockConnectBleToothContract;
import com.galdarix.uhome.uplus.upsecurity.listener.OnBLEConnectListener;
import com.galdarix.uhome.uplus.upsecurity.listener.OnCommandResultListener;
import com.galdarix.uhome.uplus.upsecurity.protocol.AlgorithmUtil;
import com.galdarix.uhome.uplus.upsecurity.protocol.BluetoothProtocol;

import java.security.SecureRandom;
import java.util.HashMap;

public class NBLockConnectBlePresenter extends BasePresenter<NBLockConnectBleToothActivity> implements NBLockConnectBleToothContract.NBLockConnectBleToothPresenter {

    /**
     * Kept only to pass to BluetoothProtocol.connectDevice.
     */
    private Context mContext;
    /**
     * Set only after the connection succeeds; the same code is handed to the view when the lock
     * accepts it.
     */
    private String mSendCheckCode;
    private CountDownTimer mTimer;
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final String TAG = "NBLockConnectBle";

    private OnCommandResultListener mOnCommandResultListener = new OnCommandResultListener() {
        @Override
        public void onSendCheckCode(int result) {
            // Cancelled before the result is checked, so a late timeout cannot replace a result
            // that already arrived.
            cancelTimer();
            // Only 1 counts as accepted; every other value is treated as a failed connection.
            if (result == 1) {
                if (isViewAttached()) {
                    getIView().onShowSendIdentifyView(mSendCheckCode);
                }
            } else {
                if (isViewAttached()) {
                    BluetoothProtocol.getInstance().disConnect();
                    getIView().onShowConnectFailedView();
                }
            }
        }

        @Override
        public void onReportCheckFailed(int reason) {

        }

        @Override
        public void onReportCheckPass(byte[] mac) {

        }

        @Override
        public void onTransInfo(byte[] data) {

        }
    };

    public NBLockConnectBlePresenter(Context context) {
        mContext = context;
        BluetoothProtocol.getInstance().setOnCommandResultListener(mOnCommandResultListener);
    }

    /**
     * 连接设备
     */
    @Override
    public void connectDevice(String deviceMac) {
        // A null or empty MAC fails at once without starting the timer or connecting.
        if (TextUtils.isEmpty(deviceMac)) {
            if (isViewAttached()) {
                getIView().onShowConnectFailedView();
            }
            return;
        }
        // Accepts either colon-separated or bare hex, e.g. "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF" before byte conversion.
        String macStr = deviceMac;
        if (macStr.contains(":")) {
            macStr = macStr.replaceAll(":", "");
        }
        // Started before connecting, so the 30 s covers both the connection and the check-code
        // reply.
        startTimer(CONNECT_TIMEOUT);
        byte[] mac = AlgorithmUtil.parseHexStr2Byte(macStr);
        BluetoothProtocol.getInstance().connectDevice(mContext, mac, new OnBLEConnectListener() {
            @Override
            public void onConnecSuccess() {
                // 六位校验码 100000-999999
                mSendCheckCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                // The current user's id is read at connect time and sent with the code.
                AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
                BluetoothProtocol.getInstance().sendCheckCode(mSendCheckCode, authData.getUHomeUserId());
            }

            @Override
            public void onConnectFailed(String msg) {
                cancelTimer();
                if (isViewAttached()) {
                    BluetoothProtocol.getInstance().disConnect();
                    getIView().onShowConnectFailedView();
                }
            }
        });
    }

    /**
     * No models are used, so both model-map methods return null.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    /**
     * The argument is the total duration in milliseconds; ticks do nothing.
     */
    private void startTimer(long countDownInterval) {
        mTimer = new CountDownTimer(countDownInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The timer has already finished, so this only clears mTimer before the failure
                // view is shown.
                cancelTimer();
                if (isViewAttached()) {
                    BluetoothProtocol.getInstance().disConnect();
                    getIView().onShowConnectFailedView();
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
}
