/*
 * Picks the scene data source for a requested origin and returns the singleton trace repository
 * for a context.
 */
package com.galdarix.uhome.uplus.smartscene.data;

import android.content.Context;

import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneRepository;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceDataSource;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceRepository;

public class RepositoryFactory {

    public enum SourceFrom {
        REMOTE,
        MOCK,
    }

    /**
     * Only REMOTE yields a source, the SceneRepository singleton. MOCK and any other value leave
     * the variable at null, so the caller receives null.
     */
    public static SceneDataSource createRepository(Context context, SourceFrom from) {
        SceneDataSource sceneDataSource = null;
        switch (from) {
            case REMOTE:
                sceneDataSource = SceneRepository.getInstance(context);
                break;
            case MOCK:
                break;
            default:
                break;
        }

        return sceneDataSource;
    }

    public static SceneTraceDataSource createTraceRepository(Context context) {
        return SceneTraceRepository.getInstance(context);
    }

}
