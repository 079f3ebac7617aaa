/*
 * Receives a list request's outcome; the list travels as the result's data.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * 资源列表请求的结果回调。
 */
public interface UpResourceListCallback {
    void onResult(UpResourceResult<List<UpResourceInfo>> result);
}
