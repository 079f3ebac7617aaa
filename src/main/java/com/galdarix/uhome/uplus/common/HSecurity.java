/*
 * Keeps one shared security context for the app. The environment-based init stores the application
 * context and fills DataManager with the environment, app ID and version. It also registers a
 * local receiver for the bind-result action. The client-ID overload instead stores the client ID
 * and token with a fixed app ID and version, and it registers nothing. When a bind result arrives,
 * destroy clears several DataManager fields and every activity tracked by AppManager is finished.
 */
package com.galdarix.uhome.uplus.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment;
import com.galdarix.uhome.uplus.common.utils.AppManager;
import com.galdarix.uhome.uplus.common.utils.DataManager;
import com.galdarix.uhome.uplus.common.utils.Log;

public class HSecurity {

    /**
     * Holds the application context rather than the caller's, so the long-lived singleton keeps no
     * activity alive. It is null until one of the init methods runs.
     */
    public Context mContext;

    private static HSecurity instance;
    private MessageReceiver mMessageReceiver;

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static HSecurity getInstance() {
        synchronized (HSecurity.class) {
            if (instance == null) {
                instance = new HSecurity();
            }
            return instance;
        }
    }

    public void init(Context context, HSecurityEnvironment hSecurityEnvironment){
        mContext = context.getApplicationContext();

        DataManager.getInstance().setmCurEnv(hSecurityEnvironment);
        DataManager.getInstance().setAppId(AppUtils.getAppId(mContext));
        DataManager.getInstance().setAppVersion(AppUtils.getVersionName(mContext));

        // Only this overload registers the bind-result receiver, so bind results are handled only
        // after it has run.
        registerBindResultReceiver();

        initUpSecurityLog();
    }

    private void registerBindResultReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.galdarix.uhome.uplus.binding.BindResult");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                // The shared state is cleared and the receiver unregistered before the tracked
                // activities are closed.
                if("com.galdarix.uhome.uplus.binding.BindResult".equals(action)) {
                    HSecurity.this.destroy();
                    AppManager.getAppManager().finishAllActivity();
                }

            } catch (Exception e) {
                // Errors are logged by message only and do not propagate out of onReceive.
                Log.logger().debug(e.getMessage());
            }
        }
    }

    /**
     * init params
     * @param context
     * @param clientID
     * @param token
     */
    public void init(Context context, String clientID, String token){
        mContext = context.getApplicationContext();

        DataManager.getInstance().setClientId(clientID);
        DataManager.getInstance().setUhomeToken(token);

        // Fixed values are used here, where the other overload reads the ID and version from the
        // app itself.
        DataManager.getInstance().setAppId("MB-UZHSH-0000");
        DataManager.getInstance().setAppVersion("1.0");

        initUpSecurityLog();
    }

    public void destroy(){

        // This uses mContext, so an init method must have run first.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);

        // The app ID, version, type ID, device name and product number are reset to empty strings.
        // The environment, client ID and token keep their values.
        DataManager.getInstance().setAppId("");
        DataManager.getInstance().setAppVersion("");
        DataManager.getInstance().setTypeId("");
        DataManager.getInstance().setDeviceName("");
        DataManager.getInstance().setProductNo("");
    }

    private void initUpSecurityLog(){
        Log.initialize();
    }

}
