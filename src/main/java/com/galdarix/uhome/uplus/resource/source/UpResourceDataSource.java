/*
 * Contract for talking to the resource server, where each call returns an RxJava Observable. Two
 * calls query resource lists by general or device conditions, and one reports which resources were
 * loaded.
 */
package com.galdarix.uhome.uplus.resource.source;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 资源服务器: 按条件查询资源列表, 上报资源加载记录。
 */
public interface UpResourceDataSource {
    Observable<List<UpResourceInfo>> searchNormalResList(UpResourceCondition condition);

    Observable<List<UpResourceInfo>> searchDeviceResList(UpResourceCondition.DeviceCondition condition);

    Observable<UpResourceResult<String>> reportResLoadedInfo(List<UpResourceLoadedInfo> loadedInfoList);
}
