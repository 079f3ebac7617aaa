/*
 * Adapts ServiceExecutor to starting a service. After the readiness checks pass, launchService
 * hands the name, the extras and both optional callbacks to the shadow manager's
 * startPluginService.
 */
package com.galdarix.uhome.upshadow.integration.service

import android.os.Bundle
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager

/**
 * startPluginService 执行器
 *
 */
internal class StartServiceExecutor(
  pluginName: String,
  serviceName: String,
  private val extras: Bundle? = null,
  private val onSuccessCallback: (() -> Unit)? = null,
  private val onErrorCallback: ((ShadowException) -> Unit)? = null
) : ServiceExecutor(pluginName, serviceName) {

  override fun launchService() {
    ShadowIntegrationManager.shadowManager.startPluginService(
      pluginName,
      serviceName,
      extras,
      onSuccessCallback,
      onErrorCallback
    )
  }

  override fun onError(error: ShadowException) {
    // When no error callback was given, the base class's errors are dropped.
    onErrorCallback?.invoke(error)
  }
}
