package com.galdarix.uhome.uplus.plugin.logicengine;

import com.galdarix.uhome.updevice.UpAndroidScheduler;

/**
 * The logic engine plugin's schedulers: the device layer's Android schedulers.
 */
public class LogicEngineScheduler extends UpAndroidScheduler {
}
