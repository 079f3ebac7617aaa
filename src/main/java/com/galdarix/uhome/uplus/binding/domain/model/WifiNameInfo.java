package com.galdarix.uhome.uplus.binding.domain.model;

import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceApInfoResponse;

/**
 * An immutable view of one access point, built from a server AP entry. It exposes the type icon,
 * the type name, the hotspot name and the type code.
 */
public class WifiNameInfo {
    final private String appTypeIcon;
    final private String appTypeName;
    final private String wifiName;
    final private String apptypeCode;

    /**
     * Copies four AP values once, at construction. The apName value becomes wifiName. The fields
     * are final, so the object never changes afterwards, and a null info throws a
     * NullPointerException on the first getter call.
     */
    public WifiNameInfo(ResourceApInfoResponse.Data.ApInfo info) {
        this.appTypeIcon = info.getAppTypeIcon();
        this.appTypeName = info.getAppTypeName();
        this.wifiName = info.getApName();
        this.apptypeCode = info.getAppTypeCode();
    }

    public String getAppTypeIcon() {
        return appTypeIcon;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }
}
