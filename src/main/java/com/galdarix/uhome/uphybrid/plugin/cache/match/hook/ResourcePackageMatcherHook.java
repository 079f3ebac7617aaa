/*
 * Inspects URIs passed to onMatchUri and, for resource-package home pages, has CacheManager
 * install or upgrade the package named in the path. The URI shape is checked, ignored URIs are let
 * through, the name is pulled from the path, and an update, lookup, install-or-upgrade chain
 * starts. Its final callback adds the URI to the ignored set when no package results. onMatchUri
 * returns the home-page URI unchanged either way. Paths that start with a recorded index path
 * followed by loading_cache.png are redirected to a bundled asset image.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.match.hook;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.plugin.cache.CacheManager;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.match.MatcherHook;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcePackageMatcherHook implements MatcherHook {

    private final Set<String> indexPathSet = new HashSet<>();

    /**
     * Compared by scheme, host, port and path only, so the same page with any query is let through
     * once it is here. Locked on itself because the install callback adds to it while onMatchUri
     * reads it.
     */
    private final Set<Uri> ignoredUriSet = new HashSet<>();

    private final Set<Callback> callbackSet = new HashSet<>();

    /**
     * A callback already present is not added again; null is ignored.
     */
    public void registerCallback(Callback callback) {
        if (callback != null) {
            synchronized (callbackSet) {
                if (!callbackSet.contains(callback)) {
                    callbackSet.add(callback);
                }
            }
        }
    }

    public void unregisterCallback(Callback callback) {
        if (callback != null) {
            synchronized (callbackSet) {
                callbackSet.remove(callback);
            }
        }
    }

    /**
     * The home-page check comes first, so a home-page URI is never handled as a loading image.
     */
    @Override
    public Uri onMatchUri(Uri uri) {
        UpHybridLog.logger().info("start {}", uri);
        if (isResPkgHomePage(uri)) {
            UpHybridLog.logger().info("success {}", uri);
            boolean ignored = ignore(uri);
            if (!ignored) {
                uri = remapToCachedResPkgUri(uri);
            } else {
                UpHybridLog.logger().info("ignore uri={}", uri);
            }
        } else if (isLoadingCacheImage(uri)) {
            UpHybridLog.logger().info("loading_cache {}", uri);
            uri = Uri.parse("file:///android_asset/www/cache-pages/loading_cache.png");
        } else {
            UpHybridLog.logger().info("failure {}", uri);
        }
        return uri;
    }

    private boolean ignore(Uri uri) {
        synchronized (ignoredUriSet) {
            for (Uri ignoredUri : ignoredUriSet) {
                // TextUtils.equals counts two nulls as equal, and getPort gives -1 for both when
                // neither URI names a port, so those parts still agree.
                boolean sameScheme = equalsAny(uri.getScheme(), ignoredUri.getScheme());
                boolean sameHost = equalsAny(uri.getHost(), ignoredUri.getHost());
                boolean samePort = uri.getPort() == ignoredUri.getPort();
                boolean samePath = equalsAny(uri.getPath(), ignoredUri.getPath());
                if (sameScheme && sameHost && samePort && samePath) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isResPkgHomePage(Uri uri) {
        boolean schemeOK = equalsAny(uri.getScheme(), "http", "https");
        boolean hostOK = equalsAny(uri.getHost(), "apps.vendor.example");
        boolean pathOK = uri.getPath() != null
                && Pattern.matches("^/saasapp/\\w+/index.html?", uri.getPath());
        boolean queryOK = pathOK && containsAll(uri.getQueryParameterNames(),
                "appId", "appVersion");
        return schemeOK && hostOK && pathOK && queryOK;
    }

    private boolean isLoadingCacheImage(Uri uri) {
        String path = uri.getPath();
        for (String indexPath : indexPathSet) {
            if (path.startsWith(indexPath + "loading_cache.png")) {
                return true;
            }
        }
        return false;
    }

    private Uri remapToLoadingCacheUri(Uri uri) {
        String indexPath = getIndexPagePath(uri);
        indexPathSet.add(indexPath);
        return Uri.parse("file:///android_asset/www/cache-pages/loading_cache.html");
    }

    /**
     * The lookbehind and lookahead capture only the word between /saasapp/ and /index.html, e.g.
     * "demo". For an index.htm path nothing is found, so name stays null, no package matches, and
     * the callback puts the URI in the ignored set. The original URI is returned whatever the
     * package outcome.
     */
    private Uri remapToCachedResPkgUri(Uri uri) {
        String name = null;
        String path = uri.getPath();
        Pattern pattern = Pattern.compile("(?<=/saasapp/)(\\w+)(?=/index.html)");
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            name = matcher.group();
        }
        installOrUpgradeResPkg(name, (resPkg, msg) -> {
            UpHybridLog.logger().info("installOrUpgradeResPkg: ResPkg={}, Msg='{}'", resPkg, msg);
            if (resPkg == null) {
                synchronized (ignoredUriSet) {
                    ignoredUriSet.add(uri);
                }
            }
        });
        return uri;
    }

    private String getIndexPagePath(Uri uri) {
        String path = uri.getPath();
        String page = uri.getLastPathSegment();
        return path.substring(0, path.indexOf(page));
    }


    /**
     * No targets gives false; a null string matches only a null target.
     */
    private boolean equalsAny(String string, String... targets) {
        if (targets == null || targets.length <= 0) {
            return false;
        }

        for (String target : targets) {
            if (TextUtils.equals(string, target)) {
                return true;
            }
        }

        return false;
    }

    /**
     * No targets gives true whatever the collection; a null collection with targets gives false.
     */
    private boolean containsAll(Collection<String> collection, String... targets) {
        if (targets == null || targets.length == 0) {
            return true;
        }

        if (collection == null) {
            return false;
        }

        for (String target : targets) {
            if (!collection.contains(target)) {
                return false;
            }
        }
        return true;
    }

    private void openPage(String url) {
        if (TextUtils.isEmpty(url)) {
            UpHybridLog.logger().warn("openPage failed: URL is empty. url='{}'", url);
            return;
        }

        synchronized (callbackSet) {
            if (callbackSet.isEmpty()) {
                UpHybridLog.logger().warn("openPage failed: no one need this URL. url='{}'", url);
                return;
            }

            for (Callback callback : callbackSet) {
                UpHybridLog.logger().warn("tryOpenPage in CB#{}:  url='{}'", Integer.toHexString(callback.hashCode()), url);
                callback.reopenPage(url);
            }
        }
    }

    /**
     * The lookup runs whatever update reports, even when success is false; a null list counts as
     * no match, so installed and preset lists still get checked.
     */
    private void installOrUpgradeResPkg(String name, MatcherHookCallback callback) {
        CacheManager.getInstance().update((success, result, message) -> {
            UpHybridLog.logger().debug("update ResPkgList: success={}, message={}, result={}", success, message, result);
            tryMatchResourcePackage(name, result, callback);
        });
    }

    /**
     * An installed package with this name is upgraded; otherwise the freshly fetched list, then
     * the preset list, supplies one to install. A name absent from all three reaches
     * installResourcePackage as null, and the callback then receives a null package.
     */
    private void tryMatchResourcePackage(String name, List<ResourcePackage> latestResPkgList, MatcherHookCallback callback) {
        // try match from installed resource package list
        CacheManager manager = CacheManager.getInstance();
        List<ResourcePackage> installedResPkgList = manager.getInstalledResourcePackageList();
        ResourcePackage installed = searchResPkgByName(name, installedResPkgList);

        if (installed == null) { // not matched, just install it
            // try from the updated list first
            ResourcePackage latest = searchResPkgByName(name, latestResPkgList);
            if (latest == null) {
                // still not found, try it from preset list
                List<ResourcePackage> presetResPkgList = manager.getPresetResourcePackageList();
                latest = searchResPkgByName(name, presetResPkgList);
            }
            installResourcePackage(latest, callback);
        } else { // matched
            upgradeResourcePackage(installed, callback);
        }
    }

    /**
     * On success the manager reloads before the callback gets the installed package; failure
     * passes null, which makes the caller ignore the URI.
     */
    private void installResourcePackage(ResourcePackage target, MatcherHookCallback callback) {
        if (target == null) {
            callback.invoke(null, "没有找到资源包，请稍后重试或联系管理员！");
            return;
        }

        UpHybridLog.logger().info("install ResPkg start: target={}", target);
        CacheManager.getInstance().install(target, (success, result, message) -> {
            UpHybridLog.logger().debug("install ResPkg: success={}, message={}, result={}", success, message, result);
            if (success) {
                CacheManager.getInstance().reload();
                String text = "资源包安装成功。";
                callback.invoke(result, text);
            } else {
                String text = "资源包安装失败，请稍后重试！";
                callback.invoke(null, text);
            }
        });
    }

    /**
     * Failure passes origin rather than null, so a package that is already current does not by
     * itself mark the URI as ignored.
     */
    private void upgradeResourcePackage(ResourcePackage preset, MatcherHookCallback callback) {
        CacheManager.getInstance().upgrade(preset, (success, origin, latest, message) -> {
            UpHybridLog.logger().debug("upgrade ResPkg: success={}, message={}, result={}, result={}", success, message, origin, latest);
            if (success) {
                String text = "资源包更新成功。";
                callback.invoke(latest, text);
            } else {
                String text = "资源包已是最新的。";
                callback.invoke(origin, text);
            }
        });
    }

    /**
     * Returns the first package whose name equals name exactly; a null or empty name, or a null
     * list, gives null.
     */
    private ResourcePackage searchResPkgByName(String name, List<ResourcePackage> resPkgList) {
        if (TextUtils.isEmpty(name) || resPkgList == null) {
            return null;
        }

        for (ResourcePackage rp : resPkgList) {
            if (TextUtils.equals(name, rp.getName())) {
                return rp;
            }
        }

        return null;
    }

    /**
     * Carries the outcome of a lookup and install or upgrade: the resulting package, or null when
     * none resulted, plus a user-facing message.
     */
    interface MatcherHookCallback {

        void invoke(ResourcePackage resPkg, String msg);

    }


    public interface Callback {

        void reopenPage(String url);

    }

}
