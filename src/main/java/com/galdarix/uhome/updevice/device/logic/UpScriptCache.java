/*
 * Fetches minified JavaScript files by path, keeping a copy in the app's files directory and a
 * per-path Last-Modified value in private shared preferences. Each lookup reads the local copy
 * first, then sends a conditional GET with that value as If-Modified-Since. A successful response
 * replaces the content, rewrites the file and then stores the new timestamp; a failed or non-2xx
 * response leaves the local copy as the result. initialize must run before getInstance, which
 * otherwise returns null.
 */
package com.galdarix.uhome.updevice.device.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.galdarix.uhome.updevice.UpDeviceConfig;
import com.galdarix.uhome.updevice.UpDeviceLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 脚本相关的缓存器<br>
 * ~包含JavaScript脚本代码缓存<br>
 * ~包含版本缓存<br>
 */
public class UpScriptCache {

    private static final Charset UTF_8 = Charset.forName("utf-8");

    private static final String PREFS_NAME = "script_version.prefs";

    private static final String DIRECTORY_PREFIX = "javascript/";

    /**
     * Fallback used by initialize when the configured prefix is empty.
     */
    private static final String RESOURCE_PREFIX = "https://resource.vendor.example/download/app/device/model/";

    private static UpScriptCache instance;

    private final String resourcePrefix;

    private final File cacheDir;

    private final SharedPreferences versionPrefs;

    private final OkHttpClient httpClient;

    private final LruCache<String, UpScript> cache = new LruCache<>(5);

    public static synchronized void initialize(Context context) {
        // 初始化仅执行一次
        if (instance == null) {
            String prefix = UpDeviceConfig.getJavascriptResourcePrefix();
            if (TextUtils.isEmpty(prefix)) {
                prefix = RESOURCE_PREFIX;
            }
            instance = new UpScriptCache(context, prefix);
        }
    }

    static synchronized UpScriptCache getInstance() {
        return instance;
    }

    private UpScriptCache(Context context, String resourcePrefix) {
        this.cacheDir = context.getFilesDir();
        this.versionPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.httpClient = new OkHttpClient();
        this.resourcePrefix = resourcePrefix;
    }

    synchronized String getDeviceApi() {
        // Same lookup with no base name, so the path is deviceApi.min.js.
        return getDeviceScript(null, "deviceApi");
    }

    synchronized String getDeviceScript(String baseName, String fileName) {
        // Builds one path that serves as the file location under javascript/, the preferences key
        // and the URL suffix: baseName "x" with fileName "y" gives "x/y.min.js", and no baseName
        // gives "y.min.js". Lookups are synchronized, so they run one at a time, and each blocks
        // the calling thread on the network request.
        if (TextUtils.isEmpty(fileName)) {
            UpDeviceLog.info("The fileName is EMPTY. Find nothing.");
            return null;
        }

        String path;
        if (TextUtils.isEmpty(baseName)) {
            path = fileName + ".min.js";
        } else {
            path = baseName + "/" + fileName + ".min.js";
        }

        UpScript script = cache.get(path);
        if (script == null) {
            script = new UpScript();
        }

        // Order matters: the file load sets the timestamp that the cloud request sends, so an
        // unchanged server copy can answer without a body and the file content stands.
        loadFromFile(path, script);
        loadFromCloud(path, script);
        return script.getContent();
    }

    private void loadFromFile(String path, UpScript script) {
        // The stored timestamp is read even when the file is missing, and content is then set to
        // null, clearing any earlier value on the script object.
        String timestamp = versionPrefs.getString(path, null);
        String content = null;

        File cacheFile = new File(cacheDir, DIRECTORY_PREFIX + path);
        if (cacheFile.exists() && cacheFile.isFile()) {
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                fileInputStream = new FileInputStream(cacheFile);
                outputStream = new ByteArrayOutputStream();
                copy(fileInputStream, outputStream);
                content = new String(outputStream.toByteArray(), UTF_8);
            } catch (IOException e) {
                UpDeviceLog.error(e.getMessage(), e);
            } finally {
                closeQuietly(fileInputStream);
                closeQuietly(outputStream);
            }
        }
        script.setTimestamp(timestamp);
        script.setContent(content);
    }

    private void loadFromCloud(String path, UpScript script) {
        String url = resourcePrefix + path;

        Request.Builder builder  = new Request.Builder().url(url).get();
        if (!TextUtils.isEmpty(script.getTimestamp())) {
            builder.header("If-Modified-Since", script.getTimestamp());
        }
        Request request = builder.build();

        Call call = httpClient.newCall(request);

        boolean saveFile = false;
        Response response = null;
        try {
            response = call.execute();
            // OkHttp counts only 200 to 299 as successful, so a 304 Not Modified keeps the file
            // content and skips the save.
            if (response.isSuccessful()) {
                // If the server sends no Last-Modified header, the timestamp becomes null;
                // saveToFile then stores null, which SharedPreferences treats as removing the key,
                // so the next lookup sends no If-Modified-Since.
                String timestamp = response.header("Last-Modified");
                String content = response.body().string();

                script.setTimestamp(timestamp);
                script.setContent(content);

                saveFile = true;
            }
        } catch (IOException e) {
            UpDeviceLog.error(e.getMessage(), e);
        } finally {
            // Closing the response releases its connection whether or not the body was read.
            closeQuietly(response);
        }

        // Saving happens after the response is closed, so disk writes do not hold the connection
        // open.
        if (saveFile) {
            saveToFile(path, script);
        }
    }

    private void saveToFile(String path, UpScript script) {
        File cacheFile = new File(cacheDir, DIRECTORY_PREFIX + path);

        FileOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;

        boolean saveVersion = false;
        try {
            // Creates javascript/ and any baseName subdirectory on the first save; if the
            // directory cannot be made, FileOutputStream throws and the catch below logs it.
            File parentDir = cacheFile.getParentFile();
            if (!parentDir.exists()) {
                if (parentDir.mkdirs()) {
                    UpDeviceLog.verbose("Create script directory: " + parentDir.getAbsolutePath());
                }
            }

            inputStream = new ByteArrayInputStream(script.getContent().getBytes(UTF_8));
            outputStream = new FileOutputStream(cacheFile);
            copy(inputStream, outputStream);

            saveVersion = true;
        } catch (IOException e) {
            UpDeviceLog.error(e.getMessage(), e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

        // The version is recorded only after the whole file has been written, so a failed write
        // keeps the previous timestamp.
        if (saveVersion) {
            SharedPreferences.Editor editor = versionPrefs.edit();
            editor.putString(path, script.getTimestamp()).apply();
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        // 1024 << 5 is 32768, a 32 KiB buffer.
        byte[] buffer = new byte[1024 << 5];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private void closeQuietly(Closeable closeable) {
        // Null is ignored, and close failures are logged at verbose level rather than thrown, so
        // cleanup in finally blocks does not replace the earlier outcome.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UpDeviceLog.verbose(e.getMessage(), e);
            }
        }
    }
}
