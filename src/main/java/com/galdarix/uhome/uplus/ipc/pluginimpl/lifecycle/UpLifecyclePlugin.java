/*
 * Relays app foreground and background changes to remote callbacks. The registerLifecycleListener
 * action adds an ICallback to the list and creates the LifecycleListener on first use, while the
 * separate registerReceiver action subscribes to the local COMMON_EVENT_MESSAGE broadcast. When
 * that broadcast carries AppResume or AppPause, the receiver calls the listener, which sends a
 * notifyForeground or notifyBackground event string to each registered callback. Events get
 * through only while the receiver is registered and the listener exists; removing the last
 * callback through unregisterLifecycleListener drops the listener. execute answers only
 * isForeground, as JSON.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.lifecycle.LifecycleListener;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UpLifecyclePlugin extends BasePluginImpl{
    private static final String TAG = "UpLifecyclePluginServer";

    /**
     * Changed and copied only while holding this plugin's lock.
     */
    private List<ICallback> lifecycleCallbackList = new ArrayList<>();
    /**
     * Created on the first registered callback and cleared when unregistering leaves the list
     * empty; the receiver reads it without the lock and skips the call when it is null, so
     * broadcasts that arrive before any registration are dropped.
     */
    LifecycleListener lifecycleListener;
    /**
     * Goes through LocalBroadcastManager, so only broadcasts sent through that same in-process
     * manager arrive; the filter matches on the action alone.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        localBroadcastManager.registerReceiver(lifecycleBroadcastReceiver, intentFilter);
    }

    /**
     * Reads messageName from the intent extras; a value other than AppResume or AppPause falls
     * through the switch with no effect.
     */
    private BroadcastReceiver lifecycleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageName = intent.getStringExtra("messageName");
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("gx--","onReceive..");
            switch (messageName) {
                case "AppResume":
                    if(lifecycleListener!=null){
                        lifecycleListener.notifyForeground();
                    }
                    break;
                case "AppPause":
                    if(lifecycleListener!=null){
                        lifecycleListener.notifyBackground();
                    }
                    break;
            }
        }
    };

    /**
     * Must be given the same receiver instance that registerReceiver used, which is why the
     * receiver is held in a field and not created on each call.
     */
    private void unregisterReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        localBroadcastManager.unregisterReceiver(lifecycleBroadcastReceiver);
    }

    /**
     * Answers from ActivityLifecycle's current state, not from the last broadcast seen here, so it
     * works even if the receiver was never registered.
     */
    private boolean isForeground() {
        return ActivityLifecycle.getInstance().isForeground();
    }


    @Override
    public void registerPlugin() {
        // registerReceiver and unregisterReceiver are listener actions, handled in registerListener;
        // the server finds a listener's plugin by its action, so they are registered here too.
        PluginManager.getInstance().registerPlugin("UpLifecyclePlugin.isForeground", this);
        PluginManager.getInstance().registerPlugin("UpLifecyclePlugin.registerLifecycleListener", this);
        PluginManager.getInstance().registerPlugin("UpLifecyclePlugin.unregisterLifecycleListener", this);
        PluginManager.getInstance().registerPlugin("UpLifecyclePlugin.registerReceiver", this);
        PluginManager.getInstance().registerPlugin("UpLifecyclePlugin.unregisterReceiver", this);
    }

    /**
     * Only isForeground returns a value, a JSON boolean such as true; the listener and receiver
     * actions registered above go through registerListener, so here they return null.
     */
    @Override
    public String execute(String pluginAction, String param, ICallback callback) {
        switch (pluginAction) {
            case "UpLifecyclePlugin.isForeground":
                return JsonHelper.getInstance().toJson(isForeground());
            default:
                break;
        }
        return null;
    }


    /**
     * Each callback has its own try, so a failing callback does not skip the others; a callback
     * whose process has died is removed. The calls go to a copy taken under the lock, so no remote
     * call holds it.
     */
    private void notifyCallbacks(String event) {
        List<ICallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(lifecycleCallbackList);
        }
        for (ICallback callback : callbacks) {
            try {
                // Each callback gets the event name with an empty payload; for example, an
                // AppResume broadcast sends
                // UpLifecyclePlugin.registerLifecycleListener.notifyForeground.
                callback.callback(event, "");
            } catch (DeadObjectException e) {
                synchronized (this) {
                    lifecycleCallbackList.remove(callback);
                }
            } catch (RemoteException e) {
                // Any other remote failure leaves the callback in the list, so it is tried again
                // on the next event.
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void registerListener(String listenerAction, ICallback callback) {
        switch (listenerAction) {
            case "UpLifecyclePlugin.registerLifecycleListener":
                // A null callback is ignored and does not create the listener either.
                if (null == callback) {
                    break;
                }
                // There is no duplicate check, so registering the same callback twice makes it
                // receive each event twice.
                addCallback(callback);
                // Built only once and then reused; its methods read the shared list only when an
                // event fires, so later registrations need no new listener.
                if (lifecycleListener == null) {
                    lifecycleListener = new LifecycleListener() {
                        @Override
                        public void notifyForeground() {
                            notifyCallbacks("UpLifecyclePlugin.registerLifecycleListener.notifyForeground");
                        }

                        @Override
                        public void notifyBackground() {
                            notifyCallbacks("UpLifecyclePlugin.registerLifecycleListener.notifyBackground");
                        }
                    };

                }

                break;
            case "UpLifecyclePlugin.registerReceiver":
                // Runs under the plugin lock but touches only LocalBroadcastManager, never the
                // callback list or the listener.
                registerReceiver();
                break;
            case "UpLifecyclePlugin.unregisterReceiver":
                unregisterReceiver();
                break;

            default:
                break;
        }
    }

    /**
     * The caller must hold the plugin lock; only registerListener calls it.
     */
    private void addCallback(ICallback callback) {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UpLifecyclePlugin add callback");
        lifecycleCallbackList.add(callback);
    }


    @Override
    public synchronized void unregisterListener(String listenerAction, ICallback callback) {

        switch (listenerAction) {
            case "UpLifecyclePlugin.unregisterLifecycleListener":
                removeCallback(callback);
                break;

            default:
                break;
        }
    }

    /**
     * Matches on getId() rather than on object equality, so a callback that reports the same id as
     * a stored one removes that entry; only the first match is removed.
     */
    private void removeCallback(ICallback callback) {
        if (null == callback) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UpLifecyclePlugin unregisterListener");
        try {
            // The break right after the removal keeps the for-each iterator from advancing over
            // the changed list, which would throw ConcurrentModificationException.
            for (ICallback item : lifecycleCallbackList) {
                if (callback.getId() == item.getId()) {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UpLifecyclePlugin unregisterListener remove");
                    lifecycleCallbackList.remove(item);
                    break;
                }
            }
            // Checked even when nothing matched, so an already empty list also clears the
            // listener; broadcasts then do nothing until a new registration creates it again.
            if(lifecycleCallbackList.isEmpty()){
                lifecycleListener = null;
            }
        } catch (Exception e) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG,"UpLifecyclePlugin unregisterListener error="+e);
        }
    }

    /**
     * Stands in for Log.e, Log.d and Log.i. Each uses the original Log call when LogSysTool.isNeedOriginPrint
     * says so, and otherwise logs "[tag]msg" at the matching level on the hook logger.
     */
    private static final class _lancet {
        /**
         * Holds only static methods; the private constructor means it is never instantiated.
         */
        private _lancet() {
        }

        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
                // Returns 0 on this path; no caller in this class uses the return value.
                return 0;
            }

        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }

        /**
         * 对android.util.Log的i方法进行Hook
         * It prints through Log.i when LogSysTool asks for it; otherwise it sends "[tag]msg" to the
         * hook logger, e.g. "[gx--]onReceive..", and returns 0.
         */
        @Proxy("i")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.i(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
