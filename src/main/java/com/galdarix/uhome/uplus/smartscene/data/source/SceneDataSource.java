package com.galdarix.uhome.uplus.smartscene.data.source;

import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;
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
}
