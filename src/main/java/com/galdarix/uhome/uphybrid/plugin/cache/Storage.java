package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resource storage manager.
 *
 */
public class Storage {
    /**
     * Holds installed packages keyed by name. They are loaded lazily from package folders under
     * rootFolder, with extra info saved in preferences as JSON keyed by package label.
     */
    private Context context;

    private Matcher matcher;

    private File rootFolder;

    private Map<String, ResourcePackage> resourcePackageMap;

    public static final String ROOT_FOLDER_NAME = "H5ResPkg";

    public static final String PREF_KEY_RESOURCE_PACKAGE_EXTRA_INFO = "resourcePackageExtraInfo";

    /**
     * Must run before any lookup, because the lazy load lists rootFolder. getDir creates the
     * folder if it is absent.
     */
    public void init() {
        rootFolder = context.getDir(ROOT_FOLDER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Retrieve resource package information and create the matching resource package instance.
     * 1. Loading resource package previously from file system: folder name
     * 2. Loading extra resource package information from it's position in package property
     * 3. Combine above two items: package folder with the corresponding folder path and additional info.
     *
     * @param name Resource package name returned by {@link ResourcePackage#getName}
     * @return Corresponding {@link ResourcePackage} object.
     */
    public ResourcePackage getResourcePackageByName(String name) {
        // On first use, the map is built from disk and preferences rather than at init().
        checkResourcePackageMap();
        return resourcePackageMap.get(name);
    }

    /**
     * Retrieve all resource packages has been installed.
     *
     * @return Installed resource package list(maybe with zero length).
     */
    public List<ResourcePackage> getInstalledResourcePackageList() {
        checkResourcePackageMap();
        return Arrays.asList(resourcePackageMap.values().toArray(new ResourcePackage[resourcePackageMap.size()]));
    }

    /**
     * Retrieve root folder handler of resource packages.
     *
     * @return Root folder of resource packages.
     */
    public File getRoot() {
        return rootFolder;
    }

    /**
     * Add resource package which has been installed or inserted.
     * NOTE: Resource package name MUST be unique.
     *
     * @param rp Resource package MUST be installed or inserted.
     * @return Operation result.
     */
    public boolean addResourcePackage(ResourcePackage rp) {
        LOG.logger().info(String.format("resourcePackage = %s", rp.toString()));
        checkResourcePackageMap();
        // A duplicate name leaves the map, preferences and index untouched.
        if (resourcePackageMap.containsKey(rp.getName())) {
            LOG.logger().error("ERROR ! Already existed !");
            return false;
        } else {
            resourcePackageMap.put(rp.getName(), rp);
            // Order: in-memory map, then persisted extra info, then the matcher index. The matcher
            // must be set first.
            saveResourcePackageExtraInfo();
            matcher.addResourcePackageIndex(rp);
            return true;
        }
    }

    /**
     * Remove resource package which has been removed.
     * NOTE: Resource package name MUST be unique.
     *
     * @param rp Resource package MUST be removed.
     * @return Operation result.
     */
    public boolean removeResourcePackage(ResourcePackage rp) {
        LOG.logger().info(String.format("resourcePackage = %s", rp.toString()));

        checkResourcePackageMap();
        if (!resourcePackageMap.containsKey(rp.getName())) {
            LOG.logger().error("removeResourcePackage() : ERROR ! Not existed !");
            return false;
        } else {
            // Index keys are taken from the passed rp, not from the stored instance with the same
            // name.
            matcher.removeResourcePackageIndex(rp);
            resourcePackageMap.remove(rp.getName());
            saveResourcePackageExtraInfo();
            return true;
        }
    }

    /**
     * Replace resource package which has been replaced.
     * NOTE: Resource package name MUST be unique.
     *
     * @param newResourcePackage Resource package MUST be replaced.
     * @return The previous {@link ResourcePackage} if succeed to replace, otherwise {@code null}.
     */
    public ResourcePackage replaceResourcePackage(ResourcePackage newResourcePackage) {
        LOG.logger().info(String.format("resourcePackage = %s", newResourcePackage.toString()));

        checkResourcePackageMap();
        if (!resourcePackageMap.containsKey(newResourcePackage.getName())) {
            LOG.logger().error("Storage.replaceResourcePackage() : ERROR ! Not existed !");
            return null;
        } else {
            // The stored package's keys are removed from the index, then the new package's keys
            // are added.
            ResourcePackage oldResourcePackage = resourcePackageMap.get(newResourcePackage.getName());
            resourcePackageMap.put(newResourcePackage.getName(), newResourcePackage);
            saveResourcePackageExtraInfo();
            matcher.replaceResourcePackageIndex(oldResourcePackage, newResourcePackage);
            return oldResourcePackage;
        }
    }

    private void loadResourcePackageMap() {
        resourcePackageMap = new HashMap<>();
        Map<String, ResourcePackage> map = loadResourcePackageExtraInfo();
        // Only directories whose name createFromLabel accepts become packages. Other entries are
        // skipped.
        for (File f : rootFolder.listFiles()) {
            createResourcePackage(f, map);
        }
    }

    private void createResourcePackage(File packageFolder, Map<String, ResourcePackage> map) {
        if (packageFolder.isDirectory()) {
            String folderName = packageFolder.getName();
            ResourcePackage rp = ResourcePackage.createFromLabel(folderName);
            if (rp != null) {
                rp.setRootPath(packageFolder.getPath());
                // Extra info is found by folder name. It is saved under generateLabel(), so the
                // folder name must equal that label for the info to reattach.
                ResourcePackage extraInfo = map.get(folderName);
                if (extraInfo != null) {
                    rp.setExtraInfo(extraInfo);
                }
                // Keyed by getName(), not the folder label. If two folders share a name, the one
                // listed later wins.
                resourcePackageMap.put(rp.getName(), rp);
            }
        }
    }

    /**
     * Load resource package extra information from preference.
     *
     * @return Map from package label to its extra information, empty if loading fails.
     */
    private Map<String, ResourcePackage> loadResourcePackageExtraInfo() {
        // Any read or parse error gives an empty map, so packages still load, only without extra
        // info.
        try {
            return tryLoadResourcePackageExtraInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyMap();
        }
    }

    private Map<String, ResourcePackage> tryLoadResourcePackageExtraInfo() throws Exception {
        SharedPreferences preferences = CacheManager.getPreferences(context, "com.galdarix.uhome.uphybrid.plugin.cache.extra");
        // The "{}" default gives an empty map before anything has been saved.
        String json = preferences.getString(PREF_KEY_RESOURCE_PACKAGE_EXTRA_INFO, "{}");
        LOG.logger().info("Storage.loadResourcePackageExtraInfo() : jsonString = {}", json);

        Map<String, ResourcePackage> map = new Gson().fromJson(json,
                new TypeToken<Map<String, ResourcePackage>>() {
                }.getType());

        // Gson returns null for empty or "null" JSON.
        if (map == null) {
            // The empty map is immutable; callers only read from it.
            map = Collections.emptyMap();
        }

        return map;
    }

    private void saveResourcePackageExtraInfo() {
        Map<String, ResourcePackage> map = generateResourcePackageExtraInfoMap();
        String jsonString = new Gson().toJson(map);
        LOG.logger().info("Storage.saveResourcePackageExtraInfo() : jsonString = {}", jsonString);
        SharedPreferences pref = CacheManager.getPreferences(context, "com.galdarix.uhome.uphybrid.plugin.cache.extra");
        // apply() writes asynchronously; resourcePackageMap stays the source of truth in memory.
        pref.edit().putString(PREF_KEY_RESOURCE_PACKAGE_EXTRA_INFO, jsonString).apply();
    }

    private Map<String, ResourcePackage> generateResourcePackageExtraInfoMap() {
        Map<String, ResourcePackage> map = new HashMap<>(resourcePackageMap.size());
        for (ResourcePackage rp : resourcePackageMap.values()) {
            // The label key matches the folder-name lookup in createResourcePackage. Only the
            // extra-info stub is stored, not the whole package.
            map.put(rp.genLabel(), rp.getExtraInfoStub());
        }
        return map;
    }

    private void checkResourcePackageMap() {
        if (resourcePackageMap == null) {
            loadResourcePackageMap();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

}
