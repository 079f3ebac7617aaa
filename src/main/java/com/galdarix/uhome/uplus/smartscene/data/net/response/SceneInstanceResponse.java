/*
 * Response of both the instance query and activation. The instances array is parsed into typed
 * SceneInstance objects, alongside the shared fields inherited from CommonResponse.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.response;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;

import java.io.Serializable;
import java.util.List;

/**
 * 场景实例查询
 */

public class SceneInstanceResponse extends CommonResponse implements Serializable {

    @SerializedName("instances")
    public List<SceneInstance> instances;
}
