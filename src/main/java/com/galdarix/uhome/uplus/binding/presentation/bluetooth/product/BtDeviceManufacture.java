/*
 * Holds one manufacturer's name and the Bluetooth device models it makes, where each model has its
 * own name and an mThirdSdkId string.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.product;

import java.util.ArrayList;

public class BtDeviceManufacture {

    private String mName;
    private ArrayList<BtDeviceModel> mModelList = new ArrayList<>();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns the stored list itself rather than a copy, so anything a caller adds or removes
     * changes this object's models.
     */
    public ArrayList<BtDeviceModel> getDeviceModel() {
        return mModelList;
    }

    public void addDeviceModel(BtDeviceModel model){
        mModelList.add(model);
    }

    static class BtDeviceModel{

        private String mName;
        private String mThirdSdkId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getThirdSdkId() {
            return mThirdSdkId;
        }

        public void setThirdSdkId(String thirdSdkId) {
            mThirdSdkId = thirdSdkId;
        }
    }
}
