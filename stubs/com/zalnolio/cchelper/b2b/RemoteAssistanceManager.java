// Stand-in for the remote-assistance engine (com.zalnolio.cchelper.b2b; not in the tree, not served): only the members
// the app calls. No remote-assistance service is reachable here: a connection never starts and every attempt is
// answered with onConnectError.
package com.zalnolio.cchelper.b2b;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteAssistanceManager {

    private static final String TAG = "RemoteAssistance";
    private static final RemoteAssistanceManager INSTANCE = new RemoteAssistanceManager();

    /** Told when the service component check ends; ok says whether the component is usable. */
    public interface CheckCallback {
        void onChecked(boolean ok);
    }

    private final List<ControlledCallbacks> mCallbacks = new CopyOnWriteArrayList<>();

    public static RemoteAssistanceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "no remote-assistance service: engine set up locally only");
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public void setInitUrl(String url) {
        Log.i(TAG, "service address " + url + " (not contacted)");
    }

    public void checkServiceComponent(Context context, String otaUrl, CheckCallback callback) {
        if (callback != null) {
            callback.onChecked(false);
        }
    }

    public void registerControlledCallbacks(ControlledCallbacks callbacks) {
        if (callbacks != null && !mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    public void unRegisterControlledCallbacks(ControlledCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    /** Never connected here. */
    public boolean isStart() {
        return false;
    }

    public void startConnectServiceCodeMode(int mode, String code, String extra1, String extra2) {
        for (ControlledCallbacks callbacks : mCallbacks) {
            callbacks.onConnectError("no remote-assistance service");
        }
    }

    public void toggleDesktop(boolean share) {
        Log.w(TAG, "not connected: desktop share " + share + " ignored");
    }

    public void toggleCamera(boolean share) {
        Log.w(TAG, "not connected: camera share " + share + " ignored");
    }

    public void respondFileTransfer(boolean agree, boolean download) {
        Log.w(TAG, "not connected: file transfer answer ignored");
    }

    /** Nothing is connected, so there is nothing to stop. */
    public void stop() {
        Log.i(TAG, "not connected: nothing to stop");
    }

    public void release() {
        mCallbacks.clear();
    }
}
