// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.DynamicPluginManager (not served) together with the
// plugin manager implementation the real one loads out of the manager apk (the app maker's, not in the tree). No apk
// code can run here, so enter answers each request (fromId) of the host's DefaultManagerImp itself, through the
// host's callbacks: 1000 init loader/runtime (the zip must be there), 1001 install (unpacks a plugin zip and
// records the parts its config.json names: plugins[].partKey, version UUID_NickName), 1002 load, 1003/1011
// loaded and state queries, 1004/1010 the plugin's application, 1012/1013 lifecycle listeners, 1014 installed
// plugins, 1015-1018 record deletions. Plugin activities and services (1005-1009) can't run: they answer an error.
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.upshadow.common.error.ShadowException;
import com.galdarix.uhome.upshadow.common.unify.InnerBaseCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerDeleteDbResourceCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerGetInstalledPluginsCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerInitLoadAndRuntimeCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerInstallPluginCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerIsFirstLoadCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerIsPluginAppCalled;
import com.galdarix.uhome.upshadow.common.unify.InnerIsPluginLoadCallback;
import com.galdarix.uhome.upshadow.common.unify.InnerLoadPluginCallback;
import com.galdarix.uhome.upshadow.common.unify.PluginInfo;
import com.galdarix.uhome.upshadow.common.unify.PluginState;
import com.galdarix.uhome.upshadow.common.unify.ShadowLifecycleListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DynamicPluginManager implements PluginManager {

    private final PluginManagerUpdater updater;
    private boolean runtimeReady;
    private final Map<String, PluginInfo> installed = new ConcurrentHashMap<>();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private final Set<String> applicationCalled = ConcurrentHashMap.newKeySet();
    private final List<ShadowLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public DynamicPluginManager(PluginManagerUpdater updater) {
        this.updater = updater;
    }

    /**
     * Shadow's DynamicPluginManager loads the manager apk from getLatest, delegates enter to the
     * implementation inside it and then calls the updater's update; this stub checks only that the
     * file exists, answers itself and never calls update.
     */
    @Override
    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        File latest = updater.getLatest();
        if (latest == null || !latest.exists()) {
            throw new IllegalStateException("plugin manager apk not found: " + latest);
        }
        String part = bundle.getString("key_plugin_part_key");
        if (fromId == 1000L) {
            // Only checks that the zip path names an existing file; nothing is unpacked or loaded,
            // and this flag is what request 1002 needs before any load is accepted.
            runtimeReady = new File(bundle.getString("key_plugin_zip_path", "")).isFile();
            if (runtimeReady) {
                ((InnerInitLoadAndRuntimeCallback) callback).onInitSuccess();
            } else {
                ((InnerBaseCallback) callback).onError(error("loader/runtime zip not found"));
            }
        } else if (fromId == 1001L) {
            try {
                ((InnerInstallPluginCallback) callback).onInstallPluginSuccess(
                        install(context, new File(bundle.getString("key_plugin_zip_path", ""))));
            } catch (Exception e) {
                ((InnerBaseCallback) callback).onError(new ShadowException("10005", e));
            }
        } else if (fromId == 1002L) {
            if (!runtimeReady || !installed.containsKey(part)) {
                ((InnerBaseCallback) callback).onError(error("plugin " + part + " is not installed"));
                return;
            }
            for (ShadowLifecycleListener listener : listeners) {
                listener.onLoadPluginStart(part);
            }
            // Loading only records the part key between the listener calls; no class or resource
            // of the plugin apk is read, so nothing from the plugin is available afterwards.
            loaded.add(part);
            for (ShadowLifecycleListener listener : listeners) {
                listener.onLoadPluginFinish(part);
            }
            ((InnerLoadPluginCallback) callback).loadPluginSuccess();
        } else if (fromId == 1003L) {
            ((InnerIsPluginLoadCallback) callback).isPluginLoad(loaded.contains(part));
        } else if (fromId == 1011L) {
            ((InnerIsFirstLoadCallback) callback).pluginState(loaded.contains(part) ? PluginState.Loaded : PluginState.UnLoad);
        } else if (fromId == 1010L) {
            ((InnerIsPluginAppCalled) callback).isPluginAppCalled(applicationCalled.contains(part));
        } else if (fromId == 1004L) {
            if (!loaded.contains(part)) {
                ((InnerBaseCallback) callback).onError(error("plugin " + part + " is not loaded"));
                return;
            }
            applicationCalled.add(part);
            for (ShadowLifecycleListener listener : listeners) {
                listener.onCallApplication(part);
            }
            ((InnerBaseCallback) callback).onSuccess();
        } else if (fromId == 1012L) {
            listeners.add((ShadowLifecycleListener) callback);
        } else if (fromId == 1013L) {
            listeners.remove(callback);
        } else if (fromId == 1014L) {
            List<PluginInfo> list = new ArrayList<>();
            if (installed.containsKey(part)) {
                list.add(installed.get(part));
            }
            ((InnerGetInstalledPluginsCallback) callback).installedPlugins(list);
        } else if (fromId >= 1015L && fromId <= 1018L) {
            // Only 1015 drops the installed record; 1016 to 1018 report success without changing
            // anything.
            if (fromId == 1015L) {
                installed.remove(part);
            }
            ((InnerDeleteDbResourceCallback) callback).onDeleteSuccess(true);
        } else if (callback instanceof InnerBaseCallback) {
            ((InnerBaseCallback) callback).onError(error("plugin code can't run under the stand-in (request " + fromId + ")"));
        }
    }

    /** Unpacks the plugin zip next to the app's files and records each part its config.json names. */
    private String install(Context context, File zip) throws IOException, org.json.JSONException {
        String name = zip.getName().replaceFirst("\\.[^.]*$", "");
        File dir = new File(context.getFilesDir(), "ShadowPluginManager/UnpackedPlugin/" + name);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Entries whose canonical path falls outside the unpack folder are skipped, so a
                // name like "../x" is never written.
                if (entry.isDirectory() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        File config = new File(dir, "config.json");
        if (!config.isFile()) {
            throw new IOException("no config.json in " + zip);
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        JSONArray plugins = json.getJSONArray("plugins");
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            String part = plugin.getString("partKey");
            installed.put(part, new PluginInfo(part, json.optString("UUID_NickName"),
                    new File(dir, plugin.optString("apkName")), null, null));
        }
        return dir.getAbsolutePath();
    }

    private static ShadowException error(String message) {
        return new ShadowException("10001", message);
    }
}
