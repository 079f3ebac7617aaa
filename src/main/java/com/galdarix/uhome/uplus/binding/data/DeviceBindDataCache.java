package com.galdarix.uhome.uplus.binding.data;

import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备绑定数据缓存.
 *
 */
public class DeviceBindDataCache {

    /**
     * Devices queued for network configuration, with no two entries sharing a devId.
     */
    private List<ConfigurableDevice> configurableDeviceList;
    private ProductInfo productInfo;
    private BindingInfo bindingInfo;
    private CheckDeviceInfo checkDeviceInfo;
    /**
     * The network settings of the configuration under way (the router pages start a fresh one).
     */
    private ConfigInfo configInfo;

    private static DeviceBindDataCache instance;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static DeviceBindDataCache getInstance() {
        if (instance == null) {
            instance = new DeviceBindDataCache();
        }
        return instance;
    }

    private DeviceBindDataCache() {
        configurableDeviceList = new ArrayList<>();
    }

    /**
     * 添加设备到配网列表
     *
     * @param configurableDevice the configurable device
     */
    public void addConfigurableDevice(ConfigurableDevice configurableDevice) {
        // numFlag counts the entries checked before a devId match and reaches the list size only
        // when there is no match. With 3 entries and no match it becomes 3 and the device is
        // added; a match at index 1 stops it at 1 and nothing is added.
        int numFlag = 0;
        for (ConfigurableDevice device : configurableDeviceList) {
            if (device.getDevId().equals(configurableDevice.getDevId())) {
                break;
            }
            numFlag++;
        }
        if (numFlag == configurableDeviceList.size()) {
            configurableDeviceList.add(configurableDevice);
        }
    }

    /**
     * 从配网设备列表中删除移除设备
     *
     * @param configurableDevice the configurable device
     */
    public void removeConfigurableDevice(ConfigurableDevice configurableDevice) {
        // Removes the first entry with the same devId, which need not be the same object. Removal
        // happens after the loop so the list is not modified while it is being iterated.
        ConfigurableDevice targetDevice = null;
        for (ConfigurableDevice device : configurableDeviceList) {
            if (device.getDevId().equals(configurableDevice.getDevId())) {
                targetDevice = device;
                break;
            }
        }
        if (targetDevice != null) {
            configurableDeviceList.remove(targetDevice);
        }
    }

    /**
     * 获取配网设备列表
     *
     * @return the configurable device list
     */
    public List<ConfigurableDevice> getConfigurableDeviceList() {
        // Returns the live list, so callers' changes affect the cache.
        return configurableDeviceList;
    }

    /**
     * 获取产品信息
     *
     * @return the product info
     */
    public ProductInfo getProductInfo() {
        // These getters never return null: an empty object is created on first access, and again
        // after a set with null.
        if (productInfo == null) {
            productInfo = new ProductInfo();
        }
        return productInfo;
    }

    /**
     * 设置产品信息
     *
     * @param productInfo the product info
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * 获取绑定设备信息
     *
     * @return the binding info
     */
    public BindingInfo getBindingInfo() {
        if (bindingInfo == null) {
            bindingInfo = new BindingInfo();
        }
        return bindingInfo;
    }

    /**
     * 设置绑定设备信息
     *
     * @param bindingInfo the binding info
     */
    public void setBindingInfo(BindingInfo bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    /**
     * 获取检查设备信息
     *
     * @return the check device info
     */
    public CheckDeviceInfo getCheckDeviceInfo() {
        if (checkDeviceInfo == null) {
            checkDeviceInfo = new CheckDeviceInfo();
        }
        return checkDeviceInfo;
    }

    /**
     * 设置检查设备信息
     *
     * @param checkDeviceInfo the check device info
     */
    public void setCheckDeviceInfo(CheckDeviceInfo checkDeviceInfo) {
        this.checkDeviceInfo = checkDeviceInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }
}
