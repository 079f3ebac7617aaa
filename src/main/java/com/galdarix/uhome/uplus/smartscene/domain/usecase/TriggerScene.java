/*
 * Asks the data source to run one scene for a family and returns that call's observable unchanged.
 * The request can carry a sequence id, or none when it is built with only the family and scene
 * ids. As with the other Void use cases here, the stream carries no value.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

/**
 * 功能描述 触发将要执行的场景
 *
 */
public class TriggerScene extends RxUseCase<TriggerScene.RequestValues, Void> {

    private final SceneDataSource sceneDataSource;

    public TriggerScene(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues){
        // The data source takes the sequence id first, then the family id, then the scene id. This
        // differs from the constructor order (family, scene, sequence), so keep both orders in
        // mind when changing either signature.
        return sceneDataSource.triggerScene(requestValues.getSequenceId(),requestValues.getFamilyId(),requestValues.getSceneId());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private final String familyId;

        private final String sceneId;

        /**
         * May be null, either passed in directly or set by the two-argument constructor.
         */
        private final String sequenceId;

        public RequestValues(String familyId, String sceneId, String sequenceId) {
            this.familyId = familyId;
            this.sceneId = sceneId;
            this.sequenceId = sequenceId;
        }

        /**
         * Without a sequence id: the server numbers the run itself.
         */
        public RequestValues(String familyId, String sceneId) {
            // Delegates with a null sequence id, so getSequenceId returns null and null reaches
            // triggerScene as its first argument.
            this(familyId, sceneId, null);
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getSequenceId() {
            return sequenceId;
        }
    }

}
