package com.galdarix.uhome.uplus.message.jpush.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galdarix.uhome.uplus.message.jpush.push.MessageHub;
import com.galdarix.uhome.uplus.message.jpush.push.PushInterface;

/**
 * The Jiguang push channel of the message hub: binds the user's id as the device's alias and
 * keeps the push id the channel gives in the hub's user info.
 */
public class JPush implements PushInterface {

    private Context context;

    private final TagAliasCallback aliasCallback = (code, alias, tags) -> {
        if (code == 0 && MessageHub.getUserInfo() != null) {
            MessageHub.getUserInfo().setPushId(TextUtils.isEmpty(alias) ? "" : JPushInterface.getRegistrationID(context));
        }
    };

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        JPushInterface.init(this.context);
    }

    @Override
    public void setAlias(String alias) {
        JPushInterface.setAlias(context, alias, aliasCallback);
    }

    @Override
    public void unbindAlias() {
        JPushInterface.setAlias(context, "", aliasCallback);
    }
}
