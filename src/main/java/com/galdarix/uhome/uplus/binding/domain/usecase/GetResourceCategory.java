/*
 * Resolves a big and mid type code pair to its second-level category info, serving repeat requests
 * from a process-wide cache. Both codes must be non-empty; a hit returns the cached info without a
 * network call, and a miss fetches from the server, keeps only the first category returned and
 * caches it. Failed fetches are not cached, so the next request tries again.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceCategoryResponse;
import com.galdarix.uhome.uplus.binding.domain.model.CategoryInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备二级品类信息
 */
public class GetResourceCategory extends RxUseCase<GetResourceCategory.RequestValue, CategoryInfo> {


    /**
     * Static, so shared by every instance for the life of the process; keyed by the two codes
     * joined without a separator, e.g. big "A" and mid "B" give "AB".
     */
    private static final Map<String, CategoryInfo> categoryMap = new HashMap<>();

    public GetResourceCategory() {
    }

    @Override
    protected Observable<CategoryInfo> buildUseCaseObservable(RequestValue requestValue) {

        String bigTypeCode = requestValue.bigTypeCode;
        String midTypeCode = requestValue.midTypeCode;
        // A null or empty code in either position fails the stream at once without touching the
        // cache or the server.
        if ((bigTypeCode != null && !bigTypeCode.isEmpty()) && (midTypeCode != null && !midTypeCode.isEmpty())) {
            String key = bigTypeCode + midTypeCode;
            if (categoryMap.containsKey(key)) {
                CategoryInfo info = categoryMap.get(key);
                // A null entry is treated as a miss and falls through to the server.
                if (info != null) {
                    Log.logger().debug("BindingDevice GetResourceCategory native={}", new Gson().toJson(info));
                    return Observable.just(info);
                }

            }
            return getDeviceCategoryInfoList(requestValue.bigTypeCode, requestValue.midTypeCode);

        } else {
            Log.logger().debug("BindingDevice GetResourceCategory error requestValue isNullOrEmpty");
            return Observable.error(new Exception("BindingDevice GetResourceCategory error requestValue isNullOrEmpty"));
        }

    }

    /**
     * An unsuccessful response, missing data and a null or empty category list each fail with
     * their own message; categories after the first are ignored.
     */
    private Observable<CategoryInfo> getDeviceCategoryInfoList(String bigTypeCode, String midTypeCode) {
        return new WisdomServerRepository()
                .getDeviceCategory(bigTypeCode, midTypeCode)
                .map(deviceSubTypeResponse -> {
                    if (!deviceSubTypeResponse.isSuccess()) {
                        throw new Exception("Get device category is failure!!!");
                    }
                    if (deviceSubTypeResponse.getData() == null) {
                        throw new Exception("Get device category is null!!!");
                    }
                    return deviceSubTypeResponse.getData();
                })
                .map(data -> {
                    if (data.getCategoryList() == null || data.getCategoryList().size() == 0) {
                        throw new Exception("Get device category is nothing!!!");
                    }
                    return (ResourceCategoryResponse.Data.CategoryInfo) data.getCategoryList().get(0);

                })
                .map(categoryInfo -> {
                    CategoryInfo info = new CategoryInfo(categoryInfo);
                    String key = bigTypeCode + midTypeCode;
                    // The key is rebuilt the same way as in the lookup, so later requests with the
                    // same pair hit the cache.
                    categoryMap.put(key, info);
                    return info;
                });
    }

    public static class RequestValue implements RxUseCase.RequestValues {

        private final String bigTypeCode;
        private final String midTypeCode;

        public RequestValue(String bigTypeCode, String midTypeCode) {
            this.bigTypeCode = bigTypeCode;
            this.midTypeCode = midTypeCode;
        }
    }

}
