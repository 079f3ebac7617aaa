/*
 * Use case returning the scene list that SceneDataSource.getLocalSceneList yields for one family
 * id. The family id travels in an immutable RequestValues and is passed straight through, and the
 * data source decides which store backs the local list.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import io.reactivex.Observable;

import java.util.List;

public class GetLocalSceneList extends RxUseCase<GetLocalSceneList.RequestValues, List<Scene>> {

    private final SceneDataSource sceneDataSource;

    public GetLocalSceneList(SceneDataSource sceneDataSource) {

        this.sceneDataSource = sceneDataSource;
    }

    /**
     * Emits whatever List<Scene> items the data source emits, with no filtering or mapping done
     * here.
     */
    @Override
    protected Observable<List<Scene>> buildUseCaseObservable(final RequestValues requestValues) {

        return sceneDataSource.getLocalSceneList(requestValues.getFamilyId());
    }

    public static class RequestValues implements RxUseCase.RequestValues  {

        private final String familyId;

        public RequestValues(String familyId) {
            this.familyId = familyId;
        }

        public String getFamilyId() {
          return familyId;
        }
    }
}
