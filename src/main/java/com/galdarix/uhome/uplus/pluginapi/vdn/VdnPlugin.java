/*
 * Opens pages by URL, either immediately, after a delay, or with a listener that receives the
 * result.
 */
package com.galdarix.uhome.uplus.pluginapi.vdn;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

public interface VdnPlugin extends BasePlugin {
    void goToPage(String url);
    void goToPage(String url, long delayTime);
    void goToPageForResult(String url, VdnPageListener listener);
}
