/*
 * Holds one manufacturer's display name and its ordered list of device models; each model has a
 * name and an SDK id string.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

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
     * Returns the internal list itself, so additions made through it change this manufacturer.
     */
    public ArrayList<BtDeviceModel> getDeviceModel(){
        return mModelList;
    }

    public void addDeviceModel(BtDeviceModel model){
        mModelList.add(model);
    }


    /**
     * One selectable model: the name shown in the list plus the SDK id used to search for and
     * match it.
     */
    static class BtDeviceModel{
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
            mThirdSdkId = thirdSdkId;
        }
    }
}
