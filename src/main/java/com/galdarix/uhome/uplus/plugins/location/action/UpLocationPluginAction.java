/*
 * Base of the location plugin's actions, binding the shared action type's delegate to
 * UpLocationPluginDelegate so every subclass calls location work through it.
 */
package com.galdarix.uhome.uplus.plugins.location.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPluginDelegate;

/**
 * 定位插件Action基类
 *
 * @param <Arguments>        action 参数（从外部传入）
 * @param <ContainerContext> 容器上下文
 */
public abstract class UpLocationPluginAction<Arguments, ContainerContext> extends UpPluginAction<UpLocationPluginDelegate, Arguments, ContainerContext> {

    /**
     * Package-private, so only actions in this package can extend it.
     */
    UpLocationPluginAction(String action) {
        super(action);
    }
}
