/*
 * Adds an optional DataBean to BaseResult and exposes three of its values through null-tolerant
 * shortcuts, so callers can read the upgrade flag, description and version without checking data
 * first. The install URL, software version and ext1 are reachable only through getData.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class DeviceUpdateResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -4213426221742891298L;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns 0 when data is null, otherwise the stored int, which also defaults to 0; a 0 result
     * alone cannot tell a missing payload from an explicit 0.
     */
    public int getIsUpgrade() {
        if (data != null) {
            return data.getIsUpgrade();
        }
        return 0;
    }

    /**
     * The "" fallback applies only when data is null: a present DataBean whose description was
     * never set returns null, and getUpdateVersion behaves the same way, so callers still need a
     * null check.
     */
    public String getDescription() {
        if (data != null) {
            return data.getDescription();
        }
        return "";
    }

    public String getUpdateVersion() {
        if (data != null) {
            return data.getUpdateVersion();
        }
        return "";
    }

    /**
     * Static nested, so it can be built without a DeviceUpdateResult; it carries its own
     * serialVersionUID because serializing the outer object also serializes this field.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -5390930367065602375L;
        private String installUrl;
        private int isUpgrade;/*是否需要升级*/
        private String deviceSoftwareVersion;/*软件最新版本*/
        private String ext1;
        private String updateVersion; /*最新版本*/

        private String description; /*升级版本的描述*/

        public String getUpdateVersion() {
            return updateVersion;
        }

        public void setUpdateVersion(String updateVersion) {
            this.updateVersion = updateVersion;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIsUpgrade() {
            return isUpgrade;
        }

        public void setIsUpgrade(int isUpgrade) {
            this.isUpgrade = isUpgrade;
        }

        public String getDeviceSoftwareVersion() {
            return deviceSoftwareVersion;
        }

        public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
            this.deviceSoftwareVersion = deviceSoftwareVersion;
        }

        public String getInstallUrl() {
            return installUrl;
        }

        public void setInstallUrl(String installUrl) {
            this.installUrl = installUrl;
        }

        public String getExt1() {
            return ext1;
        }

        public void setExt1(String ext1) {
            this.ext1 = ext1;
        }
    }
}
