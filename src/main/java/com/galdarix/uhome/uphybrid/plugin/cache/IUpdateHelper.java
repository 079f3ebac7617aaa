/*
 * Describes the resource-package update contract in three stages. First, fetch the package list
 * for an app id and version. Second, download a package and verify the downloaded zip. Third,
 * install it into Storage as a diff over an old package, as a full zip, or as a preset read from a
 * stream. Fetching and downloading report through listener callbacks, while the install methods
 * signal failure by throwing.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface IUpdateHelper {

    public interface IResourcePackageListListener {
        public void onResponse(boolean result, List<ResourcePackage> resourcePackageList, String message);
    }

    public interface IResourcePackageDownloadListener {
        public void onResponse(boolean result, File file);
    }

    public void requestResourcePackageList(String appId, String appVersion, IResourcePackageListListener listener);

    public void downloadResourcePackage(ResourcePackage rp, IResourcePackageDownloadListener listener);

    public boolean verifyResourcePackage(ResourcePackage rp, File zipFile);

    public void installDiffResourcePackage(Storage storage, ResourcePackage oldRp, File rpFile) throws Exception;

    public void installFullResourcePackage(Storage storage, ResourcePackage rp, File zipFile) throws Exception;

    public void installPresetResourcePackage(Storage storage, ResourcePackage rp, InputStream inputStream) throws Exception;

}
