/*
 * Fetches the server's list of resource packages, downloads and MD5-checks each package that is
 * missing or older than the installed copy, and installs it as a full or diff package; it can also
 * install packages bundled in the app assets. There are three entry points: checkForUpdate,
 * installPresetResourcePackage, and the delayed-download path reached through MatcherHook. Each
 * entry point first claims the Watcher, which refuses a new run while a list request or any
 * package task is still in progress. Work runs through helper callbacks and AsyncTask steps, and
 * each result reaches the listener as a code plus a message. The current list version is sent to
 * the server and is replaced by the server's version only after a whole run succeeds, so a failed
 * run is retried from the old version next time.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.uphybrid.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Find, download and install resource package files.
 */
public class Updater {

    /**
     * Must be set through setContext before init, which reads preferences and creates the download
     * folder from it.
     */
    private Context context;
    private Storage storage;
    private Watcher watcher;

    /**
     * Keyed by each home page URL of a delayed package, so one package can appear under several
     * keys; MatcherHook looks URIs up here.
     */
    private Map<String, ResourcePackage> delayedPackageMap;
    /**
     * Created in init with the private "downloadTemp" app directory as its download location; it
     * does the network, verification and install work.
     */
    private IUpdateHelper helper;
    private Matcher matcher;

    private String serverAddress;

    public static final String SAAS_SERVER_ADDRESS = "https://resource-server.example:7923";    //the SAAS server address

    public static final String PREF_KEY_CURRENT_RESOURCE_PACKAGE_LIST_VERSION = "currentResourcePackageListVersion"; //the PREF_KEY of current resource package list version
    public static final String PREF_KEY_TARGET_RESOURCE_PACKAGE_LIST_VERSION = "targetResourcePackageListVersion";   //the PREF_KEY of target resource package list version
    public static final String PREF_KEY_DELAYED_RESOURCE_PACKAGE_LIST = "delayedResourcePackageList";       //delayed resource package list
    public static final String PREF_KEY_ALL_RESOURCE_PACKAGE_LIST = "allResourcePackageList";             //all resource packages in SAAS
    public static final String DOWNLOAD_TEMP_FOLDER_NAME = "downloadTemp";

    /**
     * Starts as an empty list so the getters return a non-null value even before init loads the
     * saved list.
     */
    private List<ResourcePackage> allResourcePackage = Collections.emptyList();
    /**
     * Replaced as a whole rather than edited in place; see updateDeviceModelToUrlMap.
     */
    private Map<String, String> deviceModelToUrlMap = Collections.emptyMap();


    /**
     * Needs context set first; storage must also be set before any update entry is used. It always
     * resets serverAddress to the default, so setServerAddress only takes effect when called after
     * init. It then loads the last saved package list from preferences and rebuilds the device
     * model map from it.
     */
    public void init() {
        this.serverAddress = SAAS_SERVER_ADDRESS;
        LOG.logger().info(String.format("Use default server address : %s", serverAddress));

        this.watcher = new Watcher();
        File tempDownloadFolder = context.getDir(DOWNLOAD_TEMP_FOLDER_NAME, Context.MODE_PRIVATE);
        this.helper = new UpdateHelper(context, tempDownloadFolder.getAbsolutePath());
        this.delayedPackageMap = new HashMap<String, ResourcePackage>();

        // init other fields
        loadAllResourcePackageList();
        // Has to run after the list is loaded, because the map is built from allResourcePackage.
        updateDeviceModelToUrlMap();

        LOG.logger().info("Updater initialized !");
    }

    public Map<String, String> getDeviceModelToUrlMap() {
        return deviceModelToUrlMap;
    }

    /**
     * Builds a fresh map and swaps the field reference in one assignment, so a caller that already
     * holds the old map never sees one that is half built. When two device packages share a model,
     * the later one in the list wins.
     */
    private void updateDeviceModelToUrlMap() {
        Map<String, String> map = new HashMap<>();
        for (ResourcePackage resourcePackage : allResourcePackage) {
            addIntoDeviceModelToUrlMap(resourcePackage, map);
        }
        deviceModelToUrlMap = map;
    }

    private void addIntoDeviceModelToUrlMap(ResourcePackage resourcePackage, Map<String, String> map) {
        if (!resourcePackage.isDevicePage()) return;

        List<String> urlList = resourcePackage.getHomePageUrlList();
        // Non-device packages and device packages with no home page URL are skipped; for the rest
        // only the first URL goes into the map.
        if (urlList == null || urlList.isEmpty()) return;

        // use the first url
        map.put(resourcePackage.getDeviceModel(), urlList.get(0));
    }

    public List<ResourcePackage> getAllResourcePackageList() {
        return allResourcePackage;
    }

