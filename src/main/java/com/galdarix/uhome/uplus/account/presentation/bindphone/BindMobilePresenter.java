/*
 * Drives the screen that attaches a mobile number to the signed-in account. A send request checks
 * connectivity and number format, asks for an SMS code and, on success, starts a 60-second
 * countdown on a Handler while the code button stays disabled. A bind request checks the number
 * again, requires a six-digit code, loads the current user, and binds the phone only when that
 * user has an email, which the bind request carries. A failed bind, or leaving the screen, logs
 * the user out and returns through view.back(0).
 */
package com.galdarix.uhome.uplus.account.presentation.bindphone;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.BindPhoneByMail;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.Logout;
import com.galdarix.uhome.uplus.user.domain.SmsCode;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class BindMobilePresenter implements BindMobileContract.Presenter {

    private BindMobileContract.View view;
    private Logout logout;
    private Login login;
    private IsNetConnected isNetConnectedUseCase;

    private Context context;

    /**
     * True from the moment a send request passes validation until the countdown ends or the SMS
     * request fails; read through isCounting().
     */
    private boolean mIsCounting = false;

    /**
     * Seconds left on the countdown; reset to 60 on each successful SMS send and decremented once
     * per tick.
     */
    private int mTime = 60;

    /**
     * Bound to the looper of the thread that builds the presenter; countdown ticks and
     * loading-indicator updates from the user-info callback run there.
     */
    private final Handler mHandler = new Handler();
    private HaierStandardUserInfo userInfo;

    BindMobilePresenter(BindMobileContract.View view, Login login, Logout logout, IsNetConnected isNetConnectedUseCase, Context context) {
        this.view = view;
        this.isNetConnectedUseCase = isNetConnectedUseCase;
        this.login = login;
        this.logout = logout;
        this.context = context;
        view.setPresenter(this);
    }

    @Override
    public void sendVerificationCode(String phoneNumber) {
        if(checkMobile(phoneNumber)) {
            // The flag is set and the button disabled before the request, so a second tap cannot
            // start another send while one is pending.
            mIsCounting = true;
            view.showLoadingIndicator(true);
            view.setVerificationCodeEnabled(false);
            doSendVerificationCode(phoneNumber);
        }
    }

    @Override
    public void bindPhone(String phoneNumber, String verificationCode) {
        if(checkInput(phoneNumber, verificationCode)) {
            view.showLoadingIndicator(true);
            doGetUserInfo(phoneNumber, verificationCode);
        }
    }


    @Override
    public void goBack() {
        logout();
    }

    @Override
    public void confirmPhoneLoginTips() {
        view.back(3);
    }

    @Override
    public boolean isCounting() {
        return mIsCounting;
    }

    @Override
    public void start() {
        view.setVerificationCodeEnabled(false);
    }

    /**
     * Queues the next tick before decrementing. Starting from 60, the view shows 59 after one
     * second. On the sixtieth tick mTime reaches 0, so the tick that was just queued is removed
     * and the button is re-enabled.
     */
    private final Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            mIsCounting = true;
            mHandler.postDelayed(this, 1000);
            mTime--;
            if (mTime > 0) {
                view.refreshCounter(mTime);
            } else {
                mIsCounting = false;
                mHandler.removeCallbacks(mTimeTask);
                view.showCounterStart(false);
                view.setVerificationCodeEnabled(true);
            }
        }
    };

    private void doSendVerificationCode(String phoneNumber) {
        SmsCode.RequestValues req = new SmsCode.RequestValues(phoneNumber, "binding");
        // Results are observed on the main thread because each branch updates the view.
        UserInjection.provideSmsCode().executeUseCase(req)                .observeOn(AndroidSchedulers.mainThread())               .subscribe(resp -> {
                    if(resp.isSuccess){
                        view.showCounterStart(true);
                        // Reset on each successful send rather than when the countdown ends, so a
                        // resend always counts down from 60.
                        mTime = 60;
                        mHandler.postDelayed(mTimeTask, 1000);
                    } else{
                        // On failure the flag and button are restored at once, so the user can
                        // retry without waiting.
                        mIsCounting = false;
                        view.showCounterStart(false);
                        view.setVerificationCodeEnabled(true);
                        Toast.makeText(context, resp.baseError.getError(), Toast.LENGTH_SHORT).show();
                    }
                    view.showLoadingIndicator(false);
                });
    }

    private void doGetUserInfo(String phoneNumber, String verificationCode) {
        GetUUserInfo.OnGetUserResult onGetUserResult = new GetUUserInfo.OnGetUserResult() {
            @Override
            public void onResult(User user) {
                HaierStandardUserInfo haierStandardUserInfo = UserUtils.resetHaierUser(user);
                userInfo = haierStandardUserInfo;
                // A null user or a missing email ends the flow with only the indicator hidden; no
                // bind is attempted.
                if(userInfo != null){
                    String email = userInfo.getEmail();
                    if(email != null){
                        doBindPhone(phoneNumber, verificationCode, email);
                    } else {
                        // Posted through mHandler so the view update runs on the presenter's
                        // looper thread, whatever thread delivers the callback.
                        mHandler.post(() -> view.showLoadingIndicator(false));
                    }
                }else{
                    Log.d("doGetUserInfo", "onSuccess: userinfo为null");
                    mHandler.post(() -> view.showLoadingIndicator(false));
                }
            }

        };
        UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(onGetUserResult));
    }

    private void doBindPhone(String phoneNumber, String verificationCode,String email) {
        BindPhoneByMail.RequestValues reqValues = new BindPhoneByMail.RequestValues(phoneNumber,verificationCode,email);
        UserInjection.provideBindPhoneByMail().executeUseCase(reqValues).observeOn(AndroidSchedulers.mainThread())               .subscribe(resp -> {
            if (resp.isSuccess) {
                // Relies on userInfo having been set by doGetUserInfo, the only caller of this
                // method.
                userInfo.setMobile(phoneNumber);
                Login.sendLoginResultBroadcast(context, true);
                view.showCanUsePhoneLoginTips(phoneNumber);
            } else {
                Toast.makeText(context, resp.baseError.getError(), Toast.LENGTH_SHORT).show();
                // A failed bind signs the user out, and a successful logout then leaves through
                // view.back(0).
                logout();
            }
            view.showLoadingIndicator(false);
        });
    }


    /**
     * 验证输入手机是否正确
     * @param phoneNumber
     * @param verificationCode
     * @return
     */
    private boolean checkInput(String phoneNumber, String verificationCode) {
        // Passes only when checkMobile passes and the code is exactly six characters; an empty
        // code and a code of the wrong length show different errors.
        boolean ret = false;
        if(checkMobile(phoneNumber)){
            if (TextUtils.isEmpty(verificationCode)) {
                view.showNoneVerificationCodeError();
            } else if (verificationCode.length() != 6) {
                view.showVerificationCodeError();
            } else {
                ret = true;
            }
        }
        return ret;

    }

    /**
     * 检测手机号
     * @param phoneNumber
     */
    private boolean checkMobile(String phoneNumber) {
        boolean ret = false;
        // blockingFirst waits on the calling thread for the first connectivity value before the
        // number is checked.
        boolean isNetConnectedUseCase = this.isNetConnectedUseCase.executeUseCase().blockingFirst();
        if (!isNetConnectedUseCase) {
            view.showNetworkUnconnectedError();
        } else if (!Pattern.matches("^1\\d{10}$", phoneNumber)) {
            view.showNonePhoneNumError();
        } else {
            ret = true;

        }
        return ret;
    }

    @Override
    public void logout() {
        // Logout runs on the io scheduler and its result is handled on the main thread; a failed
        // logout leaves the user on this screen.
        logout.executeUseCase().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp->{
                    if(resp.isSuccess()){
                        view.back(0);
                    }
                });
    }
}
