package com.galdarix.uhome.uphybrid.plugin.cache.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for the resource cache: preference storage, file and zip handling, MD5, asset
 * copying and JSON loading.
 */
public class Utils {

    /**
     * Stored and default value for "no packages". The load path skips Gson when it sees exactly
     * this string.
     */
    private final static String EMPTY_LIST_JSON_STRING = "[]";

    /**
     * All cache lists share one private preferences file, so each list needs its own key.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "com.galdarix.uhome.uphybrid.plugin.cache",
                Context.MODE_PRIVATE);
    }

    /**
     * 从sp种加载所有资源包数据
     */
    public static List<ResourcePackage> loadResourcePackageListFromPreference(Context context,
                                                                              String key) {
        // A missing key or unparsable JSON gives an empty list.
        List<ResourcePackage> resourcePackageList;

        try {
            String json = getPreferences(context).getString(key, EMPTY_LIST_JSON_STRING);
            if (EMPTY_LIST_JSON_STRING.equals(json)) {
                resourcePackageList = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                resourcePackageList = gson.fromJson(json,
                        new TypeToken<List<ResourcePackage>>() {
                        }.getType());
            }
        } catch (Exception e) {
            // Parse failures are logged and swallowed, so corrupt data reads as no packages.
            LOG.logger().error(e.getMessage(), e);
            resourcePackageList = new ArrayList<>();
        }

        return resourcePackageList;
    }

    /**
     * save specified resource package list into sp.
     */
    public static void saveResourcePackageListIntoPreference(Context context,
                                                             String key,
                                                             List<ResourcePackage> resourcePackageList) {
        try {
            String json;
            // Null and empty lists are both stored as "[]", so both load back as an empty list.
            if (resourcePackageList != null && !resourcePackageList.isEmpty()) {
                Gson gson = new Gson();
                json = gson.toJson(resourcePackageList);
            } else {
                json = EMPTY_LIST_JSON_STRING;
            }

            // apply() updates the in-memory copy at once and writes to disk in the background.
            getPreferences(context).edit().putString(key, json).apply();
        } catch (Exception e) {
            LOG.logger().error(e.getMessage(), e);
        }
    }

    /**
     * find the specified ResourcePackage instance by resource name
     * @param resourceName resource name
     * @param resourcePackageList resource package list to be searched
     * @return resource package instance, null if not find
     */
    public static ResourcePackage findResourcePackageByName(String resourceName,
                                List<ResourcePackage> resourcePackageList) {
        // First match wins, so duplicate names resolve to the earliest entry. A null resourceName
        // or list throws NullPointerException.
        for (ResourcePackage resourcePackage : resourcePackageList) {
            if (resourceName.equals(resourcePackage.getName())) {
                return resourcePackage;
            }
        }
        return null;
    }

    /**
     * find the specified ResourcePackage instance by resource name and version
     * @param resourceName resource name
     * @param version resource version
     * @param resourcePackageList resource package list to be searched
     * @return resource package instance, null if not find
     */
    public static ResourcePackage findResourcePackageByNameAndVersion(String resourceName,
                                                                      String version,
                                          List<ResourcePackage> resourcePackageList) {
        // Both arguments must be non-null. Entries with a null name or version simply don't match.
        for (ResourcePackage resourcePackage : resourcePackageList) {
            if (resourceName.equals(resourcePackage.getName())
                    && version.equals(resourcePackage.getVersion())) {
                return resourcePackage;
            }
        }
        return null;
    }

    /**
     * find the specified ResourcePackage instance by device type id
     * @param deviceTypeId device type id
     * @param resourcePackageList resource package list to be searched
     * @return resource package instance, null if not find
     */
    public static ResourcePackage findResourcePackageByTypeId(String deviceTypeId,
            List<ResourcePackage> resourcePackageList) {
        // First match wins. A null deviceTypeId throws NullPointerException.
        for (ResourcePackage resourcePackage : resourcePackageList) {
            if (deviceTypeId.equals(resourcePackage.getDeviceTypeId())) {
                return resourcePackage;
            }
        }
        return null;
    }

