/*
 * Implements the scene data source on top of several Retrofit services, each created lazily
 * through UpCloud against its own base address. Each call turns a CommonResponse into an Rx
 * stream: a failed response becomes a SceneCommonException with the server's code and info, a
 * missing payload becomes NoDataException, and void calls simply complete. The scene list is
 * zipped with the home-page quick entries, matching scenes are marked recommended, and the result
 * is cached per family so getLocalSceneList can return it without a request. Triggering a scene
 * also sends start and end trace events through SceneTraceHelper, using the same trace id as the
 * request headers. One repository per process is kept, holding the application context.
 */
package com.galdarix.uhome.uplus.smartscene.data.source;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneApi;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneAppServerApi;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneCommonApi;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneOmsApi;
import com.galdarix.uhome.uplus.smartscene.data.net.model.ComponentDto;
import com.galdarix.uhome.uplus.smartscene.data.net.model.Pagination;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettings;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RecommendedSceneDto;
import com.galdarix.uhome.uplus.smartscene.data.net.model.SceneDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.ExecuteSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetComponentRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetEffectiveTypeIdsRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetRuleRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneListRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.RecommendedSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.SwitchSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.UpdateRuleSettingRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.SceneLogDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GeoFenceTriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneDetailRuleRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.TriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.response.GetSceneDetailRuleResponse;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceHelper;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDataException;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.model.ActivateSceneParam;
import com.galdarix.uhome.uplus.smartscene.domain.model.RecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景网络请求数据
 */
public class SceneRepository implements SceneDataSource {

    private static final String TAG = SceneRepository.class.getName();

    /**
     * The shared repository, created by the first getInstance call.
     */
    private static SceneRepository instance;

    /**
     * Application context, passed to trace reporting so it can read the app version.
     */
    private Context context;

    /**
     * OMS service for triggers, operation logs, rule details and geofence triggers; null until
     * getSceneOmsApi first runs.
     */
    private SceneOmsApi mSceneOmsApi;

    //围栏
    private static final String GEOFENCE = "GEOFENCE";

    private Context ctx;

    /** Scenes per page of the family list; the list is read in one page. */
    private static final int SCENE_PAGE_SIZE = 100;

    private SceneCommonApi mSceneCommonApi;

    private SceneAppServerApi mSceneAppServerApi;

    private SceneApi mSceneApi;

    /** The last scene list read per family, for getLocalSceneList. */
    private final Map<String, List<Scene>> sceneListCache = new HashMap<>();

