package com.galdarix.uhome.upshadow.integration.service

import android.os.Bundle
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager

/**
 * 插件 Service 启动
 *
 */
object ShadowServiceHelper {

  private val TAG = "ShadowServiceHelper"

  /**
   * 启动服务
   *
   * @param pluginName 插件名
   * @param serviceName serviceName
   * @param onSuccess 成功回调
   * @param onError   错误回调
   */
  fun startPluginService(
    pluginName: String,
    serviceName: String,
    extras: Bundle? = null,
    onSuccess: (() -> Unit)? = null,
    onError: ((ShadowException) -> Unit)? = null
  ) {
    StartServiceExecutor(
      pluginName,
      serviceName,
      extras,
      onSuccess,
      onError
    ).execute()
  }

  /**
   * 停止服务
   *
   * @param pluginName 插件名
   * @param serviceName serviceName
   */
  fun stopPluginService(pluginName: String, serviceName: String) {
    Log.logger().debug("$TAG stopPluginService $pluginName $serviceName")
    if (pluginName.isNotEmpty() && serviceName.isNotEmpty()) {
      ShadowIntegrationManager.shadowManager.stopPluginService(pluginName, serviceName)
    }
  }

  /**
   * 绑定服务
   *
   * @param pluginName 插件名
   * @param serviceName serviceName
   * @param flags flags
   * @param connectionCallback connectionCallback
   */
  fun bindPluginService(
    pluginName: String,
    serviceName: String,
    flags: Int,
    connectionCallback: ServiceConnectionCallback,
    extras: Bundle? = null
  ) {
    BindServiceExecutor(pluginName, serviceName, flags, connectionCallback, extras).execute()
  }

  /**
   * 解绑服务
   *
   * @param pluginName 插件名
   * @param serviceName serviceName
   * @param connectionCallback connectionCallback
   */
  fun unbindPluginService(
    pluginName: String, serviceName: String, connectionCallback: ServiceConnectionCallback
  ) {
    Log.logger().debug("$TAG unbindPluginService $pluginName $serviceName")

    if(pluginName.isNotEmpty() && serviceName.isNotEmpty()) {
      ShadowIntegrationManager.shadowManager.unbindPluginService(pluginName, serviceName, connectionCallback)
    }
    else {
      connectionCallback.onError(ShadowException("20001", "pluginName or serviceName is null"))
    }
  }
}
