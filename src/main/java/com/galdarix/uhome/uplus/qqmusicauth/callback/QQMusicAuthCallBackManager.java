/*
 * Process-wide singleton that holds an auth result callback and delivers results to it on the
 * Android main thread. initialize sets up logging and creates the list once, guarded by an
 * AtomicBoolean. addCallBack clears the list before adding, so at most one callback is held at a
 * time. notifyCallBacks switches to the main thread through a one-item RxJava Observable before
 * invoking it.
 */
package com.galdarix.uhome.uplus.qqmusicauth.callback;

import com.galdarix.uhome.uplus.qqmusicauth.log.QQMusicAuthLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class QQMusicAuthCallBackManager {

    private final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Static but touched only through the singleton; it stays null until initialize or addCallBack
     * runs.
     */
    private static ArrayList<AuthResultCallBack> list;

    private QQMusicAuthCallBackManager(){}

    private static class Singleton {

        private static final QQMusicAuthCallBackManager INSTANCE = new QQMusicAuthCallBackManager();
    }

    public static QQMusicAuthCallBackManager getInstance(){
        return Singleton.INSTANCE;
    }

    public static void initialize(){
        QQMusicAuthLog.initialize();
        getInstance().onInit();
    }

    private void onInit() {
        if (initialized.get()) {
            QQMusicAuthLog.logger().info("QQMusicAuthCallBackManager has already been initialized.");
            return;
        }
        list = new ArrayList<>();
        initialized.set(true);
    }

    public void addCallBack(AuthResultCallBack callBack){
        if(null == list) {
            list = new ArrayList<>();
        }
        // Clearing first means each registration replaces the previous callback instead of adding
        // to it.
        list.clear();
        list.add(callBack);
    }

    public void notifyCallBacks(boolean success, JSONObject data){
        Observable
                .just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // With no callback registered the list is null or empty, and the result is
                    // dropped.
                    if(null != list) {
                        for(AuthResultCallBack callBack: list) {
                            callBack.onResult(success,data);
                        }
                    }
                },throwable -> {
                    QQMusicAuthLog.logger().info("notifyCallBacks exception={}", throwable);
                });

    }
}
