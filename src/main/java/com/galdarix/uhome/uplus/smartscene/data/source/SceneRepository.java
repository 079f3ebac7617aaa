package com.galdarix.uhome.uplus.smartscene.data.source;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneOmsApi;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.SceneLogDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GeoFenceTriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneDetailRuleRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.TriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.response.GetSceneDetailRuleResponse;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceHelper;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDataException;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 场景网络请求数据
 */
public class SceneRepository implements SceneDataSource {

    private static final String TAG = SceneRepository.class.getName();

    private static SceneRepository instance;

    private Context context;

    private SceneOmsApi mSceneOmsApi;

    //围栏
    private static final String GEOFENCE = "GEOFENCE";

    private Context ctx;

    /**
     * One instance for the whole process. It keeps only the application context, so passing an
     * Activity does not hold that Activity. Context arguments on later calls are ignored.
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
     * The API is created lazily on first use. It is synchronized so callers on different threads
     * get the same instance.
     */
    private synchronized SceneOmsApi getSceneOmsApi() {
        if (mSceneOmsApi == null) {
            mSceneOmsApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://api.example/omssceneapi/", SceneOmsApi.class);
        }
        return mSceneOmsApi;
    }

    @Override
    public Observable<Void> triggerScene(String autoCode, String familyId, String sceneId) {
        TriggerSceneRequest request = new TriggerSceneRequest();
        request.familyId = familyId;
        request.sceneId = sceneId;

        // Each call gets a fresh uTraceId. The same id goes into the request headers and into all
        // four trace events, which lets the events be matched with the server side.
        Map<String, String> map = SceneTraceHelper.addToServerHeader();
        String traceId = map.get("uTraceId");
        // Two start events (empty code, so step 1) are sent before the request: one for the app
        // action and one for the endpoint.
        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", "", sceneId, context);
        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", "", sceneId, context);

        return getSceneOmsApi().triggerScene(autoCode, request, map)
                .flatMap(sceneDataResponse -> {
                    // Both branches send the closing events with the server retCode, so success
                    // and failure are both recorded as step 2. A transport error never reaches
                    // flatMap and leaves the start events unclosed.
                    if (sceneDataResponse.isSuccess()) {
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", sceneDataResponse.getRetCode(), sceneId, context);
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", sceneDataResponse.getRetCode(), sceneId, context);
                        // Completes without emitting, which matches the Void result.
                        return Observable.empty();
                    } else {
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "https://api.example/omssceneapi/scene/v1/user/trigger/operation", sceneDataResponse.getRetCode(), sceneId, context);
                        SceneTraceHelper.traceTriggerAndSwitch(traceId, "appSceneTrigger", sceneDataResponse.getRetCode(), sceneId, context);
                        return Observable.error(commonException(sceneDataResponse));
                    }
                });
    }

    /**
     * The third argument is sent to the server as sequenceId.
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
                                throw commonException(sceneDataResponse);
                            }
                            // The response carries a single log entry. It is wrapped in a
                            // one-element list because SceneLogDto converts from a list.
                            SceneLogDto dto = new SceneLogDto();
                            List operationLogListBeans = new ArrayList<>();
                            operationLogListBeans.add(sceneDataResponse.getData());
                            dto.setOperationLogList(operationLogListBeans);
                            return dto.toSceneLogInfo();
                        }
                );
    }

    /**
     * Carries the server retCode and retInfo into the domain exception.
     */
    private SceneCommonException commonException(CommonResponse response) {
        return new SceneCommonException(response.getRetCode(), response.getRetInfo());
    }

    @Override
    public Observable<List<RuleDetailInfo>> getRuleDetailInfo(List<String> uuidList, String executeObject) {
        // uuidList is sent as the family ids and executeObject as the type.
        GetSceneDetailRuleRequest request = new GetSceneDetailRuleRequest();
        request.setFamilyIds(uuidList);
        request.setType(executeObject);
        return getSceneOmsApi().getRuleDetailList(request)
                .map(GetSceneDetailRuleResponseCommonDataResponse -> {
                    if (!GetSceneDetailRuleResponseCommonDataResponse.isSuccess()) {
                        throw commonException(GetSceneDetailRuleResponseCommonDataResponse);
                    }
                    GetSceneDetailRuleResponse.DataBean data = GetSceneDetailRuleResponseCommonDataResponse.getData();
                    // A successful response with null data or no rules is raised as
                    // NoDataException rather than returned as an empty list.
                    if (data != null && !SceneCommonUtil.isEmpty(data.getRules())) {
                        return data.toRuleDetailInfo();
                    }
                    throw new NoDataException();
                });
    }

    @Override
    public Observable<Void> geoFenceTrigger(String ruleId, String familyId) {
        // ruleId is sent as sceneId and familyId as userId. Conditions "true" and type GEOFENCE
        // mark a geofence trigger. Unlike triggerScene, this sends no trace events or trace
        // headers.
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
}
