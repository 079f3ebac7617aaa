package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

/**
 * The type Up cloud device version.
 */
public class UpCloudDeviceVersion {

    private UpCloudDeviceSmartLinkVersion smartLink = null;
    /**
     * The JSON key "eProtocolVer" maps to this field.
     */
    @SerializedName("eProtocolVer")
    private String eppProtocol = null;

    /**
     * Instantiates a new Up cloud device version.
     *
     * @param smartLink   the smart link
     * @param eppProtocol the epp protocol
     */
    public UpCloudDeviceVersion(UpCloudDeviceSmartLinkVersion smartLink, String eppProtocol) {
        // Both arguments are stored as given. Either may be null, and toString() then prints null
        // for it.
        this.smartLink = smartLink;
        this.eppProtocol = eppProtocol;
    }

    /**
     * Gets smart link.
     *
     * @return the smart link
     */
    public UpCloudDeviceSmartLinkVersion getSmartLink() {
        return smartLink;
    }

    /**
     * Sets smart link.
     *
     * @param smartLink the smart link
     */
    public void setSmartLink(UpCloudDeviceSmartLinkVersion smartLink) {
        this.smartLink = smartLink;
    }

    /**
     * Gets epp protocol.
     *
     * @return the epp protocol
     */
    public String getEppProtocol() {
        return eppProtocol;
    }

    /**
     * Sets epp protocol.
     *
     * @param eppProtocol the epp protocol
     */
    public void setEppProtocol(String eppProtocol) {
        this.eppProtocol = eppProtocol;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceVersion{" + "smartLink=" + smartLink + ", eppProtocol='" + eppProtocol + '\'' + '}';
    }
}
