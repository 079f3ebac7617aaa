/*
 * After a successful logout, returns the message push binding to its logged-out state by clearing
 * the login flag, user id and access token, then unbinds the alias.
 */
package com.galdarix.uhome.uplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.message.domain.MessageManager;

public class LogoutSuccessReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    clearMessageBindConfig();
  }

  private void clearMessageBindConfig(){
    MessageManager.getInstance().getBindConfig().setLogin(false);
    MessageManager.getInstance().getBindConfig().setUserId("");
    MessageManager.getInstance().getBindConfig().setAccessToken("");
    MessageManager.getInstance().unbindAlias();
  }
}
