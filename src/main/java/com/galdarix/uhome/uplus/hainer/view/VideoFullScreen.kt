package com.galdarix.uhome.uplus.hainer.view

import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient

/**
 * The page host that shows a video of the web view full screen and takes it back.
 */
interface VideoFullScreen {
    fun showVideoFullScreen(view: View, callback: IX5WebChromeClient.CustomViewCallback)

    fun hideVideoFullScreen()
}
