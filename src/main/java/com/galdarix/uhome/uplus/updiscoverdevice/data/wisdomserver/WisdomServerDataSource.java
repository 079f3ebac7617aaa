package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver;

import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.request.GetProductInfoRequest;
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response.GetProductInfoResponse;

import io.reactivex.Observable;

/**
 * 数据源接口类
 */
public interface WisdomServerDataSource {

    /*
     * 获取云端设备信息
     */
    Observable<GetProductInfoResponse> getProductInfo(GetProductInfoRequest request);
}
