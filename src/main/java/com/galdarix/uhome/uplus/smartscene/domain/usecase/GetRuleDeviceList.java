/*
 * Use case that lists the DeviceInfo entries the data source returns for a family id and a
 * component id. buildUseCaseObservable unpacks the two ids from RequestValues and calls
 * SceneDataSource.getDeviceList with the family id first and the component id second, with no
 * filtering or mapping here.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

import java.util.List;

public class GetRuleDeviceList extends RxUseCase<GetRuleDeviceList.RequestValues, List<DeviceInfo>> {

    private final SceneDataSource sceneDataSource;

    public GetRuleDeviceList(SceneDataSource sceneDataSource) {

        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(final RequestValues requestValues) {

        return sceneDataSource.getDeviceList(requestValues.getFamilyId(), requestValues.getComponentId());
    }

    /**
     * The getters are declared component first, but the constructor takes family first; callers
     * must pass familyId before componentId, or the two ids are silently swapped.
     */
    public static class RequestValues implements RxUseCase.RequestValues  {

        private final String familyId;
        private final String componentId;

        public RequestValues(String familyId, String componentId) {
            this.familyId = familyId;
            this.componentId = componentId;
        }

        public String getComponentId() {
            return componentId;
        }

        public String getFamilyId() {
            return familyId;
        }
    }
}
