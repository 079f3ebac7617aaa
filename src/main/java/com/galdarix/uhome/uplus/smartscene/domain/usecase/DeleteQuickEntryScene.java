/*
 * Use case that forwards a family id and a scene id to SceneDataSource.deleteQuickEntryScene and
 * returns that Observable as it is. RequestValues is an immutable holder for the two ids, and
 * nothing here checks them, so a null id reaches the data source unchanged.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

public class DeleteQuickEntryScene extends RxUseCase<DeleteQuickEntryScene.RequestValues, Void> {

    private final SceneDataSource sceneDataSource;

    public DeleteQuickEntryScene(SceneDataSource sceneDataSource) {

      this.sceneDataSource = sceneDataSource;
    }

    /**
     * As an Observable<Void> under RxJava 2, a successful delete shows up only as completion,
     * never as an emitted item.
     */
    @Override
    protected Observable<Void> buildUseCaseObservable(final RequestValues requestValues) {

        return sceneDataSource.deleteQuickEntryScene(requestValues.getFamilyId(), requestValues.getSceneId());
    }

    public static class RequestValues implements RxUseCase.RequestValues  {

        private final String familyId;
        private final String sceneId;

        public RequestValues(String familyId, String sceneId) {
            this.familyId = familyId;
            this.sceneId = sceneId;
        }

        public String getFamilyId() {
          return familyId;
        }

        public String getSceneId() {
          return sceneId;
        }

    }
}
