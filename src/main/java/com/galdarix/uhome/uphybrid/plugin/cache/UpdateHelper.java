/*
 * Fetches a resource package list from a server, turns each returned module into a
 * ResourcePackage, downloads package archives, checks them against their MD5 and installs them
 * into a Storage. The constructor registers an HTTP client adapter as HttpApiHelper's default
 * client and builds the downloader that saves files under the given path. Results of the list
 * request and of downloads go to caller-supplied listeners. Full and preset installs share two
 * steps. First the archive is unzipped to "<storage root>/<label>.tmp". Then that folder is
 * renamed to "<storage root>/<label>", and the storage entry is replaced or added.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.cache.generated.ResourcePackageListRequest;
import com.galdarix.uhome.uphybrid.plugin.cache.generated.SaasModule;
import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.uphybrid.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import name.ilab.http.HttpApiHelper;
import name.ilab.http.IHttpClient;

/**
 * Implementation for {@link com.galdarix.uhome.uphybrid.plugin.cache.IUpdateHelper}
 */
public class UpdateHelper implements IUpdateHelper {

    /**
     * Used only to read the app id and the application version name sent with each list request.
     */
    private Context context;
    /**
     * Built once in the constructor; each download creates a new task on it.
     */
    private Downloader downloader;

    /**
     * Constructor
     * @param context Context
     * @param downloadSavePath Download files are saved in this specified path
     */
    public UpdateHelper(Context context, String downloadSavePath) {
        this.context = context;

        // Runs on every construction, so each new UpdateHelper registers a fresh adapter as
        // HttpApiHelper's default client.
        IHttpClient httpClient = new HttpClientAdapter();
        HttpApiHelper.getInstance().registerDefaultHttpClient(httpClient);

        this.downloader = new DownloaderAdapter(this.context, downloadSavePath);
    }

    @Override
    public void requestResourcePackageList(String serverAddress, final String resourcePackageListVersion, final IResourcePackageListListener listener) {
        // The instance initializer fills the request fields before go() sends it; the response
        // arrives through onResponse below.
        new ResourcePackageListRequest() {
            {
                this.request.serverAddress = serverAddress;
                this.request.appId = Utils.getAppID(UpdateHelper.this.context);
                this.request.appVersion = Utils.getApplicationVersionName(UpdateHelper.this.context);
                // The caller's current list version is also kept as the version reported back when
                // the server answers "00001".
                this.request.resourceVersion = resourcePackageListVersion;
            }

            @Override
            public boolean onResponse(int statusCode, Response response) {
                // Only a 200 status with a non-null body is parsed; any other outcome reports
                // (false, null, null) to the listener.
                if (statusCode == 200 && response != null) {
                    processResourcePackageListResponse(response, resourcePackageListVersion, listener);
                } else {
                    LOG.logger().error(String.format("ERROR ! statusCode is not 200 ! statusCode = %d", statusCode));
                    listener.onResponse(false, null, null);
                }
                return true;
            }
        }.go();
    }

    private void processResourcePackageListResponse(ResourcePackageListRequest.Response response, String currentResourcePackageListVersion, IResourcePackageListListener listener) {
        // Three outcomes: "00000" is success with the server's list and version, "00001" is
        // success with no packages and the caller's version unchanged, and any other code is
        // failure with both values null.
        if ("00000".equals(response.retCode)) {
            // Success with a null or empty module list still passes the server's resourceVersion
            // on, but with a null package list rather than an empty one.
            if (response.resource == null || response.resource.isEmpty()) {
                LOG.logger().info("No resource package was found about this app !");
                listener.onResponse(true, null, response.resourceVersion);
                return;
            }

            List<ResourcePackage> resourcePackageList = new ArrayList<ResourcePackage>();
            for (SaasModule saasModule : response.resource) {
                // Every module becomes a full, non-delayed package, so installDiffResourcePackage
                // is never needed for packages built here.
                ResourcePackage resourcePackage = new ResourcePackage(saasModule.name_2, saasModule.moduleVersion);
                resourcePackage.setDownloadUrl(saasModule.resourceUrl);
                resourcePackage.setPackageFileMd5(saasModule.md5);
                resourcePackage.setIsFullPackage(true);
                resourcePackage.setIsDelayedPackage(false);
                resourcePackage.setHomePageUrlList(saasModule.home);
                // Only modules whose moduleType equals 8 get a device model and device page URL;
                // for other modules those setters are not called.
                if (saasModule.moduleType == 8) {
                    resourcePackage.setDeviceModel(saasModule.model);
                    resourcePackage.setDevicePageUrl(saasModule.deviceUrl);
                }
                // The type id is copied for every module, whatever its moduleType.
                resourcePackage.setDeviceTypeId(saasModule.typeId);
                resourcePackageList.add(resourcePackage);
            }
            listener.onResponse(true, resourcePackageList, response.resourceVersion);

        } else if ("00001".equals(response.retCode)) {
            LOG.logger().info("No resource package was found about this app !");
            listener.onResponse(true, null, currentResourcePackageListVersion);

        } else {
            LOG.logger().error(String.format("ERROR ! retCode = %s retInfo = %s", response.retCode, response.retInfo));
            listener.onResponse(false, null, null);
        }
    }

    @Override
    public void downloadResourcePackage(ResourcePackage resourcePackage, final IResourcePackageDownloadListener listener) {
        // Wraps the caller's listener, which receives only the success flag and the file; the
        // downloader's info text is only logged.
        Downloader.IDownloaderListener downloaderListener = new Downloader.IDownloaderListener() {
            @Override
            public void onResult(boolean isSuccess, File file, String info) {
                LOG.logger().info(String.format("Download result : isSuccess = %s ! file = %s, info = %s", isSuccess, file, info));
                listener.onResponse(isSuccess, file);
            }
        };
        // Only the package's download URL is used, and the task starts at once.
        downloader.createTask(resourcePackage.getDownloadUrl(), downloaderListener).start();
    }

