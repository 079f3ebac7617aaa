/*
 * Use case that asks SceneDataSource to create a quick entry scene from a family id, a scene id
 * and a source id, and hands back the data source's Observable unchanged. RequestValues holds the
 * three ids immutably, and buildUseCaseObservable only unpacks them, adding no logic, threading or
 * error handling of its own.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

public class CreateQuickEntryScene extends RxUseCase<CreateQuickEntryScene.RequestValues, Void> {

    private final SceneDataSource sceneDataSource;

    public CreateQuickEntryScene(SceneDataSource sceneDataSource) {

        this.sceneDataSource = sceneDataSource;
    }

    /**
     * RxJava 2 forbids null items, so this Observable<Void> can only complete or fail; subscribers
     * should watch onComplete rather than onNext to learn that the scene was created.
     */
    @Override
    protected Observable<Void> buildUseCaseObservable(final RequestValues requestValues) {

        return sceneDataSource.createQuickEntryScene(requestValues.getFamilyId(), requestValues.getSceneId(), requestValues.getSourceId());
    }

    public static class RequestValues implements RxUseCase.RequestValues  {

        private final String familyId;
        private final String sceneId;
        private final String sourceId;

        public RequestValues(String familyId, String sceneId, String sourceId) {
            this.familyId = familyId;
            this.sceneId = sceneId;
            this.sourceId = sourceId;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getSourceId() {
            return sourceId;
        }
    }
}
