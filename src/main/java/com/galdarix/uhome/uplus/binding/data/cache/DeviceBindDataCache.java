/*
 * Holds the state of a device-binding flow in one shared instance reached through getInstance.
 * Product, binding and Wi-Fi objects are created empty on first read, so those getters never
 * return null, while the device lists and the offline id stay null until set. Product info is also
 * written as JSON to memory storage whenever it is set. clearBindDataCache drops only product and
 * binding info; counters, flags and the remaining lists persist until each is reset on its own.
 */
package com.galdarix.uhome.uplus.binding.data.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ScanningCodeInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定过程中产生的数据缓存
 */
public class DeviceBindDataCache {

    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static DeviceBindDataCache instance;

    /**
     * 是否显示过当前设备的使用引导
     */
    private boolean isShowUserGuide = false;

    /**
     * 产品信息
     */
    private ProductInfo productInfo;
    /**
     * 绑定过程中的数据
     */
    private BindingInfo bindingInfo;

    /**
     * 选中的路由器的bssid
     */
    private WiFiBaseInfo freBssidBean;

    /**
     * 是否批量绑定
     */
    private boolean isBleBatchBind = false;

    /**
     * 用户设备列表
     */
    private List<BindDeviceInfo> userDeviceList;

    /**
     * 批量绑定设备列表
     */
    private List<DiscoverInfo> bleBatchDeviceList;

    /**
     * 绑定失败计数
     */
    private int bindFailCount = 0;

    /**
     * 优先扫码落地页上方的信息bean集合
     */
    private List<ScanningCodeInfo> priorityScanningCodeInfoList = new ArrayList<>();

    /**
     * 扫码绑定设备的列表
     */
    private List<ProductInfo> scanBindProductInfoList = new ArrayList<>();

    /**
     * 首页推荐列表是否折叠
     * 默认为不折叠
     */
    private boolean isRecommendBindFold = false;

    /**
     * 是否已连接WiFi
     */
    private boolean hasConnectedWiFi = false;

    /**
     * 当前设备掉线的DeviceId
     */
    private String offlineDeviceId;

    /**
     * 已显示扫一扫弹窗的二维码列表
     */
    private List<String> hasShowScanFindQrCodeDialogList = new ArrayList<>();

    private DeviceBindDataCache(){

    }

    /**
     * The instance is created on the first call with no locking, and the same object is returned
     * from then on.
     */
    public static DeviceBindDataCache getInstance(){
        if (instance == null){
            instance = new DeviceBindDataCache();
        }
        return instance;
    }

    /**
     * 获取产品信息
     */
    public ProductInfo getProductInfo(){
        if(productInfo == null) {
            productInfo = new ProductInfo();
        }
        return productInfo;
    }

    /**
     * 设置产品信息
     * @param productInfo 产品信息
     */
    public void setProductInfo(ProductInfo productInfo){
        // Passing null clears the cached field, but the copy in storage is left as it was, because
        // saveProductInfoToStorage returns early on null.
        this.productInfo = productInfo;
        saveProductInfoToStorage(productInfo);
    }

    /**
     * 将产品信息以JSON形式存入内存存储
     * @param productInfo 产品信息
     */
    private void saveProductInfoToStorage(ProductInfo productInfo){
        if (productInfo == null){
            return;
        }
        Gson gson = new Gson();
        String productInfoStr = gson.toJson(productInfo);

        // The key is a fixed literal, so any reader of this value must use the same string.
        UpStorageInjection.INSTANCE.getStorage().putMemoryString("devicebind-productinfo", productInfoStr);
    }

    /**
     * 获取绑定过程中的数据
     */
    public BindingInfo getBindingInfo(){
        if(bindingInfo == null){
            bindingInfo = new BindingInfo();
        }
        return bindingInfo;
    }

    /**
     * Setting null makes the next getBindingInfo create and keep a fresh empty object.
     */
    public void setBindingInfo(BindingInfo bindingInfo){
        this.bindingInfo = bindingInfo;
    }

    /**
     * 用户绑定过程中选中的WiFi路由的Bssid
     */
    public WiFiBaseInfo getFreBssidBean() {
        if(freBssidBean == null){
            freBssidBean = new WiFiBaseInfo();
        }
        return freBssidBean;
    }

    public void setFreBssidBean(WiFiBaseInfo freBssidBean) {
        this.freBssidBean = freBssidBean;
    }

    /**
     * 是否显示过当前设备的使用引导
     */
    public boolean isShowUserGuide() {
        return isShowUserGuide;
    }

    public void setShowUserGuide(boolean showUserGuide) {
        isShowUserGuide = showUserGuide;
    }

    /**
     * 用户是否批量绑定
     */
    public boolean isBleBatchBind() {
        return isBleBatchBind;
    }

    public void setBleBatchBind(boolean bleBatchBind) {
        isBleBatchBind = bleBatchBind;
    }

    /**
     * 用户已经绑定的设备列表
     * @return 设备列表
     */
    public List<BindDeviceInfo> getUserDeviceList() {
        // Unlike the product and binding getters, this returns null until a list is set.
        return userDeviceList;
    }

    public void setUserDeviceList(List<BindDeviceInfo> userDeviceList) {
        this.userDeviceList = userDeviceList;
    }

    /**
     * Empties the list in place, so anyone holding the same reference sees it empty; does nothing
     * if no list was set.
     */
    public void clearUserDeviceList() {
        if (userDeviceList != null) {
            userDeviceList.clear();
        }
    }

    /**
     * 批量绑定的蓝牙设备列表
     * @return 蓝牙设备列表
     */
    public List<DiscoverInfo> getBleBatchDeviceList() {
        return bleBatchDeviceList;
    }

