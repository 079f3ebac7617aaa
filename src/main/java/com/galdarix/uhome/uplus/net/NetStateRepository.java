/*
 * Reports the device's network state from ConnectivityManager, both as one-off values and as a
 * stream of changes. One lazily created instance holds only a weak reference to the application
 * context, and getInstance throws until initialize has run. Each query builds a fresh NetState
 * from the first of ethernet, wifi or mobile that is connected or connecting. Subscribing to the
 * observable registers one shared connectivity broadcast receiver on first use and adds a listener
 * that forwards each new state. Disposing the subscription removes that listener, while the
 * receiver stays registered.
 */
package com.galdarix.uhome.uplus.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.log.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态数据仓库
 */
public class NetStateRepository implements NetStateDataSource {
    //实例
    private static volatile NetStateRepository instance;
    //保存上下文对应的弱引用
    private WeakReference<Context> contextWeakReference;
    //网络换监听器
    private NetReceiver netReceiver;

    /**
     * 创建实例
     *
     * @param context 对应的上下文
     * @return 返回实例
     */
    public static NetStateRepository initialize(Context context) {
        // Double-checked locking on the volatile field. The unlocked check skips the lock once the
        // instance exists, and the second check inside the lock stops two threads that both saw
        // null from each building one. A later call with a different context returns the existing
        // instance and ignores that context.
        if (instance == null) {
            synchronized (NetStateRepository.class) {
                if (instance == null) {
                    instance = new NetStateRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取实例
     */
    public static NetStateRepository getInstance() {
        // Unlike initialize, this never creates the instance, so initialize must have been called
        // first.
        if (instance == null) {
            throw new IllegalStateException("Not initialized !");
        }
        return instance;
    }

    private NetStateRepository(Context context) {
        // The application context is kept instead of the one passed in, so an Activity passed here
        // is not held. The weak reference can still clear, which getNetType and
        // getNetStateObservable check for.
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * 返回保存的上下文
     */
    private Context getContext() {
        return contextWeakReference.get();
    }

    @Override
    public boolean isConnected() {
        return getNetState().isConnected();
    }

    @Override
    public Single<Boolean> isConnectedAsSingle() {
        // The state is read when this method is called, not when the Single is subscribed, so a
        // late subscriber gets the value from call time.
        return Single.just(isConnected());
    }

    @Override
    public NetState getNetState() {
        NetState netState = new NetState();
        netState.setType(getNetType());
        return netState;
    }

    @Override
    public Single<NetState> getNetStateAsSingle() {
        return Single.just(getNetState());
    }

    @Override
    public Observable<NetState> getNetStateObservable() {
        // The body runs once per subscriber, so each subscription gets its own listener. No
        // current state is emitted on subscribe; values come only from receiver notifications.
        return Observable.create((ObservableEmitter<NetState> emitter) -> {
            if (getContext() == null) {
                emitter.onError(new RuntimeException("context is null，please init first"));
                return;
            }
            NetChangeListener netChangeListener = new NetChangeListener() {
                @Override
                public void onNetChanged(NetState netState) {
                    emitter.onNext(netState);
                }
            };
            // The disposable is set before the listener is added, so disposing removes exactly
            // this subscriber's listener.
            emitter.setDisposable(new NetDispose(netChangeListener));
            // The receiver is registered lazily on the first subscription, and the call returns
            // early on every later one.
            registerNetReceiver();
            netReceiver.addNetListener(netChangeListener);
        });
    }

    private static Pair<NetType, Integer> pair(final NetType netType, final Integer connType) {
        return Pair.create(netType, connType);
    }

    /**
     * 获取当前网络类型
     */
    private NetType getNetType() {
        if (getContext() == null) {
            return NetType.NONE;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // CONNECTING counts as usable, so a network that is still coming up already reports its
        // type.
        final List<NetworkInfo.State> effectStates = Arrays.asList(
                NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING);

        // Candidates are checked in the fixed order ethernet, wifi, mobile, and the first match
        // wins. For example, with wifi and mobile both connected, the result is WIFI. If none
        // match, the NONE pair is the default, and its Integer.MAX_VALUE is never used.
        // blockingGet returns at once because the source is synchronous.
        NetType type = Observable.just(
                pair(NetType.ETHERNET, ConnectivityManager.TYPE_ETHERNET),
                pair(NetType.WIFI, ConnectivityManager.TYPE_WIFI),
                pair(NetType.MOBILE, ConnectivityManager.TYPE_MOBILE))
                .filter(pair -> {
                    // getNetworkInfo can return null for a type the device lacks, and that is
                    // treated as not connected.
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(pair.second);
                    if (netInfo == null) {
                        return false;
                    }
                    return effectStates.contains(netInfo.getState());
                })
                .first(pair(NetType.NONE, Integer.MAX_VALUE))
                .map(pair -> pair.first)
                .blockingGet();
        return type;
    }

    /**
     * 注册网络监听
     */
    private void registerNetReceiver() {
        // This uses the same double-checked pattern as initialize, so the lock is only taken while
        // no receiver exists yet.
        if (netReceiver != null) {
            return;
        }
        synchronized (this) {
            if (netReceiver != null) {
                return;
            }
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            netReceiver = new NetReceiver();
            // The receiver is registered on the stored application context, and nothing in this
            // class unregisters it.
            getContext().registerReceiver(netReceiver, filter);
        }
    }

    /**
     * 网络变化广播接收器
     */
    private class NetReceiver extends BroadcastReceiver {

        /**
         * The copy-on-write list lets notifyNetChanged iterate while subscribers are added or
         * disposed on other threads, without concurrent-modification errors.
         */
        private List<NetChangeListener> netListeners = new CopyOnWriteArrayList<>();

        /**
         * 添加监听
         *
         * @param netListener 网络监听
         */
        public void addNetListener(NetChangeListener netListener) {
            // Null and duplicates are ignored, so adding the same listener twice still gives it
            // one notification per change.
            if (netListener != null && !netListeners.contains(netListener)) {
                netListeners.add(netListener);
            }
        }

        /**
         * 移除监听
         *
         * @param netListener 网络监听
         */
        public void removeNetListener(NetChangeListener netListener) {
            if (netListener != null) {
                netListeners.remove(netListener);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast re-reads the state instead of reading the intent, so
            // listeners get the current type even when the broadcast was about another network.
            notifyNetChanged();
        }

        /**
         * 通知网络改变
         */
        private void notifyNetChanged() {
            NetState netState = getNetState();
            if (netState == null) {
                Log.logger().warn("netstate is null");
                return;
            }
            // A single NetState object is shared by all listeners for a given change.
            for (NetChangeListener listener : netListeners) {
                if (listener != null) {
                    listener.onNetChanged(netState);
                }
            }
        }
    }

    /**
     * 网络释放
     */
    private class NetDispose implements Disposable {

        private NetChangeListener listener;

        /**
         * 构造函数
         *
         * @param listener 网络监听
         */
        public NetDispose(NetChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            Log.logger().debug("dispose net listener");
            // netReceiver belongs to the outer repository and is the one receiver shared by all
            // subscriptions.
            if (listener != null && netReceiver != null) {
                netReceiver.removeNetListener(listener);
            }
            // Clearing the listener makes isDisposed true, and a second dispose then only logs.
            listener = null;
        }

        @Override
        public boolean isDisposed() {
            return listener == null;
        }
    }

    /**
     * 网络改变监听
     */
    public interface NetChangeListener {
        /**
         * 网络改变监听
         *
         * @param netState 网络状态
         */
        void onNetChanged(NetState netState);
    }
}
