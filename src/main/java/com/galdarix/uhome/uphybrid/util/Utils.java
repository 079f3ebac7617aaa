/*
 * Static helpers for the hybrid layer: reading a text or JSON key-value file, unpacking a zip
 * stream into a directory, computing MD5 hex digests of a file or a string, deleting files and
 * directory trees, and reading the app's package metadata and version. Most methods log or print
 * I/O and lookup failures and return an empty string or null instead of throwing. unzip is the
 * exception and passes IOException on to the caller. closeQuietly is the shared cleanup step in
 * the stream-handling methods' finally blocks.
 */
package com.galdarix.uhome.uphybrid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upbase.app.AppInfo;
import com.galdarix.uhome.upbase.app.AppInfoProvider;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    /** Warnings of the device plugin's reports. */
    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("UpHybrid");

    public static String loadStringFromFile(String filePath) {
        // Lines are joined with no separator, so a file holding "a" and "b" on two lines yields
        // "ab". On an IOException the text read so far is returned, which is empty if the file
        // could not be opened.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePath))));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();
        } finally {
            closeQuietly(br);
        }
        return sb.toString();
    }

    /**
     * Parses a JSON object with string values into a map; for example, {"k":"v"} gives {k=v}.
     */
    public static Map<String, String> convertStringToMapData(String data) {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());
        return map;
    }

    public static Map<String, String> loadMapDataFromFile(String kvFilePath) {
        String kvListStr = Utils.loadStringFromFile(kvFilePath);
        return convertStringToMapData(kvListStr);
    }

    public static void unzip(InputStream inputStream, String savePath) throws IOException {
        LOG.logger().info(String.format("inputStream = %s savePath = %s", inputStream, savePath));

        ZipInputStream zipInputStream = null;
        // A single buffer is reused for every entry in the archive.
        int BUFFER_SIZE = 4096;
        byte buffer[] = new byte[BUFFER_SIZE];
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            // The canonical target directory ends with a separator, so a sibling such as "out2"
            // cannot pass the prefix test against "out".
            String saveDirPath = new File(savePath).getCanonicalPath() + File.separator;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                LOG.logger().info("Extracting : " + zipEntry.toString());
                String saveFilePath = savePath + File.separator + zipEntry.getName();

                // getCanonicalPath resolves "..", so an entry such as "../x" is compared by its
                // real location.
                File file = new File(saveFilePath);
                // Skip entries that would end up outside the target directory
                if (!file.getCanonicalPath().startsWith(saveDirPath)) {
                    continue;
                }
                // Directory entries only create the folder. Archives can list files without a
                // matching directory entry, which is why the parent check below is needed.
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                int count;
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(saveFilePath), BUFFER_SIZE);
                try {
                    // A read from ZipInputStream stops at the end of the current entry, so this
                    // loop copies exactly one entry.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }
                    bufferedOutputStream.flush();
                } finally {
                    // Each output file is closed before the next entry is read, even if a write
                    // fails.
                    closeQuietly(bufferedOutputStream);
                }
            }
        } finally {
            closeQuietly(zipInputStream);
        }
    }

    public static void unzip(File zipFile, String savePath) throws IOException {
        LOG.logger().info(String.format("zipFile = %s savePath = %s", zipFile, savePath));
        // Opens the file and delegates; closing the ZipInputStream in the inner finally block also
        // closes this stream.
        unzip(new FileInputStream(zipFile), savePath);
    }

    public static String generateMd5FromFile(File localFile) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();
            // Returns an empty string instead of a digest when MD5 is unavailable or the file
            // cannot be read.
            return "";
        }

        BufferedInputStream in = null;
        int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            in = new BufferedInputStream(new FileInputStream(localFile), BUFFER_SIZE);
            while ((len = in.read(buffer, 0, BUFFER_SIZE)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
        byte[] md5Bytes = digest.digest();
        StringBuffer md5 = new StringBuffer();
        // Adding 256 forces a three-digit hex string whose first digit is then dropped. For
        // example, byte 0x0a gives 266, which becomes "10a" and then "0a".
        for (byte md5Byte : md5Bytes) {
            // two lowercase hex digits per byte, keeping leading zeros
            md5.append(Integer.toString((md5Byte & 0xff) + 256, 16).substring(1));
        }
        return md5.toString();
    }

    /**
     * Close failures are printed and swallowed, so cleanup in a finally block does not replace an
     * exception that is already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getApplicationMetaData(String key, Context context) {
        // Stays null when the package has no meta-data bundle, when the key is absent, or when the
        // package lookup fails.
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();
        }
        return value;
    }

    public static String getAppID(Context context) {
        // Initializes the provider first because getInstance is read right after. This is the same
        // setup the user plugin does in pluginInitialize.
        AppInfoProvider.initialize(context);

        AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();
        return appInfo.getAppId();
    }

    public static String getApplicationVersionName(Context context) {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logger().error("!!! FATAL ERROR !!!");
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean deleteFile(String localPath) {
        // An empty or null path counts as success, and nothing is deleted.
        boolean result = TextUtils.isEmpty(localPath);
        if (!result) {
            result = deleteFile(new File(localPath));
        }
        return result;
    }

    public static boolean deleteFile(File file) {
        LOG.logger().info("Utils.deleteFile : " + file);
        // A missing file counts as already deleted and returns true, although it is logged as an
        // error.
        if (file == null || !file.exists()) {
            LOG.logger().error("Utils.deleteFile : Not exist ! : " + file);
            return true;
        }

        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory. Their
            // results are not checked, so the return value only tells whether the top-level delete
            // succeeded.
            for (File item : file.listFiles()) {
                deleteFile(item);
            }
        }
        return file.delete();
    }

    //MD5加密，32位小写
    public static String getSignValue(String sSecret) {
        StringBuilder md5StrBuff = new StringBuilder();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so non-ASCII text gives the same signature whatever the
            // device's default charset is.
            byte[] byteArray = messageDigest.digest(sSecret.toString().getBytes("utf-8"));
            String strde = "0123456789abcdef";
            for (int i = 0; i < byteArray.length; i++) {
                // Writes the high nibble and then the low nibble of each byte; for example, 0xA3
                // gives "a" then "3". Masking first turns the signed byte into an index from 0 to
                // 15, so the 16-byte digest becomes 32 characters.
                md5StrBuff.append(String.valueOf(strde.charAt((byteArray[i] & 0xf0) >> 4)));
                md5StrBuff.append(String.valueOf(strde.charAt(byteArray[i] & 0xf)));
            }

        } catch (Exception e) {
            // If hashing fails, the exception is printed and the returned string is empty.
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }
    
}
