package com.galdarix.uhome.nebula.channel;

import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * Base of the H5 modules that the container loads by class name (the speech module): the module's
 * actions, filter and release are those of the container's simple plugin.
 */
public abstract class BaseModuleForCustomChannel extends H5SimplePlugin {
}
