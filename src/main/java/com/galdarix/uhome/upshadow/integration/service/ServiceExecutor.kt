/*
 * Decides whether a plugin service may be started or bound, based on the plugin's start state.
 * execute first checks the names, then asks PluginStartWizard for a state code. It maps that code
 * to one of four paths: report an error, show the restart page, upgrade the plugin first, or call
 * launchService directly. Subclasses supply launchService and onError, so success and failure
 * reach whichever callbacks the subclass holds. For an already loaded plugin, the service launches
 * first and an upgrade check follows.
 */
package com.galdarix.uhome.upshadow.integration.service

import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.integration.manager.PluginStartWizard
import com.galdarix.uhome.upshadow.integration.manager.PluginState
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.restart.RestartUtil
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil

/**
 * 服务启动执行器
 */
internal abstract class ServiceExecutor(
  var pluginName: String,
  var serviceName: String
) {

  abstract fun launchService()

  abstract fun onError(error: ShadowException)

  /**
   * 启动服务
   */
  fun execute() {
    // Empty names fail with code 20001 before any plugin state is read.
    if (pluginName.isEmpty() || serviceName.isEmpty()) {
      onError(ShadowException("20001", "pluginName or serviceName is null"))
      return
    }

    // A code not listed below matches no branch, so neither launchService nor onError is called.
    val state = PluginStartWizard(pluginName).execute()
    // 根据插件启动状态码分发处理
    when (state) {
      "1001" -> {
        offlineModeNotInstalled()
      }
      "1003" -> {
        pluginNeedRestart()
      }
      "1004", "1007" -> {
        pluginNeedUpgrade()
      }
      "1005" -> {
        pluginNeedLoad()
      }
      "1006" -> {
        pluginLoaded()
      }
    }
  }

  /**
   * 检测更新插件后启动服务
   */
  private fun handleUpgradePluginToLaunchService() {
    ShadowUtil.upgradePluginResource(
      pluginName,
      {
        val state = PluginState(pluginName)
        // After a successful upgrade, a forced update whose old version was loaded this run sends
        // the user to the restart page and fails with 20002.
        if (state.isForceUpdate() && state.isThisTimeLoadedOldVersion()) {
          RestartUtil.jumpUpgradedRestartPage()
          onError(
            ShadowException(
              "20002",
              "Plugin $pluginName is upgraded, need to restart app!"
            )
          )
        } else {
          launchService()
        }
      },
      {
        val state = PluginState(pluginName)
        // A failed upgrade still launches the installed version. It passes the upgrade error on
        // only when plugin info is missing, the update is forced, the plugin isn't installed or it
        // isn't compatible with the host.
        if (!state.hasPluginInfo() ||
          state.isForceUpdate() ||
          !state.isInstalled() ||
          !ShadowUtil.isCompatibleOnHost(pluginName)
        ) {
          onError(it)
        } else {
          launchService()
        }
      }
    )
  }

  /**
   * 离线模式下插件未安装处理逻辑
   */
  private fun offlineModeNotInstalled() {
    onError(
      ShadowException(
        "20006",
        "Plugin $pluginName offline mode, plugin error"
      )
    )
  }

  /**
   * 插件需要重启的处理逻辑
   */
  private fun pluginNeedRestart() {
    RestartUtil.jumpUpgradedRestartPage()
    onError(ShadowException("20002", "Plugin $pluginName is upgraded, need to restart app!"))
  }

  /**
   * 插件需要更新处理逻辑
   */
  private fun pluginNeedUpgrade() {
    handleUpgradePluginToLaunchService()
  }

  /**
   * 插件需要Load的处理逻辑
   */
  private fun pluginNeedLoad() {
    launchService()
  }

  /**
   * 插件已加载处理逻辑
   */
  private fun pluginLoaded() {
    launchService()
    // 离线模式下不做检测升级
    if (!ShadowIntegrationManager.isOffLineMode) {
      ShadowUtil.upgradePlugin(pluginName)
    }
  }
}