    /**
     * 存在应用内部的所有资源包信息
     */
    private void loadAllResourcePackageList() {
        // Any parse or read error leaves an empty list instead of propagating, so init cannot fail
        // on bad saved JSON.
        try {
            loadAllResourcePackageListImpl();
        } catch (Exception e) {
            e.printStackTrace();
            this.allResourcePackage = Collections.emptyList();
        }
    }

    /**
     * Reads from a separately named preferences file, not the default one used for versions and
     * delayed packages; a missing key yields "[]", which parses to an empty list.
     */
    private void loadAllResourcePackageListImpl() {
        String jsonString = CacheManager.getPreferences(this.context, "com.galdarix.uhome.uphybrid.plugin.cache.all.resource")
                .getString(PREF_KEY_ALL_RESOURCE_PACKAGE_LIST, "[]");
        LOG.logger().info("Updater.loadAllResourcePackageListImpl() : jsonString = {}", jsonString);

        Type listType = new TypeToken<List<ResourcePackage>>() {
        }.getType();
        // Gson returns null for a null or empty JSON string, which is why null is mapped to an
        // empty list below.
        List<ResourcePackage> _allResourcePackage = new Gson().fromJson(jsonString, listType);
        if (_allResourcePackage == null) {
            _allResourcePackage = Collections.emptyList();
        }
        this.allResourcePackage = _allResourcePackage;
        LOG.logger().info("Updater.loadAllResourcePackageListImpl() returned : allResourcePackage = {}", allResourcePackage);
    }

    /**
     * If saving throws, the in-memory list goes back to what it was before the call, so memory and
     * preferences stay in step.
     */
    private void saveAllResourcePackage(List<ResourcePackage> _allResourcePackage) {
        List<ResourcePackage> tempBackUp = this.allResourcePackage;
        try {
            saveAllResourcePackageImpl(_allResourcePackage);
        } catch (Exception e) {
            e.printStackTrace();
            this.allResourcePackage = tempBackUp;
        }
    }

    private void saveAllResourcePackageImpl(List<ResourcePackage> _allResourcePackage) {
        LOG.logger().info("Updater.saveAllResourcePackageImpl() called with : resourcePackageList = [{}]", _allResourcePackage);
        if (_allResourcePackage == null) {
            _allResourcePackage = Collections.emptyList();
        }
        // The field is set before the JSON is written, which is why the caller keeps a backup to
        // restore on failure.
        this.allResourcePackage = _allResourcePackage;

        String targetJsonString = new Gson().toJson(_allResourcePackage);
        // apply() writes asynchronously; the in-memory field is already up to date, so reads
        // through the getter do not wait for the disk.
        CacheManager.getPreferences(this.context, "com.galdarix.uhome.uphybrid.plugin.cache.all.resource").edit()
                .putString(PREF_KEY_ALL_RESOURCE_PACKAGE_LIST, targetJsonString).apply();
    }


    // --------------------------------------------------------------------------------------------
    // All update entrances :
    // 1. checkForUpdate(...)
    // 2. downloadDelayedResourcePackage(...)
    // 3. installPresetResourcePackage
    // --------------------------------------------------------------------------------------------

    public void checkForUpdate(IUpdateListener listener) {
        // Any unexpected exception resets the Watcher so a later call is not refused as busy
        // forever, then reports 9001.
        try {
            LOG.logger().info("Checking for update ...");

            // Busy when another list request is running or any package task is still counted as
            // working.
            if (watcher.tryStartRequestResourcePackageListTask()) {
                requestResourcePackageList(listener);
            } else {
                String message = "Updater is busy now, maybe later will be OK.";
                LOG.logger().error(message);
                // Passing true sends the listener a trailing code 0 "ALL DONE !" after 9002, so
                // callers waiting for 0 are not left hanging.
                callListener(listener, 9002, message, true); // 9002 = System is BUSY NOW !
            }
        } catch (Exception e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();

            String message = "Failed to checkForUpdate for some unknown reason !!!";
            LOG.logger().error(message);

            watcher.reset();
            callListener(listener, 9001, message);
        }
    }

    /**
     * Reached only from MatcherHook, with a null listener, so results here are logged but not
     * delivered.
     */
    private void downloadDelayedResourcePackage(ResourcePackage resourcePackage, IUpdateListener listener) {
        try {
            LOG.logger().info("Download delayed resource package ...");

            // Claims the request slot and counts one task before starting the download; the slot
            // is released right after the download starts, but the working count keeps other
            // entrances busy until this download finishes.
            if (watcher.tryStartRequestResourcePackageListTask()) {
                watcher.startOneUpdateResourcePackageTask();
                downloadResourcePackage(resourcePackage, listener);
                watcher.finishRequestResourcePackageListTask();
            } else {
                String message = "Updater is busy now, maybe later will be OK.";
                LOG.logger().error(message);
                callListener(listener, 9002, message, true); // 9002 = System is BUSY NOW !
            }
        } catch (Exception e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();

            String message = "Failed to download delayed resource package for some unknown reason !!!";
            LOG.logger().error(message);

            watcher.reset();
            callListener(listener, 9001, message);
        }
    }

