/*
 * Allows one configuration or local search at a time. startConfig and findLocalDevice check their
 * input and pass the callback to begin, which stores it as running and posts a main-thread timeout
 * that fails it with RET_TIMEOUT_ERR. stopConfig clears the slot and the pending timeout through
 * end, then fails the stored callback with the cancel code. The running and timeoutTask fields are
 * guarded by this object's monitor. Failures from the checks and from stopConfig reach the
 * callback on the caller's thread, while the timeout failure arrives on the main thread.
 */
package com.galdarix.uhome.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.inter.Configurator;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.inter.StopCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Const;
import com.galdarix.uhome.sdk.model.Vendor;

/**
 * Runs one smart-link configuration at a time. The module's own answer (its smart ack) comes from
 * the vendor's chip firmware; a configuration that gets none within its time ends with
 * RET_TIMEOUT_ERR, and stopConfig ends a running one with RET_SMARTCONFIG_BE_CANCEL_ERR.
 */
public class ConfiguratorImpl implements Configurator {

    private final Context context;

    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread started
     * the operation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The callback of the operation in progress, or null when idle; begin refuses a new one while
     * this is set.
     */
    private OperateCallBack running;

    private Runnable timeoutTask;

    public ConfiguratorImpl(Context context) {
        // Keeps the application context when there is one, so this object does not hold on to an
        // activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public synchronized void startConfig(String ssid, String password, ConfigType type, long time, OperateCallBack callBack) {
        // An empty password is accepted and only null fails, but the SSID must be non-empty; time
        // is the timeout in milliseconds, as later passed to postDelayed, and must be positive.
        if (TextUtils.isEmpty(ssid) || password == null || type == null || time <= 0) {
            callBack.onFailure(new ConfigException(Const.ErrorCode.RET_INVALID_PARA_ERR, "invalid parameter"));
            return;
        }
        if (!isWifiConnected()) {
            callBack.onFailure(new ConfigException(Const.ErrorCode.RET_WIFI_CONNECT_ERR, "wifi not connected"));
            return;
        }
        begin(time, callBack);
    }

    @Override
    public synchronized void stopConfig(StopCallBack callBack) {
        // Read before end clears the field, so the cancelled callback can still be told.
        OperateCallBack current = running;
        if (current == null) {
            if (callBack != null) {
                callBack.onEnd(Const.ErrorCode.RET_CANCEL_SMARTCONFIG_NOT_DOING_ERR);
            }
            return;
        }
        // Clearing first removes the pending timeout, so the callback hears the cancel and not a
        // later RET_TIMEOUT_ERR as well.
        end();
        current.onFailure(new ConfigException(Const.ErrorCode.RET_SMARTCONFIG_BE_CANCEL_ERR, "smart config stopped"));
        if (callBack != null) {
            callBack.onEnd(Const.ErrorCode.RET_OK);
        }
    }

    @Override
    public synchronized void findLocalDevice(Vendor vendor, long time, OperateCallBack callBack) {
        if (vendor == null || time <= 0) {
            callBack.onFailure(new ConfigException(Const.ErrorCode.RET_INVALID_PARA_ERR, "invalid parameter"));
            return;
        }
        begin(time, callBack);
    }

    @Override
    public String getVersion() {
        return Const.Version.MAIN_VERSION;
    }

    private void begin(long time, OperateCallBack callBack) {
        // This check comes after the parameter checks, so a bad call made while another runs gets
        // RET_INVALID_PARA_ERR rather than the busy code.
        if (running != null) {
            callBack.onFailure(new ConfigException(Const.ErrorCode.RET_CONFIG_DEV_BUSY_ERR, "config busy"));
            return;
        }
        running = callBack;
        timeoutTask = () -> {
            OperateCallBack current;
            // Takes and clears the slot under the same lock that stopConfig holds, so if a stop
            // races the timeout only one of them finds a non-null callback to fail.
            synchronized (ConfiguratorImpl.this) {
                current = running;
                running = null;
                timeoutTask = null;
            }
            if (current != null) {
                current.onFailure(new ConfigException(Const.ErrorCode.RET_TIMEOUT_ERR, "no smart ack before timeout"));
            }
        };
        // For example, a time of 30000 fails the callback 30 seconds later unless stopConfig runs
        // first.
        handler.postDelayed(timeoutTask, time);
    }

    private void end() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;
        running = null;
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the Wi-Fi network counts: a phone online over mobile data alone gives false, as
        // does a missing ConnectivityManager.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