    /**
     * Stores the application context rather than the caller's, so the singleton does not hold an
     * Activity. Later calls return the same instance whatever context they pass.
     */
    public static SceneRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SceneRepository(context.getApplicationContext());
        }
        return instance;
    }

    private SceneRepository(Context context) {
        this.context = context;
    }

    /**
     * Builds the OMS Retrofit service once. Being synchronized, concurrent first calls share a
     * single instance instead of each creating one.
     */
    private synchronized SceneOmsApi getSceneOmsApi() {
        if (mSceneOmsApi == null) {
            mSceneOmsApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://api.example/omssceneapi/", SceneOmsApi.class);
        }
        return mSceneOmsApi;
    }

    /**
     * Sends the trigger with fresh trace headers. Two start events (app-level and request-level)
     * are traced before the call, and two end events carrying the server's retCode are traced
     * after it, on success and on failure alike.
     */
    @Override
    public Observable<Void> triggerScene(String autoCode, String familyId, String sceneId) {
        TriggerSceneRequest request = new TriggerSceneRequest();
        request.familyId = familyId;
        request.sceneId = sceneId;

        // The map holds a new uTraceId and uSpanId. The same trace id goes into every trace event
        // below, so the events and the request share one id.
        Map<String, String> map = SceneTraceHelper.addToServerHeader();
        String traceId = map.get("uTraceId");
        // An empty code makes the helper record step 1, the start of the operation.
        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", "", sceneId, context);
        // This event is named after the trigger endpoint's address, so the request itself is
        // traced beside the app-level appSceneTrigger event.
        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", "", sceneId, context);

        return getSceneOmsApi().triggerScene(autoCode, request, map)
                .flatMap(sceneDataResponse -> {
                    // Both branches record step 2 with the retCode; only the outcome of the
                    // returned stream differs.
                    if (sceneDataResponse.isSuccess()) {
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", sceneDataResponse.getRetCode(), sceneId, context);
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", sceneDataResponse.getRetCode(), sceneId, context);
                        // An Observable<Void> cannot emit items, so success is signalled by
                        // completion alone.
                        return Observable.empty();
                    } else {
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", sceneDataResponse.getRetCode(), sceneId, context);
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", sceneDataResponse.getRetCode(), sceneId, context);
                        return Observable.error(commonException(sceneDataResponse));
                    }
                });
    }

    /**
     * Fetches one operation log entry and wraps it as a one-item list in a SceneLogDto, so the
     * DTO's conversion to SceneLogInfo builds the result.
     */
    @Override
    public Observable<SceneLogInfo> getSceneOperation(String familyId, String sceneId, String sequenceId) {
        GetSceneOperationLogRequest request = GetSceneOperationLogRequest.builder()
                .familyId(familyId)
                .sceneId(sceneId)
                .sequenceId(sequenceId)
                .build();
        return getSceneOmsApi()
                .getSceneOperation(request)
                .map(sceneDataResponse -> {
                            Log.i(TAG, "getSceneOperation response = " + sceneDataResponse.isSuccess());
                            if (!sceneDataResponse.isSuccess()) {
                                // Throwing inside map ends the stream with this exception as its
                                // error.
                                throw commonException(sceneDataResponse);
                            }
                            SceneLogDto dto = new SceneLogDto();
                            List operationLogListBeans = new ArrayList<>();
                            operationLogListBeans.add(sceneDataResponse.getData());
                            dto.setOperationLogList(operationLogListBeans);
                            return dto.toSceneLogInfo();
                        }
                );
    }

    /**
     * Keeps the server's retCode and retInfo so callers can tell failures apart.
     */
    private SceneCommonException commonException(CommonResponse response) {
        return new SceneCommonException(response.getRetCode(), response.getRetInfo());
    }

    /**
     * The uuid list is sent as the family ids and executeObject as the type. A missing or empty
     * rule list is reported as NoDataException rather than as an empty list, so callers must
     * handle that error.
     */
    @Override
    public Observable<List<RuleDetailInfo>> getRuleDetailInfo(List<String> uuidList, String executeObject) {
        GetSceneDetailRuleRequest request = new GetSceneDetailRuleRequest();
        request.setFamilyIds(uuidList);
        request.setType(executeObject);
        return getSceneOmsApi().getRuleDetailList(request)
                .map(GetSceneDetailRuleResponseCommonDataResponse -> {
                    if (!GetSceneDetailRuleResponseCommonDataResponse.isSuccess()) {
                        throw commonException(GetSceneDetailRuleResponseCommonDataResponse);
                    }
                    GetSceneDetailRuleResponse.DataBean data = GetSceneDetailRuleResponseCommonDataResponse.getData();
                    if (data != null && !SceneCommonUtil.isEmpty(data.getRules())) {
                        return data.toRuleDetailInfo();
                    }
                    throw new NoDataException();
                });
    }

    /**
     * The rule id goes in the scene id field and the family id in the user id field. The
     * conditions are the literal "true" and the scene type is GEOFENCE.
     */
    @Override
    public Observable<Void> geoFenceTrigger(String ruleId, String familyId) {
        GeoFenceTriggerSceneRequest request = new GeoFenceTriggerSceneRequest();
        request.setSceneId(ruleId);
        request.setUserId(familyId);
        request.setConditions("true");
        request.setSceneType(GEOFENCE);
        return getSceneOmsApi().triggerPlatformScene(request)
                .flatMap(sceneDataResponse -> {
                    if (sceneDataResponse.isSuccess()) {
                        return Observable.empty();
                    } else {
                        return Observable.error(commonException(sceneDataResponse));
                    }
                });
    }

    /**
     * Created lazily like the OMS service, but against SceneCommonApi's base address. It serves
     * scene lists, switching, rules, components and rule settings.
     */
    private synchronized SceneCommonApi getSceneCommonApi() {
        if (mSceneCommonApi == null) {
            mSceneCommonApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, SceneCommonApi.BASE_URL, SceneCommonApi.class);
        }
        return mSceneCommonApi;
    }

    /**
     * Created lazily for app-server calls: quick-entry scenes and effective type ids.
     */
    private synchronized SceneAppServerApi getSceneAppServerApi() {
        if (mSceneAppServerApi == null) {
            mSceneAppServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, SceneAppServerApi.BASE_URL, SceneAppServerApi.class);
        }
        return mSceneAppServerApi;
    }

    /**
     * Created lazily for template instances: start, stop, one-key exit and activation.
     */
    private synchronized SceneApi getSceneApi() {
        if (mSceneApi == null) {
            mSceneApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, SceneApi.BASE_URL, SceneApi.class);
        }
        return mSceneApi;
    }

    /** Completes on success, fails with the server's code otherwise. */
    private Observable<Void> completion(CommonResponse response) {
        // The explicit type arguments keep both branches typed as Observable<Void>, so the method
        // can be passed to flatMap.
        return response.isSuccess() ? Observable.<Void>empty() : Observable.<Void>error(commonException(response));
    }

    /**
     * Shared builder for quick-entry requests. Callers pass null for fields a call does not use,
     * such as both ids when listing.
     */
    private RecommendedSceneRequest recommendedRequest(String familyId, String sceneId, String sourceId) {
        RecommendedSceneRequest request = new RecommendedSceneRequest();
        request.familyId = familyId;
        request.sceneId = sceneId;
        request.sourceId = sourceId;
        return request;
    }

    @Override
    public Observable<List<Scene>> getSceneList(String familyId) {
        GetSceneListRequest request = new GetSceneListRequest();
        request.familyId = familyId;
        request.limit = SCENE_PAGE_SIZE;
        // Reads from the first item only. With a limit of 100, a family with 150 scenes yields
        // just the first 100 here.
        request.cursor = 0;
        // zip waits for both responses and pairs them. A transport error on either request fails
        // the whole list, but an unsuccessful recommended response only leaves the scenes
        // unmarked.
        return Observable.zip(getSceneCommonApi().getSceneList(request),
                getSceneAppServerApi().getRecommendedScene(recommendedRequest(familyId, null, null)),
                (sceneResponse, recommendedResponse) -> {
                    if (!sceneResponse.isSuccess()) {
                        throw commonException(sceneResponse);
                    }
                    List<Scene> scenes = new ArrayList<>();
                    Pagination page = sceneResponse.getData();
                    // A missing page or list gives an empty list, not an error.
                    if (page != null && page.list != null) {
                        for (SceneDto dto : page.list) {
                            scenes.add(dto.toScene());
                        }
                    }
                    RecommendedSceneDto recommended = recommendedResponse.isSuccess() ? recommendedResponse.getData() : null;
                    if (recommended != null) {
                        recommended.toScene(scenes);
                        List<RecommendedScene> entries = recommended.toQuickSceneList();
                        // A scene is marked when its id equals any quick entry's scene id. For
                        // scenes A, B and C with one entry for B, only B is marked. A null scene
                        // id never matches, and a null entry list stops marking at the first
                        // scene.
                        for (Scene scene : scenes) {
                            if (entries == null) {
                                break;
                            }
                            for (RecommendedScene entry : entries) {
                                if (scene.getId() != null && scene.getId().equals(entry.getSceneId())) {
                                    scene.setRecommended(true);
                                }
                            }
                        }
                    }
                    // The cache is locked on itself because the zip function and getLocalSceneList
                    // can run on different threads. The cached list is the same instance that
                    // subscribers receive.
                    synchronized (sceneListCache) {
                        sceneListCache.put(familyId, scenes);
                    }
                    return scenes;
                });
    }

    @Override
    public Observable<List<Scene>> getLocalSceneList(String familyId) {
        List<Scene> scenes;
        synchronized (sceneListCache) {
            scenes = sceneListCache.get(familyId);
        }
        // Returns the cached list itself. A family that was never loaded, or whose load failed,
        // yields an empty list.
        return Observable.just(scenes == null ? Collections.<Scene>emptyList() : scenes);
    }

    @Override
    public Observable<Void> switchScene(String familyId, String sceneId, int status) {
        SwitchSceneRequest request = new SwitchSceneRequest();
        request.familyId = familyId;
        request.sceneId = sceneId;
        request.status = status;
        // Completes on success; a failed response errors through completion.
        return getSceneCommonApi().switchScene(request).flatMap(this::completion);
    }

    @Override
    public Observable<List<RecommendedScene>> getRecommendedSceneList(String familyId) {
        return getSceneAppServerApi().getRecommendedScene(recommendedRequest(familyId, null, null))
                .map(response -> {
                    // Unlike getSceneList, an unsuccessful recommended response is an error here.
                    // A missing payload or entry list gives an empty list.
                    if (!response.isSuccess()) {
                        throw commonException(response);
                    }
                    List<RecommendedScene> scenes = response.getData() == null ? null : response.getData().toQuickSceneList();
                    return scenes == null ? new ArrayList<RecommendedScene>() : scenes;
                });
    }

    @Override
    public Observable<Void> createQuickEntryScene(String familyId, String sceneId, String sourceId) {
        // sourceId is sent as given, together with the family and scene ids.
        return getSceneAppServerApi().createRecommendedScene(recommendedRequest(familyId, sceneId, sourceId)).flatMap(this::completion);
    }

    @Override
    public Observable<Void> deleteQuickEntryScene(String familyId, String sceneId) {
        // Only the family and scene ids are set; sourceId stays null.
        return getSceneAppServerApi().deleteRecommendedScene(recommendedRequest(familyId, sceneId, null)).flatMap(this::completion);
    }

    @Override
    public Observable<Rule> getRule(String familyId, String ruleId) {
        return getSceneCommonApi().getRule(new GetRuleRequest(familyId, ruleId))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw commonException(response);
                    }
                    // A successful response without a rule is reported as NoDataException.
                    if (response.getData() == null) {
                        throw new NoDataException();
                    }
                    return response.getData().toRule();
                });
    }

    /**
     * Loads a rule component and fails on a bad or empty response. Both getDeviceList and
     * getDeviceBigAndMiddleClass use it to read the component's device classes.
     */
    private Observable<ComponentDto> getComponent(String componentId) {
        return getSceneCommonApi().getComponent(new GetComponentRequest(componentId))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw commonException(response);
                    }
                    if (response.getData() == null) {
                        throw new NoDataException();
                    }
                    return response.getData();
                });
    }

    /**
     * The family's devices whose type ids the app server counts as effective for the component's
     * middle class.
     */
    @Override
    public Observable<List<DeviceInfo>> getDeviceList(String familyId, String componentId) {
        // Zips the component with the family's devices, then asks the app server which type ids
        // count as effective for the component's middle class. The zip yields an inner Observable,
        // which the trailing flatMap flattens into the final list.
        return Observable.zip(getComponent(componentId), DeviceInfoRepository.getInstance().getDeviceListByFamilyId(familyId),
                (component, devices) -> {
                    GetEffectiveTypeIdsRequest request = new GetEffectiveTypeIdsRequest();
                    request.typeIds = new ArrayList<>();
                    // Type ids are sent in device order, duplicates included.
                    for (DeviceInfo device : devices) {
                        request.typeIds.add(device.getTypeId());
                    }
                    // A component without a device description or middle class sends a null type
                    // code.
                    request.typeCode = component.deviceDesc == null || component.deviceDesc.middleClass == null
                            ? null : component.deviceDesc.middleClass.value;
                    return getSceneAppServerApi().getEffectiveTypeIds(request).map(response -> {
                        if (!response.isSuccess()) {
                            throw commonException(response);
                        }
                        List<DeviceInfo> usable = new ArrayList<>();
                        List<String> effective = response.getData() == null ? null : response.getData().effectiveTypeIds;
                        // Keeps the family list's order. For devices with type ids T1, T2 and T1
                        // and effective ids [T1], both T1 devices are returned. A null effective
                        // list gives an empty result.
                        for (DeviceInfo device : devices) {
                            if (effective != null && effective.contains(device.getTypeId())) {
                                usable.add(device);
                            }
                        }
                        return usable;
                    });
                }).flatMap(observable -> observable);
    }

    /** The component's big class and middle class values, joined by a dot. */
    @Override
    public Observable<String> getDeviceBigAndMiddleClass(String componentId) {
        return getComponent(componentId).map(component -> {
            // A missing description or either class is reported as NoDataException. Otherwise a
            // big class value A and a middle class value B give "A.B".
            if (component.deviceDesc == null || component.deviceDesc.bigClass == null || component.deviceDesc.middleClass == null) {
                throw new NoDataException();
            }
            return component.deviceDesc.bigClass.value + "." + component.deviceDesc.middleClass.value;
        });
    }

    @Override
    public Observable<Void> updateRuleSettings(String familyId, RuleSettings[] settings) {
        UpdateRuleSettingRequest request = new UpdateRuleSettingRequest();
        request.familyId = familyId;
        request.settings = settings;
        // All settings go in one request; the call completes on success.
        return getSceneCommonApi().updateRuleSettings(request).flatMap(this::completion);
    }

    /** Starts a scene instance of a template. */
    public Observable<Void> startScene(String instanceId) {
        // Only the instance id is set; the family id and reason stay null.
        return getSceneApi().startScene(executeRequest(null, instanceId, null)).flatMap(this::completion);
    }

    /** Stops a scene instance of a template, telling the server why. */
    public Observable<Void> stopScene(String instanceId, String reason) {
        // Uses the same request shape as startScene, with the reason filled in.
        return getSceneApi().stopScene(executeRequest(null, instanceId, reason)).flatMap(this::completion);
    }

    /** One-key exit runs the family's instance of the exit template once. */
    public Observable<Void> oneKeyExit(String familyId, String instanceId) {
        // Uses the template service's trigger rather than the OMS triggerScene, so no trace events
        // are sent.
        return getSceneApi().triggerScene(executeRequest(familyId, instanceId, null)).flatMap(this::completion);
    }

    /** Enables a template for a family; the server answers with the instances it made. */
    public Observable<List<SceneInstance>> activateScene(ActivateSceneParam param) {
        return getSceneApi().activateScene(param).map(response -> {
            if (!response.isSuccess()) {
                throw commonException(response);
            }
            // A successful response with no instances yields an empty list rather than null.
            return response.instances == null ? new ArrayList<SceneInstance>() : response.instances;
        });
    }

    /**
     * Shared by start, stop and one-key exit; callers pass null for fields they do not use.
     */
    private ExecuteSceneRequest executeRequest(String familyId, String instanceId, String reason) {
        ExecuteSceneRequest request = new ExecuteSceneRequest();
        request.familyId = familyId;
        request.instanceId = instanceId;
        request.reason = reason;
        return request;
    }
}
