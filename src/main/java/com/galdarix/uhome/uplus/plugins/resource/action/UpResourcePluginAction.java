/*
 * Base for resource actions: fixes the delegate type to UpResourcePluginDelegate and passes the
 * action name up.
 */
package com.galdarix.uhome.uplus.plugins.resource.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePluginDelegate;

/**
 * 资源插件Action基类
 *
 * @param <Arguments>        action 参数（从外部传入）
 * @param <ContainerContext> 容器上下文
 */
public abstract class UpResourcePluginAction<Arguments, ContainerContext> extends UpPluginAction<UpResourcePluginDelegate, Arguments, ContainerContext> {
    /**
     * Package-private, so only classes in this package can extend it.
     */
    UpResourcePluginAction(String action) {
        super(action);
    }
}
