/*
 * Moves installed resource packages to the newer versions listed by Updater. The single-package
 * upgrade checks that the exact name and version is installed, looks up the Updater entry with the
 * same name, and installs it only if its version is higher. It reports every outcome as a pair of
 * the original package and the found or installed one. The list upgrade runs this for each
 * package, forwards each result, and calls onFinish once with success and failure maps after all
 * of them have reported. setUpdater and setInstaller must be called before either upgrade.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.upgrade;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.install.Installer;
import com.galdarix.uhome.uphybrid.plugin.cache.update.Updater;
import com.galdarix.uhome.uphybrid.plugin.cache.util.DiffResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.MultiDiffResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describes the resource package upgrade.
 */

public class Upgrader extends CachePluginComponent {

    /**
     * Source of the newest package versions; its list may come from the last update or from the
     * saved preference copy.
     */
    private Updater updater;
    private Installer installer;

    public void setUpdater(Updater updater) {
        Utils.checkNotNull(updater);
        this.updater = updater;
    }

    public void setInstaller(Installer installer) {
        Utils.checkNotNull(installer);
        this.installer = installer;
    }

    @Override
    public void initialize() {
        LOG.logger().info("Upgrader.initialize() DONE !");
    }

    public void upgrade(List<ResourcePackage> resourcePackageList, final MultiDiffResultListener<ResourcePackage> resultListener) {

        LOG.logger().info("Upgrader.upgrade() called with: resourcePackageList = [{}], resultListener = [{}]", resourcePackageList, resultListener);

        Utils.checkNotNull(resourcePackageList, "ERROR! Null resourcePackageList !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        // An empty list calls onFinish right away with two empty maps and makes no onResult calls,
        // since no callback would ever bring the counter to zero.
        if (resourcePackageList.isEmpty()) {
            resultListener.onFinish(Collections.<ResourcePackage, ResourcePackage>emptyMap(), Collections.<ResourcePackage, ResourcePackage>emptyMap());
            return;
        }

        // Number of packages still waiting for a result
        final AtomicInteger packageCount = new AtomicInteger(resourcePackageList.size());
        // Keyed by the original package and valued by the Updater package or the installed result;
        // a failed lookup stores null as the value.
        final Map<ResourcePackage, ResourcePackage> successMap = new HashMap<>();
        final Map<ResourcePackage, ResourcePackage> failMap = new HashMap<>();

        for (final ResourcePackage resourcePackage : resourcePackageList) {

            upgrade(resourcePackage, new DiffResultListener<ResourcePackage>() {
                @Override
                public void onResult(boolean isSuccess, ResourcePackage origin, ResourcePackage result, String message) {

                    resultListener.onResult(isSuccess, origin, result, message);

                    if (isSuccess) {
                        successMap.put(origin, result);
                    } else {
                        failMap.put(origin, result);
                    }

                    // With three packages the counter goes 3, 2, 1, 0, and onFinish runs after the
                    // third result, in whatever order the results come.
                    packageCount.decrementAndGet();
                    if (packageCount.get() == 0) {
                        LOG.logger().info("Upgrader.upgrade(): Finished !");
                        resultListener.onFinish(successMap, failMap);
                    }
                }
                });

        }
    }

    public void upgrade(final ResourcePackage resourcePackage, final DiffResultListener<ResourcePackage> resultListener) {

        LOG.logger().info("Upgrader.upgrade() called with: resourcePackage = [{}], resultListener = [{}]",  resourcePackage, resultListener);

        Utils.checkNotNull(resourcePackage, "ERROR! Null resourcePackage !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        List<ResourcePackage> installedList = installer.getInstalledResourcePackageList();
        // Both name and version must match an installed package, so asking to upgrade a version
        // that is not installed fails here.
        ResourcePackage installedPackage = Utils.findResourcePackageByNameAndVersion(resourcePackage.getName(), resourcePackage.getVersion(), installedList);

        if (installedPackage == null) {
            resultListener.onResult(false, resourcePackage, null, "ERROR! Not installed !");
            return;
        }

        List<ResourcePackage> updatedList = updater.getResourcePackageList();
        // Matched by name only, so the Updater entry may have any version; the comparison below
        // decides.
        ResourcePackage upgradePackage = Utils.findResourcePackageByName(resourcePackage.getName(), updatedList);

        if (upgradePackage == null) {
            resultListener.onResult(false, resourcePackage, null, "ERROR! No new version !");
            return;
        }

        int versionDifference = ResourcePackage.compareVersion(upgradePackage.getVersion(), resourcePackage.getVersion());

        // compareVersion takes the new version first here. A negative result is reported as no
        // higher version and zero as the same version, so only a positive one reaches the
        // installer.
        if (versionDifference < 0) {
            resultListener.onResult(false, resourcePackage, upgradePackage, "ERROR! No higher version !");
            return;
        } else if (versionDifference == 0) {
            resultListener.onResult(false, resourcePackage, upgradePackage,"ERROR! Same version !");
            return;
        }

        // The installer receives the Updater package, while the result reports the caller's
        // package as origin, so each result pairs the old package with the new one.
        installer.install(upgradePackage, new ResultListener<ResourcePackage>() {
            @Override
            public void onResult(boolean isSuccess, ResourcePackage result, String message) {
                resultListener.onResult(isSuccess, resourcePackage, result, message);
            }
        });
    }

}
