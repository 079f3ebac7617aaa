/*
 * Passes a scene id and a user id to the data source's geofence trigger call and returns that
 * observable directly. Void as the result type means the stream carries no value, so callers learn
 * only of completion or an error. Neither id is checked here.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

/**
 * 功能描述 生成触发场景关注者
 *
 */
public class GeoFenceTriggerScene extends RxUseCase<GeoFenceTriggerScene.RequestValues, Void> {

    private final SceneDataSource sceneDataSource;

    public GeoFenceTriggerScene(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return sceneDataSource.geoFenceTrigger(requestValues.getSceneId(), requestValues.getUserId());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private final String sceneId;

        private final String userId;

        /**
         * Takes sceneId first and userId second, the same order buildUseCaseObservable passes them
         * to the data source.
         */
        public RequestValues(String sceneId, String userId) {
            this.userId = userId;
            this.sceneId = sceneId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getUserId() {
            return userId;
        }
    }

}