    public void installPresetResourcePackage(IUpdateListener listener) {
        try {
            LOG.logger().info("Installing preset resource package ...");

            // Uses the same busy gate as checkForUpdate, so preset install and server update never
            // overlap.
            if (watcher.tryStartRequestResourcePackageListTask()) {
                requestPresetResourcePackageList(listener);
            } else {
                String message = "Updater is busy now, maybe later will be OK.";
                LOG.logger().error(message);
                callListener(listener, 9002, message, true); // 9002 = System is BUSY NOW !
            }
        } catch (Exception e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();

            String message = "Failed to installing preset resource package for some unknown reason !!!";
            LOG.logger().error(message);

            watcher.reset();
            callListener(listener, 9001, message);
        }
    }


    // ------ Tools -------------------------------------------------------------------------------

    private void requestResourcePackageList(IUpdateListener listener) {
        LOG.logger().info("Requesting resource package list ...");

        // On failure the request slot is released before calling back, so the listener's
        // isAllUpdateTaskFinished check sees the run as over and also gets code 0.
        IUpdateHelper.IResourcePackageListListener hl = new IUpdateHelper.IResourcePackageListListener() {
            @Override
            public void onResponse(boolean succeeded, List<ResourcePackage> resourcePackageList, String newResourcePackageListVersion) {
                if (!succeeded) {
                    // 1001 = FAILED TO GET RESOURCE PACKAGE LIST !
                    String message = "Failed to get resource package list !";
                    LOG.logger().error(message);

                    watcher.finishRequestResourcePackageListTask();
                    callListener(listener, 1001, message);
                } else {
                    processNewResourcePackageList(resourcePackageList, newResourcePackageListVersion, listener);
                }
            }
        };

        // May be null on first run, which the helper receives as is; it is updated only by
        // updateResourcePackageListVersion.
        String currentResourcePackageListVersion = readCurrentResourcePackageListVersion();
        helper.requestResourcePackageList(serverAddress, currentResourcePackageListVersion, hl);
    }

    /**
     * 服务器返回的新版本号会写入 SharedPreference 的 targetResourcePackageListVersion
     */
    private void processNewResourcePackageList(List<ResourcePackage> resourcePackageList, String serverVersionCode, IUpdateListener listener) {
        // Stored as the target version only; it becomes the current version later, once every
        // download in the run succeeds or all packages are delayed.
        writeTargetResourcePackageListVersion(serverVersionCode);

        // The list is saved even when empty, so a server reply with no packages clears the saved
        // list and the device model map.
        saveAllResourcePackage(resourcePackageList);
        updateDeviceModelToUrlMap();

        // With no packages the request slot is released and code 2 is sent; since nothing is
        // working, callListener then adds code 0.
        if (resourcePackageList == null || resourcePackageList.isEmpty()) {
            // 2 = NO RESOURCE PACKAGE !
            String message = "No resource package was found for this app !";
            LOG.logger().info(message);

            watcher.finishRequestResourcePackageListTask();
            callListener(listener, 2, message);
        } else {
            // Each package that needs downloading is counted in the Watcher before its download
            // starts, so the run cannot look finished while downloads are pending.
            int delayedCount = startDownloadResourcePackage(resourcePackageList, listener);
            if (delayedCount > 0) saveDelayedResourcePackageMap();

            // When every package is delayed nothing is downloaded, so the target version is
            // promoted at once; otherwise promotion waits for the download callbacks.
            if (delayedCount == resourcePackageList.size()) {
                // 4 = All resource packages are delayed !
                String message = String.format(Locale.US, "All resource packages are delayed ! size = %d", delayedCount);

                updateResourcePackageListVersion();

                watcher.finishRequestResourcePackageListTask();
                callListener(listener, 4, message);
            } else {
                // Released only after all downloads were started; a download that ended
                // synchronously still saw the request flag set and so sent no code 0 of its own.
                watcher.finishRequestResourcePackageListTask();

                // True here only when no download was started or all of them already finished;
                // otherwise the last install callback sends the final code 0.
                if (watcher.isAllUpdateTaskFinished()) {
                    // 0 = ALL DONE !
                    String message = "No resource package need more process !";
                    LOG.logger().info(message);
                    callListener(listener, 0, message);
                }
            }
        }
    }

