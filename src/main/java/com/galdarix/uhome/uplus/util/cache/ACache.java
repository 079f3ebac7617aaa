/*
 * Caches serializable values on disk, one file per key in a shared directory, with an optional
 * deadline stored ahead of each value. get hands out one instance per absolute directory path, so
 * all callers share one object and its lock. put writes the deadline and then the value, and
 * getAsObject reads them back in that order, deleting an entry whose deadline has passed. Read and
 * write failures are only logged and come back as null or as a write that did nothing.
 */
package com.galdarix.uhome.uplus.util.cache;

import android.content.Context;

import com.galdarix.uhome.uplus.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件（应用缓存目录下的ACache），内容为保存期限和序列化的值；过期的值读时删除
 */
public class ACache {

    private static final String TAG = "ACache";

    private static final String CACHE_DIR = "ACache";

    /** 不过期 */
    private static final long NO_DEADLINE = -1L;

    /**
     * Keyed by the directory's absolute path and guarded by the class lock that the static
     * synchronized get holds.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            // A failed mkdirs is only logged and the instance is still created, so later writes
            // into the missing directory throw inside write and are logged there.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "can not create cache dir " + dir);
            }
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode, so keys with equal hash codes map to the same file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        write(key, value, NO_DEADLINE);
    }

    /**
     * @param saveTime 保存的秒数，之后读取时视为没有
     */
    public void put(String key, Serializable value, int saveTime) {
        // saveTime is widened to long before the multiply, so large second counts don't overflow
        // int; for example, 3600 gives a deadline 3,600,000 ms from now.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    private synchronized void write(String key, Serializable value, long deadline) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            Log.e(TAG, "put " + key + " error", e);
        }
    }

    /**
     * @return 缓存的值，没有、已过期或读失败时为null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        boolean expired = false;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            // A deadline of -1 never expires; any other deadline expires once the current time
            // passes it, and the value is then never deserialized.
            if (deadline != NO_DEADLINE && System.currentTimeMillis() > deadline) {
                expired = true;
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "get " + key + " error", e);
            return null;
        } finally {
            // This runs after try-with-resources has closed the stream, so the file is no longer
            // open when it is deleted.
            if (expired) {
                file.delete();
            }
        }
    }

    public Object[] getAsObjectArray(String key) {
        Object value = getAsObject(key);
        // A stored value of another type gives null, the same as a missing or expired entry.
        return value instanceof Object[] ? (Object[]) value : null;
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }
}
