/*
 * Models one resource package: its name and version, which joined as name@version form its label,
 * plus the download, device and home-page metadata around them. Instances come from folder labels
 * through createFromLabel or from JSON lists through createListFromJson, and go back to JSON
 * through Gson, so each instance field name is also a JSON key. getExtraInfoStub and setExtraInfo
 * carry the metadata a label cannot hold. getIndexMap maps the package's page urls to its
 * installed files, and compareVersion orders dotted version strings.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcePackage {

    /**
     * 资源包目录名匹配正则表达式
     */
    public static final transient Pattern PATTERN_RESOURCE_PACKAGE_FOLDER =
            Pattern.compile("(^\\w+)@([\\w\\.]+(?<!\\.tmp)$)");

    /**
     * 资源包目录名字段分隔符
     */
    public static final transient String LABEL_SEPARATOR = "@";

    /**
     * 标识为设备类型的资源包
     */
    public static final transient int TYPE_DEVICE = 8;

    /**
     * For Example: Home, Router, Device
     */
    private String name;

    /**
     * For Example: 1.1.0
     */
    private String version;

    /**
     * 资源包首页
     */
    private List<String> homePageUrlList;

    /**
     * Defaults to 0. Only the value TYPE_DEVICE makes isDeviceTypeResourcePackage return true.
     */
    private int type;

    private String devicePageUrl;

    private String deviceModel;

    private String deviceTypeId;

    private String downloadUrl;

    private String packageFileMd5;

    /**
     * Parent directory of the package, whose files sit under rootPath/name. It stays null for
     * packages built by the two-argument constructor or from a label until setRootPath is called;
     * until then getIndexMap returns an empty map.
     */
    private String rootPath;

    /**
     * Starts at 0 in every constructor and rises by one with each increaseDownloadTimes call.
     */
    private int downloadTimes;

    /**
     * 资源文件压缩包本地路径
     */
    private String packageFilePath;

    /**
     * 是否是解压asset 的资源包
     */
    private boolean isPackageFileFromAsset;

    /**
     * 资源包首页路径前缀
     */
    private String baseUrl;

    /**
     * First-generation updater: a full package (not a diff) and one downloaded only when its page is opened.
     */
    private boolean isFullPackage;

    private boolean isDelayedPackage;

    public ResourcePackage(String name, String version, String rootPath) {
        super();
        this.name = name;
        this.version = version;
        this.rootPath = rootPath;
        this.downloadTimes = 0;
    }

    public ResourcePackage(String name, String version) {
        this(name, version, null);
    }

    public boolean isDeviceTypeResourcePackage() {
        return TYPE_DEVICE == this.type;
    }

    public String getHomePageUrl() {
        // The first url counts as the home page. The result is null when the list is null or
        // empty.
        return homePageUrlList != null && !homePageUrlList.isEmpty() ? homePageUrlList.get(0) : null;
    }

    /**
     * 获取资源包标识
     *
     * @return [resource-package-name]@[resource-package-version]
     */
    public String genLabel() {
        return this.name + LABEL_SEPARATOR + this.version;
    }

    /**
     * Parses a folder or asset label "[name]@[version]"; null when the label does not have that form.
     */
    public static ResourcePackage createFromLabel(String label) {
        Matcher m = label == null ? null : PATTERN_RESOURCE_PACKAGE_FOLDER.matcher(label);
        return m != null && m.matches() ? new ResourcePackage(m.group(1), m.group(2)) : null;
    }

    public static List<ResourcePackage> createListFromJson(String json) {
        List<ResourcePackage> list = new Gson().fromJson(json, new TypeToken<List<ResourcePackage>>() {
        }.getType());
        // Gson yields null for null or empty input, and that becomes an empty immutable list, so
        // callers never get null. Malformed JSON still throws Gson's JsonSyntaxException.
        return list != null ? list : Collections.<ResourcePackage>emptyList();
    }

    public String generateJsonForDelayedResourcePackage() {
        // Writes every instance field Gson sees, including rootPath, downloadTimes and the flags.
        // Under Gson's defaults, null fields are left out.
        return new Gson().toJson(this);
    }

    /**
     * A device page package names the device model its home page serves.
     */
    public boolean isDevicePage() {
        // Depends only on deviceModel and not on type, so it can disagree with
        // isDeviceTypeResourcePackage.
        return deviceModel != null && !deviceModel.isEmpty();
    }

    /**
     * What the folder label does not tell: kept in preferences and put back by {@link #setExtraInfo}.
     */
    public ResourcePackage getExtraInfoStub() {
        // The stub holds name, version and the eight fields setExtraInfo copies. rootPath,
        // downloadTimes, packageFilePath and the three flags keep their defaults of null, 0 and
        // false.
        ResourcePackage stub = new ResourcePackage(name, version);
        stub.setExtraInfo(this);
        return stub;
    }

    public void setExtraInfo(ResourcePackage extraInfo) {
        // References are copied, so the home page url list is shared with extraInfo rather than
        // duplicated. Name, version, rootPath, the counter, packageFilePath and the flags are left
        // as they were. A null extraInfo throws NullPointerException.
        this.homePageUrlList = extraInfo.homePageUrlList;
        this.type = extraInfo.type;
        this.devicePageUrl = extraInfo.devicePageUrl;
        this.deviceModel = extraInfo.deviceModel;
        this.deviceTypeId = extraInfo.deviceTypeId;
        this.downloadUrl = extraInfo.downloadUrl;
        this.packageFileMd5 = extraInfo.packageFileMd5;
        this.baseUrl = extraInfo.baseUrl;
    }

    /**
     * Index of the installed package: each url of [root]/[name]/page_mapping.json (scheme://host[:port]/path)
     * to its file under [root]/[name]; urls whose file is missing are left out.
     */
    public Map<String, File> getIndexMap(Context context) {
        Map<String, File> indexMap = new HashMap<>();
        if (rootPath == null) return indexMap;
        // The package folder is named after the package alone, without its version.
        File packageFolder = new File(rootPath, name);
        Map<String, String> mapping;
        try {
            mapping = com.galdarix.uhome.uphybrid.plugin.cache.util.Utils.loadMapDataFromFile(
                    new File(packageFolder, "page_mapping.json").getPath());
        } catch (RuntimeException e) {
            // A broken mapping file leaves this package unindexed rather than stopping the whole index.
            mapping = null;
        }
        // A missing mapping file, or one whose load failed above, also gives an empty map.
        if (mapping == null) return indexMap;
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            Uri uri = Uri.parse(entry.getKey());
            // Mapping keys are absolute urls and values are paths relative to the package folder.
            File file = new File(packageFolder, entry.getValue());
            // Entries with a relative url (no scheme) or whose target is not an existing regular
            // file are skipped without notice.
            if (uri.getScheme() == null || !file.isFile()) continue;
            String key = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + uri.getPath();
            indexMap.put(key, file);
        }
        return indexMap;
    }

    public void increaseDownloadTimes() {
        this.downloadTimes++;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getHomePageUrlList() {
        return homePageUrlList;
    }

    public void setHomePageUrlList(List<String> homePageUrlList) {
        this.homePageUrlList = homePageUrlList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevicePageUrl() {
        return devicePageUrl;
    }

    public void setDevicePageUrl(String devicePageUrl) {
        this.devicePageUrl = devicePageUrl;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageFileMd5() {
        return packageFileMd5;
    }

    public void setPackageFileMd5(String packageFileMd5) {
        this.packageFileMd5 = packageFileMd5;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getPackageFilePath() {
        return packageFilePath;
    }

    public void setPackageFilePath(String packageFilePath) {
        this.packageFilePath = packageFilePath;
    }

    public boolean isPackageFileFromAsset() {
        return isPackageFileFromAsset;
    }

    public void setIsPackageFileFromAsset(boolean isPackageFileFromAsset) {
        this.isPackageFileFromAsset = isPackageFileFromAsset;
    }

    public boolean isFullPackage() {
        return isFullPackage;
    }

    public void setIsFullPackage(boolean isFullPackage) {
        this.isFullPackage = isFullPackage;
    }

    public boolean isDelayedPackage() {
        return isDelayedPackage;
    }

    public void setIsDelayedPackage(boolean isDelayedPackage) {
        this.isDelayedPackage = isDelayedPackage;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String toString() {
        // isFullPackage and isDelayedPackage are not printed.
        return "ResourcePackage{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", homePageUrlList=" + homePageUrlList +
                ", type=" + type +
                ", devicePageUrl='" + devicePageUrl + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", packageFileMd5='" + packageFileMd5 + '\'' +
                ", rootPath='" + rootPath + '\'' +
                ", downloadTimes=" + downloadTimes +
                ", packageFilePath='" + packageFilePath + '\'' +
                ", isPackageFileFromAsset=" + isPackageFileFromAsset +
                ", baseUrl='" + baseUrl + '\'' +
                '}';
    }

    /**
     * @return 负数 : 小于, 正数 : 大于, 0 : 相等
     */
    public static int compareVersion(String v1, String v2) {
        // Equal strings return 0 without parsing, so even non-numeric versions compare equal to
        // themselves. A null v1 throws NullPointerException.
        if (v1.equals(v2)) {
            return 0;
        } else {
            int result = 0;
            // Versions are split on dots and the shorter one is padded with 0 segments, so 1.0
            // against 1 gives 0.
            String[] sa1 = v1.split("\\."), sa2 = v2.split("\\.");
            for (int i = 0; i < Math.max(sa1.length, sa2.length); i++) {
                String p1 = i < sa1.length ? sa1[i] : "0", p2 = i < sa2.length ? sa2[i] : "0";
                // The first segment whose text differs decides, by numeric difference: 1.2 against
                // 1.10 gives 2 - 10 = -8. Only the sign follows the contract above. A differing
                // segment that is not a number throws NumberFormatException.
                if (!p1.equals(p2)) {
                    result = Integer.parseInt(p1) - Integer.parseInt(p2);
                    break;
                }
            }
            return result;
        }
    }
}
