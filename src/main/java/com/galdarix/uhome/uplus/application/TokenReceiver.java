/*
 * Handles the broadcast that a cloud token was rejected by logging the user out and sending them
 * back to the login flow. Every non-empty action is logged, but only the INVALID_TOKEN action
 * leads anywhere. The logout runs on an io thread, and on success or failure gotoLogin shows a
 * toast. Half a second later it opens the main screen and starts the login use case.
 */
package com.galdarix.uhome.uplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.Logout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TokenReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, Intent intent) {
    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }
    Log.logger().info(intent.getAction());
    switch (intent.getAction()) {
      case "com.galdarix.uhome.upcloud.common.TokenVerifier.INVALID_TOKEN":
        clearUserInfo(context);
        break;
    }
  }

  private void clearUserInfo(final Context context) {
    // Stays false when the login check throws, so no logout or redirect happens in that case.
    boolean isLogin = false;
    try {
      isLogin = UserInjection.provideIsLogin().executeUseCase().blockingFirst();
    } catch (Exception exp) {
      Log.logger().warn("get IsLogin error:", exp);
    }
    if (isLogin) {
      UserInjection.provideLogout().executeUseCase().
              subscribeOn(Schedulers.io()).
              observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Logout.ResponseValue> (){

        @Override
        public void accept(Logout.ResponseValue responseValue) throws Exception {
          gotoLogin(context);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          gotoLogin(context);
        }
      });
    }
  }

  public void gotoLogin(final Context context) {
    new MToast(context, R.string.token_valid);
    Handler handler = new Handler(Looper.getMainLooper());
    // The 500 ms delay runs on the main looper, after the toast is created, whichever thread calls
    // this method.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // An implicit action limited to the app's package by setPackage, with NEW_TASK because the
        // context comes from a receiver.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UserInjection.provideLogin().executeUseCase(new Login.RequestValues(intent, context));
      }
    }, 500);
  }
}
