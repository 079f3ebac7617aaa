package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * 资源描述信息详细回调，可以获取各个资源的结果
 */
public interface UpResourceListDetailCallback extends UpResourceListCallback {


    /**
     * 获取资源信息列表结果
     * @param result
     */
    void onFetchResInfoListComplete(UpResourceResult<List<UpResourceInfo>> result);

    /**
     * 获取资源每个操作结果，如被暂停，被恢复，是否推荐进行稍后更新，以及对应的结果。
     * @param result
     */
    void onEachResourceResult(UpResourceResult<UpResourceInfo> result);

    /**
     * 每个资源的下载进度。
     */
    void onEachResDownloadProgressChanged(UpResourceInfo item, int progress);

}
