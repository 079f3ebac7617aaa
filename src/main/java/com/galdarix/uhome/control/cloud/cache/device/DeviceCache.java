/*
 * Keeps device entries in memory, keyed by device id, and mirrors them to a JSON file in the app's
 * cache directory. load() reads that file into the map once. The get, put and remove methods work
 * on the map while holding this object's monitor. close() hands a save runnable to a
 * DeduplicationTask; the runnable serializes the map and writes it back to the file. The file is
 * written only through close(), which remove and removeAll call themselves, while putDevice
 * changes only the map. clear() empties the map and deletes the file instead of rewriting it.
 */
package com.galdarix.uhome.control.cloud.cache.device;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.DeduplicationTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.FileUtils;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.TypeReference;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备的缓存
 */

public final class DeviceCache implements com.galdarix.uhome.control.cloud.cache.DeviceCache<DeviceEntry> {

    private static final String TAG = "DeviceCache";

    /**
     * Delay handed to the save task on most devices.
     */
    private static final long DEDUP_DELAY = 1000;

    /**
     * Ten times DEDUP_DELAY; it replaces DEDUP_DELAY when AndroidDeviceUtil reports a low
     * platform.
     */
    private static final long DEDUP_DELAY_LOW_PLATFORM = 10 * 1000;

    private final File cacheFile;

    private final DeduplicationTask saveTask;

    /**
     * Shared by callers and the save runnable; both lock this DeviceCache instance before reading
     * or changing its contents.
     */
    private final Map<String, DeviceEntry> entries = new HashMap<>();

    @Override
    public DeviceEntry get(String devId) {
        return getDevice(devId);
    }

    @Override
    public boolean put(String devId, DeviceEntry entry) {
        return putDevice(devId, entry);
    }

    /**
     * The constructor only locates the file and builds the save task; nothing is read until load()
     * is called.
     */
    public DeviceCache(final String fileName) {
        Context context = SDKRuntime.getInstance().getContext();
        File cacheDir = context.getExternalCacheDir();
        // The external cache dir is preferred; when it is null or missing, the internal cache dir
        // is used instead.
        cacheDir = cacheDir != null && cacheDir.exists() ? cacheDir : context.getCacheDir();
        cacheFile = new File(cacheDir, fileName);
        // The map is turned into JSON under the lock, and the disk write runs after the lock is
        // released, so callers are not held up by file I/O. Any failure is logged and swallowed.
        Runnable saveAsJson = () -> {
            try {
                String devJson;
                synchronized (this) {
                    devJson = JSON.toJSONString(this.entries);
                }
                FileUtils.writeStringToFile(cacheFile, devJson, StandardCharsets.UTF_8);
            } catch (final Exception e) {
                // catch any exception
                uSDKLogger.e(TAG + ": store cache error", e);
            }
        };
        if (AndroidDeviceUtil.isLowPlatform()) {
            saveTask = new DeduplicationTask(saveAsJson, DEDUP_DELAY_LOW_PLATFORM);
        } else {
            saveTask = new DeduplicationTask(saveAsJson, DEDUP_DELAY);
        }
    }

    @Override
    public void load() {
        // A missing file is created empty, so a later load reads blank text and returns early. An
        // existing file is merged into the map. Errors are logged and the map keeps what it
        // already held.
        try {
            if (!cacheFile.exists()) {
                boolean result = cacheFile.createNewFile();
                log("create cache file result = %s", result);
            } else {
                loadFromFile();
            }
        } catch (final Exception e) {
            // catch any exception
            uSDKLogger.e(TAG + ": create or load cache error", e);
        }
    }

    private void loadFromFile() throws IOException {
        String devJson = FileUtils.readFileToString(cacheFile, StandardCharsets.UTF_8);
        if (StringUtil.isBlank(devJson)) {
            log("load cache json is empty!");
            return;
        }
        // Parsing finishes before the lock is taken, so a parse error leaves the map untouched.
        // Entries from the file are laid over the map, and the file's value wins for any id
        // already in memory.
        HashMap<String, DeviceEntry> dsJSON = JSON.parseObject(devJson, new TypeReference<HashMap<String, DeviceEntry>>() {
        });
        synchronized (this) {
            if (dsJSON != null && dsJSON.size() > 0) {
                entries.putAll(dsJSON);
            }
        }
    }

    private void deleteFile() {
        if (cacheFile.exists()) {
            boolean delete = cacheFile.delete();
            log("delete local file %s", delete);
        }
    }

    private void log(final String fmt, final Object... args) {
        uSDKLogger.d(TAG + ": " + fmt, args);
    }

    /**
     * Always returns true. A new id logs the entry, while a repeat id replaces the old value and
     * logs both old and new. Nothing is saved until close() runs.
     */
    public synchronized boolean putDevice(final String devid, final DeviceEntry entry) {
        DeviceEntry old = entries.put(devid, entry);
        if (old == null) {
            log("dev %s cached!", entry);
        } else {
            log("dev %s cache update!, old = %s new = %s", devid, old, entry);
        }
        return true;
    }

    public synchronized DeviceEntry getDevice(final String devid) {
        return entries.get(devid);
    }

    @Override
    public synchronized boolean remove(String devId) {
        entries.remove(devId);
        close();
        return true;
    }

    @Override
    public synchronized int removeAll(List<String> devids) {
        // Only ids that had an entry are counted, so repeats count once. For example, [a, a, b]
        // with only a cached gives 1. A save is scheduled even when nothing was removed.
        int removedCount = 0;
        for (String devid : devids) {
            DeviceEntry removed = entries.remove(devid);
            if (removed != null) {
                removedCount++;
            }
        }
        close();
        return removedCount;
    }

    @Override
    public Collection<String> getKeys() {
        Set<String> set = entries.keySet();
        // Returns a copy, so callers can iterate while the map keeps changing.
        List<String> list = new ArrayList<>(entries.size());
        synchronized (this) {
            list.addAll(set);
            return list;
        }
    }

    @Override
    public Collection<DeviceEntry> getAll() {
        Collection<DeviceEntry> data = entries.values();
        // Returns a snapshot list of the values, for the same reason as getKeys.
        List<DeviceEntry> list = new ArrayList<>(entries.size());
        synchronized (this) {
            list.addAll(data);
            return list;
        }
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        deleteFile();
    }

    @Override
    public void close() {
        saveTask.execute();
    }

    @Override
    public int saveAll(List<DeviceEntry> entries) {
        return 0;
    }
}
