/*
 * Logs in by scanned QR code. When offline it emits false without calling the server. Otherwise it
 * adapts the caller's OnQrCodeLoginResult into a user-center callback and emits the value
 * scanLogin returns at once. The final outcome arrives later through that callback, where a result
 * and a retry-scan request both become a boolean.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.user.center.code.UserCenterLoginResult;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.Observable;

/**
 * 二维码登陆
 *
 */
public class QrCodeLogin extends RxUseCase<QrCodeLogin.RequestValues, Boolean> {

    public interface OnQrCodeLoginResult{
        /**
         * 结果
         *
         * @param success 结果true/false
         */
        void onResult(boolean success);
    }


    private final NetStateDataSource netStateDataSource;

    public QrCodeLogin(NetStateDataSource netStateDataSource) {
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(RequestValues requestValues) {
        Observable<Boolean> listObservable;
        // Connectivity is checked when the observable is built, not when it is subscribed.
        if (!netStateDataSource.isConnected()){
            listObservable = Observable.just(false);
        } else {
            Context ctx = requestValues.getCtx();
            String qrCodeData = requestValues.getQrCodeData();
            OnQrCodeLoginResult result = requestValues.getResult();
            // Adapter from the user-center callback to the caller's callback. The string argument
            // of onResult is ignored.
            UserCenterLoginResult centerLoginResult = new UserCenterLoginResult() {
                @Override
                public void onResult(Boolean aBoolean, String s) {
                    // aBoolean is a boxed Boolean, so a null value throws NullPointerException
                    // when it is unboxed for onResult.
                    result.onResult(aBoolean);
                }

                @Override
                public void retryScanCode() {
                    // A request to rescan is reported to the caller as a failed login.
                    result.onResult(false);
                }
            };
            // Observable.just takes an already computed value, so scanLogin runs right here while
            // the observable is built, even if nothing ever subscribes.
            listObservable = Observable.just(UserCenterApi.scanLogin(ctx, qrCodeData, centerLoginResult));
        }
        return listObservable;
    }

    /**
     * Holds the context, the raw scanned text and the result callback. None of them is
     * null-checked.
     */
    public static class RequestValues {

        private final Context ctx;
        private final String qrCodeData;
        private final OnQrCodeLoginResult result;

        public RequestValues(Context ctx, String qrCodeData, OnQrCodeLoginResult result) {
            this.ctx = ctx;
            this.qrCodeData = qrCodeData;
            this.result = result;
        }


        public Context getCtx() {
            return ctx;
        }

        public String getQrCodeData() {
            return qrCodeData;
        }

        public OnQrCodeLoginResult getResult() {
            return result;
        }
    }
}
