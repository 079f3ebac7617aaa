/*
 * Holds the details of one firmware package as a mutable bean bound to JSON, where every field
 * carries a JSONField annotation whose key matches the field's own name. Identity and version, a
 * download url, a digest and a key each paired with an algorithm name, plus size, timeout and two
 * notice texts travel together. No method validates or relates them, so each getter returns
 * exactly what its setter or the mapping last stored.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.json.annotation.JSONField;

public class FirmwareDetail {
    /**
     * 固件ID
     */
    @JSONField(name = "fwId")
    private String fwId;

    /**
     * 固件类型
     */
    @JSONField(name = "packType")
    private int packType;

    /**
     * vers is plain text; nothing in this class parses, compares or orders version strings.
     */
    @JSONField(name = "vers")
    private String vers;

    @JSONField(name = "desc")
    private String desc;

    /**
     * timeout and size are ints, so each reads 0 until assigned, and no unit is stated for either
     * of them here.
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * 摘要算法的类型
     */
    @JSONField(name = "digestAlg")
    private String digestAlg;

    /**
     * digest sits beside digestAlg as text only; this class never computes, decodes or compares
     * it.
     */
    @JSONField(name = "digest")
    private String digest;

    /**
     * 固件存放地址
     */
    @JSONField(name = "url")
    private String url;

    /**
     * 密钥算法的类型
     */
    @JSONField(name = "keyAlg")
    private String keyAlg;

    /**
     * 密钥
     */
    @JSONField(name = "key")
    private String key;

    @JSONField(name = "size")
    private int size;

    /**
     * upgradeNotice and upgradeTips are two independent texts; this class sets no rule on which
     * one is present, and either may stay null.
     */
    @JSONField(name = "upgradeNotice")
    private String upgradeNotice;

    @JSONField(name = "upgradeTips")
    private String upgradeTips;


    public String getFwId() {
        return fwId;
    }

    public void setFwId(String fwId) {
        this.fwId = fwId;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public String getVers() {
        return vers;
    }

    public void setVers(String vers) {
        this.vers = vers;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUpgradeNotice() {
        return upgradeNotice;
    }

    public void setUpgradeNotice(String upgradeNotice) {
        this.upgradeNotice = upgradeNotice;
    }

    public String getUpgradeTips() {
        return upgradeTips;
    }

    public void setUpgradeTips(String upgradeTips) {
        this.upgradeTips = upgradeTips;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and ints print bare, so a null string shows as 'null'
        // within quotes and cannot be told apart from the literal text null.
        return "FirmwareDetail{" +
                "fwId='" + fwId + '\'' +
                ", packType=" + packType +
                ", vers='" + vers + '\'' +
                ", desc='" + desc + '\'' +
                ", timeout=" + timeout +
                ", digestAlg='" + digestAlg + '\'' +
                ", digest='" + digest + '\'' +
                ", url='" + url + '\'' +
                ", keyAlg='" + keyAlg + '\'' +
                ", key='" + key + '\'' +
                ", size=" + size +
                ", upgradeNotice='" + upgradeNotice + '\'' +
                ", upgradeTips='" + upgradeTips + '\'' +
                '}';
    }
}
