/*
 * Initializes the binding module in up to three stages. initialize always runs the app-start
 * stage, runs the post-login stage only when LoginState reports a logged-in user, and runs the
 * cloud-connect and scan stage only when the user is logged in and the SDK has also started. The
 * app-start stage registers page launchers, lifecycle tracking, state properties, local broadcast
 * receivers and a user-domain listener, then starts the SDK and the permission, network-config and
 * behavior-trace plugins. The later stages are public so they can also be called on their own.
 */
package com.galdarix.uhome.uplus.binding

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindclient.initializeProtocol
import com.galdarix.uhome.uplus.binding.bindclient.vdn.AdditionalPageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.BindPageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceEntrancePageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.FinishPageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.HomePageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.NotifyEntrancePageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.QCWifiConnectDialogLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.ScanBindEntrancePageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.ScanImeiEntrancePageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.StepsPageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.WiFiConnectNextPageLauncher
import com.galdarix.uhome.uplus.binding.bindclient.vdn.WifiConnectPageLauncher
import com.galdarix.uhome.uplus.binding.data.persistence.BindPreference
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverCommonEventReceiver
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoveryReminder
import com.galdarix.uhome.uplus.binding.domain.discovery.OnRemindListener
import com.galdarix.uhome.uplus.binding.domain.login.LoginState
import com.galdarix.uhome.uplus.binding.domain.login.LoginStateProperty
import com.galdarix.uhome.uplus.binding.domain.login.UserDomainListener
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKConnectToCloud
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStartState
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStartStateBroadcastReceiver
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStartStateProperty
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStarter
import com.galdarix.uhome.uplus.binding.domain.trigger.ProdEntranceReceiver
import com.galdarix.uhome.uplus.binding.domain.usecase.SetTestDataEnable
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.checkWiFiConnect
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * description: 模块初始化入口
 *
 */

fun initialize(context: Context) {
    // 启动后初始化
    initAfterAPPStarted(context)
    // 登录后初始化
    if (LoginState.isLogin()) {
        // Reminder registration and the WiFi check depend only on the login state, not on the SDK.
        initAfterLogin(context)
    } else {
        // A logged-out user returns here, so the SDK-started check below is never reached even if
        // the SDK is already running.
        return
    }
    // SDK已启动
    if (SDKStartState.isSDKStarted()) {
        // Cloud connection and scanning need both a logged-in user and a started SDK.
        initAfterLoginAndSDKStarted(context)
    }
}


/**
 * Logging and preferences are set up first so the later steps can use them. The SDK start receiver
 * is registered before startSDK runs, because LocalBroadcastManager delivers only to receivers
 * already registered when a broadcast is sent.
 */
fun initAfterAPPStarted(context: Context) {
    initBindLog()
    initBindPreference(context)
    initializeProtocol()
    appendPageLauncher()
    registerLifecycle(context)
    registerStateProperty(context)
    registerSDKStartReceiver(context)
    registerUserDomainListener(context)
    registerTriggerReceiver(context)
    registerCommonEventReveiver(context)
    startSDK(context)
    initUppermission(context)
    initNetworkConfigPlugin()
    initGio(context)
}

/**
 * Called from initialize only after the login check passes.
 */
fun initAfterLogin(context: Context) {
    registerReminder(context)
    checkWiFiConnect(context)
}

fun initAfterLoginAndSDKStarted(context: Context) {
    connectToCloud(context)
    startScan()
}

/**
 * Public entry that passes the flag straight to the SetTestDataEnable use case.
 */
fun setTestDataEnable(enable: Boolean) {
    SetTestDataEnable().executeUseCase(enable)
}

private fun registerLifecycle(ctx: Context) {
    // The cast throws ClassCastException unless the caller passes the Application object itself,
    // so an Activity or other Context cannot be used here.
    val application = ctx as Application
    BindLifecycleManager.register(application)
}

/**
 * The listener keeps the given context and uses it later to start DiscoveryActivity, so that
 * context must stay valid for as long as reminders can fire.
 */
