/*
 * Adapts the shared plugin readiness checks of ServiceExecutor to binding a service. Once the base
 * class decides the plugin can serve, launchService forwards the flags, the connection callback
 * and the optional extras to the shadow manager.
 */
package com.galdarix.uhome.upshadow.integration.service

import android.os.Bundle
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager

/**
 * bindPluginService 执行器
 *
 */
internal class BindServiceExecutor(
  pluginName: String,
  serviceName: String,
  private val flags: Int,
  private val connectionCallback: ServiceConnectionCallback,
  private val extras: Bundle? = null
) : ServiceExecutor(pluginName, serviceName) {

  override fun launchService() {
    ShadowIntegrationManager.shadowManager.bindPluginService(
      pluginName,
      serviceName,
      flags,
      connectionCallback,
      extras
    )
  }

  override fun onError(error: ShadowException) {
    // Every failure the base class raises is reported through the connection callback used for the
    // bind.
    connectionCallback.onError(error)
  }

}
