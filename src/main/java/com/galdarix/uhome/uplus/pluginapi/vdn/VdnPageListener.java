/*
 * Callback that receives the result Bundle of a page opened with goToPageForResult.
 */
package com.galdarix.uhome.uplus.pluginapi.vdn;

import android.os.Bundle;

public interface VdnPageListener {
    void onUpVdnPageResult(Bundle result);
}
