/*
 * Turns a pushed JSON payload carried in the DATA extra into a PushInfoBean and stores it through
 * the message center repository. Payloads whose actionType is "2" are mapped wholesale by Gson;
 * others are copied field by field from body.view and body.extData and tagged with the current
 * account's id. Every stored bean is stamped with the receive time and marked unread.
 */
package com.galdarix.uhome.uplus.messagecenter.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.messagecenter.MessageCenterInjection;
import com.galdarix.uhome.uplus.messagecenter.data.database.PushInfoBean;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageCenterReceiver
 *
 */

public class MessageCenterReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.messagecenter.pushinfo";

    public static final String DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra(DATA);
        JSONObject jsonObj;
        PushInfoBean bean = null;
        try {
            jsonObj = new JSONObject(data);
            String type = jsonObj.optString("actionType");
            // For web-type payloads Gson maps the whole JSON onto PushInfoBean by field name, so
            // no per-field copying is done.
            if(MessageCenterFilter.ACTIONTYPE_INTENT_WEB.equals(type)){
                Gson gson = new Gson();
                bean = gson.fromJson(data, PushInfoBean.class);
            }else{
                bean = new PushInfoBean();
                bean.setPushId(jsonObj.optString("msgId"));
                bean.setMessageType(jsonObj.optString("msgType"));
                // blockingFirst waits on the account use case synchronously inside onReceive, so
                // the message is stored under whoever is signed in at that moment.
                Account account = (Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst();
                bean.setUserId(account.getId());
                JSONObject body = jsonObj.optJSONObject("body");
                JSONObject view = body.optJSONObject("view");
                JSONObject extData = body.optJSONObject("extData");
                if(null != view){
                    bean.setTitle(view.optString("title"));
                    bean.setText(view.optString("content"));
                }
                if(null != extData){
                    bean.setAccess(extData.optString("priority"));
                    JSONObject page = extData.optJSONObject("page");
                    if(null != page){
                        bean.setUrl(page.optString("url"));
                        bean.setParams(page.optString("params"));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(null != bean){
            long time = System.currentTimeMillis();
            // Time is kept as a string of epoch milliseconds.
            bean.setTime(String.valueOf(time));
            bean.setUnread(true);
            // The context is injected before the repository is provided, the same order
            // MessageCenterActivity uses.
            MessageCenterInjection.injectContext(context);
            MessageCenterInjection.provideMessageCenterRepository().insertPushInfo(bean);
        }
    }
}
