/*
 * Passes a list of family ids and a type string to the data source's rule detail lookup and
 * returns the resulting observable of RuleDetailInfo lists without change. The request keeps the
 * list reference it is given and does not copy it, so if the caller changes that list later,
 * getFamilyIds shows the change.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 功能描述 根据家庭ID列表获取对应的围栏触发条件
 *
 */
public class GetGeoFenceRuleDetail extends RxUseCase<GetGeoFenceRuleDetail.RequestValues, List<RuleDetailInfo>> {

    private final SceneDataSource sceneDataSource;

    public GetGeoFenceRuleDetail(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<List<RuleDetailInfo>> buildUseCaseObservable(RequestValues requestValues) {
        return sceneDataSource.getRuleDetailInfo(requestValues.getFamilyIds(), requestValues.getType());
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private final List<String> familyIds;

        /**
         * Passed on as given, with no check for null or for allowed values.
         */
        private final String type;

        public RequestValues(List<String> familyIds, String type) {
            this.familyIds = familyIds;
            this.type = type;
        }

        public List<String> getFamilyIds() {
            return familyIds;
        }

        public String getType() {
            return type;
        }
    }

}
