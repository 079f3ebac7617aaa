/*
 * After a successful login, sets up the parts that need the signed-in user: the logger, the
 * message push binding and analytics. Each of them reads the current user again through the same
 * use case. These three steps run synchronously in call order. A device check then runs
 * asynchronously and only updates a cached flag in the MAIN preferences.
 */
package com.galdarix.uhome.uplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.message.domain.MessageManager;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginSuccessReceiver extends BroadcastReceiver {

  /**
   * Preference key for the cached flag that records whether the user's device list was found
   * non-empty.
   */
  public static final String HAS_DEVICE = "has_device";
  @Override
  public void onReceive(Context context, Intent intent) {
    initBindingLogger(context);
    initMessageBindConfig(context);
    initAnalytics(context);
    loadDeviceList();
  }

  private void initBindingLogger(Context context){
    UserInjection.injectContext(context);
    String uid = "";
    try {
      User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
      if(user.getId() == null){
        uid = "";
      }else {
        uid = user.getId();
      }
    } catch (Exception e) {
      Log.logger().warn("exception", e);
    }
    // Runs even when reading the user failed; in that case the logger starts with an empty uid.
    Logger.init(context, uid, 1);
  }

  private void initMessageBindConfig(Context context) {
    UserInjection.injectContext(context);
    try {
      User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
      String uid;
      if(user.getId() == null){
        uid = "";
      }else {
        uid = user.getId();
      }
      // An exception from reading the user stops this method before any bind setting changes. An
      // exception from the account token leaves the login flag and user id set but no token and no
      // alias binding. Either exception is only logged.
      MessageManager.getInstance().getBindConfig().setLogin(true);
      MessageManager.getInstance().getBindConfig().setUserId(uid);
      MessageManager.getInstance().getBindConfig().setAccessToken(user.getAccount().getToken());
      MessageManager.getInstance().bindAlias();
    } catch (Exception e) {
      Log.logger().warn("exception", e);
    }
  }

  private void initAnalytics(Context context) {
    String uid = "";
    try {
      User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
      if(user.getId() == null){
        uid = "";
      }else {
        uid = user.getId();
      }
    } catch (Exception e) {
      Log.logger().warn("exception", e);
    }
    // Binds an empty uid when the user could not be read.
    Analytics.bindUserId(context, uid);
  }

  private void loadDeviceList() {
    // Once the flag is true, no further query is made. An error stores false, so the next login
    // tries again. Example: a list of two devices stores true, and an empty list stores false.
    if (!UpPreference.getInstance("MAIN").getBoolean(HAS_DEVICE, false)) {
      DeviceInjection.provideGetRelevantDeviceList().executeUseCase(false)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(infos -> {
            UpPreference.getInstance("MAIN").putBoolean(HAS_DEVICE, !infos.isEmpty());
          }, throwable -> {
            UpPreference.getInstance("MAIN").putBoolean(HAS_DEVICE, false);
          });
    }
  }
}
