package com.galdarix.uhome.uplus.user.domain;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.Observable;

public class Login extends RxUseCase<Login.RequestValues, Void> {
    public static final String INTENT_ACTION_LOGIN_START = "com.galdarix.uhome.uplus.intent.action.login.start";
    public static final String INTENT_ACTION_LOGIN_SUCCESS = "com.galdarix.uhome.uplus.intent.action.login.success";
    public static final String INTENT_ACTION_LOGIN_FAIL = "com.galdarix.uhome.uplus.intent.action.login.fail";

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues values) {
        // The start broadcast goes out before authorize is called, so receivers hear that login
        // began first.
        sendLoginStartBroadcast(values.getmContext());
        // Both values go into the config singleton on every login, overwriting earlier settings.
        UserCenterConfig.getInstance().setMasterScheme("https://rp.com/user/me");
        UserCenterConfig.getInstance().setRediredct_url("exampleclient://oauth");
        Intent originalIntent = values.getOriginalIntent();// 获取重定向到此的Intent;
        Intent intent = new Intent();
        // Only the action, extras and data are carried over; the original intent's flags,
        // component and type are dropped. With a null original intent, an empty intent is passed.
        if (originalIntent != null) { // 将原Intent的action、extras和data回设
            intent.setAction(originalIntent.getAction());
            if (originalIntent.getExtras() != null) {
                intent.putExtras(originalIntent.getExtras());
            }
            if (originalIntent.getData() != null) {
                intent.setData(originalIntent.getData());
            }
        }

        UserCenterApi.authorize(values.getmContext(), intent);

        return Observable.empty();
    }

    public static final class RequestValues implements RxUseCase.RequestValues {
        private final Intent originalIntent;
        private final Context mContext;

        public RequestValues(Intent originalIntent, Context context) {
            this.originalIntent = originalIntent;
            mContext = context;
        }

        public Intent getOriginalIntent() {
            return originalIntent;
        }

        /**
         * Private, but Login can still call it because the class is nested.
         */
        private Context getmContext() {
            return mContext;
        }
    }

    /**
     * Local broadcasts stay inside this app process.
     */
    public static void sendLoginStartBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_ACTION_LOGIN_START));
    }

    public static void sendLoginResultBroadcast(Context context, boolean isSuccess) {
        String action;
        if (isSuccess) {
            action = INTENT_ACTION_LOGIN_SUCCESS;
        } else {
            action = INTENT_ACTION_LOGIN_FAIL;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
