/*
 * Handles a button press on a push message: for callId 0 or 1 it first asks the server to delete
 * the devices the current user has not joined. It then opens the page given by the api params'
 * "url" entry through VirtualDomain, but only when the callId equals the api section's callId. The
 * delete request runs on the io scheduler and is observed on the main thread. None of its
 * callbacks act on the result, the error or completion.
 */
package com.galdarix.uhome.uplus.message.devauthor;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.message.display.BtnFunc;
import com.galdarix.uhome.uplus.message.display.PushMessage;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 通知服务端删除当前用户未加入的设备，并按 callId 跳转页面
 */
public class NoticeServerAction implements BtnFunc {

    @Override
    public void excute(Context context, PushMessage message, int callId) {
        // Any other callId does nothing, including the -1 that CommonBroadcastReceiver passes.
        if (callId == 0 || 1 == callId) {
            noticeServer();

            // Only the page jump depends on this match. With callId 1 and an api callId of 0, the
            // delete request is still sent and no page opens.
            if (callId == message.getBody().getExtData().getApi().getCallId()) {
                String url = (String) message.getBody().getExtData().getApi().getParams().get("url");
                VirtualDomain.getInstance().goToPage(url);
            }
        }
    }

    private void noticeServer() {
        // blockingFirst holds the calling thread until the current user arrives, before the
        // request is built.
        User currentUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        String uid = currentUser.getId();
        DeviceBindInjection.provideDeleteUnjoinDevice().executeUseCase(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            }, new Action() {
                @Override
                public void run() throws Exception {

                }
            }, new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {

                }
            });
    }
}
