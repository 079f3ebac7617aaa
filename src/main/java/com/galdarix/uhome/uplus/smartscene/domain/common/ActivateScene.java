/*
 * Turns one scene template into an activation request for a family and sends it through the
 * repository. buildActivateSceneObservable builds the parameter object and hands it to
 * SceneRepository.activateScene, whose Observable yields the resulting instances. Each template
 * argument becomes at most one parameter: type "1" is filled from a matching template device, type
 * "7" from the family id and name, and any other type is dropped.
 */
package com.galdarix.uhome.uplus.smartscene.domain.common;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.data.source.SceneRepository;
import com.galdarix.uhome.uplus.smartscene.domain.model.ActivateSceneParam;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景激活
 */

public class ActivateScene {

    /**
     * Fixed at construction. Its templateArgslist must be non-null, or makeActivateParams throws.
     */
    private SceneTemplate sceneTemplate;

    private SceneRepository sceneRepository;

    public ActivateScene(SceneRepository sceneRepository, SceneTemplate sceneTemplate) {
        this.sceneTemplate = sceneTemplate;
        this.sceneRepository = sceneRepository;
    }

    /**
     * The parameters are built eagerly at call time, before anyone subscribes to the returned
     * Observable.
     */
    public Observable<List<SceneInstance>> buildActivateSceneObservable(String familyId, String familyName) {
        ActivateSceneParam param = makeActivateParams(familyId, familyName);
        return sceneRepository.activateScene(param);
    }

    /**
     * 根据场景的template信息，组装参数
     */
    private ActivateSceneParam makeActivateParams(String familyId, String familyName) {
        // devList is only read for type "1" arguments, so it may be null when the template has
        // none.
        List<SceneTemplate.TemplateDevslistBean> devList = sceneTemplate.templateDevslist;

        List<SceneTemplate.TemplateArgslistBean> argsList = sceneTemplate.templateArgslist;
        ActivateSceneParam activateSceneParam = new ActivateSceneParam();
        activateSceneParam.params = new ArrayList<>();
        // 组装参数：类型1：设备参数，7：家庭参数
        for (SceneTemplate.TemplateArgslistBean argsBean : argsList) {
            ActivateSceneParam.ParamsBean paramsBean = null;
            if ("1".equals(argsBean.argType)) {
                paramsBean = getParamsForDev(familyId, devList, argsBean);
            } else if ("7".equals(argsBean.argType)) {
                paramsBean = new ActivateSceneParam.ParamsBean();
                paramsBean.paramName = argsBean.argName;
                paramsBean.paramValue = new ActivateSceneParam.ParamsBean.ParamValueBean();
                // A null or empty family id is sent as an empty string, while familyName is passed
                // as given, even if null.
                paramsBean.paramValue.familyId = TextUtils.isEmpty(familyId) ? "" : familyId;
                paramsBean.paramValue.familyName = familyName;
            }
            // Other argument types, and type "1" arguments with no matching device, yield null and
            // are left out, so params can be shorter than the argument list.
            if (paramsBean != null) {
                activateSceneParam.params.add(paramsBean);
            }
        }
        activateSceneParam.templateId = sceneTemplate.id;
        activateSceneParam.familyId = familyId;
        return activateSceneParam;
    }

    /**
     * Scans every device and keeps the last one whose family id and standard model id both match.
     * For example, if devices A then B both match, B's values are returned; with no match the
     * result is null. Each device's familyId and standardModelId, and argsBean.argTypeSpec, must
     * be non-null, because equals is called on them.
     */
    private ActivateSceneParam.ParamsBean getParamsForDev(String familyId,
            List<SceneTemplate.TemplateDevslistBean> devList, SceneTemplate.TemplateArgslistBean argsBean) {
        ActivateSceneParam.ParamsBean paramsBean = null;
        for (SceneTemplate.TemplateDevslistBean dev : devList) {
            if (dev.familyId.equals(familyId) && dev.standardModelId.equals(argsBean.argTypeSpec.standardModelId)) {
                paramsBean = new ActivateSceneParam.ParamsBean();
                paramsBean.paramName = argsBean.argName;
                paramsBean.paramValue = new ActivateSceneParam.ParamsBean.ParamValueBean();
                // Null or empty device fields become empty strings before sending; the name field
                // is not set here.
                paramsBean.paramValue.deviceId = TextUtils.isEmpty(dev.deviceId) ? "" : dev.deviceId;
                paramsBean.paramValue.typeId = TextUtils.isEmpty(dev.typeId) ? "" : dev.typeId;
                paramsBean.paramValue.mac = TextUtils.isEmpty(dev.mac) ? "" : dev.mac;
                paramsBean.paramValue.standardModelId = TextUtils.isEmpty(dev.standardModelId) ? "" : dev.standardModelId;
                paramsBean.paramValue.familyId = TextUtils.isEmpty(dev.familyId) ? "" : dev.familyId;
            }
        }
        return paramsBean;
    }
}
