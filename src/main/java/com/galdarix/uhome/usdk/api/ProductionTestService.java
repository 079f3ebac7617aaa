package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.ICallback;

public interface ProductionTestService {

    /**
     * get instance of service
     *
     * @return instance of service
     */
    static ProductionTestService getInstance() {
        return ProductionTestImpl.create();
    }

    /**
     * 要连接的临时设备id
     * @param deviceTmpId 临时设备id
     * @param listener 设备监听器
     * @param callback 回调
     */
    void enterProductionTest(String deviceTmpId, DeviceListener listener,
                               final ICallback<uSDKDevice> callback);

    /**
     * 退出生产测试模式
     * @param device 设备
     * @param callback 回调结果
     */
    void exitProductionTest(uSDKDevice device, final ICallback<Void> callback);
}
