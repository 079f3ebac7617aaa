/*
 * Lists the resource packages bundled in the app's assets under the H5ResPkg folder and turns each
 * file whose name fits ResourcePackage's folder pattern into a ResourcePackage marked as coming
 * from assets. The list is built once, on the first getResourcePackageList call, and kept in a
 * field. setContext must come first, since loading reads the assets through that context. Any
 * exception during loading is logged and gives an empty list.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.preset;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class Preseter extends CachePluginComponent {

    /**
     * Asset folder that is scanned for packages; it is also put in front of each package's file
     * path, so the path is relative to the asset root.
     */
    public static final String ASSET_RESOURCE_PACKAGE_FOLDER = "H5ResPkg";

    private Context context;
    
    private List<ResourcePackage> resourcePackageList;

    public void setContext(Context context) {
        Utils.checkNotNull(context);
        this.context = context;
    }

    @Override
    public void initialize() {
        LOG.logger().info("Preseter.initialize() DONE !");
    }

    /**
     * Once the field is set it is never reloaded, so an empty result from a failed or empty scan
     * is also what every later call returns.
     */
    public List<ResourcePackage> getResourcePackageList() {
        if (resourcePackageList == null) {
            resourcePackageList = loadResourcePackageList();
        }
        return resourcePackageList;
    }

    private List<ResourcePackage> loadResourcePackageList() {
        try {
            return tryLoadResourcePackageList();
        } catch (Exception e) {
            LOG.logger().error("Preseter.loadResourcePackageList(): Failed to load preset resource package list !", e);
            return Collections.emptyList();
        }
    }

    private List<ResourcePackage> tryLoadResourcePackageList() throws Exception {


        // AssetManager.list returns bare entry names inside the folder, not full paths, so the
        // folder is added back when the path is stored.
        String[] assetFilePath = context.getResources().getAssets().list(ASSET_RESOURCE_PACKAGE_FOLDER);

        if (assetFilePath == null || assetFilePath.length == 0) {
            LOG.logger().info("Preseter.tryLoadResourcePackageList(): Not found any preset resource package !");
            return  Collections.emptyList();
        }

        List<ResourcePackage> resourcePackageList = new ArrayList<>(assetFilePath.length);

        for (String filePath : assetFilePath) {

            LOG.logger().info("Preseter.tryLoadResourcePackageList(): asset file path = {}", filePath);

            // Strip the file extension to get the package folder name
            String folderName = filePath.substring(0, filePath.lastIndexOf('.'));

            Matcher matcher = ResourcePackage.PATTERN_RESOURCE_PACKAGE_FOLDER.matcher(folderName);

            // find() looks for the pattern anywhere in the stripped name; entries where it finds
            // nothing are skipped without a log line.
            if (matcher.find()) {

                String name = matcher.group(1);
                String version = matcher.group(2);

                ResourcePackage resourcePackage = new ResourcePackage(name, version);

                resourcePackage.setIsPackageFileFromAsset(true);

                // For an entry pkg.zip the stored path becomes H5ResPkg/pkg.zip, since
                // File.separator is '/' on Android.
                resourcePackage.setPackageFilePath(ASSET_RESOURCE_PACKAGE_FOLDER  + File.separator + filePath);

                LOG.logger().info("Preseter.tryLoadResourcePackageList(): Find preset resource package: [{}]", resourcePackage);

                resourcePackageList.add(resourcePackage);
            }
        }

        LOG.logger().info("Preseter.tryLoadResourcePackageList(): Fount {} preset resource package(s)", resourcePackageList.size());

        return resourcePackageList;
    }


}
