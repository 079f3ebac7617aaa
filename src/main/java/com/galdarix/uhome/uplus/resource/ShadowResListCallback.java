package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * Has one abstract method, so callers may pass a lambda.
 */
public interface ShadowResListCallback {
    /**
     * 完成后回调
     * @param success 请求是否成功
     * @param infoList 资源信息列表
     * @param deletedList 需要删除的资源信息列表
     */
    void onResult(boolean success, List<UpResourceInfo> infoList, List<UpResourceInfo> deletedList);
}
