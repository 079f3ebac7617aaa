package com.galdarix.uhome.uplus.smartscene.data.source;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettings;
import com.galdarix.uhome.uplus.smartscene.domain.model.RecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Scene calls exposed as Observables. Void results carry no items, so callers act on completion or
 * on the error signal.
 */
public interface SceneDataSource {
    Observable<Void> triggerScene(String autoCode, String familyId, String sceneId);

    Observable<SceneLogInfo> getSceneOperation(String familyId, String sceneId, String actionId);

    Observable<List<RuleDetailInfo>> getRuleDetailInfo(List<String> uuidList, String executeObject);

    /**
     * 围栏触发
     */
    Observable<Void> geoFenceTrigger(String ruleId, String familyId);

    /** The family's scenes; those on the home page's quick entries are marked recommended. */
    Observable<List<Scene>> getSceneList(String familyId);

    /** The scenes the last getSceneList of the family gave (empty before any). */
    Observable<List<Scene>> getLocalSceneList(String familyId);

    /** Turns a scene on (1) or off (0). */
    Observable<Void> switchScene(String familyId, String sceneId, int status);

    /** The scenes shown on the home page as quick entries. */
    Observable<List<RecommendedScene>> getRecommendedSceneList(String familyId);

    Observable<Void> createQuickEntryScene(String familyId, String sceneId, String sourceId);

    Observable<Void> deleteQuickEntryScene(String familyId, String sceneId);

    Observable<Rule> getRule(String familyId, String ruleId);

    /** The family's devices that the rule component can use. */
    Observable<List<DeviceInfo>> getDeviceList(String familyId, String componentId);

    /** The device class (big and middle class) a rule component is for. */
    Observable<String> getDeviceBigAndMiddleClass(String componentId);

    Observable<Void> updateRuleSettings(String familyId, RuleSettings[] settings);
}
