/*
 * Drives the upgrade plugin's page actions through the Flutter call helper, on an UpgradeManager
 * whose version source answers every request with one recommended version. The test sets up
 * AppContext, then the upgrade module, then the plugin's actions, and only then makes calls. Each
 * callback result becomes a "retCode retData" string in `answers`, so the asserts read the replies
 * in the order they came back. The last call answers later than the first four, so the test polls
 * and idles the main looper until five replies are in.
 */
package com.galdarix.uhome.uplus.upgradeplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade plugin's calls of a page, on the upgrade module with a recording version service. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePluginActionsTest {

    /**
     * One entry per reply, in arrival order; the asserts index into it, so reordering the calls
     * shifts every expected string.
     */
    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // optString returns "" for a missing key, so a success without retData reads as
            // "000000 " with a trailing space, as the first assert expects.
            answers.add(content.optString("retCode") + " " + content.optString("retData"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Errors are recorded rather than thrown, so a wrong path shows up as a mismatched
            // string at its own index.
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void pageSetsAutoDownloadAndChecksForANewVersion() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // The offered version 9.4.0 is newer than the current app version 9.3.0 that the fourth
        // reply reports, and the version check is expected to answer true.
        VersionInfo info = new VersionInfo();
        info.setAppVersion("9.4.0");
        info.setBuildVersion("940");
        info.setType(1);
        info.setPopUpType(VersionInfo.RECOMMEND_HINT);
        info.setResUrl("http://127.0.0.1:1/uplus.apk");
        ServiceVersionData offer = new ServiceVersionData();
        offer.setRecommendVersion(info);
        // Ignores the request and emits the same offer at once for every query.
        UpgradeDataSourceProvider source = request -> Observable.just(offer);
        UpgradeManager.getInstance().init(RuntimeEnvironment.getApplication(), "app-1", "client-1",
                new UpgradeConfig.Builder(UpgradeEnv.TEST).countMax(1).build(), new UIDelegateProxy() {
                    @Override
                    public UpgradeDataSourceProvider getSourceProvider() {
                        return source;
                    }

                    @Override
                    public UIProvider getUiProvider() {
                        return new UIProvider() {
                            @Override
                            public void showToast(Context context, UpgradeTip upgradeTip) {
                            }

                            @Override
                            public void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType) {
                            }
                        };
                    }

                    @Override
                    public TrackerProvider getTrackerProvider() {
                        // No tracker, permission delegate or notification listener is supplied;
                        // these three getters return null.
                        return null;
                    }

                    @Override
                    public PermissionDelegate getPermissionDelegate() {
                        return null;
                    }

                    @Override
                    public NotificationListener getNotificationListener() {
                        return null;
                    }
                });
        // Registers the plugin's actions after UpgradeManager.init and before any call, so the
        // Flutter helper finds them when it dispatches.
        UpPluginUpgradeManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // Stores false; this reply carries no retData, which gives "000000 ".
        flutter.callMethod("m", "setWifiAutoDownloadForUpgrade", new JSONObject().put("autoDownload", false), null, callBack);
        // Reads back the value just stored, giving "000000 false".
        flutter.callMethod("m", "isWifiAutoDownloadForUpgrade", new JSONObject(), null, callBack);
        // Without the autoDownload key the call is answered with code 900003 and an empty object
        // instead of changing the setting.
        flutter.callMethod("m", "setWifiAutoDownloadForUpgrade", new JSONObject(), null, callBack);
        flutter.callMethod("m", "getCurrentAppVersionForUpgrade", new JSONObject(), null, callBack);
        // Asks for a full version check with UI; its reply does not arrive straight away, which is
        // why the loop below waits.
        flutter.callMethod("m", "checkFullVersionForUpgrade", new JSONObject().put("isShowUI", true), null, callBack);
        // Waits at most 200 rounds of 10 ms (about 2 s), idling the main looper each round so that
        // replies posted there are delivered, and stops as soon as five answers exist.
        for (int i = 0; i < 200 && answers.size() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("000000 ", answers.get(0));
        assertEquals("000000 false", answers.get(1));
        assertEquals("900003 {}", answers.get(2));
        assertEquals("000000 9.3.0", answers.get(3));
        assertEquals("000000 true", answers.get(4));
    }
}
