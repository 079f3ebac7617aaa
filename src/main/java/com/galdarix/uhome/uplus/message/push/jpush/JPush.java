package com.galdarix.uhome.uplus.message.push.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.uplus.message.api.UMessageManager;
import com.galdarix.uhome.uplus.message.api.UserInfo;
import com.galdarix.uhome.uplus.message.push.MessageHub;
import com.galdarix.uhome.uplus.message.push.PushInterface;

import java.util.Set;

import rx.Subscriber;

/**
 * JPush-backed PushInterface. The alias result callback drives registration with the message
 * server.
 */
public class JPush implements PushInterface{
    private Context ctx;
    /**
     * setAlias, unbindAlias and the retry handler all share this callback, so it handles both
     * binding and clearing.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 means success. An empty alias means it was cleared, so both ids are blanked.
            // Otherwise the registration id is stored before registerUMessage, so the registration
            // carries it.
            if (code == 0) {
                if (TextUtils.isEmpty(alias)) {
                    MessageHub.getUserInfo().setPushId("");
                    MessageHub.getUserInfo().setUserId("");
                } else {
                    MessageHub.getUserInfo().setPushId(JPushInterface.getRegistrationID(ctx));
                    Log.d("UPushMessage", "regId:" + JPushInterface.getRegistrationID(ctx));
                    registerUMessage(MessageHub.getUserInfo());
                }
            } else {
                // retry setting the alias later; a failed clear is retried as a clear
                handler.sendMessageDelayed(handler.obtainMessage(0, TextUtils.isEmpty(alias) ? "" : null), 30000);
            }
        }
    };
    /**
     * A bind retry re-reads the user id at fire time, so a newer setAlias tag wins; a clear retry
     * clears again. A non-zero result
     * reschedules every 30 s. The handler binds to the Looper of the thread that creates JPush.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String tag = msg.obj != null ? "" : MessageHub.getUserInfo().getUserId();
            JPushInterface.setAlias(ctx, tag, tagAliasCallback);
        }
    };

    @Override
    public void init(Context ctx) {
        // SDK debug logging is always on.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(ctx);
        // setAlias and the callback need ctx, so init must run before them.
        this.ctx = ctx;
    }

    @Override
    public void setAlias(String tag) {
        // a pending retry, e.g. the clear of an earlier user, must not undo this alias
        handler.removeMessages(0);
        JPushInterface.setAlias(ctx, tag, tagAliasCallback);
    }

    @Override
    public void unbindAlias() {
        // A pending retry is always cancelled. An empty push id means no alias has been bound
        // yet, so that is all. Otherwise the alias is cleared, and the callback's empty-alias
        // branch resets the ids.
        handler.removeMessages(0);
        if (!TextUtils.isEmpty(MessageHub.getUserInfo().getPushId())) {
            JPushInterface.setAlias(ctx, "", tagAliasCallback);
        }
    }

    /**
     * Sends the whole UserInfo, including the push id just stored.
     */
    private void registerUMessage(UserInfo userInfo) {
        UMessageManager umsManager = UMessageManager.getInstance(ctx);
        umsManager.register(userInfo).subscribe(new rx.Subscriber<CommonResponse>() {
            @Override
            public void onCompleted() {
                Log.d("UPushMessage", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("UPushMessage", "error");
                // retry binding later; a successful bind registers again
                handler.sendEmptyMessageDelayed(0, 30000);
            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                Log.d("UPushMessage", "commonResponse is ok");
            }
        });
    }

    private void unregUMessage(UserInfo userInfo) {
        UMessageManager umsManager = UMessageManager.getInstance(ctx);
        umsManager.unreg(userInfo.getAppPackage()).subscribe(new rx.Subscriber<CommonResponse>() {
            @Override
            public void onCompleted() {
                Log.d("UPushMessage", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("UPushMessage", "error");
            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                Log.d("UPushMessage", "commonResponse is ok");
            }
        });
    }
}
