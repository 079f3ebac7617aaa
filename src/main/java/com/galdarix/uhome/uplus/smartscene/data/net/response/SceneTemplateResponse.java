/*
 * Response of the template list call. The templateList array is parsed into SceneTemplate objects,
 * which SceneCache.updateTemplateList can then store for a family.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.response;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import java.io.Serializable;
import java.util.List;

/**
 * 模板列表查询
 */

public class SceneTemplateResponse extends CommonResponse implements Serializable {

    @SerializedName("templateList")
    public List<SceneTemplate> templateList;
}
