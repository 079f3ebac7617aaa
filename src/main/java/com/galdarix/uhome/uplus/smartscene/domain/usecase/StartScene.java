/*
 * Builds the reactive request that starts a family's scene. A template with no device for the
 * family fails with NoDeviceException. A template that needs activation is activated through
 * ActivateScene, and the returned instances are added to the template. Otherwise the family's
 * existing instance is started through SceneRepository.startScene with its id alone.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneRepository;
import com.galdarix.uhome.uplus.smartscene.domain.common.ActivateScene;
import com.galdarix.uhome.uplus.smartscene.domain.common.SceneUtil;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDeviceException;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class StartScene extends RxUseCase<StartScene.RequestValues, Void> {

    private final SceneRepository sceneRepository;

    public StartScene(SceneRepository sceneRepository) {
        this.sceneRepository = sceneRepository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {

        // This is built on every call, but only the activation branch below uses it.
        ActivateScene activateScene = new ActivateScene(sceneRepository,requestValues.sceneTemplate);

        // Checking devices before activation means an empty scene never reaches ActivateScene or
        // the repository.
        if(!SceneUtil.hasDeviceInScene(requestValues.familyId, requestValues.sceneTemplate)) {
            return Observable.error(new NoDeviceException("no device in scene."));
        }else if(SceneUtil.needActivateScene(requestValues.familyId, requestValues.sceneTemplate)) {

            return activateScene.buildActivateSceneObservable(requestValues.familyId,requestValues.familyName)
                .observeOn(Schedulers.io())
                .flatMap(sceneInstances ->{
                    // A null result from activation becomes a SceneCommonException. A non-null one
                    // is appended to the existing instanceList, so that list must already exist.
                    // The stream then completes without emitting.
                    if(sceneInstances != null) {
                        requestValues.sceneTemplate.instanceList.addAll(sceneInstances);
                        return Observable.empty();
                    }else {
                        return Observable.error(new SceneCommonException("activate scene failed."));
                    }

                });
        }else {

            // The family's instance of this template is looked up in the template itself. Unlike
            // OneKeyExit and StopScene, only the instance id is passed to the repository.
            SceneInstance si = SceneUtil.findFamilySceneInstance(requestValues.familyId,requestValues.sceneTemplate);
            return sceneRepository.startScene(si.id);

        }
    }

    /**
     * Immutable inputs for one run; familyName is used only when the scene must be activated.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String familyId;
        private final String familyName;
        private final SceneTemplate sceneTemplate;

        public RequestValues(String familyId,String familyName, SceneTemplate sceneTemplate) {
            this.familyId = familyId;
            this.familyName = familyName;
            this.sceneTemplate = sceneTemplate;
        }
    }
}
