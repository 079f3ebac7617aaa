/*
 * Installs resource packages into a private app folder, uninstalls them, and copies a bundled
 * runtime out of the assets. A single install of an asset package goes straight to extraction,
 * while any other package is first downloaded and then validated; extraction runs on an AsyncTask
 * and unzips into "<label>.tmp", removes the older package with the same name, renames the folder
 * into place, fills in the home page urls and base url, and then saves the package to the
 * installed list kept in shared preferences. The matcher is disabled while files on disk change
 * and is reloaded and enabled afterwards, on failure as well. The setters and initialize() must
 * run before any install, uninstall or runtime copy, because those paths dereference the context,
 * folders and collaborators. The list variants fan out to the single-package methods and gather
 * the per-package results into one onFinish call.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.download.Downloader;
import com.galdarix.uhome.uphybrid.plugin.cache.match.Matcher;
import com.galdarix.uhome.uphybrid.plugin.cache.util.MultiResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Result;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.plugin.cache.validate.Validator;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every collaborator is injected through a setter that rejects null, and the folders are resolved
 * in initialize(), so until both steps are done the instance cannot install anything.
 */
public class Installer extends CachePluginComponent {

    public static final String ROOT_FOLDER_NAME = "H5ResPkg";
    /**
     * Suffix for the extraction folder; a package labelled "abc" is unzipped into
     * rootFolder/abc.tmp and then renamed to rootFolder/abc.
     */
    public static final String SUFFIX_TEMP_FOLDER_NAME = ".tmp";
    /**
     * Preference key under which Utils stores the whole installed list, rewritten after each
     * install and each uninstall that removes a package.
     */
    public static final String PREF_KEY_INSTALLED_RESOURCE_PACKAGE_LIST = "installedResourcePackageList";
    /**
     * Asset folder that holds the runtime config file and every entry that config names.
     */
    public static final String ASSET_RUNTIME_FOLDER = "www";
    public static final String PREF_KEY_IS_RUNTIME_INSTALLED = "isRuntimeInstalled";
    public static final String RUNTIME_SUB_FOLDER = "runtime";
    /**
     * JSON array of objects whose "name" values are copied from the asset runtime folder; this
     * file is copied last.
     */
    public static final String RUNTIME_CONFIG_FILE = "uphybrid_runtime.json";
    /**
     * Loaded lazily by getInstalledResourcePackageList(); it stays null until that first call,
     * then is changed in place and written back as a whole.
     */
    private List<ResourcePackage> installedResourcePackageList;
    /**
     * Both folders are null until initialize() runs, and so are their getters.
     */
    private File rootFolder;
    private File runtimeFolder;
    private Context context;
    private Matcher matcher;
    private Downloader downloader;
    private Validator validator;

    /**
     * Each setter throws on null through Utils.checkNotNull, so a missing collaborator fails at
     * wiring time rather than in the middle of an install.
     */
    public void setContext(Context context) {
        Utils.checkNotNull(context);
        this.context = context;
    }

    public void setMatcher(Matcher matcher) {
        Utils.checkNotNull(matcher);
        this.matcher = matcher;
    }

    public void setDownloader(Downloader downloader) {
        Utils.checkNotNull(downloader);
        this.downloader = downloader;
    }

    public void setValidator(Validator validator) {
        Utils.checkNotNull(validator);
        this.validator = validator;
    }

    @Override
    public void initialize() {
        // getDir with MODE_PRIVATE creates the directory if it is missing, so rootFolder exists
        // after this call.
        rootFolder = context.getDir(ROOT_FOLDER_NAME, Context.MODE_PRIVATE);
        // Only a path is built here; the runtime directory itself is created on demand by
        // copyRuntimeFile().
        runtimeFolder = new File(rootFolder.getAbsolutePath() + File.separator + RUNTIME_SUB_FOLDER);
        LOG.logger().info("Installer.initialize() DONE !");
    }

