package com.galdarix.uhome.uplus.business.device.bluetooth;

/**
 * Callbacks for device discovery, attribute changes, completion of an attribute import, and
 * connection timeout.
 */
public interface BDeviceListener {

    /**
     * Called when new device found
     * @param device
     */
    public void onDeviceFound(BDevice device);
    
    /**
     * Called when a attribute value has changed
     * @param attrName
     * @param attrValue
     */
    public void onAttrChanged(String attrName, String attrValue);
    
    /**
     * Called when attribute data Import completed
     * @param device
     */
    public void onAttrComplete(BDevice device);
    
    /**
     * Called when connection timeout
     */
    public void onConnectTimeout();
}
