/*
 * Turns two signals into a user refresh: the system reporting an available network, and the app
 * process reaching the foreground while a network is present. Both go through checkNetToEmit,
 * which pings on a background pool and emits only if the ping succeeds. throttleFirst then lets at
 * most one event through per minute, and each event that passes refreshes the user if logged in.
 * The subscription is not kept, so the stream cannot be disposed from here.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SingleEndedLogout {

    private static final String TAG = "SingleEndedLogout";

    @SuppressLint("CheckResult")
    public void observeNetworkAndAppLifecycle() {
        // The listeners are registered inside the create block, so each call of
        // observeNetworkAndAppLifecycle registers another pair.
        Observable.create(emitter -> {
            //通过连接ip确定是否真的有网
            NetworkManager.getInstance().addNetworkCallback(new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    Log.d(TAG, "NetworkManager onAvailable receive");
                    checkNetToEmit(emitter);
                }
            });
            ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // Coming to the foreground offline emits nothing; the network callback covers
                // coming back online later.
                if (Lifecycle.Event.ON_START == event && NetworkManager.getInstance().isNetworkAvailable()) {
                    Log.d(TAG, "Lifecycle receive onStart");
                    checkNetToEmit(emitter);
                }
            });
        })
        //设置1分钟震荡60s内只能触发一次事件
        .throttleFirst(1, TimeUnit.MINUTES)
        .observeOn(Schedulers.computation())
        .subscribeOn(AndroidSchedulers.mainThread())
        .doOnNext(o -> {
            // The login state is read per event, after the throttle. Example: a network event at
            // 0s while logged out is dropped here; after a login at 10s, a foreground event at 30s
            // is throttled, so no refresh runs before an event after 60s.
            UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
            if (UpUserLoginState.LOGGED_IN.equals(loginState)) {
                //调用refreshUser接口
                Log.d(TAG, "observeNetworkAndAppLifecycle: start refreshUser");
                // Only the result is logged; nothing else waits on it.
                UpUserDomainInjection.provideUserDomain().refreshUser(true, result -> Log.d(TAG, "observeNetworkAndAppLifecycle: " + result));
            } else {
                Log.d(TAG, "observeNetworkAndAppLifecycle: app is not login");
            }
        }).subscribe();
    }

    /**
     * 检测网络情况，条件满足触发事件
     *
     * @param emitter 事件发射器
     */
    @SuppressLint("CheckResult")
    final void checkNetToEmit(Emitter<Object> emitter) {
        //检查网络可用性
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // checkNetToEmit can run on several pool threads at once, so the emitter is locked
            // below to keep onNext calls serial, as RxJava requires.
            try {
                //通过连接ip判断是否能ping通
                boolean available = UpPluginNetworkHelper.pingIpAddress();
                Log.d(TAG, "checkNetToEmit net available = " + available);
                if (!available) {
                    // A failed ping drops the event with no retry; only a later network or
                    // foreground signal checks again.
                    return;
                }
                synchronized (emitter) {
                    emitter.onNext(new Object());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed rather than passed to the emitter, where onError
                // would end the stream for good.
                Log.e(TAG, "checkNetToEmit check net error", e);
            }
        });
    }
}
