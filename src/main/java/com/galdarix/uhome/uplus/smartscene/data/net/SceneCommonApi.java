/*
 * Declares the Retrofit endpoints on the common scene service: listing a family's scenes,
 * triggering or switching a scene, reading a rule, a component or a rule's settings, and updating
 * those settings. Every call is a POST with the request object as its body. Read calls return a
 * CommonDataResponse with a typed payload, while write calls return a plain CommonResponse whose
 * envelope alone reports the outcome.
 */
package com.galdarix.uhome.uplus.smartscene.data.net;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.model.ComponentDto;
import com.galdarix.uhome.uplus.smartscene.data.net.model.Pagination;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettings;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleTemplateDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetComponentRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetRuleRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetRuleSettingRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneListRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.SwitchSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.TriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.UpdateRuleSettingRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SceneCommonApi {

    /**
     * Paths below have no leading slash, so Retrofit resolves them relative to this base rather
     * than to the host root.
     */
    String BASE_URL = "https://scene-common.example/";

    /**
     * Write call with no payload; the outcome is only in the response envelope.
     */
    @POST("iftttscene/scene/triggerScene")
    Observable<CommonResponse> triggerScene(@Body TriggerSceneRequest request);

    /**
     * Returns one page of scenes: Pagination carries the page counters and the SceneDto array.
     */
    @POST("iftttscene/scene/listByFamily")
    Observable<CommonDataResponse<Pagination>> getSceneList(@Body GetSceneListRequest request);

    /**
     * Like triggerScene, returns only the envelope, with no data.
     */
    @POST("iftttscene/scene/operation")
    Observable<CommonResponse> switchScene(@Body SwitchSceneRequest request);

    /**
     * The payload can be turned into a domain Rule through RuleTemplateDto.toRule.
     */
    @POST("iftttscene/scene/rule/getById")
    Observable<CommonDataResponse<RuleTemplateDto>> getRule(@Body GetRuleRequest request);

    /**
     * Payload carries the device class description and the property list of one component.
     */
    @POST("iftttscene/component/getById")
    Observable<CommonDataResponse<ComponentDto>> getComponent(@Body GetComponentRequest request);

    /**
     * Unlike the other reads, the payload is a list, with one RuleSettings entry per setting.
     */
    @POST("iftttscene/scene/rule/settings")
    Observable<CommonDataResponse<List<RuleSettings>>> getRuleSettings(@Body GetRuleSettingRequest request);

    /**
     * Pairs with getRuleSettings; success shows only in the envelope.
     */
    @POST("iftttscene/scene/rule/updateSettings")
    Observable<CommonResponse> updateRuleSettings(@Body UpdateRuleSettingRequest request);
}
