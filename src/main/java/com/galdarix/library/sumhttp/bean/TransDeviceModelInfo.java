/*
 * Describes a device model for the binding flow. It holds product and model codes, type and brand
 * codes, product images, a configuration mode, a hotspot name, success and failure texts with
 * images, discovery sign data and an optional TransConfigGuide of step-by-step instructions.
 * Instances are either filled field by field through setters or built from a TypeInfoDto by
 * createFromTypeInfo, which sets only four fields. clone produces a copy whose configGuide is a
 * separate TransConfigGuide, so changing the copy's guide leaves the original's untouched. Both
 * this class and the guide it holds implement Serializable, so they can be written out together.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.dto.TypeInfoDto;

import java.io.Serializable;

/**
 * 设备绑定指导
 */

public class TransDeviceModelInfo implements Serializable, Cloneable {

    private String productCode;

    private String modelCode;

    /**
     * typeId, like every field here, is a String with no format check. createFromTypeInfo does not
     * set it, so models built that way keep it null.
     */
    private String typeId;
    /**
     * 图片1
     */
    private String productImg1;

    /**
     * 图片2
     */
    private String productImg2;

    /**
     * configMode is a plain String; this class neither lists nor validates its allowed values.
     */
    private String configMode;

    private String bindSuccess;

    private String bindSuccessImg;

    private String bindFailed;

    private String bindFailedImg;

    private String productDesc;

    /**
     * hotspotName is one of the four fields createFromTypeInfo fills, copied from
     * TypeInfoDto.getHotSpot.
     */
    private String hotspotName;

    private String brandCode;

    private String appTypeCode;

    private String deviceRole;

    private String state;

    private String selfDiscoverySignCode;

    private String selfDiscoverySignName;

    private String appTypeName;

    /**
     * configGuide is the only field holding a mutable object. clone copies it separately, while
     * the String fields can be shared because Strings cannot change.
     */
    private TransConfigGuide configGuide;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getProductImg1() {
        return productImg1;
    }

    public void setProductImg1(String productImg1) {
        this.productImg1 = productImg1;
    }

    public String getProductImg2() {
        return productImg2;
    }

    public void setProductImg2(String productImg2) {
        this.productImg2 = productImg2;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public String getBindSuccess() {
        return bindSuccess;
    }

    public void setBindSuccess(String bindSuccess) {
        this.bindSuccess = bindSuccess;
    }

    public String getBindSuccessImg() {
        return bindSuccessImg;
    }

    public void setBindSuccessImg(String bindSuccessImg) {
        this.bindSuccessImg = bindSuccessImg;
    }

    public String getBindFailed() {
        return bindFailed;
    }

    public void setBindFailed(String bindFailed) {
        this.bindFailed = bindFailed;
    }

    public String getBindFailedImg() {
        return bindFailedImg;
    }

    public void setBindFailedImg(String bindFailedImg) {
        this.bindFailedImg = bindFailedImg;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getHotspotName() {
        return hotspotName;
    }

    public void setHotspotName(String hotspotName) {
        this.hotspotName = hotspotName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSelfDiscoverySignCode() {
        return selfDiscoverySignCode;
    }

    public void setSelfDiscoverySignCode(String selfDiscoverySignCode) {
        this.selfDiscoverySignCode = selfDiscoverySignCode;
    }

    public String getSelfDiscoverySignName() {
        return selfDiscoverySignName;
    }

    public void setSelfDiscoverySignName(String selfDiscoverySignName) {
        this.selfDiscoverySignName = selfDiscoverySignName;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public TransConfigGuide getConfigGuide() {
        return configGuide;
    }

    public void setConfigGuide(TransConfigGuide configGuide) {
        this.configGuide = configGuide;
    }

    /**
     * 根据类型信息创建
     */
    public static TransDeviceModelInfo createFromTypeInfo(TypeInfoDto typeInfo) {
        // Maps name to appTypeName, code to appTypeCode, icon to productImg1 and hotSpot to
        // hotspotName; every other field, configGuide included, stays null. A null typeInfo throws
        // NullPointerException at the first getter call. Each call returns a new object, so two
        // calls with the same TypeInfoDto give two separate models with equal values.
        TransDeviceModelInfo modelInfo = new TransDeviceModelInfo();
        modelInfo.setAppTypeName(typeInfo.getName());
        modelInfo.setAppTypeCode(typeInfo.getCode());
        // The type icon lands in productImg1 only, and productImg2 is left unset.
        modelInfo.setProductImg1(typeInfo.getIcon());
        modelInfo.setHotspotName(typeInfo.getHotSpot());
        return modelInfo;
    }

    @Override
    public TransDeviceModelInfo clone() {
        TransDeviceModelInfo clone = null;
        try {
            // super.clone gives a shallow copy, so at this point clone's configGuide and
            // this.configGuide are still the same object.
            clone = (TransDeviceModelInfo) super.clone();
            TransConfigGuide tcg = this.configGuide;
            // A null guide is left as the null already copied by super.clone. Otherwise the
            // guide's own clone replaces it, so editing the steps of one object's guide no longer
            // changes the other's.
            if (tcg != null) {
                // If TransConfigGuide.clone logs its own failure and returns null, that null is
                // what the copy stores as its guide.
                clone.setConfigGuide(tcg.clone());
            }
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this path is not expected to run. When it is taken, the
            // error is logged and the method returns null, which callers receive instead of a
            // copy.
            uSDKLogger.e("Clone device model info error", e);
        }
        return clone;
    }

    @Override
    public String toString() {
        // configGuide is printed through its own toString, which nests the guide's ten fields
        // inside this output, or prints null when no guide is set.
        return "TransDeviceModelInfo{" +
                "productCode='" + productCode + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", typeId='" + typeId + '\'' +
                ", productImg1='" + productImg1 + '\'' +
                ", productImg2='" + productImg2 + '\'' +
                ", configMode='" + configMode + '\'' +
                ", bindSuccess='" + bindSuccess + '\'' +
                ", bindSuccessImg='" + bindSuccessImg + '\'' +
                ", bindFailed='" + bindFailed + '\'' +
                ", bindFailedImg='" + bindFailedImg + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", hotspotName='" + hotspotName + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", appTypeCode='" + appTypeCode + '\'' +
                ", deviceRole='" + deviceRole + '\'' +
                ", state='" + state + '\'' +
                ", selfDiscoverySignCode='" + selfDiscoverySignCode + '\'' +
                ", selfDiscoverySignName='" + selfDiscoverySignName + '\'' +
                ", appTypeName='" + appTypeName + '\'' +
                ", configGuide=" + configGuide +
                '}';
    }
}