    /**
     * Returns how many packages were recorded in delayedPackageMap; packages that are neither
     * downloaded nor delayed are skipped silently.
     */
    private int startDownloadResourcePackage(List<ResourcePackage> resourcePackageList, IUpdateListener listener) {
        int delayedCount = 0;

        for (ResourcePackage newResourcePackage : resourcePackageList) {
            ResourcePackage currentResourcePackage = storage.getResourcePackageByName(newResourcePackage.getName());

            boolean isDelayed = false;

            boolean hadCurrentPackage = currentResourcePackage != null;
            // A package is an upgrade when none is installed under its name or
            // compareVersion(current, new) is negative, for example installed "1.0" against new
            // "1.1".
            boolean thisNewVersionIsBetter = !hadCurrentPackage || ResourcePackage.compareVersion(currentResourcePackage.getVersion(), newResourcePackage.getVersion()) < 0;

            // Truth table of isReadyToDownload: true for an upgrade of an installed package, or
            // for a package not installed and not delayed; false when the installed version is the
            // same or newer, or when a delayed package is not installed yet.
            boolean needDownload = isReadyToDownload(isDelayed, hadCurrentPackage, thisNewVersionIsBetter);
            if (needDownload) {
                watcher.startOneUpdateResourcePackageTask();
                downloadResourcePackage(newResourcePackage, listener);
            } else if (isDelayed) {
                String message = String.format("Found a delayed resource package : %s", newResourcePackage.toString());
                LOG.logger().info(message);
                addDelayedResourcePackage(newResourcePackage);
                delayedCount++;
            }
        }

        return delayedCount;
    }

    /**
     * The first two terms differ only in isDelayed, so together they mean "installed and upgrade";
     * the third covers a new package that is not delayed.
     */
    private boolean isReadyToDownload(boolean isDelayed, boolean hadCurrentPackage, boolean thisNewVersionIsBetter) {
        return (isDelayed && hadCurrentPackage && thisNewVersionIsBetter)
                || (!isDelayed && hadCurrentPackage && thisNewVersionIsBetter)
                || (!isDelayed && !hadCurrentPackage);
    }

    /**
     * The download count is increased before the first attempt, so the first try runs with count 1
     * and retryDownload allows exactly one more.
     */
    private void downloadResourcePackage(ResourcePackage resourcePackage, IUpdateListener listener) {
        IUpdateHelper.IResourcePackageDownloadListener pl = new ResourcePackageDownloadListener(resourcePackage, listener);

        resourcePackage.increaseDownloadTimes();
        logDownloadInfo(resourcePackage);

        helper.downloadResourcePackage(resourcePackage, pl);
    }

    private void logDownloadInfo(ResourcePackage resourcePackage) {
        final String format =
                "DownloadTimes = %d, MAX_DOWNLOAD_TIMES = %d, name = %s, version = %s, url = %s, md5 = %s";
        // Only used in the log text; it equals the limit checked in retryDownload.
        final int MAX_DOWNLOAD_TIMES = 2;
        String message = String.format(Locale.US, format, resourcePackage.getDownloadTimes(),
                MAX_DOWNLOAD_TIMES, resourcePackage.getName(), resourcePackage.getVersion(),
                resourcePackage.getDownloadUrl(), resourcePackage.getPackageFileMd5());
        LOG.logger().info(message);
    }

