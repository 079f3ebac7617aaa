/*
 * Builds the reactive request that runs the one-key-exit action on a family's scene. A template
 * with no device for the family fails first. Otherwise the scene is either activated through
 * ActivateScene, using the first new instance, or the family's existing instance is reused. Both
 * paths end in SceneRepository.oneKeyExit with the family id and that instance id.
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

public class OneKeyExit extends RxUseCase<OneKeyExit.RequestValues, Void> {

    private final SceneRepository sceneRepository;

    public OneKeyExit(SceneRepository sceneRepository) {
        this.sceneRepository = sceneRepository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // This is created on every call, though only the activation branch uses it.
        ActivateScene activateScene = new ActivateScene(sceneRepository,requestValues.sceneTemplate);

        // This check runs first, so a template with no device for this family fails with
        // NoDeviceException before any activation or repository call.
        if(!SceneUtil.hasDeviceInScene(requestValues.familyId, requestValues.sceneTemplate)) {
            return Observable.error(new NoDeviceException("no device in scene."));
        }else if(SceneUtil.needActivateScene(requestValues.familyId, requestValues.sceneTemplate)) {
            return
                activateScene.buildActivateSceneObservable(requestValues.familyId,requestValues.familyName)
                .observeOn(Schedulers.io())
                .flatMap(sceneInstances -> {
                    requestValues.sceneTemplate.instanceList = sceneInstances;
                    String id = sceneInstances.get(0).id;
                    return sceneRepository.oneKeyExit(requestValues.familyId,id);
                });
        }else {
            // When no activation is needed, the family already owns an instance of this template,
            // and its id is sent directly.
            SceneInstance si = SceneUtil.findFamilySceneInstance(requestValues.familyId,requestValues.sceneTemplate);
            return sceneRepository.oneKeyExit(requestValues.familyId,si.id);

        }

    }

    /**
     * Immutable inputs; the enclosing use case reads these private fields directly.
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
