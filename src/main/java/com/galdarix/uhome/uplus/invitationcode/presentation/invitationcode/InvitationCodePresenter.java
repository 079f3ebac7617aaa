/*
 * Drives the invitation-code screen. start() first sets up the view from the stored inviter code,
 * then loads the user's own invitation code, inviter code and message through GetInvitationCode
 * for the current account. The loaded values are saved to fields in the onNext callback and reach
 * the view only in the completion callback. The share and convert actions later read whatever the
 * last successful load left in those fields. Each subscription is added to a CompositeDisposable,
 * which cancelRequest() clears.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.invitationcode.domain.usecase.GetInvitationCode;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class InvitationCodePresenter implements InvitationCodeContract.Presenter {

    private InvitationCodeContract.View view;

    private GetInvitationCode getInvitationCode;

    private Context mContext;

    private GetCurrentAccount getCurrentAccount;

    private CompositeDisposable compositeDisposable;

    /**
     * Empty until a load succeeds, so a share triggered earlier passes an empty code to the view.
     */
    private String invitationCode = "";

    /**
     * A non-empty inviter code means the user has already redeemed one, which hides the convert
     * button.
     */
    private String fromCode = "";

    /**
     * Message from the server, handed unchanged to the convert page by convertCode().
     */
    private String mMessage = "";


    public InvitationCodePresenter(InvitationCodeContract.View invitationCodeView, Context context,
                                   GetInvitationCode invitationCode, GetCurrentAccount currentAccount) {
        view = invitationCodeView;
        mContext = context;
        getInvitationCode = invitationCode;
        getCurrentAccount = currentAccount;
        compositeDisposable = new CompositeDisposable();
        view.setPresenter(this);
    }

    @Override
    public void start(){
        // On the first start fromCode is still "", so the convert button is shown and the inviter
        // field is empty until the load completes; a later start reuses the previous results.
        boolean haveFromCode;
        if (TextUtils.isEmpty(fromCode)){
            haveFromCode = false;
        }else {
            haveFromCode = true;
        }
        //显示兑换提交码的按钮
        view.setConvertVisibility(!haveFromCode);
        //在“我的提交码的输入框中设置值
        view.showFromCode(haveFromCode,fromCode);

        getInvitationCode();
    }

    private void getInvitationCode(){
        view.showLoadingIndicator(true);
        // getCurrentUser() blocks the calling thread until the account is emitted, and only then
        // is the request built; the fourth subscribe argument registers the subscription so
        // cancelRequest() can stop it.
        getInvitationCode.executeUseCase(getCurrentUser().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseValue -> {
                            // Values are only stored here; the view is updated once in the
                            // completion callback below.
                            invitationCode = responseValue.getInviteCode();
                            fromCode = responseValue.getFromCode();
                            mMessage = responseValue.getMessage();
                        },
                throwable -> {
                    // On failure the fields keep their previous values and all three share buttons
                    // are disabled.
                    view.showLoadingIndicator(false);
                    view.showInvitationCodeGetFailError();
                    //将按钮设置为灰色
                    view.setShareWeiboEnabled(false);
                    view.setShareWechatEnabled(false);
                    view.setShareCircleEnabled(false);
                },
                () -> {
                    view.showLoadingIndicator(false);
                    // Same visibility rule as start(), now applied to the freshly loaded inviter
                    // code.
                    boolean haveFromCode;
                    if (TextUtils.isEmpty(fromCode)){
                        haveFromCode = false;
                    }else {
                        haveFromCode = true;
                    }
                    view.setConvertVisibility(!haveFromCode);
                    //设置view值
                    view.showFromCode(haveFromCode,fromCode);
                    //设置分享码
                    view.showInvitationCode(invitationCode);
                },
                disposable -> compositeDisposable.add(disposable)
        );
    }

    @Override
    public void shareWeibo(){
        view.jumpToshareWeibo(invitationCode);
    }

    @Override
    public void shareWechat(){
        view.jumpToshareWechat(invitationCode);
    }

    @Override
    public void shareCircle(){
        view.jumpToshareCircle(invitationCode);
    }

    @Override
    public void convertCode(){
        view.jumpToConvertCode(mMessage);
    }

    @Override
    public void cancelRequest() {
        // clear() disposes the tracked subscriptions but leaves the container usable, so a later
        // start() can still add new ones.
        compositeDisposable.clear();
    }

    private Account getCurrentUser(){
        // blockingSingle() waits for the use case to emit exactly one account and throws if it
        // emits none or more than one.
        return getCurrentAccount.executeUseCase().blockingSingle();
    }
}
