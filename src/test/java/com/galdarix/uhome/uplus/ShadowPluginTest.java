package com.galdarix.uhome.uplus;

import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.upshadow.common.unify.PluginInfo;
import com.galdarix.uhome.upshadow.common.unify.PluginState;
import com.galdarix.uhome.upshadow.foundation.ShadowManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A Shadow plugin's page, opened after the new user's start: the plugin is downloaded, installed and loaded. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class ShadowPluginTest {

    @Test
    public void aPluginPageInstallsAndLoadsThePluginThroughTheStandInManager() throws Exception {
        File folder = Files.createTempDirectory("shadow-plugins").toFile();
        // a made-up plugin zip: its config.json names the part "demo"
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "shadow@demo@1.0.0.zip")))) {
            // partKey "demo" is the key the test later queries the load state by, and "1.0.0" is
            // the version asserted at the end.
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write("{\"UUID_NickName\":\"1.0.0\",\"plugins\":[{\"partKey\":\"demo\",\"apkName\":\"demo.apk\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("demo.apk"));
            // The apk entry is only three bytes; the assertions look at load state and version,
            // not at the apk's content.
            zip.write(new byte[] {1, 2, 3});
        }
        // The zip stream is closed by the end of the try block, so the server only ever serves a
        // finished archive.
        StandInResourceServer resources = new StandInResourceServer(folder).start();
        NewUser.agree();
        // From here on, upcloud.server names the resource server instead of the cloud StartRunner
        // set before the start.
        System.setProperty("upcloud.server", resources.getBaseUrl());

        VirtualDomain.getInstance().goToPage("shadow://demo/com.demo.MainActivity");
        NewUser.next();
        ShadowManager shadow = ShadowManager.Companion.getInstance();
        // Polls at most 100 rounds of idle(100), about 10 s, and stops as soon as "demo" reports
        // Loaded.
        for (int i = 0; i < 100 && shadow.queryPluginLoadState("demo") != PluginState.Loaded; i++) {
            NewUser.idle(100);
        }

        assertEquals(PluginState.Loaded, shadow.queryPluginLoadState("demo"));
        // The first installed entry for "demo" must carry the version from the zip's config.json.
        List<PluginInfo> installed = shadow.getInstalledPlugins("demo");
        assertEquals("1.0.0", installed.get(0).getPluginVersion());
    }
}
