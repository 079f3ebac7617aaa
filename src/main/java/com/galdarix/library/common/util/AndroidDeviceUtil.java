/*
 * Derives and keeps a per-device client ID, and adds helpers for MAC addresses, permissions and
 * location state. getDCID keeps the ID in memory under a lock. On first use, getDCIDForApi tries
 * the SharedStore value or a config file in the app files directory, then the same path on
 * external storage, and finally generates an ID, preferring an OAID collected by initOaidSdk over
 * a UUID. persistDCID then writes the ID to SharedStore and, until one attempt succeeds, to
 * external storage. MAC lookups choose a strategy by Android version and fall back across network
 * interfaces, sysfs files and a busybox command.
 */
package com.galdarix.library.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 生成getDCID的总入口
 */
public class AndroidDeviceUtil {

    /**
     * Source codes that getDCIDForApi records in dicdFrom: 1 when the ID came from SharedStore or
     * the files-directory config, 3 from external storage, 4 when newly generated.
     */
    private static final int DCID_FROM_SANDBOX = 1;
    @Deprecated
    private static final int DCID_FROM_SETTING = 2;
    private static final int DCID_FROM_EXTERNAL = 3;
    private static final int DCID_FROM_NAW = 4;
    public static final int DCID_FROM_APP = 5;


    /**
     * SharedStore key; once it holds true, no further copies of the ID are written to external
     * storage.
     */
    private static final String IS_SUCCESS_SAVE_2_EXTERNAL = "isPersistClient2ExternalSuccess";
    /**
     * Relative path used both under the app files directory and under the external storage root;
     * the file holds the ID on its first line.
     */
    private static final String FILEPATH = "/.dciduPlus/.dcidConfig";
    /**
     * A stored ID is accepted only if it is exactly 32 ASCII letters or digits; for example, a
     * 32-character hex string passes, while any value containing a dash fails.
     */
    private static final String PATTERN = "^[a-zA-Z0-9]{32}$";
    private static final String CLIENTID = "CLIENTID";
    /**
     * In-memory ID, stored in uppercase and set once a lookup succeeds; it is read and written
     * under dicdLock.
     */
    private static String DCID;
    /**
     * Ensures persistDCID performs its writes at most once per process.
     */
    private static AtomicBoolean isPersistence = new AtomicBoolean(false);
    /**
     * Filled asynchronously by the OAID SDK callback; it stays empty until that callback runs.
     */
    private static String OAID = "";
    /**
     * Stays -1 until getDCIDForApi picks a source.
     */
    private static int dicdFrom = -1; //默认未知
    private static Object dicdLock = new Object();
    /**
     * Read once, when the class loads.
     */
    private static final int sCpuCount = Runtime.getRuntime().availableProcessors();

    private AndroidDeviceUtil() {
    }

    /**
     * 检查权限
     */
    public static boolean checkPermissions(Context context, String permitName) {
        // Checks the permission for this app's own package, not for a calling process.
        PackageManager pm = context.getPackageManager();
        if ((PackageManager.PERMISSION_GRANTED == pm
                .checkPermission(permitName, context.getPackageName()))) {
            return true;
        }
        return false;
    }


    public static boolean isLowPlatform() {
        // For example, a four-core device counts as low and an eight-core device does not.
        return sCpuCount <= 4;
    }

    public static String getDCID16(Context context) {
        // Trace: a 32-character ID gives its characters at indexes 8 through 23, sixteen in all;
        // an ID of 17 to 24 characters gives its first 16.
        String temp = getDCID(context);
        return temp.length() > 24 ? temp.substring(8, 24) : temp.substring(0, 16);
    }

    public static String getNewClientId(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        String dcid = getDCID(context);
        String packageName = context.getPackageName();
        // Mixing in the package name gives each app on the same device its own ID: the md5 of the
        // DCID, an underscore and the package name.
        String newClientId = Encrypt.md5(dcid + "_" + packageName);
        uSDKLogger.d("getNewClientId dcid:<%s> & newClientId:<%s>", dcid, newClientId);
        return newClientId;
    }

