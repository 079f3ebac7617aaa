/*
 * Runs one GetUserNoDisturb use case per delivered intent and holds the IntentService worker
 * thread until that request ends. getUserNoDisturb subscribes on the io scheduler, delivers the
 * result on the main thread, and releases a one-shot latch when the chain terminates.
 * onHandleIntent waits on that latch, so the service does not finish before the outcome is logged.
 */
package com.galdarix.uhome.uplus.nodisturb;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetUserNoDisturb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NoDisturbService extends IntentService {

    public NoDisturbService() {
        this("");
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public NoDisturbService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //获取用户勿扰模式设置信息
        CountDownLatch done = getUserNoDisturb();
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public CountDownLatch getUserNoDisturb() {

        CountDownLatch done = new CountDownLatch(1);
        GetUserNoDisturb getUserNoDisturb = UserInjection.provideGetUserNoDisturb();
        getUserNoDisturb.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(done::countDown)
                .subscribe(userNoDisturb -> {
                    Log.i("UserNoDisturb", "get UserNoDisturb is success");
                }, throwable -> {
                    Log.i("UserNoDisturb", "get UserNoDisturb is fail");
                    throwable.printStackTrace();
                });
        return done;
    }
}