    /**
     * delete the specified file.
     * @param filePath file full path to be deleted
     * @return true if delete success of path is empty, false otherwise
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path counts as success without touching the disk.
        return TextUtils.isEmpty(filePath) || deleteFile(new File(filePath));
    }

    /**
     * delete the specified file.
     * only logs an error when param file is null or does not exist.
     * @param file file to be deleted
     * @return true if delete success or file is null or does not exist, false otherwise
     */
    public static boolean deleteFile(File file) {
        LOG.logger().info("Utils.deleteFile() called with: file = [{}]", file);
        boolean result = true;
        // Children are deleted depth-first because File.delete fails on a non-empty directory.
        // Child results are ignored; the final delete decides the return value.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File it : files) {
                    deleteFile(it);
                }
            }
            result = file.delete();
        } else {
            // A missing file still returns true. Only this log line records it.
            LOG.logger().error("Utils.deleteFile : Not exist! [{}]", file);
        }
        return result;
    }

    /**
     * unzip input stream entries into savePath.
     * @param inputStream data source
     * @param savePath directory to save unzip file entries
     */
    public static void unzip(InputStream inputStream, String savePath) throws IOException {
        LOG.logger().info("Utils.unzip() called with: inputStream = [{}], savePath = [{}]",
                inputStream, savePath);
        int readBytes;
        int bufferSize = 1024 * 4;
        byte[] buffer = new byte[bufferSize];
        ZipInputStream zipInputStream = null;

        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry entry;
            // The canonical form resolves ".." and symlinks, so the check below compares real
            // locations.
            String canonicalSavePath = new File(savePath).getCanonicalPath();

            while ((entry = zipInputStream.getNextEntry()) != null) {
                LOG.logger().info("Extracting: {}", entry);

                String entryFullPath = savePath + File.separator + entry.getName();

                File entryFile = new File(entryFullPath);
                // reject entries that would be written outside of savePath
                String canonicalEntryPath = entryFile.getCanonicalPath();
                // Appending the separator stops a sibling such as "/data/out2" from passing as
                // inside "/data/out". The equals branch admits an entry that resolves to savePath
                // itself.
                if (!canonicalEntryPath.equals(canonicalSavePath)
                        && !canonicalEntryPath.startsWith(canonicalSavePath + File.separator)) {
                    throw new IOException("Zip entry outside of target dir: " + entry.getName());
                }
                // Directory entries only create folders. Archives may omit them, so file entries
                // create their own parents below.
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }

                if (!entryFile.getParentFile().exists()) {
                    entryFile.getParentFile().mkdirs();
                }

                BufferedOutputStream bufferedOutputStream =
                        new BufferedOutputStream(new FileOutputStream(entryFullPath), bufferSize);

                try {
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((readBytes = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, readBytes);
                    }

                    bufferedOutputStream.flush();
                } finally {
                    // Closed per entry so file handles do not pile up across a large archive.
                    closeQuietly(bufferedOutputStream);
                }
            }
            LOG.logger().info("Utils.unzip() DONE! inputStream = [{}], savePath = [{}]",
                    inputStream, savePath);
        } finally {
            // Closing the ZipInputStream also closes the caller's inputStream through the wrapping
            // streams.
            closeQuietly(zipInputStream);
        }
    }

    /**
     * close the specified closeable object quietly.
     * just invoke {@link Closeable#close()} and catch {@link IOException} thrown by the method.
     * <p> doing nothing if param closeable if null.
     * @param closeable closeable object to be closed, nullable.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LOG.logger().error(e.getMessage(),e);
            }
        }
    }

    /**
     * @param file file to be digested using MD5
     * @return MD5 digest string.
     */
    public static String genMd5OfFile(File file) throws NoSuchAlgorithmException, IOException {
        LOG.logger().info("Utils.genMd5OfFile() called with: file = [{}]", file);
        // Java platforms must provide MD5, so NoSuchAlgorithmException is not expected here.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        int readBytes;
        int bufferSize = 1024 * 4;
        byte[] buffer = new byte[bufferSize];
        BufferedInputStream bufferedInputStream = null;

        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file), bufferSize);
            while ((readBytes = bufferedInputStream.read(buffer, 0, buffer.length)) > 0) {
                digest.update(buffer, 0, readBytes);
            }
        } finally {
            closeQuietly(bufferedInputStream);
        }

        byte[] md5Bytes = digest.digest();

        StringBuilder builder = new StringBuilder();
        for (byte md5Byte : md5Bytes) {
            // Adding 0x100 gives a three-digit hex number, so substring(1) keeps the leading zero.
            // For example, byte 0x0a becomes 0x10a, "10a", then "0a". The result is 32 lowercase
            // hex characters.
            builder.append(Integer.toString((md5Byte & 0xff) + 0x100, 16).substring(1));
        }
        String md5 = builder.toString();
        LOG.logger().info("Utils.genMd5OfFile() return: MD5 of file [{}] = [{}]", file, md5);
        return md5;
    }

    /**
     * @return application id defined in the application meta-data
     */
    public static String getAppId(Context context) {
        // Re-initializes on every call, so package data is read again each time.
        AppInfoProvider.initialize(context);
        return AppInfoProvider.getInstance().getAppInfo().getAppId();
    }

    /**
     * @return application version name
     */
    public static String getAppVersion(Context context) {
        AppInfoProvider.initialize(context);
        return AppInfoProvider.getInstance().getAppInfo().getVersionName();
    }

    public static <T> T checkNotNull(T data) {
        return checkNotNull(data, "Null data !");
    }

    /**
     * Logs before throwing, so the failure shows in the log even if a caller swallows the
     * exception.
     */
    public static <T> T checkNotNull(T data, String msg) {
        if (data == null) {
            NullPointerException exception = new NullPointerException(msg);
            LOG.logger().error("checkNotNull()", exception);
            throw exception;
        }
        return data;
    }

    /**
     * generate Map by json string contained in the specified file.
     * @return Map.
     */
    public static Map<String, String> loadMapDataFromFile(String fileName) {
        return convertStringToMapData(loadStringFromFile(fileName));
    }

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static Map<String, String> convertStringToMapData(String jsonString) {
        return new Gson().fromJson(jsonString,
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    /**
     * load string from cache folder file.
     * @param fileName cache file name
     * @return string read so far, empty if file can not be read
     */
    public static String loadStringFromFile(String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(fileName))));
            // readLine drops line terminators, so lines are joined with no separator. This suits
            // JSON but not text where line breaks matter.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // The error is logged and the text read so far is returned, so a missing file yields
            // "".
            LOG.logger().error("!!! FATAL ERROR !!!", e);
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * load string from assets folder file.
     * @param filePath assets file path,  filePath like "dir/file.ext".
     * @param assetManager asset manager instance, obtained by {@link Context#getAssets()}
     * @return string read so far, or null if filePath is empty
     */
    public static String loadStringFromAsset(String filePath, AssetManager assetManager) {
        LOG.logger().info("Utils.loadStringFromAsset: {}", filePath);
        // An empty path returns null, while a read failure returns a possibly empty string.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            String line;
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(assetManager.open(filePath)));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            LOG.logger().error("!!! FATAL ERROR !!!", e);
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * copy asset file or dir to specified location.
     * basic algorithm:
     *      recursive call this method if src is directory
     *      copy a single file using {@link #copySingleAssetFile(String, String, AssetManager)} if src is a file
     * @param src asset file path, filePath like "dir/file.ext".
     * @param dst save path
     * @param assetManager asset manager instance, obtained by {@link Context#getAssets()}
     * @throws IOException
     */
    public static void copyAsset(String src, String dst, AssetManager assetManager) throws IOException {
        LOG.logger().info("Utils.copyAsset: [{}] -> [{}]", src, dst);

        // AssetManager.list returns an empty array for a plain file, which is how files and
        // directories are told apart. An empty asset directory looks the same and goes to the
        // single-file copy.
        String[] files = assetManager.list(src);

        if (files.length == 0) {
            // copy a single file
            copySingleAssetFile(src, dst, assetManager);
        } else {
            // create dir first
            new File(dst).mkdirs();

            // iterate over all files under specified dir
            for (String fileName : files) {
                // Asset paths always use "/", while the destination uses the platform separator.
                copyAsset(src + "/" + fileName, dst + File.separator + fileName, assetManager);
            }
        }
    }

    /**
     * copy single asset file to specified location.
     * @param src assets file path. src like "dir/file.ext"
     * @param dst save file path
     * @throws IOException
     */
    public static void copySingleAssetFile(String src, String dst, AssetManager assetManager)
            throws IOException {
        LOG.logger().info("Utils.copySingleAssetFile: [{}] -> [{}]", src, dst);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = assetManager.open(src);
            // Overwrites dst. Its parent directory must already exist; copyAsset creates it for
            // nested files.
            outputStream = new FileOutputStream(dst);

            int readBytes;
            byte[] buffer = new byte[1024 * 4];
            while ((readBytes = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

    }

    /**
     * generate common string by given params, return a substring of params[left],
     * from index[0] to common pos, so params[left].startsWith(common) &&
     * params[right].startsWith(common) is true.
     *
     * eg: left[0123xy56], right[0123zk56] -> common[0123]
     * @param left string to be found
     * @param right string to be found
     * @return common string
     * @throws NullPointerException if param is null
     */
    public static String genCommonPrefix(String left, String right) {
        if (left == null || right == null) {
            throw new NullPointerException("ERROR! Parameter left or right is null !");
        }

        int pos = 0;
        // Stops at the first mismatch or at the end of the shorter string, so pos never exceeds
        // either length. For example, "abc" and "abd" give "ab", and a mismatch at index 0 gives
        // "".
        for (;pos < left.length() && pos < right.length()
                && left.charAt(pos) == right.charAt(pos); pos++) {
        }

        return left.substring(0, pos);
    }

}
