/*
 * Domain copy of a device-support check result: whether the model supports the normal connection
 * mode, the default Wi-Fi name, related type ids, success and failure texts and images, and an
 * ordered list of setup steps. The response constructor copies each field out of
 * CheckDeviceSupportResponse's data and rebuilds the steps as this class's own OfficialBeans
 * items. castToProductInfo then hands only the state and Wi-Fi name on to a ProductInfo.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import com.galdarix.uhome.uplus.binding.data.server.CheckDeviceSupportResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测设备提供的数据对象
 */
public class CheckDeviceInfo {
    private int state;//设备是否支持普通连接方式 1:型号不支持，2:型号支持
    private String wifiName;//设备默认wifi名称
    private List<String> typeIds;//设备支持相同配网方式的类型
    private String bindSuccess;//绑定成功TEXT
    private String bindSuccessImg;//绑定成功图片
    private String bindFailed;//绑定失败TEXT
    private String bindFailedImg;//绑定失败图片
    private List<OfficialBeans> officialBeans; //put成功步骤集合

    /**
     * The no-argument form starts with an empty step list, so getOfficialBeans is non-null, while
     * typeIds and every string field stay null until set.
     */
    public CheckDeviceInfo() {
        officialBeans = new ArrayList<>();
    }

    /**
     * Requires the response, its data and its officialBeans list to be non-null, because each is
     * dereferenced without a check; getData is called again for every field. typeIds is stored as
     * returned by the response.
     */
    public CheckDeviceInfo(CheckDeviceSupportResponse checkDeviceSupportResponse) {
        this.state = checkDeviceSupportResponse.getData().getState();
        this.wifiName = checkDeviceSupportResponse.getData().getWifiName();
        this.typeIds = checkDeviceSupportResponse.getData().getTypeIds();
        this.bindSuccess = checkDeviceSupportResponse.getData().getBindSuccess();
        this.bindSuccessImg = checkDeviceSupportResponse.getData().getBindSuccessImg();
        this.bindFailed = checkDeviceSupportResponse.getData().getBindFailed();
        this.bindFailedImg = checkDeviceSupportResponse.getData().getBindFailedImg();
        this.officialBeans = new ArrayList<>();
        // Each server step becomes a new OfficialBeans carrying only its text and image, in the
        // server's order.
        for (CheckDeviceSupportResponse.DataBean.OfficialBeans bean : checkDeviceSupportResponse.getData().getOfficialBeans()) {
            OfficialBeans officialBean = new OfficialBeans();
            officialBean.setStep(bean.getStep());
            officialBean.setStepImg(bean.getStepImg());
            this.officialBeans.add(officialBean);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public List<String> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(List<String> typeIds) {
        this.typeIds = typeIds;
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

    public List<OfficialBeans> getOfficialBeans() {
        return officialBeans;
    }

    public void setOfficialBeans(List<OfficialBeans> officialBeans) {
        this.officialBeans = officialBeans;
    }

    /**
     * Holds one setup step's text and image. It is filled by the response constructor or by
     * callers through the setters.
     */
    public static class OfficialBeans {
        private String step; //步骤
        private String stepImg; //步骤图

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getStepImg() {
            return stepImg;
        }

        public void setStepImg(String stepImg) {
            this.stepImg = stepImg;
        }
    }

    /**
     * 转换为ProductInfo(对外屏蔽)
     */
    public ProductInfo castToProductInfo() {
        // Only state and wifiName carry over, into deviceModelState and deviceWifiName; typeIds,
        // the bind texts, the images and the steps are dropped. A new ProductInfo is made on each
        // call, and since it holds an int and strings, later edits to this object do not reach it.
        ProductInfo info = new ProductInfo();
        info.setDeviceModelState(this.getState());
        info.setDeviceWifiName(this.getWifiName());
        return info;
    }
}
