/*
 * Builds two indexes from the installer's folders: installed resource packages keyed by name, and
 * the files of the shared runtime folder. reloadResourcePackageIndexMap() keeps a folder under the
 * install root only when its name and version match a package the installer reports, and it
 * records that folder as the package root. getResourcePackageIndexMap() builds that map on first
 * use and returns the cached map after that. reloadRuntimeFileItemList() reads
 * uphybrid_runtime.json and turns each named file or folder into items with paths relative to the
 * runtime folder. Every method except initialize() reads through the installer, so setInstaller()
 * must be called first.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.load;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.RuntimeFileItem;
import com.galdarix.uhome.uphybrid.plugin.cache.install.Installer;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loader extends CachePluginComponent {

    /**
     * Source of the install root, the runtime folder and the installed package list. It stays null
     * until setInstaller() is called.
     */
    private Installer installer;

    /**
     * Maps package name to a package whose folder on disk matches the installed version. It is
     * null until the first load, and each reload replaces it with a new map instead of changing
     * the old one.
     */
    private Map<String, ResourcePackage> resourcePackageIndexMap;

    public void setInstaller(Installer installer) {
        // Rejects null here, so a missing installer fails at wiring time rather than inside a
        // later reload.
        Utils.checkNotNull(installer);
        this.installer = installer;
    }

    @Override
    public void initialize() {
        LOG.logger().info("Loader.initialize() DONE !");
    }

    /**
     * Matcher uses this absolute path as the prefix when it turns a runtime item's relative path
     * back into a file.
     */
    public String getRuntimeRootPath() {
        return installer.getRuntimeFolder().getAbsolutePath();
    }

    public Map<String, ResourcePackage> getResourcePackageIndexMap() {
        // Builds lazily on first use; call reloadResourcePackageIndexMap() directly to pick up
        // newly installed folders.
        if (resourcePackageIndexMap == null) {
            reloadResourcePackageIndexMap();
        }
        return resourcePackageIndexMap;
    }

    public Map<String, ResourcePackage> reloadResourcePackageIndexMap() {
        LOG.logger().info("Loader.reloadResourcePackageIndexMap()");
        // Keyed by package name, so the folder scan below can find the installed record for each
        // folder in one lookup.
        Map<String, ResourcePackage> installedPackageMap = getInstalledResourcePackageMap();
        File rootFolder = installer.getInstallRootFolder();
        // Sized by the installed count because the map holds at most one entry per installed name.
        resourcePackageIndexMap = new HashMap<>(installedPackageMap.size());
        for (File folder : rootFolder.listFiles()) {
            if (folder.isDirectory()) {
                // Group 1 of the package-folder pattern gives the package name and group 2 gives
                // its version.
                Matcher matcher = ResourcePackage.PATTERN_RESOURCE_PACKAGE_FOLDER.matcher(folder.getName());
                if (matcher.find()) {
                    String name = matcher.group(1);
                    String version = matcher.group(2);
                    ResourcePackage resourcePackage = installedPackageMap.get(name);
                    // A folder is kept only when the installer knows the name and reports the same
                    // version. For example, a folder for "a" at version 1.0 is skipped while the
                    // installer records "a" at 1.1.
                    if (resourcePackage != null && version.equals(resourcePackage.getVersion())) {
                        // Sets the root path on the object taken from the installer's list, and
                        // that same object goes into the index.
                        resourcePackage.setRootPath(folder.getPath());
                        LOG.logger().info("Loader.reloadResourcePackageIndexMap(): Found resource package: [{}]", resourcePackage);
                        resourcePackageIndexMap.put(name, resourcePackage);
                    } else {
                        LOG.logger().info("Loader.reloadResourcePackageIndexMap(): Not a resource package folder: [{}], [{}]", folder, resourcePackage);
                    }
                } else {
                    LOG.logger().info("Loader.reloadResourcePackageIndexMap(): Not a resource package folder: [{}]", folder);
                }
            }
        }
        LOG.logger().info("Loader.reloadResourcePackageIndexMap(): Found {} resource package(s)", resourcePackageIndexMap.size());
        return resourcePackageIndexMap;
    }

    private Map<String, ResourcePackage> getInstalledResourcePackageMap() {
        List<ResourcePackage> installedList = installer.getInstalledResourcePackageList();
        // If the installer lists two packages with the same name, the later one replaces the
        // earlier one.
        Map<String, ResourcePackage> installedMap = new HashMap<>(installedList.size());
        for (ResourcePackage resourcePackage : installedList) {
            installedMap.put(resourcePackage.getName(), resourcePackage);
        }
        return installedMap;
    }

    public List<RuntimeFileItem> reloadRuntimeFileItemList() {
        List<RuntimeFileItem> list = new ArrayList<>();
        // The config file sits directly in the runtime folder. When it is absent, the method
        // returns an empty list, not null.
        File runtimeJsonFile = new File(installer.getRuntimeFolder(), "uphybrid_runtime.json");
        if (runtimeJsonFile.exists() && runtimeJsonFile.isFile()) {
            String runtimeJsonString = Utils.loadStringFromFile(runtimeJsonFile.getAbsolutePath());
            try {
                // The file must hold a JSON array of objects, each with a "name" and an optional
                // "alias" string array.
                JSONArray runtimeJsonArray = new JSONArray(runtimeJsonString);
                for (int i = 0; i < runtimeJsonArray.length(); i++) {
                    JSONObject runtimeJsonObject = runtimeJsonArray.getJSONObject(i);
                    List<RuntimeFileItem> itemList = parseRuntimeJsonObject(runtimeJsonObject);
                    if (itemList != null) {
                        list.addAll(itemList);
                    }
                }
            } catch (JSONException e) {
                // One malformed entry stops the remaining entries, but items already added are
                // still returned.
                LOG.logger().error("Loader.reloadRuntimeFileItemList: Error", e);
            }
        }
        return list;
    }

    /**
     * Returns null for a null object or an empty name, and the caller skips null. getString throws
     * when "name" is absent, which ends the whole reload.
     */
    private List<RuntimeFileItem> parseRuntimeJsonObject(JSONObject runtimeJsonObject) throws JSONException {
        if (runtimeJsonObject != null) {
            String name = runtimeJsonObject.getString("name");
            String[] alias = null;
            JSONArray aliasArray = runtimeJsonObject.optJSONArray("alias");
            if (aliasArray != null) {
                alias = new String[aliasArray.length()];
                for (int i = 0; i < alias.length; i++) {
                    alias[i] = aliasArray.getString(i);
                }
            }

            if (!TextUtils.isEmpty(name)) {
                // The name is resolved against the runtime folder, so it can point to a file or a
                // subfolder.
                File file = new File(installer.getRuntimeFolder(), name);
                List<RuntimeFileItem> itemList = collectRuntimeFileItem(file, alias);
                return itemList;
            } else {
                LOG.logger().warn("uphybrid_runtime.json config error: {}", runtimeJsonObject);
            }
        }
        return null;
    }

    /**
     * Returns null when the path does not exist; otherwise it returns a list, which is empty for
     * an empty folder.
     */
    private List<RuntimeFileItem> collectRuntimeFileItem(File file, String[] alias) {
        List<RuntimeFileItem> list = null;
        if (!file.exists()) {
            LOG.logger().warn("uphybrid_runtime.json config error: missing file {}", file);
        } else {
            list = new ArrayList<>(1);
            if (file.isFile()) {
                String runtimePath = installer.getRuntimeFolder().getAbsolutePath();
                // Strips the runtime folder prefix, which every path here has because each file
                // was built with that folder as parent. For example, runtime /data/rt and file
                // /data/rt/js/cordova.js give "/js/cordova.js", which becomes "js/cordova.js".
                String path = file.getAbsolutePath().substring(runtimePath.length());
                if (path.charAt(0) == File.separatorChar) {
                    path = path.substring(1);
                }
                // The file name is stored so that Matcher can swap it for each alias when
                // comparing paths.
                RuntimeFileItem runtimeFileItem = new RuntimeFileItem(path, file.getName(), alias);
                list.add(runtimeFileItem);
            } else {
                // Children are collected recursively with no alias, so aliases apply only to a
                // file named directly in the config.
                for (File child : file.listFiles()) {
                    List<RuntimeFileItem> itemList = collectRuntimeFileItem(child, null);
                    if (itemList != null) {
                        list.addAll(itemList);
                    }
                }
            }
        }
        return list;
    }

}
