package com.galdarix.uhome.uplus.nebula.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A new user (launcher, 同意) opens the user centre (mpaas://usercenter) once its package is installed. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class UserCenterNewUserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInResourceServer resources;

    /** The resource server with one made-up package; the resource lists are asked of upcloud.server. */
    private void serve(String name) throws IOException {
        File packages = tmp.newFolder("packages");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(packages, "mPaaS@" + name + "@1.0.0.zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>page</html>".getBytes(StandardCharsets.UTF_8));
        }
        resources = new StandInResourceServer(packages).start();
        System.setProperty("upcloud.server", resources.getBaseUrl());
    }

    @After
    public void stop() throws IOException {
        // Stops the server only if serve got far enough to start it.
        if (resources != null) {
            resources.stop();
        }
    }

    private static Intent started() {
        NewUser.idle(500);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userCenterOpensInTheH5Container() throws Exception {
        NewUser.agree();
        serve("usercenter");
        // Holds whatever the install answers: the content JSON on success, the error code on
        // failure, or "notImplemented". It stays null until the callback fires, which may happen
        // on another thread.
        AtomicReference<String> installed = new AtomicReference<>();
        // Asks the Nebula platform for the mPaaS resource named usercenter; the result comes back
        // through the callback, not as a return value.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("page", "getCommonResForResource",
                new JSONObject().put("type", "mPaaS").put("name", "usercenter"), null, new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        installed.set(content.toString());
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        installed.set(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        installed.set("notImplemented");
                    }
                });
        // Waits up to 50 idle slices of 100 for the callback and leaves the loop as soon as any
        // answer is recorded.
        for (int i = 0; i < 50 && installed.get() == null; i++) {
            NewUser.idle(100);
        }

        // The page is opened whatever the install answered; a failed install shows up as no page,
        // with the answer in the assertion message.
        VirtualDomain.getInstance().goToPage("mpaas://usercenter");

        Intent page = started();
        assertNotNull("no page opened; installing answered " + installed.get(), page);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/usercenter/index.html"));
    }
}
