/*
 * Request body shared by the start, stop and trigger calls, naming the family and the instance.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

/**
 * 执行场景请求
 */

public class ExecuteSceneRequest {

    public String familyId;
    public String instanceId;
    public String reason;
}
