/*
 * Abstraction the trace use case depends on; startTrace sends one trace record.
 */
package com.galdarix.uhome.uplus.smartscene.data.trace;

import io.reactivex.Observable;

public interface SceneTraceDataSource {
    Observable<Void> startTrace(SceneTraceInfo traceInfo);
}
