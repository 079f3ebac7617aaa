/*
 * Builds the reactive request that stops a family's scene, passing a caller-supplied reason. It
 * rejects a template with no device for the family. It then either activates the scene and stops
 * the first activated instance, or stops the family's existing instance. Both paths call
 * SceneRepository.stopScene with an instance id and the reason.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneRepository;
import com.galdarix.uhome.uplus.smartscene.domain.common.ActivateScene;
import com.galdarix.uhome.uplus.smartscene.domain.common.SceneUtil;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDeviceException;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class StopScene extends RxUseCase<StopScene.RequestValues, Void> {

    private final SceneRepository sceneRepository;

    public StopScene(SceneRepository sceneRepository) {
        this.sceneRepository = sceneRepository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        ActivateScene activateScene = new ActivateScene(sceneRepository,requestValues.sceneTemplate);


        // Devices are checked before anything else, so NoDeviceException is raised without
        // touching ActivateScene or the repository.
        if(!SceneUtil.hasDeviceInScene(requestValues.familyId, requestValues.sceneTemplate)) {
            return Observable.error(new NoDeviceException("no device in scene."));
        }else if(SceneUtil.needActivateScene(requestValues.familyId, requestValues.sceneTemplate)) {
            return
                activateScene.buildActivateSceneObservable(requestValues.familyId,requestValues.familyName)
                .observeOn(Schedulers.io())
                .flatMap(sceneInstances -> {
                    requestValues.sceneTemplate.instanceList = sceneInstances;
                    String id = sceneInstances.get(0).id;
                    return sceneRepository.stopScene(id,requestValues.reason);
                });
        }else {
            // This branch needs no activation, so the existing family instance supplies the id.
            SceneInstance si = SceneUtil.findFamilySceneInstance(requestValues.familyId,requestValues.sceneTemplate);
            return sceneRepository.stopScene(si.id,requestValues.reason);
        }
    }

    /**
     * The reason is forwarded unchanged to stopScene on both paths; familyName matters only when
     * activating.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String familyId;
        private final String familyName;
        private final String reason;
        private final SceneTemplate sceneTemplate;

        public RequestValues(String familyId,String familyName,String reason, SceneTemplate sceneTemplate) {
            this.familyId = familyId;
            this.familyName = familyName;
            this.reason = reason;
            this.sceneTemplate = sceneTemplate;
        }
    }
}