    /**
     * Installs off the main thread; onPostExecute then runs on the main thread, where the version
     * promotion and listener calls happen.
     */
    private void updateResourcePackage(final IUpdateListener listener,
                                       final ResourcePackage resourcePackage, final File resourcePackageFile) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return updateResourcePackage(resourcePackage, resourcePackageFile);
            }

            @Override
            protected void onPostExecute(String listenerMessage) {
                // The Watcher counts were already updated in the background step, so the last
                // successful install sees working and failed counts of zero and promotes the
                // target version to current. Delayed packages never promote it.
                boolean needUpdateResourcePackageListVersion = !resourcePackage.isDelayedPackage() && watcher.isAllUpdateTaskSuccess();
                if (needUpdateResourcePackageListVersion) {
                    updateResourcePackageListVersion();
                }
                callListener(listener, listenerMessage);
            }
        }.execute();
    }

    /**
     * Returns a "code@message" string, which callListener(listener, String) splits again on the
     * first '@'. Every path finishes exactly one Watcher task, on success or on failure.
     */
    private String updateResourcePackage(ResourcePackage resourcePackage, File resourcePackageFile) {
        String resultMessage;
        String listenerMessage;

        LOG.logger().info(String.format("resourcePackage = %s", resourcePackage.toString()));
        LOG.logger().info(String.format("Found isFullPackage = true, and start updating resource package : %s", resourcePackage.toString()));
        try {
            // Full packages replace the installed copy; other packages are applied as a diff
            // against storage.
            if (resourcePackage.isFullPackage()) {
                helper.installFullResourcePackage(storage, resourcePackage, resourcePackageFile);
            } else {
                helper.installDiffResourcePackage(storage, resourcePackage, resourcePackageFile);
            }

            // A delayed package leaves the map once installed, and the saved list is rewritten so
            // it is not offered again after restart.
            if (resourcePackage.isDelayedPackage()) {
                removeDelayedResourcePackage(resourcePackage);
                saveDelayedResourcePackageMap();
            }

            resultMessage = String.format("CheckForUpdate finished successfully !!! name = %s, currentVersion = %s",
                    resourcePackage.getName(), resourcePackage.getVersion());
            LOG.logger().info(resultMessage);
            listenerMessage = generateListenerMessage(1, resultMessage); // 1 = Done this time round.
            // Marked as finished before onPostExecute runs, which is what lets that step read the
            // final Watcher state.
            watcher.finishOneUpdateResourcePackageTask(true);
        } catch (Exception e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();

            // 1004 = FAILED TO INSTALL RESOURCE PACKAGE !
            resultMessage = String.format("Failed to install resource package file !!! name = %s currentVersion = %s",
                    resourcePackage.getName(), resourcePackage.getVersion());
            LOG.logger().error(resultMessage);
            listenerMessage = generateListenerMessage(1004, resultMessage);
            watcher.finishOneUpdateResourcePackageTask(false);
        }
        return listenerMessage;
    }

    /**
     * Lists the app's "H5ResPkg" assets folder; if the listing fails, code 1006 is sent and the
     * request slot is released.
     */
    private void requestPresetResourcePackageList(IUpdateListener listener) {
        AssetManager am = context.getResources().getAssets();

        String[] tmpResPkgArray;
        try {
            tmpResPkgArray = am.list("H5ResPkg");
        } catch (IOException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");

            String message = "Could not locate root folder of preset resource packages.";
            LOG.logger().error(message);
            e.printStackTrace();

            watcher.finishRequestResourcePackageListTask();
            // 1006 = COULD NOT LOCATE ROOT FOLDER OF PRESET RESOURCE PACKAGES !
            callListener(listener, 1006, message);
            return;
        }

        startInstallPresetResourcePackage(listener, tmpResPkgArray);
    }

    private void startInstallPresetResourcePackage(final IUpdateListener listener, final String[] resourcePackageArray) {
        // A null array from the asset listing is treated like an empty folder.
        final int count = (resourcePackageArray == null ? 0 : resourcePackageArray.length);

        if (count == 0) {
            // 2 = NO RESOURCE PACKAGE !
            String message = "No preset resource packages.";
            LOG.logger().error(message);

            watcher.finishRequestResourcePackageListTask();
            callListener(listener, 2, message);
        } else {
            // The batch count is set before the request slot is released; in the other order, a
            // checkForUpdate arriving in between would see no work and be allowed to start.
            watcher.startBatchUpdateResourcePackageTask(count);
            watcher.finishRequestResourcePackageListTask();

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    installPresetResourcePackageList(resourcePackageArray);
                    return null;
                }

                @Override
                protected void onPostExecute(Void useless) {
                    String message;
                    int finalCode;
                    // True only when each of the count files called
                    // finishOneUpdateResourcePackageTask(true); an already installed preset counts
                    // as a success. Code 1 or 1005 is followed by code 0, because the work is
                    // finished by then.
                    if (watcher.isAllUpdateTaskSuccess()) {
                        finalCode = 1;
                        message = String.format(Locale.US, "%d package(s) has been installed !", count);
                    } else {
                        // 1005 = FAILED TO INSTALL SOME RESOURCE PACKAGES !
                        finalCode = 1005;
                        message = "Failed to install some packages!";
                    }
                    callListener(listener, finalCode, message);
                }
            };
            task.execute();
        }
    }

    /**
     * Runs in the background. Each file finishes one Watcher task whatever happens, so the batch
     * count set earlier reaches zero.
     */
    private void installPresetResourcePackageList(String[] resourcePackageArray) {
        AssetManager am = context.getResources().getAssets();
        InputStream stream = null;
        for (String resourcePackageFile : resourcePackageArray) {
            try {
                // The label is the file name without its last extension, for example "pkg_1.0.zip"
                // gives "pkg_1.0". A name with no '.' makes substring throw, and that file is
                // counted as failed.
                String label = resourcePackageFile.substring(0, resourcePackageFile.lastIndexOf('.'));
                LOG.logger().info(String.format("Found preset resource package : label = %s , path = %s",
                        label, resourcePackageFile));

                ResourcePackage resourcePackage = ResourcePackage.createFromLabel(label);
                ResourcePackage currentResourcePackage = storage.getResourcePackageByName(resourcePackage.getName());
                LOG.logger().info("Updater.installPresetResourcePackageList() : oldPackage = {}", currentResourcePackage);

                // re install when no old package or the preset version is newer
                boolean hasCurrentPackage = currentResourcePackage != null;
                // Installation is skipped when the installed version is equal or newer, that is
                // when compareVersion returns 0 or more.
                boolean versionIsSame = hasCurrentPackage && ResourcePackage.compareVersion(currentResourcePackage.getVersion(), resourcePackage.getVersion()) >= 0;
                if (versionIsSame) {
                    LOG.logger().info(String.format("Preset resource package already existed ! name = %s currentVersion = %s",
                            currentResourcePackage.getName(), currentResourcePackage.getVersion()));
                    watcher.finishOneUpdateResourcePackageTask(true);
                } else {
                    stream = am.open("H5ResPkg" + File.separator + resourcePackageFile);
                    helper.installPresetResourcePackage(storage, resourcePackage, stream);

                    LOG.logger().info(String.format("Preset resource package installed ! name = %s currentVersion = %s",
                            resourcePackage.getName(), resourcePackage.getVersion()));
                    watcher.finishOneUpdateResourcePackageTask(true);
                }
            } catch (Exception e) {
                LOG.logger().error("!!! FATAL ERROR !!!");
                e.printStackTrace();

                LOG.logger().error(String.format("Failed to install resource package file !!! %s", resourcePackageFile));
                // A failure only marks this file failed; the loop goes on with the remaining
                // preset files.
                watcher.finishOneUpdateResourcePackageTask(false);
            } finally {
                Utils.closeQuietly(stream);
            }
        }
    }


    // ------ Ease Tools for Listener -------------------------------------------------------------

    private void callListener(IUpdateListener listener, String listenerMessage) {
        // Splits "code@message" at the first '@', so the message part may itself contain '@'; for
        // example "1004@Failed ..." gives code 1004.
        int index = listenerMessage.indexOf("@");
        int code = Integer.parseInt(listenerMessage.substring(0, index));
        String message = listenerMessage.substring(index + 1);
        callListener(listener, code, message);
    }

    private void callListener(IUpdateListener listener, int code, String message) {
        callListener(listener, code, message, null);
    }

    /**
     * A null isAllTaskFinished means the Watcher is asked instead. When the run is over and the
     * code is not 0, a second onResult(0, "ALL DONE !") follows, so a listener always gets 0 last.
     * A code 0 result is never doubled, and a null listener gets nothing.
     */
    private void callListener(IUpdateListener listener, int code, String message, Boolean isAllTaskFinished) {
        LOG.logger().info(String.format(Locale.US, "code = %d, message = %s, isAllTaskDone = %s, listener = %s.",
                code, message, isAllTaskFinished, listener));

        if (listener != null) {
            listener.onResult(code, message);

            // inform program the result when all tasks are done
            if (isAllTaskFinished == null) isAllTaskFinished = watcher.isAllUpdateTaskFinished();
            if (isAllTaskFinished && code != 0) {
                final int code2 = 0;    // 0 = ALL DONE !
                String message2 = "ALL DONE !";
                listener.onResult(code2, message2);
            }
        }
    }

    /**
     * Builds the encoded form that callListener(listener, String) decodes, for example code 1
     * gives "1@...".
     */
    private String generateListenerMessage(int code, String message) {
        return String.format("%d@%s", code, message);
    }


    // ------ Tools for SharedPreferences ---------------------------------------------------------

    private String readCurrentResourcePackageListVersion() {
        // Reads from the default preferences of CacheManager, not the named file used for the
        // package list.
        String currentResourcePackageListVersion = CacheManager.getPreferences(this.context)
                .getString(PREF_KEY_CURRENT_RESOURCE_PACKAGE_LIST_VERSION, null);
        LOG.logger().info(String.format("Read : CurrentResourcePackageListVersion = %s", currentResourcePackageListVersion));
        return currentResourcePackageListVersion;
    }

    /**
     * Stores the server's version now; it becomes current only when
     * updateResourcePackageListVersion runs.
     */
    private void writeTargetResourcePackageListVersion(String targetResourcePackageListVersion) {
        CacheManager.getPreferences(this.context).edit()
                .putString(PREF_KEY_TARGET_RESOURCE_PACKAGE_LIST_VERSION, targetResourcePackageListVersion)
                .apply();
        LOG.logger().info(String.format("Write : TargetResourcePackageListVersion = %s", targetResourcePackageListVersion));
    }

    /**
     * Copies the target version into the current slot. If no target was ever written, the current
     * version becomes null, and the next request then sends a null version.
     */
    private void updateResourcePackageListVersion() {
        System.out.println("Updater.updateResourcePackageListVersion");

        // 注意 : CurrentResourcePackageListVersion = TargetResourcePackageListVersion
        String targetResourcePackageListVersion = CacheManager.getPreferences(this.context)
                .getString(PREF_KEY_TARGET_RESOURCE_PACKAGE_LIST_VERSION, null);

        CacheManager.getPreferences(this.context).edit()
                .putString(PREF_KEY_CURRENT_RESOURCE_PACKAGE_LIST_VERSION, targetResourcePackageListVersion)
                .apply();

        LOG.logger().info(String.format("Write : CurrentResourcePackageListVersion = %s", targetResourcePackageListVersion));
    }

    /**
     * Removes every URL key the package was stored under in addDelayedResourcePackage; keys are
     * plain URL strings matched exactly.
     */
    private void removeDelayedResourcePackage(ResourcePackage resourcePackage) {
        for (String regex : resourcePackage.getHomePageUrlList()) {
            delayedPackageMap.remove(regex);
        }
    }

    /**
     * The same package object is stored under each of its home page URLs; a URL already present is
     * overwritten by this package.
     */
    private void addDelayedResourcePackage(ResourcePackage newResourcePackage) {
        for (String regex : newResourcePackage.getHomePageUrlList()) {
            delayedPackageMap.put(regex, newResourcePackage);
        }
    }

    /**
     * Packages appear once per URL in the map, so they are first reduced to a set before being
     * written as a JSON array.
     */
    private void saveDelayedResourcePackageMap() {
        // get delayed ResourcePackage(s)
        Set<ResourcePackage> delayedResourcePackageList = new HashSet<ResourcePackage>();
        for (ResourcePackage resourcePackage : delayedPackageMap.values()) {
            delayedResourcePackageList.add(resourcePackage);
        }

        // convert ResourcePackage(s) into list of JSON object
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (ResourcePackage resourcePackage : delayedResourcePackageList) {
            builder.append(resourcePackage.generateJsonForDelayedResourcePackage())
                    .append(", ");
        }
        // Drops the trailing ", " after the last entry; with no entries nothing is found and the
        // result is "[]". Entry order follows the HashSet and is not fixed.
        int index = builder.lastIndexOf(", ");
        if (index >= 0) builder.delete(index, builder.length());
        builder.append("]");

        String jsonString = builder.toString();
        LOG.logger().info("jsonString = " + jsonString);

        CacheManager.getPreferences(this.context).edit()
                .putString(PREF_KEY_DELAYED_RESOURCE_PACKAGE_LIST, jsonString)
                .apply();
    }

    /**
     * Rebuilds the map from the saved JSON, keyed by each home page URL, the same way
     * addDelayedResourcePackage does.
     */
    private void loadDelayedResourcePackageMap() {
        String jsonString = CacheManager.getPreferences(this.context)
                .getString(PREF_KEY_DELAYED_RESOURCE_PACKAGE_LIST, "[]");
        LOG.logger().info("jsonString = " + jsonString);

        List<ResourcePackage> delayedResourcePackageList = ResourcePackage.createListFromJson(jsonString);
        // Clearing first makes the map match the saved list exactly, with no leftover entries.
        delayedPackageMap.clear();
        for (ResourcePackage resourcePackage : delayedResourcePackageList) {
            for (String regex : resourcePackage.getHomePageUrlList()) {
                delayedPackageMap.put(regex, resourcePackage);
            }
        }
    }


    // ------ Inner Class -------------------------------------------------------------------------

    private class ResourcePackageDownloadListener implements IUpdateHelper.IResourcePackageDownloadListener {

        /**
         * Keeps the package and listener for the whole download, including retries, because
         * retryDownload passes this same object back to the helper.
         */
        private ResourcePackage resourcePackage;
        private IUpdateListener listener;

        public ResourcePackageDownloadListener(ResourcePackage resourcePackage, IUpdateListener listener) {
            this.resourcePackage = resourcePackage;
            this.listener = listener;
        }

        @Override
        public void onResponse(boolean succeeded, final File resourcePackageFile) {
            // A retry is tried only when the broken file could be deleted; otherwise the task is
            // counted as failed with code 1002.
            if (!succeeded || resourcePackageFile == null) {
                // retry only when the broken file could be deleted
                if (Utils.deleteFile(resourcePackageFile) && retryDownload()) return;

                // 1002 = FAILED TO DOWNLOAD RESOURCE PACKAGE !
                String message = String.format("Could not download package file for resource package : name = %s version = %s",
                        resourcePackage.getName(), resourcePackage.getVersion());
                LOG.logger().error(message);

                watcher.finishOneUpdateResourcePackageTask(false);
                callListener(listener, 1002, message);
                return;
            }
            LOG.logger().info(String.format("Resource package file downloaded : name = %s, version = %s, file = %s",
                    resourcePackage.getName(), resourcePackage.getVersion(), resourcePackageFile));
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    // MD5 checking runs in the background; the result is handled on the main
                    // thread.
                    return helper.verifyResourcePackage(resourcePackage, resourcePackageFile);
                }

                @Override
                protected void onPostExecute(Boolean isMd5Matched) {
                    // A match goes on to install, which finishes the Watcher task there; a
                    // mismatch deletes the file and retries, or counts a failure with code 1003.
                    if (isMd5Matched) {
                        updateResourcePackage(listener, resourcePackage, resourcePackageFile);
                    } else {
                        String message = String.format("ERROR !!! MD5 NOT MATCHED !!! resourcePackage = %s", resourcePackage.toString());
                        LOG.logger().error(message);

                        // 1003 = MD5 NOT MATCHED !
                        if (!Utils.deleteFile(resourcePackageFile) || !retryDownload()) {
                            watcher.finishOneUpdateResourcePackageTask(false);
                            callListener(listener, 1003, message);
                        }
                    }
                }
            }.execute();
        }

        private boolean retryDownload() {
            // The download count is 1 after the first attempt, so one retry is allowed; it is
            // raised to 2 here, and a further failure returns false.
            boolean canRetry = resourcePackage.getDownloadTimes() < 2; // at most 2 download times
            if (canRetry) {
                String message = String.format("Retry download file for resource package : name = %s, version = %s",
                        resourcePackage.getName(), resourcePackage.getVersion());
                LOG.logger().error(message);

                resourcePackage.increaseDownloadTimes();
                logDownloadInfo(resourcePackage);
                // Reuses this listener, so the retry result comes back through onResponse with the
                // same package and listener.
                helper.downloadResourcePackage(resourcePackage, this);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 没有其他地方使用这个类
     */
    private class MatcherHook implements IMatcherHook {

        @Override
        public Uri onMatchUri(Uri uri) {
            // Looks the URI up as an exact string in delayedPackageMap; any URI that is not a key
            // leaves the delayed packages untouched.
            ResourcePackage resourcePackage = delayedPackageMap.get(uri.toString());
            if (resourcePackage != null) {
                LOG.logger().info(String.format("Found delayed resource package : %s", resourcePackage));
                // The URI is returned unchanged whether or not a download starts, and the download
                // reports to no listener.
                downloadDelayedResourcePackage(resourcePackage, null);
            }
            return uri;
        }
    }

    /**
     * Shared by every entrance and callback to decide when a run may start, when it is finished,
     * and whether it fully succeeded.
     */
    private class Watcher {

        /**
         * Set while a list request or the start of a batch is in progress; compareAndSet makes
         * sure only one caller claims it.
         */
        private AtomicBoolean isRequestingResourcePackageList = new AtomicBoolean(false);

        private AtomicInteger workingUpdateTaskCount = new AtomicInteger(0);

        /**
         * Increased when a task starts and decreased only on success, so it counts tasks that have
         * not yet succeeded; it is reset only when a new run starts or on reset.
         */
        private AtomicInteger failedUpdateTaskCount = new AtomicInteger(0);

        public Watcher() {
        }

        public boolean isAllUpdateTaskFinished() {
            return !isRequestingResourcePackageList.get()
                    && workingUpdateTaskCount.get() == 0;
        }

        public boolean isAllUpdateTaskSuccess() {
            return workingUpdateTaskCount.get() == 0
                    && failedUpdateTaskCount.get() == 0;
        }

        public boolean tryStartRequestResourcePackageListTask() {
            // Checks for no working tasks before claiming the flag; both must hold for a run to
            // start.
            boolean canStart = (workingUpdateTaskCount.get() == 0)
                    && isRequestingResourcePackageList.compareAndSet(false, true);

            if (canStart) {
                // The failure count is cleared only once the start succeeds, so a refused caller
                // does not wipe the state of the run in progress.
                failedUpdateTaskCount.set(0);
            }
            return canStart;
        }

        public void finishRequestResourcePackageListTask() {
            isRequestingResourcePackageList.set(false);
        }

        public void startOneUpdateResourcePackageTask() {
            workingUpdateTaskCount.incrementAndGet();
            failedUpdateTaskCount.incrementAndGet();
        }

        public void startBatchUpdateResourcePackageTask(int count) {
            // Overwrites rather than adds, which is fine because the request gate ensures no other
            // tasks are working at this point.
            workingUpdateTaskCount.set(count);
            failedUpdateTaskCount.set(count);
        }

        public void finishOneUpdateResourcePackageTask(boolean isSuccess) {
            // Each finished task lowers the working count; the failed count is lowered only on
            // success, so a failure stays counted.
            workingUpdateTaskCount.decrementAndGet();
            if (isSuccess) {
                failedUpdateTaskCount.decrementAndGet();
            }
        }

        /**
         * Clears all state so the next entrance is accepted; used after an unexpected exception in
         * an entrance.
         */
        public void reset() {
            workingUpdateTaskCount.set(0);
            failedUpdateTaskCount.set(0);
            isRequestingResourcePackageList.set(false);
        }
    }


    // ------ Getter and Setter -------------------------------------------------------------------

    public void setContext(Context context) {
        // Required before init, which uses the context straight away.
        this.context = context;
    }

    public void setMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Required before any update or preset install, because installed versions are looked up in
     * storage.
     */
    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Calling this before init has no lasting effect, because init sets the default address again.
     */
    public void setServerAddress(String serveAddress) {
        this.serverAddress = serveAddress;
    }

}
