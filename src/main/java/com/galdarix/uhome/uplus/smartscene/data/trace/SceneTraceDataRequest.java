package com.galdarix.uhome.uplus.smartscene.data.trace;

import java.util.List;

/**
 * An upload of scene trace records and their count.
 */
public class SceneTraceDataRequest {

    private int total;
    private List<SceneTraceInfo> logData;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLogData(List<SceneTraceInfo> logData) {
        this.logData = logData;
    }
}
