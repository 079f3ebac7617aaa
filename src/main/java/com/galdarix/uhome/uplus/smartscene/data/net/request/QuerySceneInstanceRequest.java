/*
 * Body for the instance list query; templateId is an array, so one call can cover several
 * templates.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

/**
 * 查询场景实例请求
 */

public class QuerySceneInstanceRequest {

    public String familyId;
    public String[] templateId;
}
