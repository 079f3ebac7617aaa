/*
 * Builds the request that starts a board firmware upgrade through the cloud. Callers set url and
 * size, a digest with digestAlg, a key with keyAlg, and fotaTimeout, and all of them are sent as
 * JSON next to the BasicOpReq fields. protocol() takes its name from the ProtocolConst in the
 * cloud json package, not the one in control.base.json.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.cloud.json.ProtocolConst;

/**
 * Starts a board firmware upgrade through the cloud.
 */
public class BoardFOTAReq extends BasicOpReq {

    @JSONField(name = "url")
    private String url;

    /**
     * size and fotaTimeout are ints, so they are sent as 0 unless set, and size cannot go past
     * Integer.MAX_VALUE.
     */
    @JSONField(name = "size")
    private int size;

    @JSONField(name = "digest")
    private String digest;

    /**
     * digestAlg and keyAlg hold algorithm names as plain strings, and this class does not check
     * them against digest or key.
     */
    @JSONField(name = "digestAlg")
    private String digestAlg;

    @JSONField(name = "key")
    private String key;

    @JSONField(name = "keyAlg")
    private String keyAlg;

    @JSONField(name = "fotaTimeout")
    private int fotaTimeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public int getFotaTimeout() {
        return fotaTimeout;
    }

    public void setFotaTimeout(int fotaTimeout) {
        this.fotaTimeout = fotaTimeout;
    }

    /**
     * Returns the same constant for every instance, whatever its fields hold.
     */
    @Override
    public String protocol() {
        return ProtocolConst.REQ_BOARD_FOTA;
    }

    @Override
    public String toString() {
        return "BoardFOTAReq{" +
                "url='" + url + '\'' +
                ", size=" + size +
                ", digest='" + digest + '\'' +
                ", digestAlg='" + digestAlg + '\'' +
                ", key='" + key + '\'' +
                ", keyAlg='" + keyAlg + '\'' +
                ", fotaTimeout=" + fotaTimeout +
                ", " + super.toString() +
                '}';
    }
}
