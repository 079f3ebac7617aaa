/*
 * Holds router credentials for a 2.4G network and an optional 5G network, plus two flags, and can
 * be passed between Android components as a Parcelable. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * the entry point Android uses to rebuild an instance from that stream, and toString prints every
 * field, including both passwords.
 */
package com.galdarix.uhome.config.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigRouterInfo implements Parcelable {
    private String ssid;
    private String bssid;
    private String password;
    private boolean needSwitchNetwork;
    private String ssid5G;
    private String bssid5G;
    private String password5G;
    private boolean oneKeyAutoConfigWIFI;

    public ConfigRouterInfo() {

    }

    /**
     * Leaves the three 5G fields null and oneKeyAutoConfigWIFI false; those must be set afterwards
     * through their setters if needed.
     */
    public ConfigRouterInfo(String ssid, String bssid, String password, boolean needSwitchNetwork) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.needSwitchNetwork = needSwitchNetwork;
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, then oneKeyAutoConfigWIFI,
     * then needSwitchNetwork. This differs from the declaration order, where needSwitchNetwork
     * comes fourth. Swapping any two reads would put values into the wrong fields, and adding a
     * field means changing both methods in the same position. A boolean byte reads as true when it
     * is non-zero.
     */
    protected ConfigRouterInfo(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        password = in.readString();
        ssid5G = in.readString();
        bssid5G = in.readString();
        password5G = in.readString();
        oneKeyAutoConfigWIFI = in.readByte() != 0;
        needSwitchNetwork = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(password);
        dest.writeString(ssid5G);
        dest.writeString(bssid5G);
        dest.writeString(password5G);
        // Each boolean goes out as a single byte, 1 or 0, which the constructor reads back with a
        // != 0 test.
        dest.writeByte((byte) (oneKeyAutoConfigWIFI ? 1 : 0));
        dest.writeByte((byte) (needSwitchNetwork ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<ConfigRouterInfo> CREATOR = new Creator<ConfigRouterInfo>() {
        @Override
        public ConfigRouterInfo createFromParcel(Parcel in) {
            return new ConfigRouterInfo(in);
        }

        @Override
        public ConfigRouterInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the parcel machinery
            // fills it.
            return new ConfigRouterInfo[size];
        }
    };

    public String getSsid() {
        return this.ssid;
    }

    public String getBssid() {
        return this.bssid;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isNeedSwitchNetwork() {
        return this.needSwitchNetwork;
    }

    public String getSsid5G() {
        return this.ssid5G;
    }

    public void setNeedSwitchNetwork(boolean needSwitchNetwork) {
        this.needSwitchNetwork = needSwitchNetwork;
    }

    public void setSsid5G(String ssid5G) {
        this.ssid5G = ssid5G;
    }

    public String getBssid5G() {
        return this.bssid5G;
    }

    public void setBssid5G(String bssid5G) {
        this.bssid5G = bssid5G;
    }

    public String getPassword5G() {
        return this.password5G;
    }

    public void setPassword5G(String password5G) {
        this.password5G = password5G;
    }

    public boolean isOneKeyAutoConfigWIFI() {
        return this.oneKeyAutoConfigWIFI;
    }

    public void setOneKeyAutoConfigWIFI(boolean oneKeyAutoConfigWIFI) {
        this.oneKeyAutoConfigWIFI = oneKeyAutoConfigWIFI;
    }

    @Override
    public String toString() {
        return "ConfigRouterInfo{ssid='" + this.ssid + '\'' + ", bssid='" + this.bssid + '\'' + ", password='" + this.password + '\'' + ", ssid5G='" + this.ssid5G + '\'' + ", bssid5G='" + this.bssid5G + '\'' + ", password5G='" + this.password5G + '\'' + ", isOneKeyAutoConfigWIFI=" + this.oneKeyAutoConfigWIFI + ", isNeedSwitchNetwork=" + this.needSwitchNetwork + '}';
    }
}
