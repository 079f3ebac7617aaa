package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;
import android.net.Uri;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides access to the global resource index.
 *
 */
public class Matcher {
    private Context context;

    private Storage storage;

    private Map<String, File> resourceIndexMap;

    private Lock resourceIndexLock;

    private Set<IMatcherHook> hookSet;

    /**
     * Initialization.  NOTE: Should be called only one time just after a new Matcher instance is created.
     */
    public void init() {
        // Must run after setContext and setStorage, because regenerateResourceIndex reads storage
        // and passes context to every package.
        resourceIndexLock = new ReentrantLock();
        resourceIndexMap = new HashMap<>();
        hookSet = new HashSet<>();

        regenerateResourceIndex();
        dumpIndexMap();
    }

    /**
     * Find file resource at device local storage.
     *
     * Test the on-page {@link Uri} against global resource index.
     * Find the matched file resource.
     *
     * @param uri Original on-page {@link Uri} object.
     * @return Corresponding file resource matched, otherwise the {@link Uri} returned by the hooks
     * (or the original one if the index is locked), or NULL if {@code uri} is NULL.
     */
    public Uri matchResourceByUri(Uri uri) {
        if (uri == null) {
            LOG.logger().error("\"uri\" should not be null !");
            return null;
        }

        Uri newUri = null;
        // tryLock means a page request never waits for an index rebuild. While the lock is held
        // elsewhere, the original uri is returned with no hooks applied.
        if (resourceIndexLock.tryLock()) {
            try {
                // Hooks run before the lookup, so the key comes from the transformed URI. If any
                // hook throws, the original uri is used unchanged.
                newUri = tryInvokeHook(uri);
                String key = generateResourceIndexString(newUri);
                File file = resourceIndexMap.get(key);
                if (file != null) {
                    return Uri.fromFile(file);
                }
            } finally {
                resourceIndexLock.unlock();
            }
        } else {
            LOG.logger().error("Resource index is locked, not available now !");
            return uri;
        }
        // With no local file, the hook-transformed URI is returned, not the original.
        return newUri;
    }

    private String generateResourceIndexString(Uri uri) {
        String s = uri.getScheme() + "://" + uri.getHost();
        if (uri.getPort() != -1) {
            s += ":" + uri.getPort();
        }
        s += uri.getPath();
        return s;
    }

    /**
     * Regenerate index map.
     * 1. Generate index map from the content of every installed and upgraded {@link ResourcePackage}.
     * 2. The last resource file of the same index will override the previous resource file.
     * NOTE: The insert order of installed {@link ResourcePackage} list should be ascending from the oldest to the newest.
     */
    public void regenerateResourceIndex() {
        resourceIndexLock.lock();
        try {
            LOG.logger().info("Regenerating resource index ...");
            // Entries are cleared, then filled in list order. On a duplicate key, the package
            // added later overrides the earlier one.
            resourceIndexMap.clear();
            for (ResourcePackage rp : storage.getInstalledResourcePackageList()) {
                resourceIndexMap.putAll(rp.getIndexMap(context));
            }
            LOG.logger().info("Regenerating resource index ... DONE !");
        } finally {
            resourceIndexLock.unlock();
        }
    }

    /**
     * Remove the specific {@link ResourcePackage} index from the index map which is about to be deleted.
     * @param rp The specific {@link ResourcePackage} to be deleted.
     */
    public void removeResourcePackageIndex(ResourcePackage rp) {
        resourceIndexLock.lock();
        try {
            // Removal is by key only, so a key shared with another package loses its entry too
            // until the next regenerate.
            for (String key : rp.getIndexMap(context).keySet()) {
                resourceIndexMap.remove(key);
            }
        } finally {
            resourceIndexLock.unlock();
        }
    }

    /**
     * Add the specific {@link ResourcePackage} index to the index map which is about to be added.
     * @param rp The specific {@link ResourcePackage} to be added.
     */
    public void addResourcePackageIndex(ResourcePackage rp) {
        resourceIndexLock.lock();
        try {
            resourceIndexMap.putAll(rp.getIndexMap(context));
        } finally {
            resourceIndexLock.unlock();
        }
    }

    /**
     * Old keys are removed before the new ones are added. Keys found only in the old package
     * disappear, and shared keys point to the new package's files.
     */
    public void replaceResourcePackageIndex(ResourcePackage oldResourcePackage, ResourcePackage newResourcePackage) {
        resourceIndexLock.lock();
        try {
            for (String key : oldResourcePackage.getIndexMap(context).keySet()) {
                resourceIndexMap.remove(key);
            }
            resourceIndexMap.putAll(newResourcePackage.getIndexMap(context));
        } finally {
            resourceIndexLock.unlock();
        }
    }

    public void registerMatcherHook(IMatcherHook hook) {
        // A HashSet keeps each hook once and runs hooks in no fixed order. Changes are not guarded
        // by resourceIndexLock.
        hookSet.add(hook);
    }

    public void unregisterMatcherHook(IMatcherHook hook) {
        hookSet.remove(hook);
    }

    private Uri tryInvokeHook(Uri uri) {
        try {
            uri = invokeHook(uri);
        } catch (Exception e) {
            LOG.logger().error("Matcher.tryInvokeHook() : ERROR !!!");
            e.printStackTrace();
        }
        return uri;
    }

    private Uri invokeHook(Uri uri) {
        for (IMatcherHook hook : hookSet) {
            uri = hook.onMatchUri(uri);
        }
        return uri;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void dumpIndexMap() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Dump index map : size = ").append(resourceIndexMap.size()).append("\n");
        for (Map.Entry<String, File> entry : resourceIndexMap.entrySet()) {
            String k = entry.getKey();
            File v = entry.getValue();
            stringBuffer.append(k).append(" -> ").append(v).append("\n");
        }
        stringBuffer.append("\n");
        LOG.logger().info(stringBuffer.toString());
    }

}
