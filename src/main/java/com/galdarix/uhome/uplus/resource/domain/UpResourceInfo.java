/*
 * Mutable bean for one resource record, with getters and setters for its stored fields. Three
 * checks are derived from these fields: isActive combines path with the optional file delegate,
 * isPreset reads the preset int, and isThemeRes looks at the name. A deserialized copy has null
 * helpers until they are set again, because transient fields are not restored.
 */
package com.galdarix.uhome.uplus.resource.domain;

import com.google.gson.JsonObject;

import java.io.Serializable;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;

/**
 * 资源信息: 服务器下发的资源包描述(名称、类型、版本、下载地址 link、hash 校验值等)以及本地安装
 * 状态(安装路径 path、入口文件 indexPath)。path 不为空且文件存在即为已安装(active)。
 * 与数据库 ur_resources 表一一对应; 代理对象为 transient, 不参与序列化。
 */
public class UpResourceInfo implements Serializable {
    /**
     * Boxed, so the id can be null, unlike the primitive id in UpResourceQuery.
     */
    private Long id;
    private long createTime;
    private long updateTime;
    private String path;
    private String indexPath;
    /**
     * Stored as an int flag. Only the value 1 counts as preset; 0, 2 or any other value does not.
     */
    private int preset;
    private String name;
    private String type;
    private String version;
    private int serverLatest;
    private String resourceType;
    private String link;
    private String hashStr;
    private String model;
    private String typeId;
    private String prodNo;
    private String typeCode;
    private boolean hideStatusBar;
    private boolean forceUpgrade;
    private JsonObject resRules;
    private boolean takeOff;
    private String resStatus;
    private String remoteUrl;
    private String versionStatus;
    /**
     * A new object starts at LOW through the initializer. A deserialized one gets the default 0,
     * which also equals LOW.
     */
    private transient int upResourcePriority = UpResourcePriority.LOW;
    /**
     * Optional. When it is null, isActive accepts the recorded path without checking the disk.
     */
    private transient FileDelegate fileDelegate;
    private transient TimeDelegate timeDelegate;
    private transient UpResourceReporter resourceReporter;

    /**
     * 已安装: 安装路径已记录, 且有文件代理时该路径确实存在。
     */
    public boolean isActive() {
        // A blank path means the resource is not installed, whatever the delegate would say.
        // UpResourceHelper.isBlank decides what counts as blank.
        if (UpResourceHelper.isBlank(path)) {
            return false;
        }
        // Example: path /x with no delegate gives true; with a delegate, if /x is missing on disk,
        // the result is false.
        return fileDelegate == null || fileDelegate.exists(path);
    }

    public boolean isPreset() {
        return preset == 1;
    }

    /**
     * 主题资源: 名称中带有 theme 的资源, 清理本地数据时保留。
     */
    public boolean isThemeRes() {
        // Case-insensitive substring test: MyTheme_v2 and DARKTHEME both match, and a null name
        // never matches.
        return name != null && name.toLowerCase().contains("theme");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public int getPreset() {
        return preset;
    }

    /**
     * Accepts any int; isPreset treats only 1 as true.
     */
    public void setPreset(int preset) {
        this.preset = preset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getServerLatest() {
        return serverLatest;
    }

    public void setServerLatest(int serverLatest) {
        this.serverLatest = serverLatest;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHashStr() {
        return hashStr;
    }

    public void setHashStr(String hashStr) {
        this.hashStr = hashStr;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public JsonObject getResRules() {
        return resRules;
    }

    public void setResRules(JsonObject resRules) {
        this.resRules = resRules;
    }

    public boolean isTakeOff() {
        return takeOff;
    }

    public void setTakeOff(boolean takeOff) {
        this.takeOff = takeOff;
    }

    public String getResStatus() {
        return resStatus;
    }

    public void setResStatus(String resStatus) {
        this.resStatus = resStatus;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    /**
     * Values follow the UpResourcePriority constants, from LOW 0 to HIGH 2; the setter does not
     * check the range.
     */
    public int getUpResourcePriority() {
        return upResourcePriority;
    }

    public void setUpResourcePriority(int upResourcePriority) {
        this.upResourcePriority = upResourcePriority;
    }

    /**
     * Runtime helper that is left out of toString and of the serialized form. It must be set on
     * each new or deserialized instance for isActive to check the disk.
     */
    public void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public void setTimeDelegate(TimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    public void setResourceReporter(UpResourceReporter resourceReporter) {
        this.resourceReporter = resourceReporter;
    }

    public UpResourceReporter getResourceReporter() {
        return resourceReporter;
    }

    @Override
    public String toString() {
        // Leaves out model, the type ids, the rules, the remote URL, the version status and the
        // transient helpers.
        return "UpResourceInfo{id=" + id + ", type='" + type + "', name='" + name + "', version='" + version
                + "', link='" + link + "', hash='" + hashStr + "', path='" + path + "', indexPath='" + indexPath
                + "', preset=" + preset + ", serverLatest=" + serverLatest + ", forceUpgrade=" + forceUpgrade
                + ", takeOff=" + takeOff + ", resStatus='" + resStatus + "'}";
    }
}
