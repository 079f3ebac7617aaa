/*
 * Resource provider that also exposes a ShadowPluginHandler.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;

/**
 * 壳资源服务相关接口
 *
 */

public interface ShadowResourceProvider extends UpResourceProvider{

    ShadowPluginHandler getShadowPluginHandler();

}
