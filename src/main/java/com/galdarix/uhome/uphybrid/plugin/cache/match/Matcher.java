package com.galdarix.uhome.uphybrid.plugin.cache.match;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.RuntimeFileItem;
import com.galdarix.uhome.uphybrid.plugin.cache.load.Loader;
import com.galdarix.uhome.uphybrid.plugin.cache.match.hook.ResourcePackageMatcherHook;
import com.galdarix.uhome.uphybrid.plugin.cache.util.AppInfo;
import com.galdarix.uhome.uphybrid.plugin.cache.util.AppInfoProvider;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Matcher extends CachePluginComponent {

    /**
     * A package path that ends in one of these names shows where that package keeps its runtime
     * files. The folder before the name is then recorded in the package's MatchItem.
     */
    private static final List<String> RUNTIME_TRIGGER_FILE_NAME_LIST = Arrays.asList(
            "cordova.js",
            "cordova_android.js",
            "cordova_ios.js",
            "cordova_plugins.js"
    );

    private ResourcePackageMatcherHook resPkgHook;

    private Loader loader;

    /**
     * reload() and disable() hold the write lock. Lookups use tryLock(), so they never wait for a
     * reload to finish.
     */
    private ReentrantReadWriteLock resourceLock;

    private Trie trie;

    /**
     * Maps a base URL to its package entry. Its keys are exactly the strings loaded into the trie,
     * so any trie match can be looked up here.
     */
    private Map<String, MatchItem> baseUrlToMatchItemMap;

    /**
     * A HashSet gives no defined order, so the hooks chained in tryInvokeHook() run in no
     * guaranteed sequence.
     */
    private Set<MatcherHook> hookSet;

    private String runtimeRootPath;

    private List<RuntimeFileItem> runtimeFileList;

    /**
     * Needed before initialize(), because reload() reads both package and runtime data through the
     * loader.
     */
    public void setLoader(Loader loader) {
        Utils.checkNotNull(loader);
        this.loader = loader;
    }

    @Override
    public void initialize() {
        LOG.logger().info("Matcher.initialize() START");
        // Created before reload(), because reload() starts by taking this lock's write side.
        resourceLock = new ReentrantReadWriteLock();
        hookSet = new HashSet<>();
        // The built-in hook is always registered first. getResPkgHook() exposes it so callers can
        // configure it.
        resPkgHook = new ResourcePackageMatcherHook();
        hookSet.add(resPkgHook);
        reload();
        LOG.logger().info("Matcher.initialize() DONE !");
    }

    /**
     * Returns null only for a null input. Otherwise it returns the local file Uri, the busy-path
     * result, or whatever the hooks produce.
     */
    public Uri matchResourceByUri(Uri uri) {
        Uri localResourceUri;
        if (uri == null) {
            LOG.logger().error("\"uri\" should not be null !");
            return null;
        } else {
            localResourceUri = matchLocalResourceByUri(uri);
            if (localResourceUri == null) {
                // 没找到离线资源
                localResourceUri = invokeHook(uri);
            }
        }
        return localResourceUri;
    }

    /**
     * The busy branch returns the SaaS-patched Uri or the original Uri whenever no runtime file
     * matches. That result is non-null, so matchResourceByUri() does not run the hooks on that
     * path.
     */
    private Uri matchLocalResourceByUri(Uri uri) {
        // 尝试匹配本地资源之前，先用非阻塞的 tryLock() 获取资源锁
        if (!resourceLock.readLock().tryLock()) {
            // 如果当前资源被占用
            LOG.logger().info("Matcher.match(): resource is busy, try later... Origin is {}", uri);
            // Only the runtime list from the previous reload is consulted here; the trie is not
            // touched.
            Uri resultUri = tryMatchRuntimeUri(uri);
            if (resultUri != null) {
                LOG.logger().info("Matcher.match(): remap runtime file when resource is busy,  {} -> {}", uri, resultUri);
            } else {
                resultUri = tryPatchOriginUri(uri);
            }
            return resultUri;
        } else {
            /*******************************************************
             * 成功获取资源锁
             ******************************************************/
            try {
                // Any exception is logged and null is returned, which lets matchResourceByUri()
                // fall through to the hooks.
                return tryMatchLocalResourceByUri(uri);
            } catch (Exception e) {
                LOG.logger().error(e.getMessage(), e);
            } finally {
                // Released only in this branch, because the busy branch never acquired the lock.
                resourceLock.readLock().unlock();
            }
            return null;
        }
    }

    private Uri tryMatchLocalResourceByUri(Uri uri) {
        Uri resultUri = null;
        // 构造搜索字符串
        String index = genIndexString(uri);
        // 搜索Trie树， 匹配的字符串中可能只有某个baseUrl的一部分字符被包含进来了。
        String matched = trie.match(index);
        LOG.logger().info("Matcher.match():  trie: [{}]  (trie)-> [{}]", index, matched);
        if (matched == null) {
            LOG.logger().info("Matcher.match(): fail: [{}]");
            // 没有命中，尝试匹配runtime文件
            resultUri = tryMatchRuntimeUri(uri);
        } else {
            // matched是可能命中的多项中的一项。我们需要验证是否到底命中哪一项。
            MatchItem matchItem = baseUrlToMatchItemMap.get(matched);
            LOG.logger().info("Matcher.match(): match: [{}] (match)-> [{}]", index, matchItem);
            if (matchItem != null) {
                String localPath = matchItem.getName() + File.separator + index.substring(matched.length());
                // 先尝试runtime
                String resourcePath = matchRuntimeResource(localPath, matchItem);
                // runtime找不到，再走正常包流程
                if (resourcePath == null) {
                    // Any ".." segment makes the lookup return null, so package resolution does
                    // not go above the package root folder.
                    if (Arrays.asList(localPath.split(File.separator)).contains("..")) {
                        return null;
                    }
                    resourcePath = matchItem.getRootPath() + File.separator + localPath;
                }

                LOG.logger().info("Matcher.match():  find: [{}]  (find)-> [{}]", index, resourcePath);
                File resourceFile = new File(resourcePath);
                // A base URL can match while the file is absent. In that case the result stays
                // null and the hooks get the Uri.
                boolean isResourceFile = resourceFile.exists() && resourceFile.isFile();
                LOG.logger().info("Matcher.match(): check: [{}] (check)-> [{}]", resourcePath, isResourceFile);
                if (isResourceFile) {
                    resultUri = Uri.fromFile(resourceFile);
                }
            }
        }
        return resultUri;
    }

    /**
     * Compares only the end of the Uri path, and the first item in list order wins. For example,
     * item path "js/cordova.js" with alias "cordova_android.js" matches a request path ending in
     * "js/cordova_android.js".
     */
    private Uri tryMatchRuntimeUri(Uri uri) {
        for (RuntimeFileItem runtimeFileItem : runtimeFileList) {
            String path = uri.getPath();
            // An empty path cannot match anything, so the loop stops at once.
            if (TextUtils.isEmpty(path)) {
                break;
            }
            String runtimeFilePath = runtimeFileItem.getPath();
            if (path.endsWith(runtimeFilePath)) {
                return getLocalRuntimeUri(runtimeFileItem);
            }

            String[] alias = runtimeFileItem.getAlias();
            if (alias != null) {
                for (String name : alias) {
                    // String.replace swaps every occurrence of the file name in the item path, not
                    // only the last segment.
                    String runtimeFilePathAlias = runtimeFilePath.replace(runtimeFileItem.getName(), name);
                    if (path.endsWith(runtimeFilePathAlias)) {
                        return getLocalRuntimeUri(runtimeFileItem);
                    }
                }
            }
        }
        return null;
    }

    private Uri getLocalRuntimeUri(RuntimeFileItem runtimeFileItem) {
        // Resolved against the runtime root captured at the last reload. It returns null if that
        // file has since gone.
        String resourcePath = runtimeRootPath + File.separator + runtimeFileItem.getPath();
        File resourceFile = new File(resourcePath);
        boolean isValidFile = resourceFile.exists() && resourceFile.isFile();
        LOG.logger().info("Matcher.match(): matchOnlineRuntime: [{}] (check)-> [{}]", resourcePath, isValidFile);
        return isValidFile ? Uri.fromFile(resourceFile) : null;
    }

    /**
     * Runtime folders already recorded for the package are checked first. Otherwise a trigger file
     * name records a new one. For example, "pkg/www/cordova.js" records "pkg/www/" and then looks
     * up "cordova.js".
     */
    private String matchRuntimeResource(String localPath, MatchItem matchItem) {
        List<String> runtimePathList = matchItem.getRuntimePathList();
        for (String runtimePath : runtimePathList) {
            if (localPath.startsWith(runtimePath)) {
                String relativePath = localPath.substring(runtimePath.length());
                RuntimeFileItem runtimeFileItem = matchRuntimeFileItem(relativePath);
                if (runtimeFileItem != null) {
                    return runtimeRootPath + File.separator + runtimeFileItem.getPath();
                }
            }
        }

        for (String fileName : RUNTIME_TRIGGER_FILE_NAME_LIST) {
            if (localPath.endsWith(fileName)) {
                String runtimePath = localPath.substring(0, localPath.length() - fileName.length());
                LOG.logger().info("Matcher.matchRuntime(): Found new runtimePath: [{}] of package: [{}]", runtimePath, matchItem.getName() + "@" + matchItem.getVersion());
                // Appends to the MatchItem's own list. reload() builds new MatchItems, so these
                // discoveries last only until the next reload.
                matchItem.getRuntimePathList().add(runtimePath);
                String relativePath = localPath.substring(runtimePath.length());
                RuntimeFileItem runtimeFileItem = matchRuntimeFileItem(relativePath);
                if (runtimeFileItem != null) {
                    return runtimeRootPath + File.separator + runtimeFileItem.getPath();
                }
            }
        }

        return null;
    }

    /**
     * Needs an exact match on the item path or on one of its alias variants, unlike the suffix
     * test in tryMatchRuntimeUri(). An empty path returns null.
     */
    private RuntimeFileItem matchRuntimeFileItem(String relativePath) {
        if (!TextUtils.isEmpty(relativePath)) {
            for (RuntimeFileItem item : runtimeFileList) {
                String fileItemPath = item.getPath();
                if (TextUtils.equals(relativePath, fileItemPath)) {
                    return item;
                }
                String[] alias = item.getAlias();
                if (alias != null && alias.length != 0) {
                    for (String aliasName : alias) {
                        String aliasItemPath = fileItemPath.replace(item.getName(), aliasName);
                        if (TextUtils.equals(relativePath, aliasItemPath)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    private String genIndexString(Uri uri) {
        StringBuilder builder = new StringBuilder(256);
        builder.append(uri.getScheme()).append("://").append(uri.getHost());
        if (uri.getPort() != -1) {
            builder.append(":").append(uri.getPort());
        }
        builder.append(uri.getPath());
        String index = builder.toString();
        return index;
    }

    public void reload() {
        LOG.logger().info("Matcher.reload()");
        // lock() waits for readers that are still active. The finally block below releases the
        // lock even if loading throws, and in that case only some of the fields may have been
        // replaced.
        disable();
        try {
            Map<String, ResourcePackage> indexMap = loader.reloadResourcePackageIndexMap();
            baseUrlToMatchItemMap = new HashMap<>(indexMap.size());
            for (ResourcePackage resourcePackage : indexMap.values()) {
                MatchItem matchItem = new MatchItem(resourcePackage.getName(), resourcePackage.getVersion(),
                        resourcePackage.getRootPath(), resourcePackage.getBaseUrl());
                // If two packages share a base URL, the one visited later replaces the earlier
                // one.
                baseUrlToMatchItemMap.put(matchItem.getBaseUrl(), matchItem);
            }
            // The trie is built from the same key set, so every match it reports has an entry in
            // the map.
            trie = new Trie(baseUrlToMatchItemMap.keySet());
            runtimeRootPath = loader.getRuntimeRootPath();
            runtimeFileList = loader.reloadRuntimeFileItemList();
        } finally {
            enable();
        }
    }

    /**
     * 禁用本地匹配能力。 disable() 被调用后，其它地方不能再获得 resourceLock，直到调用 enable()。
     * */
    public void disable() {
        LOG.logger().info("Matcher.disable()");
        // Blocks until current readers release. The lock is reentrant, so the thread that holds it
        // can call reload() inside it. Each call must be paired with enable() from the same
        // thread.
        resourceLock.writeLock().lock();
    }

    public void enable() {
        LOG.logger().info("Matcher.enable()");
        // Unlocking from a thread that does not hold the write lock throws
        // IllegalMonitorStateException.
        resourceLock.writeLock().unlock();
    }

    public void registerMatcherHook(MatcherHook hook) {
        LOG.logger().info("Matcher.registerMatcherHook() called with: hook = [{}]", hook);
        hookSet.add(hook);
    }

    public void unregisterMatcherHook(MatcherHook hook) {
        hookSet.remove(hook);
    }

    private Uri invokeHook(Uri uri) {
        try {
            // If any hook throws, the assignment is skipped, so the original Uri is returned and
            // changes made by earlier hooks are lost.
            uri = tryInvokeHook(uri);
        } catch (Exception e) {
            LOG.logger().info("Matcher.invokeHook()");
            LOG.logger().error(MessageFormat.format("Matcher.invokeHook(): Failed to process uri: [{0}]", uri), e);
        }
        return uri;
    }

    private Uri tryInvokeHook(Uri uri) throws Exception {
        for (MatcherHook hook : hookSet) {
            // Each hook receives the previous hook's output. A hook that returns null passes null
            // on to the next one.
            uri = hook.onMatchUri(uri);
        }
        return uri;
    }

    public ResourcePackageMatcherHook getResPkgHook() {
        return resPkgHook;
    }

    /******************************************************
     * SaaS URL处理： 拼接appId 和 appVersion 到URL中。
     *****************************************************/
    private Uri tryPatchOriginUri(Uri origin) {
        // Applies only to Uris that isSaaSPage() accepts; any other Uri is returned unchanged.
        if (origin != null && isSaaSPage(origin)) {
            String url = origin.toString();
            AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();
            String appId = appInfo.getAppId();
            String appVersion = appInfo.getVersionName();

            // Add appId / version path to URL.
            String originPath = origin.getPath();
            // The app segment is added only when neither the app id nor the version appears
            // anywhere in the path. For example, appId "A" and version "1.0" turn
            // "/saasapp/index.html" into "/saasapp/A/1.0/index.html".
            if (originPath != null && !originPath.contains(appId) && !originPath.contains(appVersion)) {
                // URL上无app信息，补上
                url = url.replace("/saasapp", "/saasapp/" + appId + "/" + appVersion);
            }
            // Add appId / version Query Parameters.
            if (origin.getQuery() == null) {
                // With no query, both parameters are appended. Otherwise each one is added only if
                // its "name=" text is absent from the whole URL string.
                url += ("?appId=" + appId + "&appVersion=" + appVersion);
            } else {
                if (!url.contains("appId=")) {
                    url += ("&appId=" + appId);
                }
                if (!url.contains("appVersion=")) {
                    url += ("&appVersion=" + appVersion);
                }
            }

            LOG.logger().info("Matcher.tryPatchOriginUri() for SaaS: {} => {}", origin, url);
            return Uri.parse(url);
        } else {
            LOG.logger().info("Matcher.tryPatchOriginUri() for SaaS: SKIP {}", origin);
            return origin;
        }
    }

    private boolean isSaaSPage(Uri uri) {
        // Requires http or https, this exact host, an explicit port 7900, and a path starting with
        // "/saasapp".
        return (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) &&
                TextUtils.equals(uri.getHost(), "saas-host.example") &&
                uri.getPort() == 7900 && uri.getPath() != null && uri.getPath().startsWith("/saasapp");
    }

}
