/*
 * On a login broadcast, injects the context into UserInjection and runs the get-current-account
 * use case, observed on the IO scheduler; both the account and any error are ignored, so only the
 * use case's own work has effect.
 */
package com.galdarix.uhome.uplus.circle.data.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.schedulers.Schedulers;

public class LoginSuccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserInjection.injectContext(context);
        UserInjection.provideGetCurrentAccount().executeUseCase()
                .observeOn(Schedulers.io())
                .subscribe(account -> {
                    // 结果无需处理
                }, throwable -> {
                });
    }
}
