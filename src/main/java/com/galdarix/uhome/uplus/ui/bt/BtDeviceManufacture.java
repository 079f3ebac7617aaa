/*
 * Holds one manufacturer's name and the device models it offers, each model pairing a display name
 * with a third-party SDK id.
 */
package com.galdarix.uhome.uplus.ui.bt;

import java.util.ArrayList;

public class BtDeviceManufacture {
    private String mName;
    private ArrayList<BtDeviceModel> mModelList = new ArrayList<BtDeviceModel>();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Returns the internal list itself, so changes made through it affect this object;
     * addDeviceModel appends without checking for duplicates.
     */
    public ArrayList<BtDeviceModel> getDeviceModel() {
        return mModelList;
    }

    public void addDeviceModel(BtDeviceModel m) {
        mModelList.add(m);
    }

    static class BtDeviceModel {
        private String mName;
        private String mThirdSdkId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getThirdSdkId() {
            return mThirdSdkId;
        }

        public void setThirdSdkId(String thirdSdkId) {
            this.mThirdSdkId = thirdSdkId;
        }

    }
}
