/*
 * Request body for ApplyResourceUrlApi, holding three strings that are fixed at construction and
 * have getters only.
 */
package com.galdarix.uhome.upcloud.helper;

/**
 * 申请资源上传地址的请求体：用户、资源类型和文件扩展名。
 */
public class ApplyResourceUrlRequest {
    private final String userId;

    private final String resourceType;

    private final String extension;

    public ApplyResourceUrlRequest(String userId, String resourceType, String extension) {
        this.userId = userId;
        this.resourceType = resourceType;
        this.extension = extension;
    }

    public String getUserId() {
        return userId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getExtension() {
        return extension;
    }
}