    @Override
    public boolean verifyResourcePackage(ResourcePackage resourcePackage, File resourcePackageFile) {
        LOG.logger().info(String.format("Verifying resourcePackage = %s file = %s", resourcePackage.toString(), resourcePackageFile));
        String packageFileMd5 = Utils.generateMd5FromFile(resourcePackageFile);
        // String.equals is case-sensitive, so the generated MD5 and the one from the list must use
        // the same hex letter case to match.
        boolean isMatched = packageFileMd5.equals(resourcePackage.getPackageFileMd5());
        if (isMatched) {
            LOG.logger().info(String.format("MD5 matched ! Resource package : name = %s, version = %s, MD5 = %s",
                    resourcePackage.getName(), resourcePackage.getVersion(), packageFileMd5));

        } else {
            String message = String.format("ERROR !!! MD5 NOT MATCHED !!! MD5 = %s, resourcePackage = %s",
                    packageFileMd5, resourcePackage.toString());
            LOG.logger().error(message);
        }
        return isMatched;
    }

    @Override
    public void installFullResourcePackage(Storage storage, ResourcePackage resourcePackage, File resourcePackageFile) throws Exception {
        // Extraction must come first because it sets the rootPath that setUpResourcePackageRoot
        // renames. If either step throws, the storage is not touched and the archive file is kept.
        extractResourcePackageToTempFolder(storage, resourcePackage, resourcePackageFile);
        setUpResourcePackageRoot(storage, resourcePackage);

        // replaceResourcePackage returns the previous entry or null. With a previous entry, its
        // old folder is deleted. With null, the package is added as new.
        ResourcePackage oldResourcePackage = storage.replaceResourcePackage(resourcePackage);
        if (oldResourcePackage != null) {
            Utils.deleteFile(oldResourcePackage.getRootPath());

        } else {
            storage.addResourcePackage(resourcePackage);
        }

        // The downloaded archive is removed only after every earlier step has succeeded.
        Utils.deleteFile(resourcePackageFile);
    }

    @Override
    public void installDiffResourcePackage(Storage storage, ResourcePackage diffResourcePackage, File diffResourcePackageFile) throws Exception {
        // Always throws, so only full packages can be installed.
        String message = "NOT SUPPORTED when \"isFullPackage\" is false";
        LOG.logger().error(message);
        throw new Exception(message);
    }

    @Override
    public void installPresetResourcePackage(Storage storage, ResourcePackage presetResourcePackage, InputStream resourcePackageFileInputStream) throws Exception {
        // Same steps as a full install, except that the source is a stream and there is no archive
        // file to delete afterwards.
        extractResourcePackageToTempFolder(storage, presetResourcePackage, resourcePackageFileInputStream);
        setUpResourcePackageRoot(storage, presetResourcePackage);

        ResourcePackage oldResourcePackage = storage.replaceResourcePackage(presetResourcePackage);
        if (oldResourcePackage != null) {
            Utils.deleteFile(oldResourcePackage.getRootPath());

        } else {
            storage.addResourcePackage(presetResourcePackage);
        }
    }

    private void extractResourcePackageToTempFolder(Storage storage, ResourcePackage resourcePackage, File resourcePackageFile) throws IOException {
        // Opens the archive file and delegates to the stream version.
        extractResourcePackageToTempFolder(storage, resourcePackage, new FileInputStream(resourcePackageFile));
    }

    private void extractResourcePackageToTempFolder(Storage storage, ResourcePackage resourcePackage, InputStream resourcePackageFileInputStream) throws IOException {
        LOG.logger().info(String.format("resourcePackage = %s", resourcePackage.toString()));
        // For example, storage root "/r" and label "home_1" give the temp folder "/r/home_1.tmp".
        String pathOfResourcePackageFileAfterDecompression = storage.getRoot() + File.separator + resourcePackage.genLabel() + ".tmp";
        try {
            Utils.unzip(resourcePackageFileInputStream, pathOfResourcePackageFileAfterDecompression);
            // rootPath points at the temp folder only after a successful unzip.
            resourcePackage.setRootPath(pathOfResourcePackageFileAfterDecompression);
        } catch (IOException exception) {
            // Partial output is removed before the exception is rethrown, so the next attempt
            // starts from an empty temp path.
            Utils.deleteFile(pathOfResourcePackageFileAfterDecompression);
            LOG.logger().error("Failed to extract file, so delete temp files : " + pathOfResourcePackageFileAfterDecompression);
            throw exception;
        }
    }

    private void setUpResourcePackageRoot(Storage storage, ResourcePackage resourcePackage) throws IOException {
        // This is the same path as the temp folder without the ".tmp" suffix, e.g. "/r/home_1".
        String targetRootPath = storage.getRoot() + File.separator + resourcePackage.genLabel();
        File newRoot = new File(targetRootPath);
        File oldRoot = new File(resourcePackage.getRootPath());
        // The checks short-circuit: if the temp folder is missing or is not a directory, the
        // rename is never tried, and any of the three failures raises IOException.
        if (!oldRoot.exists() || !oldRoot.isDirectory() || !oldRoot.renameTo(newRoot)) {
            throw new IOException("!!! FATAL ERROR !!! Failed to move resource package folder !!!");
        }

        // rootPath moves to the final folder only once the rename has succeeded.
        resourcePackage.setRootPath(targetRootPath);
    }
}
