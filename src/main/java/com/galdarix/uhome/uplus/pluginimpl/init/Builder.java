/*
 * Abstract builder contract: addModuleInit queues a plugin interface with its implementation and
 * returns the builder for chaining, and build then processes the queued pairs.
 */
package com.galdarix.uhome.uplus.pluginimpl.init;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

public abstract class Builder {

    public Builder(){}

    public abstract Builder addModuleInit(Class<? extends BasePlugin> plugin, BasePlugin impl);

    public abstract void build();
}
