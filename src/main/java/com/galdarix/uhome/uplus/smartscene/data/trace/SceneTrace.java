/*
 * Use case that sends one trace record. RequestValues carries a SceneTraceInfo, and building the
 * observable hands it to the injected SceneTraceDataSource. That stream completes when the
 * collector accepts the record and errors otherwise. Besides the data source, the use case holds
 * no state.
 */
package com.galdarix.uhome.uplus.smartscene.data.trace;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class SceneTrace extends RxUseCase<SceneTrace.RequestValues, Void> {

    private final SceneTraceDataSource sceneDataSource;

    public SceneTrace(SceneTraceDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(SceneTrace.RequestValues values) {
        return sceneDataSource.startTrace(values.getTraceInfo());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private SceneTraceInfo traceInfo;

        public RequestValues(SceneTraceInfo traceInfo) {
            this.traceInfo = traceInfo;
        }

        public SceneTraceInfo getTraceInfo(){
            return traceInfo;
        }
    }
}
