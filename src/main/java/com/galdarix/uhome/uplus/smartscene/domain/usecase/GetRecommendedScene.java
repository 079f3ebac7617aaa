/*
 * Use case that fetches the recommended scenes for a family by delegating to
 * SceneDataSource.getRecommendedSceneList. Its RequestValues wraps only the family id, which is
 * forwarded without checks, and the resulting Observable is returned untouched.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.RecommendedScene;

import io.reactivex.Observable;

import java.util.List;

public class GetRecommendedScene extends RxUseCase<GetRecommendedScene.RequestValues, List<RecommendedScene>>{

  private final SceneDataSource sceneDataSource;

  public GetRecommendedScene(SceneDataSource sceneDataSource) {

    this.sceneDataSource = sceneDataSource;

  }

  /**
   * Only the family id is passed along, so the contents and order of the list come entirely from
   * the data source.
   */
  @Override
  protected Observable<List<RecommendedScene>> buildUseCaseObservable(final RequestValues requestValues) {

    return sceneDataSource.getRecommendedSceneList(requestValues.getFamilyId());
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
