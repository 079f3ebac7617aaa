/*
 * Gets one page of logs for a family and a scene from the data source, as a SceneLogInfo. Paging
 * is driven by the caller: the first request uses an empty sequence id, and each later request
 * reuses the id of the last log already received.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;

import io.reactivex.Observable;
import lombok.Data;

public class GetSceneOperation extends RxUseCase<GetSceneOperation.RequestValues,SceneLogInfo>{

    private SceneDataSource sceneDataSource;

    public GetSceneOperation(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<SceneLogInfo> buildUseCaseObservable(RequestValues requestValues) {
        // Reads the request fields directly. Lombok's @Data also generates getFamilyId, getSceneId
        // and getSequenceid for them.
        return sceneDataSource.getSceneOperation(requestValues.familyId,requestValues.sceneId,requestValues.sequenceid);
    }
    /**
     * @param familyId 家庭id
     * @param sceneId 场景id
     * @param sequenceid 跟 前一个场景日志id 相同
     *                   '第一次调用的时候默认为 ""，若要查看下一页日志是  sequenceid 跟 前一个场景日志id 相同'
     */
    @Data
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String familyId;
        private final String sceneId;
        /**
         * Stored as given, so null is passed to the data source just as "" or an id would be.
         */
        private final String sequenceid;

        public RequestValues(String familyId, String sceneId, String sequenceid) {
            this.familyId = familyId;
            this.sceneId = sceneId;
            this.sequenceid = sequenceid;
        }
    }


}
