/*
 * Drives the invite-code screen: it decodes the nickname for display and submits the invite code
 * for the signed-in user. oneKeyFill checks the login state and the access token. It then runs the
 * invite use case on an IO thread and delivers the result to the view on the main thread. An
 * unsuccessful result is mapped by its return code to one tip callback, and unknown codes and
 * stream errors become a network error. At most one request subscription is held, and destroy
 * disposes it.
 */
package com.galdarix.uhome.uplus.inviteuser.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.inviteuser.InviteUserInjection;
import com.galdarix.uhome.uplus.inviteuser.domain.model.InviteUserResult;
import com.galdarix.uhome.uplus.main.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class InviteUserPresenter implements InviteUserContract.Presenter {

    /**
     * Login page the view opens for result when the user is not logged in.
     */
    private static final String URL_USER_CENTER = "mpaas://usercenter";

    private Context context;
    private InviteUserContract.View view;
    /**
     * Subscription for the in-flight request. It is replaced on each submit and disposed by
     * destroy.
     */
    private Disposable inviteUser;

    public InviteUserPresenter(Context context, InviteUserContract.View view) {
        this.context = context;
        this.view = view;
        // Hands itself to the view, so both sides are linked as soon as construction ends.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void decodeNickName(boolean isFromUrl,String nickName) {
        // A null or empty nickname shows the default nickname string instead.
        if (TextUtils.isEmpty(nickName) || TextUtils.equals(nickName, "")) {
            view.refreshNickName(context.getString(R.string.main_invite_default_nick));
        } else {
            // The name is URL-decoded only when isFromUrl is false; for example, "Tom%20Lee"
            // becomes "Tom Lee". A malformed escape such as a trailing "%" throws
            // IllegalArgumentException, and the default nickname is shown instead.
            if (!isFromUrl) {
                try {
                    nickName = URLDecoder.decode(new String(nickName.getBytes(), StandardCharsets.UTF_8), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("InviteUserPresenter",
                            "decode nick name error nick name = " + nickName);
                    nickName = context.getString(R.string.main_invite_default_nick);
                }
            }
            view.refreshNickName(nickName);
        }
    }

    @Override
    public void oneKeyFill(String inviteCode,String codeType) {
        // When not logged in, no progress is shown and the view opens the login page. The view
        // repeats this submit after a successful login.
        if (UpUserDomainInjection.provideUserDomain().getLoginState() != UpUserLoginState.LOGGED_IN) {
            jumpToLogin();
            return;
        }
        view.showProgressDialog();
        // Disposes any earlier request, so a double tap delivers only the newest result.
        if (inviteUser != null && !inviteUser.isDisposed()) {
            inviteUser.dispose();
        }
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        // Without a token the request cannot be built, so progress is hidden and the outcome is
        // reported as a network error.
        if (authData == null || TextUtils.isEmpty(authData.getAccessToken())) {
            view.dismissProgressDialog();
            view.showNetError();
            return;
        }
        // Request values passed to the use case: the code, its type and the current access token.
        HashMap<String, String> values = new HashMap<>();
        values.put("inviteCode",inviteCode);
        values.put("codeType",codeType);
        values.put("accountToken",authData.getAccessToken());

        // Both the result handler and the error handler hide progress first, so the dialog never
        // stays up after an outcome.
        inviteUser = InviteUserInjection.provideInviteUserByScan().executeUseCase(values)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.dismissProgressDialog();
                    if (result.isSuccess()) {
                        // 邀请好友 一键填成功
                        view.showSuccessTip();
                    } else {
                        doFailAction(result);
                    }
                }, e -> {
                    view.dismissProgressDialog();
                    view.showNetError();
                });
    }

    private void doFailAction(InviteUserResult result) {
        // Each listed return code maps to one tip that also closes the screen. Any other code
        // falls to showNetError, which leaves the screen open for a retry.
        switch (result.getRetCode()) {
            case "65103":
                view.showTimeOutTip();
                break;
            case "65105":
                view.showRepeatTip();
                break;
            case "65106":
                view.showHadRegisteredTip();
                break;
            case "65104":
                view.showSelfInviteCodeTip();
                break;
            case "65101":
                view.showBeyondLimitTip();
                break;
            case "65201":
                view.showBlackLimitTip();
                break;
            default:
                view.showNetError();
                break;
        }
    }

    @Override
    public void destroy() {
        // Once disposed, no further result or error callbacks reach the view.
        if (inviteUser != null && !inviteUser.isDisposed()) {
            inviteUser.dispose();
        }
    }

    private void jumpToLogin() {
        view.jumpToLogin(URL_USER_CENTER);
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            // Works like the debug helper in the activity but at error level: it uses Log.e when
            // LogSysTool asks for the original print, and otherwise sends "[tag]msg" to the hook
            // logger's error method and returns 0.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
