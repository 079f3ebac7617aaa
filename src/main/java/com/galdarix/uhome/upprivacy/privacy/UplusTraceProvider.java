/*
 * Host callback that receives privacy-module tracking events and their parameters.
 */
package com.galdarix.uhome.upprivacy.privacy;

import java.util.Map;

/**
 * 隐私模块的打点出口，由宿主设置。
 */
public interface UplusTraceProvider {
    void onEventTrace(String eventId, Map<String, Object> params);
}
