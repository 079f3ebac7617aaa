package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError;

/**
 * screenshot method
 *
 */
public interface IScreenshotCallback {

    /**
     * Screenshot result callback
     * @param imagePath 	imagePath
     * @param error 		error code
     */
    void onResult(String imagePath, uSDKError error);

}
