/*
 * The single callback through which UserCenterService reports each request's outcome, called on
 * the main thread.
 */
package com.galdarix.user.center.openapi.handler;

import com.galdarix.user.center.model.BaseError;

/**
 * 用户中心请求的结果：成功与否、应答数据（按接口为令牌、用户信息、地址或JSON文本）和失败原因。
 */
public interface BaseCallHandler {
    void complete(Boolean success, Object responseData, BaseError error);
}
