/*
 * Confirms a login with a scanned QR code whose text arrives as the QR_CODE_DATA intent extra.
 * Tapping confirm runs the QrCodeLogin use case on an IO thread while a progress dialog shows. Two
 * results come back separately: the observable's boolean tells whether the request was sent, while
 * the callback in RequestValues carries the login outcome to onLoginResult on the UI thread.
 * Subscriptions gather in one CompositeDisposable that onDestroy clears.
 */
package com.galdarix.uhome.uplus.scan;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.QrCodeLogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class QrCodeLoginActivity extends Activity {


    /**
     * The extra is read only when confirm is tapped; if it is absent, getStringExtra yields null
     * and that is what the use case receives.
     */
    public static final String QR_CODE_DATA = "QR_CODE_DATA";
    private QrCodeLogin qrCodeLogin;
    private MProgressDialog mProgressDialog;
    /**
     * Holds the subscription of every confirm tap so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qr_code_login_activity);

        mProgressDialog = new MProgressDialog(this, false);

        //第一个：UserInjection的context注入
        UserInjection.injectContext(this);
        //第二个：BaseInjection的context注入
        BaseInjection.injectContext(this);
        qrCodeLogin = UserInjection.provideQrCodeLogin();


        // The back icon and the cancel button both close the screen without sending anything.
        findViewById(R.id.back_iocn).setOnClickListener(view -> finish());
        findViewById(R.id.btn_login_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.btn_login_confirm)
                .setOnClickListener(
                        view -> {
                            // Each tap adds a fresh subscription, so tapping again while one is
                            // running starts a second request.
                            disposables.add(qrCodeLogin.executeUseCase(
                                    new QrCodeLogin.RequestValues(this,
                                            getIntent().getStringExtra(QR_CODE_DATA),
                                            success -> runOnUiThread(() -> onLoginResult(success))))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(disposable -> {

                                        // Placed below subscribeOn, this runs on the thread that
                                        // subscribes, which is the main thread of this click
                                        // handler, so the dialog is shown there.
                                        mProgressDialog.show(R.string.qr_login_ing);

                                    })
                                    .doFinally(() -> {

                                        // Runs on completion, error or disposal, so the dialog is
                                        // also closed when onDestroy clears the subscriptions.
                                        mProgressDialog.dismiss();

                                    })
                                    .subscribe(
                                            response -> {
                                                // false: the request was never sent (offline, nobody
                                                // signed in, or no code); the login's outcome comes
                                                // through the callback.
                                                if (!response) {

                                                    showLoginFail();

                                                }

                                            },
                                            throwable -> {
                                                throwable.printStackTrace();

                                                showLoginFail();
                                            }));
                        });
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops the observable's results; the separate login callback is not
        // covered, which is why onLoginResult checks isDestroyed.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Only success closes the screen; a rejected login keeps it open so the user can try again.
     */
    private void onLoginResult(boolean success) {
        // The outcome may arrive after the screen has been left; it is then dropped.
        if (isDestroyed()) {
            return;
        }
        if (success) {
            showLoginSuccess();
            finish();
        } else {
            showLoginFail();
        }
    }

    private void showLoginFail() {
        new MToast(this, R.string.qr_login_fail);

    }

    private void showLoginSuccess() {

        new MToast(this, R.string.qr_login_success);
    }
}
