/*
 * Waits for the lock to confirm the check code entered on it. startSendIdentify must be called
 * first: it takes over the shared BluetoothProtocol listener and starts a 30 s countdown that
 * updates the view every second. A pass report stops the timer and gives the view the reported MAC
 * as hex. A failure report with reason 1 or 2, or the countdown running out, goes through
 * exitConnectDevice and then to the matching fail or timeout view.
 */
package com.galdarix.uhome.uplus.upsecurity.presenter;

import android.os.CountDownTimer;

import com.galdarix.uhome.uplus.common.base.BasePresenter;
import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.upsecurity.activity.NBLockSendIdentifyActivity;
import com.galdarix.uhome.uplus.upsecurity.contract.NBLockSendIdentifyContract;
import com.galdarix.uhome.uplus.upsecurity.listener.OnCommandResultListener;
import com.galdarix.uhome.uplus.upsecurity.protocol.AlgorithmUtil;
import com.galdarix.uhome.uplus.upsecurity.protocol.BluetoothProtocol;

import java.util.HashMap;

public class NBLockSendIdentifyPresenter extends BasePresenter<NBLockSendIdentifyActivity> implements NBLockSendIdentifyContract.NBLockSendIdentifyContractPresenter {

    private CountDownTimer mTimer;
    private static final String TAG = "NBLockConnectBle";
    private static final int CHECK_CODE_TIMEOUT = 30 * 1000;
    /**
     * Reason codes from onReportCheckFailed. Any other reason only stops the timer, leaving the
     * connection open and the view unchanged.
     */
    private static final int REPORT_CHECK_FAIL = 1;
    private static final int REPORT_CHECK_TIMEOUT = 2;

    private OnCommandResultListener mOnCommandResultListener = new OnCommandResultListener() {
        @Override
        public void onSendCheckCode(int result) {

        }

        @Override
        public void onReportCheckFailed(int reason) {
            cancelTimer();
            if (reason == REPORT_CHECK_FAIL) {
                exitConnectDevice();
                if (isViewAttached()) {
                    getIView().onCheckCodeFail();
                }
            } else if (reason == REPORT_CHECK_TIMEOUT) {
                exitConnectDevice();
                if (isViewAttached()) {
                    getIView().onCheckCodeTimeout();
                }
            }
        }

        @Override
        public void onReportCheckPass(byte[] mac) {
            // A pass keeps the Bluetooth connection open; only the timer is stopped.
            cancelTimer();
            String deviceMac = AlgorithmUtil.parseByte2HexStr(mac);
            if (isViewAttached()) {
                getIView().onCheckCodePass(deviceMac);
            }
        }

        @Override
        public void onTransInfo(byte[] data) {

        }
    };

    @Override
    public HashMap<String, IModel> getModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    private void startTimer(long countDownInterval) {
        mTimer = new CountDownTimer(countDownInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isViewAttached()) {
                    // Whole seconds left, truncated, e.g. 29,999 ms shows as 29.
                    getIView().onTimerChange(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                // Running out of time tears down the connection the same way a timeout report from
                // the lock does.
                exitConnectDevice();
                if (isViewAttached()) {
                    getIView().onCheckCodeTimeout();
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
     * 监听校验结果并开始倒计时
     */
    @Override
    public void startSendIdentify() {
        // Events that arrive before this call are not handled by this presenter; the countdown
        // starts together with listening.
        BluetoothProtocol.getInstance().setOnCommandResultListener(mOnCommandResultListener);
        startTimer(CHECK_CODE_TIMEOUT);
    }

    @Override
    public void exitConnectDevice() {
        cancelTimer();
        BluetoothProtocol.getInstance().exitBindDevice();
        BluetoothProtocol.getInstance().setOnCommandResultListener(null);
        BluetoothProtocol.getInstance().disConnect();
    }
}
