/*
 * Base for the permission actions: it fixes UpPluginAction's delegate type to
 * UpPermissionPluginDelegate, and its package-private constructor limits direct subclasses to this
 * package.
 */
package com.galdarix.uhome.uplus.plugins.permission.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.permission.UpPermissionPluginDelegate;

public abstract class UpPermissionPluginAction<Arguments extends Object, ContainerContext extends Object>
        extends UpPluginAction<UpPermissionPluginDelegate, Arguments, ContainerContext> {

    UpPermissionPluginAction(String action) {
        super(action);
    }
}
