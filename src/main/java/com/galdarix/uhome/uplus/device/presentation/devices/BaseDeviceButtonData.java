/*
 * Abstract base for device button data that holds shared purchase constants and leaves popup
 * styling to each subclass through setPopupStyle.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

public abstract class BaseDeviceButtonData {

    /**
     * H5面板购买智能装置
     */
    public static final String THEME_PANEL_PURCHASE_H5 = "1004901015";

    /**
     * 购买智能装置
     */
    protected static final String PURCHASE_GUIDE_URL = "http://resource.shop.example/download/mall/app/h5/goods.html#/guide";

    public abstract void setPopupStyle();
}
