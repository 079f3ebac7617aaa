package com.galdarix.uhome.uplus.upresourceplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResDataSource;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource plugin's calls of a page, on a resource manager over the stand-in resource server. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePluginActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept in a field so tearDown can stop the server even when an assert fails.
     */
    private StandInResourceServer server;
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Errors and notImplemented add an empty object so the reply count still advances and
            // later indexes stay aligned; getString on such an entry throws, which fails the test
            // at that reply.
            answers.add(new JSONObject());
        }

        @Override
        public void notImplemented() {
            answers.add(new JSONObject());
        }
    };

    /** Calls as the page does and lets what the manager posted to the main thread run. */
    private void call(CallMethodHelper flutter, String action, JSONObject arguments) throws InterruptedException {
        // The wait ends once one more reply than before has arrived, or after 200 rounds of about
        // 10 ms.
        int before = answers.size();
        flutter.callMethod("m", action, arguments, null, callBack);
        for (int i = 0; i < 200 && answers.size() == before; i++) {
            // Idles the main looper first, so anything the manager posted there runs before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() throws IOException {
        // Clears the address so later tests do not reach a stopped server; the server is stopped
        // only if it was started.
        System.clearProperty("upcloud.server");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pageGetsInstallsFindsAndUninstallsAResource() throws Exception {
        File packages = tmp.newFolder("packages");
        // The file name gives the type, name and version that the request and the asserts below
        // use.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(packages, "mPaaS@devicebind@1.0.0.zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>v1</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        server = new StandInResourceServer(packages).start();
        // Set before the manager is built, together with the other test wiring below.
        System.setProperty("upcloud.server", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // Always reports a connection that is available and on Wi-Fi.
        ConnectionDelegate online = new ConnectionDelegate() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public boolean isWifi() {
                return true;
            }
        };
        // Trampoline schedulers run each task right away on the current thread, so manager work
        // finishes within the call.
        UpResourceScheduler direct = new UpResourceScheduler() {
            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }
        };
        // The database name includes System.nanoTime, so each run starts with a new database and
        // no rows from earlier runs.
        UpPluginResourceManager.getInstance().setResourceManager(new UpResourceManager("9.3.0",
                tmp.newFolder("res").getAbsolutePath(), false, new UpOmsResDataSource(false),
                new UpResourceDatabase(context, "test-resource-" + System.nanoTime() + ".db"),
                new UpResourceFileDelegate(), new UpResourceTimeDelegate(), online,
                new UpDownloaderDelegate(context, null), direct));
        UpPluginResourceManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        JSONObject res = new JSONObject().put("type", "mPaaS").put("name", "devicebind");

        call(flutter, "getCommonResForResource", res);
        call(flutter, "getLatestInstalledInfoForResource", res);
        // Copies res through its JSON text so adding the version does not alter the object reused
        // by the later calls.
        call(flutter, "uninstallForResource", new JSONObject(res.toString()).put("version", "1.0.0"));
        call(flutter, "getLatestInstalledInfoForResource", res);
        call(flutter, "installForResource", res);

        // On failure the message prints every reply collected.
        assertEquals(String.valueOf(answers), 5, answers.size());
        assertEquals("000000", answers.get(0).getString("retCode"));
        assertEquals("1.0.0", answers.get(0).getJSONObject("retData").getString("version"));
        assertEquals("1.0.0", answers.get(1).getJSONObject("retData").getString("version"));
        assertEquals("000000", answers.get(2).getString("retCode"));
        // After the uninstall, the same query answers 150006 instead of a version.
        assertEquals("150006", answers.get(3).getString("retCode"));
        // no version to install
        assertEquals("900003", answers.get(4).getString("retCode"));
    }
}
