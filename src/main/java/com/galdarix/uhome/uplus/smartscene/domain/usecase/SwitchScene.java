/*
 * Switches a scene's on/off status by passing the family id, scene id and status from
 * RequestValues straight to SceneDataSource.switchScene.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

/**
 * 类说明：更改情景的开关状态
 */

public class SwitchScene extends RxUseCase<SwitchScene.RequestValues, Void> {

    private final SceneDataSource sceneDataSource;

    public SwitchScene(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // No validation is done here; the status integer and both ids are forwarded unchanged, and
        // the returned Observable comes directly from the data source.
        return sceneDataSource.switchScene(requestValues.getFamilyId(), requestValues.getSceneId(), requestValues.getStatus());
    }

    /**
     * Immutable holder: all three values are fixed in the constructor and have no setters.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String familyId;
        private final String sceneId;
        private final int status;

        public RequestValues(String familyId, String sceneId, int status) {
            this.familyId = familyId;
            this.sceneId = sceneId;
            this.status = status;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public int getStatus() {
            return status;
        }
    }
}
