/*
 * Result of a firmware version check, standing alone rather than extending the base response, so
 * it carries its own error number beside the model and version string. The nested Firmware object
 * holds what is needed to fetch and check an image: version, description, download URL, size,
 * timeout, digest algorithm and digest, and key algorithm and key. Firmware is a non-static inner
 * class, so each of its instances belongs to an enclosing response.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class DevCheckFWVerResp {

    @JSONField(name = "model")
    String model;

    @JSONField(name = "vers")
    String vers;

    /**
     * Own error field, not inherited; 0 when the key is absent.
     */
    @JSONField(name = "errNo")
    int errNo;

    /**
     * Stays null unless set or filled from the "firmware" key, so callers must check before use.
     */
    @JSONField(name = "firmware")
    Firmware firmware;

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVers() {
        return vers;
    }

    public void setVers(String vers) {
        this.vers = vers;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    /**
     * Non-static, so code outside needs an enclosing instance to create one, e.g. resp.new
     * Firmware().
     */
    public class Firmware {

        @JSONField(name = "vers")
        String vers;
        @JSONField(name = "desc")
        String desc;
        @JSONField(name = "url")
        String url;
        /**
         * Plain int, so values above Integer.MAX_VALUE cannot be held.
         */
        @JSONField(name = "size")
        int size;
        @JSONField(name = "timeout")
        int timeout;
        /**
         * Read together with digest; the two fields are kept as separate strings.
         */
        @JSONField(name = "digestAlg")
        String digestAlg;
        @JSONField(name = "digest")
        String digest;
        @JSONField(name = "keyAlg")
        String keyAlg;
        @JSONField(name = "key")
        String key;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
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

    }
}
