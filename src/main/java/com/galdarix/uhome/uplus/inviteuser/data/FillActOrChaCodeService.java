/*
 * Runs queued invite-code work in the background: each intent's four code extras are either sent
 * to the server or kept in OpenInstallUtils. When the user is logged in, the codes and the current
 * access token go through InviteUserByScan; otherwise they are stored straight away. A reply
 * marked as success, or one carrying one of six listed error codes, shows a matching toast and
 * clears the stored codes. Any other reply, or a request that still ends in error after retrying,
 * stores them again.
 */
package com.galdarix.uhome.uplus.inviteuser.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.inviteuser.InviteUserInjection;
import com.galdarix.uhome.uplus.inviteuser.domain.model.InviteUserResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.uplus.util.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class FillActOrChaCodeService extends JobIntentService {
    /**
     * Passed with every enqueue so all work for this service shares one job id, as
     * JobIntentService requires for a given class.
     */
    public static final int JOB_ID = 1005;
    private static final String TAG = "FillActOrChaCodeService";

    @Override
    public void onCreate() {
        super.onCreate();
        android.util.Log.d(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        android.util.Log.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Callers should put the activeCode, channelCode, inviteCode and codeType string extras that
     * handleIntentData reads on the intent.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FillActOrChaCodeService.class, JOB_ID, intent);
    }

    /**
     * JobIntentService calls this on a worker thread, one intent at a time.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        handleIntentData(intent);
    }

    private void handleIntentData(Intent intent) {
        // An absent extra yields null, which handleInviteCodes treats the same as an empty string.
        String activeCode = intent.getStringExtra("activeCode");
        String channelCode = intent.getStringExtra("channelCode");
        String inviteCode = intent.getStringExtra("inviteCode");
        String codeType = intent.getStringExtra("codeType");
        handleInviteCodes(inviteCode, codeType, activeCode, channelCode);
    }

    private void handleInviteCodes(String inviteCode, String codeType, String activeCode, String channelCode) {
        // Stops only when all four are empty; a single present code, say just channelCode, is
        // enough to send or store the whole set, nulls included.
        if (TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(codeType) && TextUtils.isEmpty(activeCode) && TextUtils.isEmpty(channelCode)) {
            Log.logger().info("handleInviteCodes invite codes is null");
            return;
        }

        if (isLogin()) {//已经登录
            toHandleInviteCode(inviteCode, codeType, activeCode, channelCode);
        } else {
            // Any login state other than LOGGED_IN skips the network call and keeps the codes.
            storeCodes(inviteCode, codeType, activeCode, channelCode);
        }
    }

    private void toHandleInviteCode(String inviteCode, String codeType, String activeCode, String channelCode) {
        // Falls back to an empty string when the auth data or its token is missing, so the map
        // never holds a null token.
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        String accessToken = "";
        if (authData != null && !TextUtils.isEmpty(authData.getAccessToken())) {
            accessToken = authData.getAccessToken();
        }

        // These keys must match the ones InviteUserByScan.buildUseCaseObservable reads, since a
        // key it does not find comes back as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        params.put("codeType", codeType);
        params.put("activeCode", activeCode);
        params.put("channelCode", channelCode);
        params.put("accountToken", accessToken);

        // Errors go through RetryWithDelay, which can resubscribe, before they reach the error
        // handler below. Results are handled on the main thread because the handler shows toasts.
        // The work thread waits until the request has finished so the job is not ended early.
        CountDownLatch latch = new CountDownLatch(1);
        // doFinally releases the latch on completion, on the final error or on disposal.
        InviteUserInjection.provideInviteUserByScan()
                .executeUseCase(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, 10000))
                .doFinally(latch::countDown)
                .subscribe(result -> {
                    String retCode = result.getRetCode();
                    Log.logger().info("handleInviteCodes result:" + retCode);
                    // Success and the six listed codes each show their own toast and wipe the
                    // stored copies; ERROR_OLD_USER and ERROR_REPEAT share one toast.
                    if (result.isSuccess()) {
                        new MToast(getApplicationContext(), R.string.main_invite_code_success_tip);
                        clearCacheCode();
                    } else if (InviteUserResult.ERROR_OLD_USER.equals(retCode) || InviteUserResult.ERROR_REPEAT.equals(retCode)) {
                        new MToast(getApplicationContext(), R.string.main_invite_code_old_user_tip);
                        clearCacheCode();
                    } else if (InviteUserResult.ERROR_SELF_INVITE_CODE.equals(retCode)) {
                        new MToast(getApplicationContext(), R.string.main_invite_self_tip);
                        clearCacheCode();
                    } else if (InviteUserResult.ERROR_BEYOND_LIMIT.equals(retCode)) {
                        new MToast(getApplicationContext(), R.string.main_invite_limit_tip);
                        clearCacheCode();
                    } else if (InviteUserResult.ERROR_BLACK_LIST.equals(retCode)) {
                        new MToast(getApplicationContext(), R.string.main_invite_back_list_tip);
                        clearCacheCode();
                    } else if (InviteUserResult.ERROR_HAD_REGISTERED.equals(retCode)) {
                        new MToast(getApplicationContext(), R.string.main_invite_code_had_reg_tip);
                        clearCacheCode();
                    } else {
                        // Any other retCode, null included, keeps the codes in storage instead of
                        // clearing them.
                        storeCodes(inviteCode, codeType, activeCode, channelCode);
                    }
                }, e -> {
                    // Reached once the retried stream still ends in error; the codes are kept the
                    // same way as for an unknown retCode.
                    Log.logger().error("handleInviteCodes fail:" + e.toString());
                    storeCodes(inviteCode, codeType, activeCode, channelCode);
                });
        try {
            // On interruption the flag is restored and the wait ends early, so the result may
            // still arrive later on the main thread.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void storeCodes(String inviteCode, String codeType, String activeCode, String channelCode) {
        // Writes each value as received.
        OpenInstallUtils.setInviteCode(inviteCode);
        OpenInstallUtils.setInviteCodeType(codeType);
        OpenInstallUtils.setInviteActiveCode(activeCode);
        OpenInstallUtils.setInviteChannelCode(channelCode);
    }

    private void clearCacheCode() {
        OpenInstallUtils.setInviteCode("");
        OpenInstallUtils.setInviteCodeType("");
        OpenInstallUtils.setInviteActiveCode("");
        OpenInstallUtils.setInviteChannelCode("");
    }

    private boolean isLogin() {
        return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }

    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Holds a proxy for android.util.Log.d used by this class's debug logs: when
     * LogSysTool.isNeedOriginPrint allows, the message goes through Log.d; otherwise it is sent to
     * the hook logger as "[tag]msg" and 0 is returned.
     */
    private static final class _lancet {
        @TargetClass("android.util.Log")
        @Proxy("d")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if(LogSysTool.isNeedOriginPrint(tag,msg)){
                return android.util.Log.d(tag,msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }
        private _lancet() {
        }
    }
}
