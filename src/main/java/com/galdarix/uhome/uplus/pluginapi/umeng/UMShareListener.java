/*
 * Callback contract for one share action, reporting its start, result, error or cancellation for a
 * platform.
 */
package com.galdarix.uhome.uplus.pluginapi.umeng;

public interface UMShareListener {
    void onStart(SHARE_MEDIA shareMedia);

    void onResult(SHARE_MEDIA shareMedia);

    void onError(SHARE_MEDIA shareMedia, Throwable throwable);

    void onCancel(SHARE_MEDIA shareMedia);
}
