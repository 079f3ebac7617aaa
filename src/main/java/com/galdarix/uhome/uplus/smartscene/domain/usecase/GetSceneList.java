/*
 * Use case returning a family's scene list from SceneDataSource.getSceneList, the counterpart of
 * GetLocalSceneList, which calls getLocalSceneList instead. RequestValues carries only the family
 * id, which is passed on without checks.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import io.reactivex.Observable;

import java.util.List;

public class GetSceneList extends RxUseCase<GetSceneList.RequestValues, List<Scene>> {

    private final SceneDataSource sceneDataSource;

    public GetSceneList(SceneDataSource sceneDataSource) {

        this.sceneDataSource = sceneDataSource;
    }

    /**
     * The Observable comes straight from the data source, so its threading, caching and error
     * behaviour are all decided there.
     */
    @Override
    protected Observable<List<Scene>> buildUseCaseObservable(final RequestValues requestValues) {

        return sceneDataSource.getSceneList(requestValues.getFamilyId());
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