private fun registerReminder(context: Context) {
    DiscoveryReminder.setOnRemindListener(
        context,
        object :
            OnRemindListener {
            override fun onOpenRemindPage(list: MutableList<DiscoverInfo>?) {
                // 打开 DiscoveryActivity
                val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.discovery.DiscoveryActivity")
                    .apply {
                        // NEW_TASK is required when starting an activity from a non-Activity
                        // context such as the Application. CLEAR_TOP reuses an existing
                        // DiscoveryActivity and closes the activities above it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                // Only the first entry's id and the total count are sent. For example, a list of 3
                // items puts list[0].id as "id" and 3 as "size". A null or empty list opens the
                // page with no extras.
                if (!list.isNullOrEmpty()) {
                    val info = list[0]
                    // info is nullable, so "id" can be stored as a null value.
                    intent.putExtra("id", info?.id)
                    intent.putExtra("size", list.size)
                }
                // Limits resolution of this implicit action to activities in this app's own
                // package.
                intent.setPackage(context.packageName)
                context.startActivity(intent)
            }
        })
}

private fun initBindLog() {
    Log.initialize()
}

private fun initBindPreference(ctx: Context) {
    BindPreference.initialize(ctx)
}

private fun startScan() {
    Discoverer.startScan()
}

private fun connectToCloud(context: Context) {
    SDKConnectToCloud().connectToCloud(context)
}

private fun registerStateProperty(ctx: Context) {
    // Both the login and SDK-start properties are registered on every call, with no guard against
    // repeats.
    LoginStateProperty(ctx).addProperty()
    SDKStartStateProperty(ctx).addProperty()
}

private fun registerSDKStartReceiver(ctx: Context) {
    // Only in-process broadcasts with the SDK start-success action reach this receiver.
    LocalBroadcastManager.getInstance(ctx)
        .registerReceiver(
            SDKStartStateBroadcastReceiver(),
            IntentFilter("com.galdarix.uhome.uplus.intent.action.USDK_START_SUCCESS")
        )
}

private fun registerUserDomainListener(ctx: Context) {
    UpUserDomainInjection.provideUserDomain().registerListener(UserDomainListener(ctx))
}

private fun registerTriggerReceiver(ctx: Context) {
    val intentFilter =
        IntentFilter().apply {
            // NFC entrance and new-message broadcasts are both handled by the same
            // ProdEntranceReceiver instance.
            addAction("com.galdarix.uhome.uplus.nfc.BC_BIND_ENTRANCE_NFC")
            addAction("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")
        }

    LocalBroadcastManager.getInstance(ctx)
        .registerReceiver(ProdEntranceReceiver(), intentFilter)
}

private fun registerCommonEventReveiver(ctx: Context) {
    val intentFilter =
        IntentFilter().apply {
            // Main tab switch events are routed to the discovery event receiver.
            addAction("flutter_package_maintab_switch")
        }
    LocalBroadcastManager.getInstance(ctx)
        .registerReceiver(DiscoverCommonEventReceiver(), intentFilter)
}

private fun startSDK(context: Context) {
    SDKStarter(context).start()
}

private fun appendPageLauncher() {
    // All 13 page launchers are appended to the VirtualDomain settings in the order listed.
    VirtualDomain.getInstance().settings.run {
        appendPageLauncher(HomePageLauncher())
        appendPageLauncher(StepsPageLauncher())
        appendPageLauncher(AdditionalPageLauncher())
        appendPageLauncher(FinishPageLauncher())
        appendPageLauncher(DeviceBindFailureLauncher())
        appendPageLauncher(NotifyEntrancePageLauncher())
        appendPageLauncher(WifiConnectPageLauncher())
        appendPageLauncher(ScanBindEntrancePageLauncher())
        appendPageLauncher(DeviceEntrancePageLauncher())
        appendPageLauncher(ScanImeiEntrancePageLauncher())
        appendPageLauncher(BindPageLauncher())
        appendPageLauncher(QCWifiConnectDialogLauncher())
        appendPageLauncher(WiFiConnectNextPageLauncher())
    }
}

private fun initUppermission(context: Context) {
    PermissionManager.getInstance().initialize(context)
}

private fun initNetworkConfigPlugin() {
    NetworkConfigManager.getInstance().init()
}

private fun initGio(context: Context) {
    BehaviorTrace.initGIOBehaviorAPI(context)
}
