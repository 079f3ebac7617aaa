/*
 * Describes a notification that a device awaiting network setup was added, holding two nested
 * records deserialized from the configurable and configured JSON objects. ConfigurableDTO carries
 * details such as hotspot name, MAC, configuration version, state and product id, while
 * ConfiguredDTO carries hostname, mac, uplusId and fromDevice. Both references start as null and
 * stay so unless set, so readers should check both getters. getNotifyHandler returns a new
 * OneKeyConnectAddHandler on every call.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.OneKeyConnectAddHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：待配网设备增加通知
 **/
public class OneKeyConnectDeviceAddNotify extends BasicNotify {
    /**
     * Filled from the nested configurable object; its type is the inner ConfigurableDTO below.
     */
    @JSONField(name = "configurable")
    private ConfigurableDTO configurable;
    /**
     * Filled from the nested configured object; its type is the inner ConfiguredDTO below.
     */
    @JSONField(name = "configured")
    private ConfiguredDTO configured;


    public ConfigurableDTO getConfigurable() {
        return configurable;
    }

    public void setConfigurable(ConfigurableDTO configurable) {
        this.configurable = configurable;
    }

    public ConfiguredDTO getConfigured() {
        return configured;
    }

    public void setConfigured(ConfiguredDTO configured) {
        this.configured = configured;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A fresh handler instance on each call.
        return new OneKeyConnectAddHandler();
    }

    /**
     * Non-static inner class, so in Java each instance is bound to an enclosing
     * OneKeyConnectDeviceAddNotify; its JSON keys are all lowercase, including mac.
     */
    public class ConfiguredDTO {
        @JSONField(name = "sn")
        private int sn;
        @JSONField(name = "hostname")
        private String hostname;
        @JSONField(name = "mac")
        private String mac;
        @JSONField(name = "uplusId")
        private String uplusId;
        /**
         * A plain string here and in ConfigurableDTO; this class enforces no format on it.
         */
        @JSONField(name = "fromDevice")
        private String fromDevice;

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getUplusId() {
            return uplusId;
        }

        public void setUplusId(String uplusId) {
            this.uplusId = uplusId;
        }

        public String getFromDevice() {
            return fromDevice;
        }

        public void setFromDevice(String fromDevice) {
            this.fromDevice = fromDevice;
        }

        /**
         * Prints every field of the configured record; strings are quoted and show null when
         * unset.
         */
        @Override
        public String toString() {
            return "ConfiguredDTO{" +
                    "sn=" + sn +
                    ", hostname='" + hostname + '\'' +
                    ", mac='" + mac + '\'' +
                    ", uplusId='" + uplusId + '\'' +
                    ", fromDevice='" + fromDevice + '\'' +
                    '}';
        }
    }

    /**
     * Second non-static inner class, read from the configurable object; it maps the key MAC in
     * uppercase, unlike the lowercase mac key in ConfiguredDTO, so the two spellings must be kept
     * apart.
     */
    public class ConfigurableDTO {

        @JSONField(name = "sn")
        private int sn;
        @JSONField(name = "hotspotName")
        private String hotspotName;
        @JSONField(name = "hostname")
        private String hostname;
        /**
         * Key and field are both the uppercase MAC, so the accessors are getMAC and setMAC rather
         * than getMac.
         */
        @JSONField(name = "MAC")
        private String MAC;
        @JSONField(name = "configVer")
        private String configVer;
        /**
         * A raw int; this class defines no named values for it.
         */
        @JSONField(name = "state")
        private int state;
        /**
         * The capital ID is kept in the key, the field and the accessor names alike.
         */
        @JSONField(name = "productID")
        private String productID;
        @JSONField(name = "fromDevice")
        private String fromDevice;

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public String getHotspotName() {
            return hotspotName;
        }

        public void setHotspotName(String hotspotName) {
            this.hotspotName = hotspotName;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public String getMAC() {
            return MAC;
        }

        public void setMAC(String MAC) {
            this.MAC = MAC;
        }

        public String getConfigVer() {
            return configVer;
        }

        public void setConfigVer(String configVer) {
            this.configVer = configVer;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getProductID() {
            return productID;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public String getFromDevice() {
            return fromDevice;
        }

        public void setFromDevice(String fromDevice) {
            this.fromDevice = fromDevice;
        }

        /**
         * Prints all eight fields, quoting the string ones.
         */
        @Override
        public String toString() {
            return "ConfigurableDTO{" +
                    "sn=" + sn +
                    ", hotspotName='" + hotspotName + '\'' +
                    ", hostname='" + hostname + '\'' +
                    ", MAC='" + MAC + '\'' +
                    ", configVer='" + configVer + '\'' +
                    ", state=" + state +
                    ", productID='" + productID + '\'' +
                    ", fromDevice='" + fromDevice + '\'' +
                    '}';
        }
    }
}
