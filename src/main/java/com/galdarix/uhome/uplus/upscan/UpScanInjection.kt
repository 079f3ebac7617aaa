package com.galdarix.uhome.uplus.upscan

import android.content.Context
import com.galdarix.uhome.uplus.upscan.launcher.CommonScanPageLauncher
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * The scan module's start (UpScanInit): the common scan page is opened through VDN, so its
 * launcher is added to the router here.
 */
fun initialize(context: Context) {
    VirtualDomain.getInstance().settings.appendPageLauncher(CommonScanPageLauncher())
}
