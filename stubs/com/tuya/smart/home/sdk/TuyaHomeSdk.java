// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
// The Tuya cloud can't be reached from here: the SDK starts, but signing in, signing out and
// every home query answer an error, so the doorbell side of the camera SDK never initialises.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.INeedLoginListener;

public class TuyaHomeSdk {

    static final String NO_CLOUD = "TUYA_CLOUD_UNAVAILABLE";
    static final String NO_CLOUD_MSG = "Tuya cloud not available";

    private static Application application;
    private static boolean debugMode;
    private static INeedLoginListener needLoginListener;

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static ActivatorInstance getActivatorInstance() {
        return new ActivatorInstance();
    }

    public static class UserInstance {
        public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }

        public void logout(ILogoutCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }
    }

    public static class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }
    }

    public static class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            callback.onError(NO_CLOUD, NO_CLOUD_MSG);
        }
    }

    /**
     * Without the Tuya cloud no device is ever activated: the activator runs until it is stopped
     * and the app's own wait for the device runs into its timeout.
     */
    public static class ActivatorInstance {
        public com.tuya.smart.sdk.api.ITuyaActivator newMultiActivator(com.tuya.smart.home.sdk.builder.ActivatorBuilder builder) {
            return new com.tuya.smart.sdk.api.ITuyaActivator() {
                private boolean running;

                @Override
                public void start() {
                    running = true;
                }

                @Override
                public void stop() {
                    running = false;
                }
            };
        }
    }
}
