/*
 * Result object handed back after an upload; it carries the CommonResponse code and message and,
 * on the four-argument path, the resource ID and URL.
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 资源上传结果：成功时带资源ID和资源地址。
 */
public class UploadResourceResponse extends CommonResponse {
    private String resourceId;

    private String resourceUrl;

    /**
     * Used when there is nothing to report but a code and message; resourceId and resourceUrl stay
     * null.
     */
    public UploadResourceResponse(String retCode, String retInfo) {
        setRetCode(retCode);
        setRetInfo(retInfo);
    }

    public UploadResourceResponse(String retCode, String retInfo, String resourceId, String resourceUrl) {
        this(retCode, retInfo);
        this.resourceId = resourceId;
        this.resourceUrl = resourceUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
