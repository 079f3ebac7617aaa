/*
 * Use case that loads a single Rule by family id and rule id through SceneDataSource.getRule.
 * RequestValues holds both ids immutably, and buildUseCaseObservable passes them in
 * family-then-rule order, returning the data source's Observable as it is.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;

import io.reactivex.Observable;

public class GetRule extends RxUseCase<GetRule.RequestValues, Rule> {

  private final SceneDataSource sceneDataSource;

  public GetRule(SceneDataSource sceneDataSource) {
    this.sceneDataSource = sceneDataSource;
  }

  /**
   * A null requestValues throws NullPointerException here before the data source is reached.
   */
  @Override
  protected Observable<Rule> buildUseCaseObservable(RequestValues requestValues) {
    return sceneDataSource.getRule(requestValues.getFamilyId(), requestValues.getRuleId());
  }

  public static class RequestValues implements RxUseCase.RequestValues {

    private final String familyId;
    private final String ruleId;

    public RequestValues(String familyId, String ruleId) {
      this.familyId = familyId;
      this.ruleId = ruleId;
    }

    public String getFamilyId() {
      return familyId;
    }

    public String getRuleId() {
      return ruleId;
    }
  }
}
