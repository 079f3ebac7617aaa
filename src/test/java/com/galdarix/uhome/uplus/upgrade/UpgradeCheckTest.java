/*
 * Tests UpgradeManager's service version check and the UpgradeUtil helpers. Before each case the
 * static recording lists are cleared and the manager is initialised again with a TEST config and a
 * delegate proxy. The proxy's data source logs each request and returns whatever Observable answer
 * holds, and its UI provider logs toasts and dialog types instead of showing them. check starts a
 * check, polls the main looper until the result callback fires, and returns null if it never does.
 */
package com.galdarix.uhome.uplus.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/** The app upgrade check: the version service's answer against the installed 9.3.0 (930). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    // The recording providers are shared by all cases.
    private static final AtomicReference<Observable<ServiceVersionData>> answer = new AtomicReference<>();
    /**
     * The lists are static so that the providers held in static fields can reach them, and setUp
     * clears them because the same lists serve every case.
     */
    private static final List<UpVersionRequest> requests = new ArrayList<>();
    private static final List<UIProvider.UpgradeTip> toasts = new ArrayList<>();
    private static final List<DialogType> dialogs = new ArrayList<>();
    /**
     * Logs the request before reading answer, so a case must set answer before it calls check.
     */
    private static final UpgradeDataSourceProvider source = request -> {
        requests.add(request);
        return answer.get();
    };
    /**
     * Records instead of displaying, so toasts and dialog types can be counted and compared.
     */
    private static final UIProvider ui = new UIProvider() {
            @Override
            public void showToast(Context context, UpgradeTip upgradeTip) {
                toasts.add(upgradeTip);
            }

            @Override
            public void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType) {
                dialogs.add(dialogType);
            }
        };

    @Before
    public void setUp() {
        requests.clear();
        toasts.clear();
        dialogs.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The TEST environment and countMax(1) go into the manager's config, and init runs again
        // for every case.
        UpgradeManager.getInstance().init(app, "app-1", "client-1",
                new UpgradeConfig.Builder(UpgradeEnv.TEST).countMax(1).build(), new UIDelegateProxy() {
                    @Override
                    public UpgradeDataSourceProvider getSourceProvider() {
                        return source;
                    }

                    @Override
                    public UIProvider getUiProvider() {
                        return ui;
                    }

                    @Override
                    public TrackerProvider getTrackerProvider() {
                        // The tracker, permission and notification delegates are null in every
                        // case.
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
    }

    /**
     * Wraps a recommended version with type 1, the given pop-up type and a download URL. Only
     * recommendVersion is set on the service data.
     */
    private static ServiceVersionData offer(String appVersion, String buildVersion, int popUpType) {
        VersionInfo info = new VersionInfo();
        info.setAppVersion(appVersion);
        info.setBuildVersion(buildVersion);
        info.setType(1);
        info.setPopUpType(popUpType);
        info.setResUrl("http://127.0.0.1:1/uplus.apk");
        ServiceVersionData data = new ServiceVersionData();
        data.setRecommendVersion(info);
        return data;
    }

    /**
     * Polls up to 200 times at 10 ms, about 2 s, idling the main looper each round because the
     * result arrives there. A null from a timeout makes assertTrue or assertFalse throw
     * NullPointerException on unboxing.
     */
    private Boolean check(boolean showUi) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        UpgradeManager.getInstance().checkServiceFullVersion(showUi, "user-1", result::set);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void newerVersionIsOfferedWithAnUpgradeDialog() throws Exception {
        // Version 9.4.0 with build 940 is newer than the installed one, so a recommend hint is
        // expected to return true and open an UPGRADE_NORMAL dialog.
        answer.set(Observable.just(offer("9.4.0", "940", VersionInfo.RECOMMEND_HINT)));

        assertTrue(check(true));
        // The logged request must carry the app id given to init and the installed version name.
        assertEquals("app-1", requests.get(0).getAppId());
        assertEquals("9.3.0", requests.get(0).getAppVersion());
        assertEquals(DialogType.UPGRADE_NORMAL, dialogs.get(0));
    }

    @Test
    public void sameVersionOrFailedCheckTellsTheUserTheAppIsCurrent() throws Exception {
        // Three answers in turn must each report false with a toast: equal version and build, data
        // with no recommended version, and an IOException. That makes three toasts and no dialog.
        answer.set(Observable.just(offer("9.3.0", "930", VersionInfo.RECOMMEND_HINT)));
        assertFalse(check(true));
        answer.set(Observable.just(new ServiceVersionData()));
        assertFalse(check(true));
        answer.set(Observable.error(new IOException("offline")));
        assertFalse(check(true));
        assertEquals(3, toasts.size());
        assertTrue(dialogs.isEmpty());
    }

    @Test
    public void failedCheckTellsTheUserOfTheNetworkErrorNotThatTheAppIsCurrent() throws Exception {
        // An error answer must give the NETWORK_ERROR tip rather than the up-to-date one.
        answer.set(Observable.error(new IOException("offline")));

        assertFalse(check(true));
        assertEquals(1, toasts.size());
        assertEquals(UIProvider.UpgradeTip.NETWORK_ERROR, toasts.get(0));
    }

    @Test
    public void hintWithoutAPopCapOffersTheDownloadedInstallAgain() {
        VersionInfo hint = offer("9.5.0", "950", VersionInfo.RECOMMEND_HINT).getRecommendVersion();
        // With AUTO check state and both pop times and pop frequency at 0, two calls in a row must
        // each return true and open a dialog, so nothing caps repeat showing.
        hint.setCheckState(Constants.CheckState.AUTO);
        hint.setPopTimes(0);
        hint.setPopFrequency(0);

        assertTrue(UpgradeUtil.showInstallDialog(RuntimeEnvironment.getApplication(), hint));
        assertTrue(UpgradeUtil.showInstallDialog(RuntimeEnvironment.getApplication(), hint));
        assertEquals(2, dialogs.size());
    }

    @Test
    public void versionComparisonUsesNameThenBuildNumber() {
        // Arguments read as installed name, offered name, installed build, offered build. 9.10.0
        // beats 9.3.0 because 10 > 3 numerically, even though its build 910 is lower, and 9.2.9 is
        // older. When the names are equal the build decides, so 931 against 930 is true and 930
        // against 930 is false.
        assertTrue(UpgradeUtil.compareVersion("9.3.0", "9.10.0", 930, 910));
        assertFalse(UpgradeUtil.compareVersion("9.3.0", "9.2.9", 930, 929));
        assertTrue(UpgradeUtil.compareVersion("9.3.0", "9.3.0", 930, 931));
        assertFalse(UpgradeUtil.compareVersion("9.3.0", "9.3.0", 930, 930));
    }
}