    public void setBleBatchDeviceList(List<DiscoverInfo> bleBatchDeviceList) {
        this.bleBatchDeviceList = bleBatchDeviceList;
    }

    /**
     * Same in-place clearing as clearUserDeviceList; a null list is left null.
     */
    public void clearBleBatchDeviceList() {
        if (bleBatchDeviceList != null) {
            bleBatchDeviceList.clear();
        }
    }


    /**
     * 绑定失败计数
     * @return 绑定失败次数
     */
    public int getBindFailCount() {
        return bindFailCount;
    }

    /**
     * No upper bound; only clearBindFailCount resets it, and clearBindDataCache leaves it
     * untouched.
     */
    public void addBindFailCount(){
        bindFailCount++;
    }

    public void clearBindFailCount(){
        bindFailCount = 0;
    }

    /**
     * 是否打开字段控制扫码绑定
     * @param appType 品类类型
     * @return 是否接入扫码绑定
     */
    public boolean isScanCodeSwitchOn(String appType) {
       // Keeps scanning after a match with the wrong status. For entries (A, status 0) and (A,
       // status 1), isScanCodeSwitchOn("A") returns true. TextUtils.equals treats two nulls as
       // equal, so a null appType matches an entry whose code is null.
       for (ScanningCodeInfo scanningCodeInfo : priorityScanningCodeInfoList) {
           if (TextUtils.equals(appType, scanningCodeInfo.getAppTypeCode())
                   && scanningCodeInfo.getStatus() == 1) {
               return true;
           }
       }
       return false;
    }

    /**
     * 设置优先扫码绑定落地页上方的信息
     * @param priorityScanningCodeInfoList ScanningCodeInfo列表
     */
    public void setPriorityScanningCodeInfoList(List<ScanningCodeInfo> priorityScanningCodeInfoList) {
        // The list must not be null, because both lookups below iterate it directly.
        this.priorityScanningCodeInfoList = priorityScanningCodeInfoList;
    }

    /**
     * 获取品类对应的ScanningCodeInfo实体
     * @param appType 品类类型
     * @return ScanningCodeInfo实体
     */
    public ScanningCodeInfo getPriorityScanningCodeInfo(String appType) {
        // Returns the first entry whose code matches, whatever its status; for the entries above
        // this gives the status-0 entry while isScanCodeSwitchOn still reports true. Returns null
        // when nothing matches.
        for (ScanningCodeInfo scanningCodeInfo : priorityScanningCodeInfoList) {
            if (TextUtils.equals(appType, scanningCodeInfo.getAppTypeCode())) {
                return scanningCodeInfo;
            }
        }
        return null;
    }

    /**
     * 获取扫码绑定的设备列表
     * @return ProductInfo列表
     */
    public List<ProductInfo> getScanBindProductInfoList() {
        // Returns the live list, so callers that change it change the cache.
        return scanBindProductInfoList;
    }

    /**
     * 添加ProductInfo到列表
     * @param productInfo 添加的ProductInfo
     */
    public void addScanBindProductInfo(ProductInfo productInfo) {
        // Duplicates are allowed, and this class never removes entries; removal happens only
        // through the list that the getter returns.
        scanBindProductInfoList.add(productInfo);
    }

    /**
     * 首页推荐列表是否折叠
     * @return true表示折叠 false表示舒张
     */
    public boolean isRecommendBindFold() {
        return isRecommendBindFold;
    }

    /**
     * 设置首页推荐列表是否折叠
     * @param recommendBindFold true表示折叠
     */
    public void setRecommendBindFold(boolean recommendBindFold) {
        isRecommendBindFold = recommendBindFold;
    }

    /**
     * 是否已经发送连接WiFi请求
     * @return true表示已发送连接WiFi请求,false表示未发送
     */
    public boolean isHasConnectedWiFi() {
        return hasConnectedWiFi;
    }

    /**
     * 设置是否已经发送连接WiFi请求
     * @param hasConnectedWiFi 是否已发送
     */
    public void setHasConnectedWiFi(boolean hasConnectedWiFi) {
        // The new value is logged before it is stored.
        Log.logger().debug("BindingDevice DeviceBindDataCache setHasConnectedWiFi = " + hasConnectedWiFi);
        this.hasConnectedWiFi = hasConnectedWiFi;
    }

    /**
     * 获取掉线设备的DeviceId
     * @return 掉线设备DeviceId
     */
    public String getOfflineDeviceId() {
        return offlineDeviceId;
    }

    /**
     * 设置掉线设备的DeviceId
     * @param offlineDeviceId 掉线设备DeviceId
     */
    public void setOfflineDeviceId(String offlineDeviceId) {
        this.offlineDeviceId = offlineDeviceId;
    }

    /**
     * 已显示扫一扫弹窗的扫码
     * @param qrCode 扫码
     * @return true:已显示 false:未显示
     */
    public boolean hasShowScanFindQrCodeDialog(String qrCode) {
        // Uses equals through ArrayList.contains, so a null code is a valid lookup.
        return hasShowScanFindQrCodeDialogList.contains(qrCode);
    }

    /**
     * 已显示扫一扫弹窗的扫码
     * @param qrCode 扫码
     */
    public void setHasShowScanFindQrCodeDialog(String qrCode) {
        // Appends without checking, so the same code can appear twice; the lookup result is
        // unaffected.
        hasShowScanFindQrCodeDialogList.add(qrCode);
    }

    /**
     * 清除绑定数据缓存
     */
    public void clearBindDataCache(){
        // The storage copy of product info is not removed, and the next getProductInfo or
        // getBindingInfo returns a fresh empty object.
        bindingInfo = null;
        productInfo = null;
    }



}