    public static int getDCIDFrom() {
        return dicdFrom;
    }

    /**
     * Loads the OAID SDK by reflection, so the SDK is optional at runtime; a missing class or
     * method lands in the catch and returns false.
     */
    public static boolean initOaidSdk(Context context) {
        try {
            Class<?> mdlidSdkHelper;
            Class<?> idlIentifierListener;
            mdlidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");// 获取该类连接
            idlIentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // The listener is a dynamic proxy, so every interface call reaches this lambda, which
            // acts only on OnSupport.
            mdlidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, idlIentifierListener)
                    .invoke(null, context, true, Proxy.newProxyInstance(idlIentifierListener.getClassLoader(), new Class[]{idlIentifierListener}, (proxy, method, args) -> {
                        if (method == null) {
                            return null;
                        }
                        if ("OnSupport".equals(method.getName())) {
                            // Reads the OAID from the second callback argument by reflection and
                            // stores it for generateId; this callback may arrive after initOaidSdk
                            // has returned.
                            Method method2 = args[1].getClass()
                                    .getDeclaredMethod("getOAID");
                            if (method2 != null) {
                                OAID = (String) method2.invoke(args[1]);
                                uSDKLogger.d("make clientId with oaid way success" + OAID);
                            }

                        }
                        return null;
                    }));
            // true means only that InitSdk was invoked without throwing; it does not mean an OAID
            // was delivered.
            return true;
        } catch (Exception e) {
            uSDKLogger.d("oaid sdk error");
            return false;
        }


    }

    public static String getDCID(Context context) {
        // The lock makes concurrent first calls share one lookup, generation and persistence,
        // instead of each thread producing its own ID.
        synchronized (dicdLock) {
            if (context == null) {
                throw new IllegalArgumentException("context should not be null");
            }

            String clientId = DCID;
            if (TextUtils.isEmpty(clientId)) {
                // 手机通用设备id
                clientId = getDCIDForApi(context);
                if (!TextUtils.isEmpty(clientId)) {
                    // Uppercasing before caching means every later call returns the same case,
                    // whichever source supplied the ID.
                    clientId = clientId.toUpperCase();
                    DCID = clientId;
                    // save it if need.
                    persistDCID(context, clientId);
                } else {
                    uSDKLogger.e("get client id fail!!!");
                    // An empty result is not cached, so the next call runs the whole lookup again.
                    clientId = "";
                }
            } else {
                uSDKLogger.d("get client id from RAM");
            }
            return clientId;
        }

    }

    private static boolean isUsableDCID(Context context, String clientId2) {
        // Rejects only empty strings; getDCIDForApi does the format test with PATTERN.
        boolean isUsable = !TextUtils.isEmpty(clientId2);
        return isUsable;
    }

    private static void persistDCID(Context context, String clientId) {
        // The flag flips before any write, so a failed write is not retried within this process.
        if (!isPersistence.compareAndSet(false, true)) {
            return;
        }
        // save 2 sand box.
        saveClientIdToSharedStore(context, clientId);

        // save 2 external.
        if (!SharedStore.getInstance(context).getBoolean(IS_SUCCESS_SAVE_2_EXTERNAL, false)) {
            // Stores the outcome of the external write: false lets a later process try again, and
            // true ends the attempts.
            SharedStore.getInstance(context).putBoolean(IS_SUCCESS_SAVE_2_EXTERNAL, saveClientIdToExternal(context, clientId));
        }
    }

    /**
     * 获取有效的设备 ID，首先检测缓存，再次检测是否包含外部配置文件，最后再重新生成。
     */
    private static String getDCIDForApi(Context context) {
        // 检测缓存是否存在ID并且可用
        String cachedClientId = getClientIdFromSharedStoreorFile(context);
        // readFileOneLine never returns null, so the pattern test can run directly; an empty or
        // malformed value falls through to the next source.
        if (Pattern.matches(PATTERN, cachedClientId)
                && isUsableDCID(context, cachedClientId)) {
            uSDKLogger.d("found cached clientId:%s", cachedClientId);
            dicdFrom = DCID_FROM_SANDBOX;
            return cachedClientId;
        }

        // 判断是否存在老版本的外部存储 ID ，如果存在验证是否有效，有效着返回。
        String clientIdOlderVersion = getExternalDeviceId(context);
        // Applies the same 32-character test to the copy on external storage.
        if (Pattern.matches(PATTERN, clientIdOlderVersion)
                && isUsableDCID(context, clientIdOlderVersion)) {
            uSDKLogger.d("found old clientId in sdcard:%s", clientIdOlderVersion);
            dicdFrom = DCID_FROM_EXTERNAL;
            return clientIdOlderVersion;
        }

        // 生成新的 ID 并返回
        clientIdOlderVersion = generateId();
        dicdFrom = DCID_FROM_NAW;
        uSDKLogger.d("generate new clientId:%s", clientIdOlderVersion);
        return clientIdOlderVersion;
    }

    /**
     * 从缓存中去 ID，不做校验，仅供下面的方法调用。
     */

    private static String getClientIdFromSharedStore(Context context) {
        // The empty default lets the caller test the value with TextUtils.isEmpty.
        String cachedClientId = SharedStore.getInstance(context).getString(CLIENTID,
                "");
        return cachedClientId;
    }


    /**
     * 从缓存中获取 ID，如果缓存中没有，从文件中获取。
     */
    private static String getClientIdFromSharedStoreorFile(Context context) {
        String cachedClientId = getClientIdFromSharedStore(context);
        // A non-empty SharedStore value is returned even if it fails the pattern; getDCIDForApi
        // then skips the files-directory copy as well and moves on to external storage.
        if (!TextUtils.isEmpty(cachedClientId)) {
            uSDKLogger.d("found cached clientId form SharedStore:%s",
                    cachedClientId);
            return cachedClientId;
        }
        // Same FILEPATH as on external storage, but resolved under the private files directory.
        File configFile = new File(context.getFilesDir(), FILEPATH);
        if (configFile.exists()) {
            String cachedFileClientId = readFileOneLine(configFile);
            return cachedFileClientId;
        } else {
            return "";
        }
    }


    /**
     * 将clientId写入到file中
     */
    private static boolean saveClientId2File(File file, String dcid) {
        if (file == null) {
            uSDKLogger.e("saveDeviceId with null file!!");
            return false;
        }
        try {
            File parentFile = file.getParentFile();
            // Directories are created only when missing; a null parent or a failed mkdirs returns
            // false.
            if (parentFile != null
                    && (parentFile.exists() || parentFile.mkdirs())) {
                if (file.exists() || file.createNewFile()) {
                    writeOneLineToFile(file, dcid);
                }
                // Reading the line back verifies the write, because writeOneLineToFile only logs
                // its own errors; a file that could not be created reads as "" and also fails
                // here.
                if (!dcid.equals(readFileOneLine(file))) {
                    uSDKLogger.e("getDCID Error,saveDeviceId write error");
                    return false;
                }
                uSDKLogger.d("write dcid to %s success", file.getAbsolutePath());
                return true;
            } else {
                uSDKLogger.e("getDCID Error,saveDeviceId mkdir error");
                return false;
            }
        } catch (Exception e) {
            uSDKLogger.w("saveDeviceId get Excp %s", e);
            return false;
        }

    }

    /**
     * Stores the ID under CLIENTID, the first place getClientIdFromSharedStoreorFile looks.
     */
    private static void saveClientIdToSharedStore(Context context, String dcid) {

            SharedStore.getInstance(context).putString(CLIENTID, dcid);
    }

    private static boolean saveClientIdToFileDir(Context context, String dcid) {
        // Targets the files-directory path that getClientIdFromSharedStoreorFile reads when
        // SharedStore is empty.
        File saveFile = new File(context.getFilesDir(), FILEPATH);
        return saveClientId2File(saveFile, dcid);
    }

    private static boolean saveClientIdToExternal(Context context, String dcid) {
        // M 及以上需要有写sdcard的权限(app里一般为storage的权限组)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, without runtime write permission the write is skipped and
            // false is returned, which leaves the SharedStore flag false.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                return false;
            }
        }
        try {
            // Any exception from the storage lookup or from file creation maps to false.
            File saveFile = new File(Environment.getExternalStorageDirectory(),
                    FILEPATH);
            return saveClientId2File(saveFile, dcid);
        } catch (Exception e) {
            uSDKLogger.w("saveDeviceId get Excp %s", e);
            return false;
        }
    }

    /**
     * 生成一个新的随机串.
     */
    private static String generateIdWithUUID() {

        // A random UUID plus the current milliseconds is uppercased and hashed, so two calls in
        // the same millisecond still differ through the UUID.
        StringBuffer sb = new StringBuffer();
        sb.append(UUID.randomUUID().toString())
                .append(System.currentTimeMillis());
        String id = Encrypt.md5(sb.toString().toUpperCase());
        return id;
    }

    private static String generateId() {
        String clientId = null;

        // OAID 为空或全为 0 时视为不可用
        if (!TextUtils.isEmpty(OAID) &&
                !OAID.replace("-","").matches("^[0]+$")
        ) {
            // Hashing the uppercased OAID makes the ID repeatable for a given OAID, unlike the
            // UUID path.
            uSDKLogger.d("make clientId with oaid way");
            clientId = Encrypt.md5(OAID.toUpperCase());
        } else {
            uSDKLogger.e("make clientId with oaid way error");
            uSDKLogger.d("make clientId with uuid way");
            // This path is also taken when initOaidSdk was never called or its callback has not
            // arrived yet.
            clientId = generateIdWithUUID();
        }
        return clientId;
    }

    /**
     * 获取外部文件的路径并返回文件中的数据
     */
    private static String getExternalDeviceId(Context context) {
        // M 及以上需要有读取sdcard的权限(app里一般为storage的权限组)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, without read permission the external copy is treated as
            // absent.
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                uSDKLogger.d("found old clientId in sdcard fail permission forbid");
                return "";
            }
        }
        String clientId = "";
        try {
            File saveFile = new File(Environment.getExternalStorageDirectory(),
                    FILEPATH);
            // A missing file gives "", so the pattern test in getDCIDForApi fails and a new ID is
            // generated.
            if (!saveFile.exists()) {
                return "";
            }
            clientId = readFileOneLine(saveFile);
        } catch (Exception e) {
            // After an error, clientId stays "".
            e.printStackTrace();
        }
        return clientId;
    }

    public static String getAndroidID(Context context) {
        // Returns the secure setting as it is, with no caching or validation.
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id;
    }

    public static String getMac(Context context) {
        // Each Android version band uses its own strategy, so the text format of the result can
        // differ between branches.
        String mac = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getLocalMacAddressFromWifiInfo(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMacAddressFromSystem();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Tries the interface that carries the local IPv4 address first, then the first
            // interface with any hardware address, then busybox output.
            if (!TextUtils.isEmpty(getMacAddress())) {
                mac = getMacAddress();
            } else if (!TextUtils.isEmpty(getMachineHardwareAddress())) {
                mac = getMachineHardwareAddress();
            } else {
                mac = getLocalMacAddressFromBusybox();
            }
        }
        return mac;
    }

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        if (context == null) {
            return "";
        }
        String macAddress = "";

        // Without ACCESS_WIFI_STATE the method returns "" without touching WifiManager.
        if (isAccessWifiStateAuthorized(context)) {
            final WifiManager wifiMan = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMan == null) {
                return "";
            }

            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo == null) {
                    return "";
                }
                macAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                macAddress = "";
                uSDKLogger.e("getLocalMacAddressFromWifiInfo error<%s>", e
                        .toString());
            }
        }
        return macAddress;
    }

    private static boolean isAccessWifiStateAuthorized(Context context) {
        if (PackageManager.PERMISSION_GRANTED == context
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            uSDKLogger.e("isAccessWifiStateAuthorized: access wifi state is enabled");
            return true;
        } else {
            return false;
        }
    }

    public static String getMacAddressFromSystem() {
        String mac = "";

        try {
            // 直接获取指定的 wlan0
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            // Only the first line of the command's output is read, and it is trimmed of its
            // trailing newline.
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            LineNumberReader lnr = new LineNumberReader(isr);
            try {
                String str = lnr.readLine();
                if (str != null) {
                    mac = str.trim();
                }
            } finally {
                // The process and the reader are released even if reading throws.
                process.destroy();
                lnr.close();
            }

        } catch (Exception e) {
            uSDKLogger.e("getMacAddress exception<%s>", e.toString());
        }

        // Falls back to eth0 when wlan0 gave nothing or the command failed.
        if ((mac == null) || ("".equals(mac))) {
            // The file text is uppercased and cut to 17 characters, the length of
            // "XX:XX:XX:XX:XX:XX", which drops the trailing newline; a shorter text throws, is
            // logged, and mac stays "".
            try {
                // 直接获取指定的 eth0
                mac = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                uSDKLogger.e("getMacAddress exception<%s>", e.toString());
            }
        }

        return mac;
    }

    private static String loadFileAsString(String filePath) throws Exception {
        FileReader reader = new FileReader(filePath);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    private static String loadReaderAsString(Reader reader) throws Exception {
        // Reads to the end of the stream in chunks; for a 10000-character file the loop appends
        // 4096, 4096 and 1808 characters before read returns -1.
        StringBuilder builder = new StringBuilder();
        // 每次最多读取 4096 个字符
        char[] buffer = new char[4096];
        // 每次读取的长度，不会超过缓冲的大小，最后一次读取的长度可能小于缓冲的大小
        int readLen = reader.read(buffer);
        // 读取的长度不小于 0 ，表示还没读完继续循环
        while (readLen >= 0) {
            // 将有效长度的字符添加到 builder 后面
            builder.append(String.valueOf(buffer, 0, readLen));
            // 继续读取
            readLen = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 通过本机 IPv4 地址对应的网卡获取 MAC 地址
     */
    public static String getMacAddress() {
        String macAddress = null;
        try {
            // The lookup uses the first non-loopback IPv4 address; if none exists or no hardware
            // address is found, the exception is caught and null is returned.
            InetAddress inetAddress = getLocalInetAddress();
            NetworkInterface ne = NetworkInterface
                    .getByInetAddress(inetAddress);
            byte[] macBytes = ne.getHardwareAddress();
            StringBuilder res1 = new StringBuilder();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                String s = Integer.toHexString(macBytes[i] & 0xFF);
                // "0 + s" puts a zero before a single hex digit: byte 0x0A gives "a", then "0a",
                // and uppercasing makes "0A", giving results such as "00:1A:2B:3C:4D:5E".
                res1.append(s.length() == 1 ? 0 + s : s);
            }
            // gets mac address
            macAddress = res1.toString().toUpperCase();
        } catch (Exception exp) {
            uSDKLogger.w("getMacAddress get Excp %s", exp);
        }
        return macAddress;
    }

    /**
     * 获取第一个非回环的 IPv4 地址
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // list all network interfaces
            Enumeration<NetworkInterface> enuNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enuNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enuNetworkInterfaces
                        .nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    // Addresses whose text contains ':' are IPv6; they are skipped along with
                    // loopback addresses.
                    if (inetAddress.isLoopbackAddress()
                            || inetAddress.getHostAddress().contains(":")) {
                        continue;
                    }
                    ip = inetAddress;
                    // Leaves the inner loop; the check below then leaves the outer loop, so the
                    // first match wins.
                    break;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException exp) {
            uSDKLogger.w("getLocalInetAddress get Excp %s", exp);
        }
        // null when no suitable address exists or the interfaces could not be listed.
        return ip;
    }

    /**
     * 根据网卡名获取MAC地址, 不区分大小写
     *
     * @param name 网卡名
     * @return MAC地址
     */
    public static String getMacByName(String name) {
        try {
            // Unlike getMacAddress, the bytes are joined with no separator; for example, bytes 00,
            // 1A, 2B give "001A2B".
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // The name match ignores case, and the first matching interface decides the
                // result; a name with no match gives "".
                if (nif.getName().equalsIgnoreCase(name)) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        uSDKLogger.e("getMacByName %s error", name);
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X", b));
                    }
                    return res1.toString();
                }
            }
        } catch (Exception exp) {
            uSDKLogger.w("getMacByName %s %s", name, exp);
        }
        return "";
    }

    /**
     * 返回第一个有硬件地址的网卡的 MAC 地址
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException exp) {
            uSDKLogger.w("getNetworkInterfaces get Excp %s", exp);
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        // Returns null when the interfaces cannot be listed.
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                // An interface without a hardware address converts to null, so the loop moves on;
                // the first non-null address ends it.
                hardWareAddress = bytesToString(iF.getHardwareAddress());
                if (hardWareAddress != null) {
                    break;
                }
            } catch (SocketException exp) {
                uSDKLogger.w("getHardwareAddress get Excp %s", exp);
            }
        }
        // null if no interface has a hardware address.
        return hardWareAddress;
    }

    /**
     * byte转为String
     */
    private static String bytesToString(byte[] bytes) {
        // Null or empty input yields null, which getMachineHardwareAddress uses as its signal to
        // skip an interface.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            // Removes the separator after the last byte; for example, "00:1A:" becomes "00:1A".
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    public static String getLocalMacAddressFromBusybox() {
        String result = "";
        String Mac = "";
        // callCmd returns the first output line containing "HWaddr", or all output if no line
        // does.
        result = callCmd("busybox ifconfig", "HWaddr");

        if (result == null) {
            return "网络异常";
        }

        // Keeps the text after "HWaddr" up to, but not including, the line's last character; for
        // example, "HWaddr 00:11:22:33:44:55 " yields " 00:11:22:33:44:55". A result without the
        // marker is returned as it is.
        if (result.length() > 0 && result.contains("HWaddr") == true) {
            Mac = result.substring(result.indexOf("HWaddr") + 6,
                    result.length() - 1);
            result = Mac;
        }
        return result;
    }

    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            try {
                // Lines before the match are joined without separators; the loop stops at the
                // first matching line or at the end of output.
                while ((line = br.readLine()) != null && line.contains(filter) == false) {
                    result += line;
                }

                // 未找到匹配行时返回已读取的全部输出
                if (line != null) {
                    // When a line matched, it replaces the text collected so far.
                    result = line;
                }
            } finally {
                // The process and the reader are released whatever happens while reading.
                proc.destroy();
                br.close();
            }
        } catch (Exception e) {
            uSDKLogger.w("callCmd getExcp %s", e);
        }
        return result;
    }

    private static String readFileOneLine(File file) {
        String ret = null;
        // try-with-resources closes both streams; only the first line is read, without its line
        // terminator.
        try (FileInputStream fis = new FileInputStream(file); BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));) {
            ret = bufferedReader.readLine();
        } catch (Exception e) {
            uSDKLogger.w("readFileOneLine getExcp %s", e);
        }
        // An empty file and a read error both become "", so callers need no null check.
        return ret == null ? "" : ret;
    }

    private static void writeOneLineToFile(File file, String content) {
        // Opening the stream this way truncates old content; the ID is written with no trailing
        // newline, and errors are only logged.
        try (
                FileOutputStream fileOutputStream = new FileOutputStream(file); BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));) {
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Exception e) {
            uSDKLogger.w("writeOneLineToFile getExcp %s", e);
        }
    }

    public static boolean isLocationEnable(Context context) {
        try {
            // Reports true when either the GPS provider or the passive provider is enabled; a
            // missing LocationManager counts as disabled.
            LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            boolean gps = false;
            boolean passive = false;
            if (null != locationManager) {
                gps = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER) ? true : false;
                passive = locationManager
                        .isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ? true : false;
            }

            boolean isGpsEnabled = gps || passive;
            return isGpsEnabled;
        } catch (Exception e) {
            // Any exception, such as a SecurityException, is reported as disabled.
            return false;
        }

    }
}