    /**
     * Starts one single-package install per element and reports each result through onResult, then
     * sends one onFinish with the success and failure lists.
     */
    public void install(List<ResourcePackage> resourcePackageList,
                        MultiResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.install() called with: resourcePackageList = [{}], resultListener = [{}]",
                resourcePackageList, resultListener);
        Utils.checkNotNull(resourcePackageList, "ERROR! Null resourcePackageList !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        // An empty list finishes at once with two empty lists, and onResult is never called.
        if (resourcePackageList.isEmpty()) {
            resultListener.onFinish(Collections.<ResourcePackage>emptyList(), Collections.<ResourcePackage>emptyList());
            return;
        }

        // The counter goes up once before each single install and down once in each callback, and
        // onFinish fires when it returns to zero. With two packages whose results arrive after the
        // loop has ended, it goes 1, 2, then 1, and finally 0 on the second result, which then
        // triggers onFinish.
        final AtomicInteger packageCount = new AtomicInteger(0);
        final List<ResourcePackage> successList = new ArrayList<ResourcePackage>();
        final List<ResourcePackage> failList = new ArrayList<ResourcePackage>();
        for (final ResourcePackage resourcePackage : resourcePackageList) {
            packageCount.incrementAndGet();
            this.install(resourcePackage, new ResultListener<ResourcePackage>() {
                @Override
                public void onResult(boolean isSuccess, ResourcePackage result, String message) {
                    // The caller sees each package's result before it is added to a list, so every
                    // onResult here comes before the onFinish that this callback may trigger.
                    resultListener.onResult(isSuccess, result, message);

                    if (isSuccess) {
                        successList.add(result);
                    } else {
                        failList.add(result);
                    }

                    packageCount.decrementAndGet();
                    if (packageCount.get() == 0) {
                        LOG.logger().info("Installer.install(): Finished !");
                        // onFinish receives the same list objects this method filled, not copies.
                        resultListener.onFinish(successList, failList);
                    }
                }
            });
        }
    }

    /**
     * Asset packages skip download and validation because the archive ships with the app. Other
     * packages go download, then validate, then extract, and each stage that fails stops the chain
     * and reports false with a message naming that stage.
     */
    public void install(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.install() called with: resourcePackage = [{}], resultListener = [{}]",
                resourcePackage, resultListener);
        Utils.checkNotNull(resourcePackage, "ERROR! Null resourcePackage !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        boolean isFromAsset = resourcePackage.isPackageFileFromAsset();
        LOG.logger().info("Installer.install(): isFromAsset = {}", isFromAsset);
        if (isFromAsset) {
            installPackageFile(resourcePackage, resultListener);
        } else {
            downloadPackageFile(resourcePackage, resultListener);
        }
    }

