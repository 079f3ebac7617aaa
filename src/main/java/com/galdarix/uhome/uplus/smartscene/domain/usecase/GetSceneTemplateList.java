/*
 * Chains two scene-service calls: the template list first, then one instance query for the given
 * family covering every template id, whose results are attached to the templates by templateId. A
 * failure retCode from either call becomes a SceneCommonException delivered as onError. The
 * templates emitted are the objects from the first answer, each with its instanceList replaced.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.net.SceneApi;
import com.galdarix.uhome.uplus.smartscene.data.net.request.QuerySceneInstanceRequest;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The template scene list (the older scene page): every template of the scene service, each with
 * the family's instances of it in instanceList, which StartScene, StopScene and OneKeyExit use.
 */
public class GetSceneTemplateList extends RxUseCase<GetSceneTemplateList.RequestValues, List<SceneTemplate>> {

    private SceneApi sceneApi;

    /**
     * Built on first request and reused; synchronized so concurrent executions create it only
     * once.
     */
    private synchronized SceneApi sceneApi() {
        if (sceneApi == null) {
            sceneApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, SceneApi.BASE_URL, SceneApi.class);
        }
        return sceneApi;
    }

    @Override
    protected Observable<List<SceneTemplate>> buildUseCaseObservable(RequestValues requestValues) {
        return sceneApi().getTemplateList().flatMap(response -> {
            if (!response.isSuccess()) {
                throw new SceneCommonException(response.getRetCode(), response.getRetInfo());
            }
            List<SceneTemplate> templates = response.templateList == null
                    ? new ArrayList<>() : response.templateList;
            // With no templates there is nothing to query, so the second call is skipped and the
            // empty list is emitted at once.
            if (templates.isEmpty()) {
                return Observable.just(templates);
            }
            QuerySceneInstanceRequest request = new QuerySceneInstanceRequest();
            request.familyId = requestValues.getFamilyId();
            request.templateId = new String[templates.size()];
            for (int i = 0; i < templates.size(); i++) {
                request.templateId[i] = templates.get(i).id;
            }
            return sceneApi().querySceneInstances(request).map(instances -> {
                if (!instances.isSuccess()) {
                    throw new SceneCommonException(instances.getRetCode(), instances.getRetInfo());
                }
                for (SceneTemplate template : templates) {
                    // Every template gets a fresh list, so one with no matching instance, or every
                    // template when the answer carries no instances, ends with an empty list
                    // rather than null or stale entries.
                    template.instanceList = new ArrayList<>();
                    if (instances.instances == null) {
                        continue;
                    }
                    for (SceneInstance instance : instances.instances) {
                        // An instance whose templateId matches no template is dropped, and a
                        // template with a null id never matches; each instance is compared with
                        // each template.
                        if (template.id != null && template.id.equals(instance.templateId)) {
                            template.instanceList.add(instance);
                        }
                    }
                }
                return templates;
            });
        });
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private final String familyId;

        public RequestValues(String familyId) {
            this.familyId = familyId;
        }

        public String getFamilyId() {
            return familyId;
        }
    }
}
