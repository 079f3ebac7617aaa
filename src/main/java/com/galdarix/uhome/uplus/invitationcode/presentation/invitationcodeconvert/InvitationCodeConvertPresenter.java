/*
 * Presenter for the redemption screen. start() fetches a verification image. That image's serial
 * number is kept in serialNum and sent back with the entered codes when convertInvitationCode
 * submits them for the current account. Both requests run on the io scheduler and deliver their
 * results on the main thread, showing the loading indicator during each. A failed image load shows
 * an error toast, and a failed redemption passes its throwable to the view.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcodeconvert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galdarix.uhome.uplus.invitationcode.domain.usecase.ConvertInvitationCode;
import com.galdarix.uhome.uplus.invitationcode.domain.usecase.GetVerificationCodeImage;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InvitationCodeConvertPresenter implements InvitationCodeConvertContract.Presenter {

    //定义View接口
    private InvitationCodeConvertContract.View view;

    private GetVerificationCodeImage getVerificationCodeImage;

    private ConvertInvitationCode convertInvitationCode;

    private GetCurrentAccount getCurrentAccount;

    private Context mContext;

    /**
     * Empty until the first image arrives; each refresh replaces it, so a submission carries the
     * serial of the latest image received.
     */
    private String serialNum = "";


    public InvitationCodeConvertPresenter(InvitationCodeConvertContract.View invitationCodeConvertView, Context context,
                                          GetVerificationCodeImage verificationCodeImage,
                                          ConvertInvitationCode convertCode, GetCurrentAccount currentAccount) {
        view = invitationCodeConvertView;
        mContext = context;
        getVerificationCodeImage = verificationCodeImage;
        convertInvitationCode = convertCode;
        getCurrentAccount = currentAccount;
        // Registers itself with the view, which is how the activity gets this instance.
        view.setPresenter(this);
    }

    @Override
    public void start(){
        refreshVerificationCode();
    }

    @Override
    public void refreshVerificationCode(){
        view.showLoadingIndicator(true);
        // The new thread only makes the subscribe call; subscribeOn and observeOn decide where the
        // request runs and where the callbacks run.
        Thread stub = new Thread(){
            @Override
            public void run() {
                super.run();
                getVerificationCodeImage.executeUseCase()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                responseValue -> {
                                    // The serial is stored before the image is shown, so it always
                                    // belongs to the bitmap the user sees.
                                    serialNum = responseValue.getSerialNum();
                                    byte[] bytes = responseValue.getBitmapBytes();
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                                    view.showVerificationCode(bitmap);
                                    view.showLoadingIndicator(false);
                                },
                                throwable -> {
                                    view.showLoadingIndicator(false);
                                    view.showGetVerificationCodeImageFailError();
                                }
                        );
            }
        };
        stub.start();
    }

    @Override
    public void convertInvitationCode(String fromCode, String verifyCode) {
        //界面转动进度条
        view.showLoadingIndicator(true);
        // getCurrentUser() blocks the thread that called this method until the account is
        // available, before the request is built with the latest serialNum.
        convertInvitationCode.executeUseCase(new ConvertInvitationCode.RequestValues(getCurrentUser().getId(), fromCode,
                verifyCode,serialNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseValue -> {
                            view.showLoadingIndicator(false);
                            // The page is closed before the success tip is shown; the tip text is
                            // the use case's response string.
                            view.finishPage();
                            view.showOperationSucceedTip(responseValue);
                        },
                        throwable -> {
                            view.showLoadingIndicator(false);
                                // On any failure the indicator is hidden and the view decides what
                                // text to show.
                                view.showVerificationCodeError(throwable);
                        }
                );
    }

    private Account getCurrentUser(){
        // Waits for exactly one account, as in the invitation-code presenter.
        return getCurrentAccount.executeUseCase().blockingSingle();
    }

}
