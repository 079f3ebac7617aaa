package com.galdarix.uhome.control.local.model;

/**
 * 设备升级包信息模型
 *
 */
public class LocalUpgradePackInfo {
    /**
     * 版本Id
     */
    private String packVersionId;
    /**
     * 升级目标模块类型
     */
    private String moduleType;
    /**
     * 模块硬件类型
     */
    private String hardType;
    /**
     * 硬件版本号
     */
    private String hardVer;
    /**
     * 程序类型
     */
    private String softType;
    /**
     * 程序版本号
     */
    private String softVer;
    /**
     * 升级包模块分包签名
     */
    private String softSign;
    /**
     * 包签名
     */
    private String fileSign;
    /**
     * 签名类型
     */
    private String fileSingType;
    /**
     * 固件包下载url
     */
    private String url;
    /**
     * 升级包描述
     */
    private String desc;

    /**
     * @return the packVersionId
     */
    public String getPackVersionId() {
        // Every field here is a plain String set without checks, so any of them may be null until
        // set, and each getter returns exactly what was last stored.
        return packVersionId;
    }

    /**
     * @param packVersionId the packVersionId to set
     */
    public void setPackVersionId(String packVersionId) {
        this.packVersionId = packVersionId;
    }

    /**
     * @return the moduleType
     */
    public String getModuleType() {
        return moduleType;
    }

    /**
     * @param moduleType the moduleType to set
     */
    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * @return the hardType
     */
    public String getHardType() {
        return hardType;
    }

    /**
     * @param hardType the hardType to set
     */
    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    /**
     * @return the hardVer
     */
    public String getHardVer() {
        return hardVer;
    }

    /**
     * @param hardVer the hardVer to set
     */
    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }

    /**
     * @return the softType
     */
    public String getSoftType() {
        return softType;
    }

    /**
     * @param softType the softType to set
     */
    public void setSoftType(String softType) {
        this.softType = softType;
    }

    /**
     * @return the softVer
     */
    public String getSoftVer() {
        return softVer;
    }

    /**
     * @param softVer the softVer to set
     */
    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    /**
     * @return the softSign
     */
    public String getSoftSign() {
        // softSign and fileSign are only stored as given. This class does no signature
        // verification.
        return softSign;
    }

    /**
     * @param softSign the softSign to set
     */
    public void setSoftSign(String softSign) {
        this.softSign = softSign;
    }

    /**
     * @return the fileSign
     */
    public String getFileSign() {
        return fileSign;
    }

    /**
     * @param fileSign the fileSign to set
     */
    public void setFileSign(String fileSign) {
        this.fileSign = fileSign;
    }

    /**
     * @return the fileSingType
     */
    public String getFileSingType() {
        // The accessor names follow the field name fileSingType as spelled, so bean-style mapping
        // sees the property under that spelling.
        return fileSingType;
    }

    /**
     * @param fileSingType the fileSingType to set
     */
    public void setFileSingType(String fileSingType) {
        this.fileSingType = fileSingType;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        // The download url is kept as raw text. Nothing here checks its format or reachability.
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Every field is written between quotes, so an unset field shows as url='null', which reads
     * the same as the literal text null.
     */
    @Override
    public String toString() {
        return "LocalUpgradePackInfo{" +
                "packVersionId='" + packVersionId + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", hardType='" + hardType + '\'' +
                ", hardVer='" + hardVer + '\'' +
                ", softType='" + softType + '\'' +
                ", softVer='" + softVer + '\'' +
                ", softSign='" + softSign + '\'' +
                ", fileSign='" + fileSign + '\'' +
                ", fileSingType='" + fileSingType + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