    private void downloadPackageFile(final ResourcePackage resourcePackage,
                                     final ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.downloadPackageFile() called with: resourcePackage = [{}], resultListener = [{}]",
                resourcePackage, resultListener);
        // Validation runs on the original resourcePackage, not on the result object returned by
        // the downloader.
        this.downloader.download(resourcePackage, new ResultListener<ResourcePackage>() {
            @Override
            public void onResult(boolean isSuccess, ResourcePackage result, String message) {
                if (isSuccess) {
                    validatePackageFile(resourcePackage, resultListener);
                } else {
                    LOG.logger().info("Installer.downloadPackageFile(): Failed to download resource package: [{}]," +
                            " for [{}]", resourcePackage, message);
                    // The failure message is the download stage prefix followed by the
                    // downloader's own message.
                    resultListener.onResult(false, result, "Failed to download package file: " + message);
                }
            }
        });
    }

    private void validatePackageFile(final ResourcePackage resourcePackage,
                                     final ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.validatePackageFile() called with: resourcePackage = [{}], resultListener = [{}]",
                resourcePackage, resultListener);
        // Extraction starts only after the validator reports success; a rejection reports false
        // with the validator's message after the stage prefix.
        this.validator.validate(resourcePackage, new ResultListener<ResourcePackage>() {
            @Override
            public void onResult(boolean isSuccess, ResourcePackage result, String message) {
                if (isSuccess) {
                    installPackageFile(resourcePackage, resultListener);
                } else {
                    LOG.logger().info("Installer.validatePackageFile(): Failed to validate resource package: [{}]," +
                            " for [{}]", resourcePackage, message);
                    resultListener.onResult(false, result, "Failed to validate package file: " + message);
                }
            }
        });
    }

    private void installPackageFile(final ResourcePackage resourcePackage,
                                    final ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.installPackageFile() called with: resourcePackage = [{}], resultListener = [{}]",
                resourcePackage, resultListener);
        // Unzipping and moving folders runs on a background thread. onPostExecute delivers the
        // outcome on the UI thread with just "OK" or "FAIL"; the exception details go only to the
        // log.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return installPackageFile(resourcePackage);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                resultListener.onResult(isSuccess, resourcePackage, isSuccess ? "OK" : "FAIL");
            }
        }.execute();
    }

    /**
     * Turns any exception from the install steps into false so the AsyncTask always returns a
     * value.
     */
    private boolean installPackageFile(ResourcePackage resourcePackage) {
        boolean success;

        try {
            tryInstallPackageFile(resourcePackage);
            success = true;
        } catch (Exception e) {
            LOG.logger().error("Installer.installPackageFile(): Failed to install resource package !", e);
            success = false;
        }

        return success;
    }

    private void tryInstallPackageFile(ResourcePackage resourcePackage) throws Exception {
        // The archive is opened before the matcher is disabled, so a package file that cannot be
        // opened fails the install with the matcher left as it was.
        InputStream packageFileInputStream = openPackageFile(resourcePackage);

        // Disable matcher at first
        this.disableMatcher();

        try {
            // Unpacking into the temporary folder comes before removing the old package, so the
            // installed copy stays in place if the archive cannot be unzipped.
            String tmpPackageRootPath = extractPackageFileToTemporaryFolder(resourcePackage, packageFileInputStream);
            removeOldPackageIfNecessary(resourcePackage);
            movePackageToRootFolder(resourcePackage, tmpPackageRootPath);
            // The home page list has to be filled in first, because genPackageBaseUrl reads it and
            // needs at least one entry.
            fixHomePageUrlListIfNecessary(resourcePackage);
            genPackageBaseUrl(resourcePackage);

            // Add into installed list
            addPackageIntoInstalledList(resourcePackage);
        } catch (Exception e) {
            // The matcher is reloaded and enabled on the failure path too, so it never stays
            // disabled; the exception is rethrown and becomes false in installPackageFile.
            this.reloadAndEnableMatcher();
            throw e;
        }

        // Reload and enable matcher
        this.reloadAndEnableMatcher();

        // The downloaded archive is removed only after a complete install and after the matcher is
        // back on; asset archives are never touched.
        removePackageFileIfNecessary(resourcePackage);
    }

    private InputStream openPackageFile(ResourcePackage resourcePackage) throws IOException {
        LOG.logger().info("Installer.openPackageFile() called with: resourcePackage = [{}]", resourcePackage);
        // Asset paths are resolved inside the APK assets, and any other path is opened from the
        // file system.
        return resourcePackage.isPackageFileFromAsset()
                ? this.context.getResources().getAssets().open(resourcePackage.getPackageFilePath())
                : new FileInputStream(resourcePackage.getPackageFilePath());
    }

    private String extractPackageFileToTemporaryFolder(ResourcePackage resourcePackage,
                                                       InputStream inputStream) throws IOException {
        LOG.logger().info("Installer.extractPackageFileToTemporaryFolder() called with: resourcePackage = [{}]," +
                " inputStream = [{}]", resourcePackage, inputStream);
        String tmpPackageRootPath = rootFolder.getAbsolutePath() + File.separator + resourcePackage.genLabel()
                + SUFFIX_TEMP_FOLDER_NAME;
        Utils.unzip(inputStream, tmpPackageRootPath);
        // The root path points at the temporary folder for now; movePackageToRootFolder replaces
        // it with the final location.
        resourcePackage.setRootPath(tmpPackageRootPath);
        return tmpPackageRootPath;
    }

    private void removeOldPackageIfNecessary(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.removeOldPackageIfNecessary() called with: resourcePackage = [{}]",
                resourcePackage);
        // The lookup goes by package name, not label, so installing another version of a package
        // with the same name replaces the one installed before.
        ResourcePackage oldPackage = this.findInstalledResourcePackage(resourcePackage);
        LOG.logger().info("Installer.removeOldPackageIfNecessary(): oldPackage = {}", oldPackage);
        if (oldPackage != null) {
            // Drops the old entry from the in-memory list and deletes its folder; the list is
            // saved later, by addPackageIntoInstalledList.
            removeResourcePackage(oldPackage);
        }
    }

    private void movePackageToRootFolder(ResourcePackage resourcePackage, String tmpPackageRootPath) {
        LOG.logger().info("Installer.movePackageToRootFolder() called with: resourcePackage = [{}]," +
                " tmpPackageRootPath = [{}]", resourcePackage, tmpPackageRootPath);
        String packageRootPath = rootFolder.getAbsolutePath() + File.separator + resourcePackage.genLabel();
        // Any folder already at the final path, for example from reinstalling the same label, is
        // deleted so the rename has a free target.
        Utils.deleteFile(packageRootPath);
        new File(tmpPackageRootPath).renameTo(new File(packageRootPath));
        // From here on the root path is the final folder, which the home page lookup and the saved
        // list both use.
        resourcePackage.setRootPath(packageRootPath);
    }

    private void addPackageIntoInstalledList(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.addPackageIntoInstalledList() called with: resourcePackage = [{}]",
                resourcePackage);
        // Loads the list first if needed, appends the package, then persists the whole list.
        this.getInstalledResourcePackageList().add(resourcePackage);
        this.saveInstalledResourcePackageList();
    }

    private void removePackageFileIfNecessary(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.removePackageFileIfNecessary() called with: resourcePackage = [{}]",
                resourcePackage);
        boolean isFromAsset = resourcePackage.isPackageFileFromAsset();
        LOG.logger().info("Installer.removePackageFileIfNecessary(): isFromAsset = {}", isFromAsset);
        if (!isFromAsset) {
            Utils.deleteFile(resourcePackage.getPackageFilePath());
        }
    }

    private void fixHomePageUrlListIfNecessary(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.fixHomePageUrlListIfNecessary() called with: resourcePackage = [{}]",
                resourcePackage);
        // A non-empty home page list supplied by the package is kept as is; only a null or empty
        // one is rebuilt from page_mapping.json.
        List<String> homePageUrlList = resourcePackage.getHomePageUrlList();
        if (homePageUrlList != null && !homePageUrlList.isEmpty()) {
            return;
        }

        LOG.logger().info("Installer.fixHomePageUrlListIfNecessary(): The homePageUrlList is null, let's try to find"
                + " it in page_mapping.json");
        // The mapping file sits under rootPath/name/page_mapping.json, and its keys are the
        // resource urls of the package.
        String indexFilePath = resourcePackage.getRootPath() + File.separator + resourcePackage.getName() +
                File.separator + "page_mapping.json";
        LOG.logger().info("Installer.loadIndexMap(): Loading index file: [{}]", indexFilePath);
        Map<String, String> indexMap = Utils.loadMapDataFromFile(indexFilePath);
        LinkedList<String> resourceUrlList = new LinkedList<String>(indexMap.keySet());
        LOG.logger().info("Installer.loadIndexMap(): Sort resource url according to its length ...");
        // Sorting by ascending length makes the first match the shortest one: "a/b/index.html" (14
        // characters) comes before "a/b/c/index.html" (16).
        Collections.sort(resourceUrlList, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.length() - right.length();
            }
        });

        // Search home page url list, there should be one: 'xxx/yyy/index.html'
        List<String> foundHomePageUrlList = new ArrayList<String>(1);
        // The loop stops at the first url ending in "/index.html", so the list built here has at
        // most one entry.
        for (String resourceUrl : resourceUrlList) {
            if (!resourceUrl.endsWith("/index.html")) {
                continue;
            }

            LOG.logger().info("Installer.fixHomePageUrlListIfNecessary(): Found homePageUrl = {}", resourceUrl);
            foundHomePageUrlList.add(resourceUrl);
            break;
        }

        // Use the shortest resource url as the homePage url if there is no 'index.html'
        if (foundHomePageUrlList.isEmpty()) {
            // With no index page, the shortest key is used. An empty mapping makes get(0) throw,
            // and the install then fails through the catch in tryInstallPackageFile.
            String shortestUrl = resourceUrlList.get(0);
            LOG.logger().info("Installer.fixHomePageUrlListIfNecessary(): Not found homePageUrl with \"index.html\""
                    + " suffix, use the shortest url instead: [{}]", shortestUrl);
            foundHomePageUrlList.add(shortestUrl);
        }

        // Set found homePageUrl list into resource package
        resourcePackage.setHomePageUrlList(foundHomePageUrlList);
    }

    /**
     * Derives the base url from the home page urls set by fixHomePageUrlListIfNecessary, which
     * ensures at least one entry, so get(0) is reached only on a non-empty list.
     */
    private void genPackageBaseUrl(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.genPackageBaseUrl() called with: resourcePackage = [{}]", resourcePackage);
        List<String> homePageUrlList = resourcePackage.getHomePageUrlList();
        String baseUrl;
        // If there is only ONE homePageUrl, the baseUrl can be gotten very easy ...
        if (homePageUrlList.size() == 1) {
            String homePageUrl = homePageUrlList.get(0);
            // The base url is everything before "index.html", so "a/b/index.html" gives "a/b/".
            baseUrl = homePageUrl.substring(0, homePageUrl.indexOf("index.html"));
            LOG.logger().info("Installer.genPackageBaseUrl(): baseUrl = {}", baseUrl);
            resourcePackage.setBaseUrl(baseUrl);
        } else {
            // Multiple homePageUrls: use their common prefix as the baseUrl
            baseUrl = homePageUrlList.get(0);
            for (int i = 1; i < homePageUrlList.size(); ++i) {
                String homePageUrl = homePageUrlList.get(i);
                baseUrl = Utils.genCommonPrefix(baseUrl, homePageUrl);
            }

            LOG.logger().info("Installer.genPackageBaseUrl(): baseUrl = {}", baseUrl);
            resourcePackage.setBaseUrl(baseUrl);
        }
    }

    private void disableMatcher() {
        LOG.logger().info("Installer.disableMatcher()");
        matcher.disable();
    }

    /**
     * reload runs before enable, so the matcher is switched back on only after it has loaded the
     * current state.
     */
    private void reloadAndEnableMatcher() {
        LOG.logger().info("Installer.reloadAndEnableMatcher()");
        matcher.reload();
        matcher.enable();
    }

    /**
     * Same fan-out and counting as the list install, applied to uninstall.
     */
    public void uninstall(List<ResourcePackage> resourcePackageList,
                          MultiResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.uninstall() called with: resourcePackageList = [{}], resultListener = [{}]",
                resourcePackageList, resultListener);
        Utils.checkNotNull(resourcePackageList, "ERROR! Null resourcePackageList !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        if (resourcePackageList.isEmpty()) {
            resultListener.onFinish(Collections.<ResourcePackage>emptyList(), Collections.<ResourcePackage>emptyList());
            return;
        }

        final AtomicInteger packageCount = new AtomicInteger(0);
        final List<ResourcePackage> successList = new ArrayList<ResourcePackage>();
        final List<ResourcePackage> failList = new ArrayList<ResourcePackage>();
        for (final ResourcePackage resourcePackage : resourcePackageList) {
            packageCount.incrementAndGet();
            this.uninstall(resourcePackage, new ResultListener<ResourcePackage>() {
                @Override
                public void onResult(boolean isSuccess, ResourcePackage result, String message) {
                    resultListener.onResult(isSuccess, result, message);

                    if (isSuccess) {
                        successList.add(result);
                    } else {
                        failList.add(result);
                    }

                    packageCount.decrementAndGet();
                    if (packageCount.get() == 0) {
                        LOG.logger().info("Installer.uninstall(): Finished !");
                        resultListener.onFinish(successList, failList);
                    }
                }
            });
        }
    }

    public void uninstall(final ResourcePackage resourcePackage,
                          final ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Installer.uninstall() called with: resourcePackage = [{}], resultListener = [{}]",
                resourcePackage, resultListener);
        Utils.checkNotNull(resourcePackage, "ERROR! Null resourcePackage !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        // Removal and saving run in the background; onPostExecute hands the Result to the listener
        // on the UI thread.
        new AsyncTask<Void, Void, Result<ResourcePackage>>() {
            @Override
            protected Result<ResourcePackage> doInBackground(Void... params) {
                return uninstall(resourcePackage);
            }

            @Override
            protected void onPostExecute(Result<ResourcePackage> result) {
                result.notifyResultListener(resultListener);
            }
        }.execute();
    }

    /**
     * NOTE: Executed within asyncTask.
     */
    private Result<ResourcePackage> uninstall(ResourcePackage resourcePackage) {
        Result<ResourcePackage> result;

        try {
            result = this.tryUninstall(resourcePackage);
        } catch (Exception e) {
            LOG.logger().error(MessageFormat.format("Installer.uninstall(): Failed to uninstall: [{0}]",
                    resourcePackage), e);
            // Any exception becomes a failed Result carrying the exception message, so the
            // listener is always notified.
            result = new Result<ResourcePackage>(false, resourcePackage, e.getMessage());
        }

        return result;
    }

    private Result<ResourcePackage> tryUninstall(ResourcePackage resourcePackage) throws Exception {
        Result<ResourcePackage> result;
        ResourcePackage oldPackage = findInstalledResourcePackage(resourcePackage);
        if (oldPackage == null) {
            // A package that is not installed counts as a success, and the matcher is not touched.
            result = new Result<ResourcePackage>(true, resourcePackage, "OK! Not existed !");
        } else {
            // Disable matcher at first
            this.disableMatcher();

            this.removeResourcePackage(oldPackage);
            // Persists the list now that the old entry has been removed, so the uninstall survives
            // a restart.
            this.saveInstalledResourcePackageList();

            // Reload and enable matcher
            this.reloadAndEnableMatcher();

            result = new Result<ResourcePackage>(true, resourcePackage, "OK! Uninstalled !");
        }

        return result;
    }

    private void removeResourcePackage(ResourcePackage resourcePackage) {
        LOG.logger().info("Installer.removeResourcePackage() called with: resourcePackage = [{}]", resourcePackage);
        // The package passed here is the instance found in the list, so List.remove finds it
        // through equals; its folder on disk is deleted afterwards.
        this.getInstalledResourcePackageList().remove(resourcePackage);
        Utils.deleteFile(resourcePackage.getRootPath());
    }

    private ResourcePackage findInstalledResourcePackage(ResourcePackage resourcePackage) {
        // Matches by name alone; other fields of the argument are ignored.
        return Utils.findResourcePackageByName(resourcePackage.getName(), getInstalledResourcePackageList());
    }

    /**
     * The first call reads the list from preferences, so the context must be set by then; later
     * calls return the same cached list.
     */
    public List<ResourcePackage> getInstalledResourcePackageList() {
        if (installedResourcePackageList == null) {
            LOG.logger().info("Installer.getInstalledResourcePackageList(): Loading ...");
            installedResourcePackageList = Utils.loadResourcePackageListFromPreference(
                    context, PREF_KEY_INSTALLED_RESOURCE_PACKAGE_LIST);
        }
        return installedResourcePackageList;
    }

    private void saveInstalledResourcePackageList() {
        LOG.logger().info("Installer.saveInstalledResourcePackageList()");
        // Writes the cached field directly; both callers load the list through
        // getInstalledResourcePackageList before this runs.
        Utils.saveResourcePackageListIntoPreference(
                context, PREF_KEY_INSTALLED_RESOURCE_PACKAGE_LIST, installedResourcePackageList);
    }

    public File getInstallRootFolder() {
        return rootFolder;
    }

    /**
     * Runs at most once while the flag stays true. The flag is written just before the copy thread
     * starts, not when it ends. A failure inside the thread sets it back to false so a later call
     * retries.
     */
    public void installRuntime() {
        LOG.logger().info("Installer.installRuntime() ...");
        SharedPreferences preferences = Utils.getPreferences(context);
        boolean isRuntimeInstalled = preferences.getBoolean(PREF_KEY_IS_RUNTIME_INSTALLED, false);
        LOG.logger().info("Installer.installRuntime(): isRuntimeInstalled = {}", isRuntimeInstalled);
        if (isRuntimeInstalled) {
            return;
        }

        preferences.edit().putBoolean(PREF_KEY_IS_RUNTIME_INSTALLED, true).apply();

        // The background thread copies the files and then reloads the matcher, so the matcher
        // picks up the runtime only after the copy has finished.
        new Thread(() -> {
            try {
                long startTime = System.currentTimeMillis();
                copyRuntimeFile();
                matcher.reload();
                LOG.logger().info("Installer.installRuntime() : TIME = {}", System.currentTimeMillis()
                        - startTime);
            } catch (Exception e) {
                LOG.logger().error("Installer.installRuntime() : FAILED !", e);
                preferences.edit().putBoolean(PREF_KEY_IS_RUNTIME_INSTALLED, false).apply();
            }
        }).start();

        LOG.logger().info("Installer.installRuntime() : DONE !");
    }

    private void copyRuntimeFile() throws JSONException, IOException {
        LOG.logger().info("Installer.copyRuntimeFile() ...");
        // mkdirs also creates rootFolder if it is missing; if the folder cannot be created, the
        // failure shows up later when copyAsset tries to write into it.
        if (!runtimeFolder.exists()) {
            if (runtimeFolder.mkdirs()) {
                LOG.logger().info("Installer.copyRuntimeFile() : create folder '{}'", runtimeFolder);
            }
        }

        AssetManager assets = this.context.getResources().getAssets();
        // The config is read from "www/uphybrid_runtime.json" in the assets; malformed JSON throws
        // JSONException and aborts the whole copy.
        String runtimeJsonString = Utils.loadStringFromAsset(ASSET_RUNTIME_FOLDER + File.separator + RUNTIME_CONFIG_FILE, assets);
        JSONArray runtimeJsonArray = new JSONArray(runtimeJsonString);
        for (int i = 0; i < runtimeJsonArray.length(); i++) {
            String name = runtimeJsonArray.getJSONObject(i).getString("name");
            // Only an entry named "plugins" may be missing: its IOException is logged and skipped.
            // A failed copy of any other entry propagates and aborts the runtime install.
            if ("plugins".equals(name)) {
                try {
                    Utils.copyAsset(ASSET_RUNTIME_FOLDER + File.separator + name,
                            runtimeFolder.getAbsolutePath() + File.separator + name, assets);
                } catch (IOException e) {
                    LOG.logger().info("Installer.copyRuntimeFile() : plugins is not exists.", e);
                }
            } else {
                Utils.copyAsset(ASSET_RUNTIME_FOLDER + File.separator + name,
                        runtimeFolder.getAbsolutePath() + File.separator + name, assets);
            }
        }
        // The config file is copied last, after every entry it lists has been copied.
        Utils.copyAsset(ASSET_RUNTIME_FOLDER + File.separator + RUNTIME_CONFIG_FILE,
                runtimeFolder.getAbsolutePath() + File.separator + RUNTIME_CONFIG_FILE, assets);
    }

    public File getRuntimeFolder() {
        return runtimeFolder;
    }

}
