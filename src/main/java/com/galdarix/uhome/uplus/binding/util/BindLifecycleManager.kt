/*
 * Tracks the device-binding activities of the app and reports app active and inactive analytics
 * events while a binding flow is open. The companion instance is registered on the Application, so
 * every activity's callbacks pass through it. Creation and destruction of listed binding classes
 * keep bindActivityMap and the isInLifecycle flag in step, while start and stop counts across all
 * activities decide when the app has left the foreground. Callers close binding screens through
 * finish, destroyExcludeActivity and destroy, and isInLifecycle() also honours a flag kept in
 * memory storage.
 */
package com.galdarix.uhome.uplus.binding.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.batchbind.BatchBindActivity
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess1Activity
import com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess.BatchBindSuccess2Activity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindDialogActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.QrOauthActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BleBatchBindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BleMeshMultipleBindActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity
import com.galdarix.uhome.uplus.binding.presentation.deviceinfo.DeviceInfoActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverlist.DiscoverListActivity
import com.galdarix.uhome.uplus.binding.presentation.discovery.DiscoveryActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.DeviceEntranceActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.NfcEntranceActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.NfcRelevanceActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.NfcTouchActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.NotifyEntranceActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.QrOauthEntranceActivity
import com.galdarix.uhome.uplus.binding.presentation.entrance.ScanCodeEntranceActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.home.scan.MpaasScanActivity
import com.galdarix.uhome.uplus.binding.presentation.model.ModelActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.DeviceModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ManualModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ScanModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.presentation.nbiot.ScanImeiActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetErrorDeviceGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetManualGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetScanCodeGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.qrcode.DevScanActivity
import com.galdarix.uhome.uplus.binding.presentation.risco.RiscoConfigActivity
import com.galdarix.uhome.uplus.binding.presentation.scan.ScanBindActivity
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity
import com.galdarix.uhome.uplus.binding.presentation.wifilist.WiFiListActivity
import com.galdarix.uhome.uplus.storage.UpStorageInjection

class BindLifecycleManager : Application.ActivityLifecycleCallbacks {

    /**
     * Net count of started minus stopped activities of any class, not only binding ones; it
     * reaches 0 when no activity of the app is visible.
     */
    private var activityCount = 0
    /**
     * Set when the app goes to the background during a binding flow, so that the next resume sends
     * exactly one active event.
     */
    private var isBackground = false
    /**
     * True from the creation of the first tracked binding activity until the map holds no tracked
     * activity again.
     */
    private var isInLifecycle = false

    companion object {
        /**
         * Fully qualified class names of the activities treated as binding screens; the create and
         * destroy callbacks ignore every other activity.
         */
        private val bindActivityList = listOf(
            BindHomeActivity::class.java.name,
            ModelActivity::class.java.name,
            SearchActivity::class.java.name,
            GuideHomeActivity::class.java.name,
            WifiConnectActivity::class.java.name,
            WifiConnectDialogActivity::class.java.name,
            WiFiListActivity::class.java.name,
            ConnectHotPointActivity::class.java.name,
            BindActivity::class.java.name,
            ScanBindActivity::class.java.name,
            DevScanActivity::class.java.name,
            FinishActivity::class.java.name,
            DiscoveryActivity::class.java.name,
            DeviceModelAdditionalActivity::class.java.name,
            ScanModelAdditionalActivity::class.java.name,
            ManualModelAdditionalActivity::class.java.name,
            BtPureSearchActivity::class.java.name,
            GatewayListActivity::class.java.name,
            NewDirectLinkCodeActivity::class.java.name,
            NewDirectLinkKeyActivity::class.java.name,
            NewDirectLinkSearchActivity::class.java.name,
            DiscoverListActivity::class.java.name,
            NfcEntranceActivity::class.java.name,
            NotifyEntranceActivity::class.java.name,
            ScanCodeEntranceActivity::class.java.name,
            RiscoConfigActivity::class.java.name,
            NonetManualGuideActivity::class.java.name,
            NonetErrorDeviceGuideActivity::class.java.name,
            NonetScanCodeGuideActivity::class.java.name,
            AlreadyBindActivity::class.java.name,
            DeviceEntranceActivity::class.java.name,
            ChooseNetworkActivity::class.java.name,
            ScanImeiActivity::class.java.name,
            DeviceInfoActivity::class.java.name,
            BatchBindSuccess2Activity::class.java.name,
            NfcTouchActivity::class.java.name,
            NfcRelevanceActivity::class.java.name,
            BatchBindActivity::class.java.name,
            NearBindGuideActivity::class.java.name,
            BatchBindSuccess1Activity::class.java.name,
            BatchBindSearchActivity::class.java.name,
            BleMeshMultipleBindActivity::class.java.name,
            BleBatchBindActivity::class.java.name,
            QrOauthActivity::class.java.name,
            BindDialogActivity::class.java.name,
            QrOauthEntranceActivity::class.java.name,
            MpaasScanActivity::class.java.name,
        )
        /**
         * Live binding activities keyed by class name followed by the activity_flag extra, so a
         * BindActivity started with flag 2 is stored under its class name plus "2". The map lives
         * in the companion, so it keeps each activity referenced until the destroy callback or one
         * of the finish methods removes it.
         */
        private val bindActivityMap = HashMap<String, Activity>()
        /**
         * The single instance that register attaches; callers reach the public methods through it.
         */
        val manager = BindLifecycleManager()
        fun register(app: Application) {
            app.registerActivityLifecycleCallbacks(manager)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val className = activity.javaClass.name
        if (!bindActivityList.contains(className)) return
        // A missing extra yields 0, so instances without a flag share one key, and a newer
        // instance of the same class replaces the older entry.
        val flag =
            activity.intent.getIntExtra("activity_flag", 0)
        bindActivityMap[className + flag] = activity
        // Counts the map keys that contain a listed name. Each key starts with a listed class
        // name, so the count is at least the number of entries, and it is 1 only when this
        // activity is the only one tracked. That is when the flow is marked as started; later
        // creations leave the flag unchanged.
        var count = 0
        bindActivityMap.forEach { map ->
            bindActivityList.forEach { name ->
                if (map.key.indexOf(name) != -1) {
                    count += 1
                }
            }
        }
        if (count == 1 && bindActivityList.contains(className)) isInLifecycle = true
    }

    override fun onActivityDestroyed(activity: Activity) {
        val className = activity.javaClass.name
        if (!bindActivityList.contains(className)) return
        // Removal is by value, so the entry goes whatever flag it was stored under; if finish or
        // destroy already removed it, nothing changes.
        bindActivityMap.values.removeAll {
            it == activity
        }
        var count = 0
        bindActivityMap.forEach { map ->
            bindActivityList.forEach { name ->
                if (map.key.indexOf(name) != -1) {
                    count += 1
                }
            }
        }
        // The flow ends only when no tracked entry is left; closing one of two open binding
        // screens keeps the flag true.
        if (count == 0 && bindActivityList.contains(className)) isInLifecycle = false
    }

    override fun onActivityStarted(activity: Activity) {
        activityCount += 1
    }

    override fun onActivityResumed(activity: Activity) {
        // Only the first resume after going to the background reports, and it clears the flag so
        // that later resumes stay silent.
        if (isBackground) {
            isBackground = false
            analyticsAppActive(activity)
        }
    }


    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        activityCount -= 1
        // Rotation also stops and restarts an activity, and isChangingConfigurations keeps that
        // case from being reported. Example: with one binding screen open, pressing Home takes the
        // count from 1 to 0 and sends the inactive event; on return onActivityStarted brings it
        // back to 1 and the resume sends the active event.
        if (activityCount == 0 && isInLifecycle && !activity.isChangingConfigurations) {
            isBackground = true
            analyticsAppInactive(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Compares the given name with the top activity of the first task that getRunningTasks
     * returns; a null context, a missing service or an empty task list gives false.
     */
    fun isTopActivity(className: String, context: Context?): Boolean {
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningTaskInfo = am?.getRunningTasks(1)
        if (!runningTaskInfo.isNullOrEmpty()) {
            return runningTaskInfo[0].topActivity?.className == className
        }
        return false
    }

    /**
     * True when memory storage holds FailureFlag.IN under uplus_isBinding, or when a tracked
     * binding activity is still alive. FailureFlag.OUT is the value read when the key is missing.
     */
    fun isInLifecycle(): Boolean {
        return (UpStorageInjection.getStorage()
            .getMemoryString(
                "uplus_isBinding",
                FailureFlag.OUT.value
            ) == FailureFlag.IN.value) || isInLifecycle
    }

    /**
     * The key matches only if activityFlag equals the activity_flag extra the screen was started
     * with; an unknown key does nothing. The entry is removed before the activity finishes, so the
     * later destroy callback has nothing left to remove.
     */
    fun finish(activityName: String, activityFlag: Int = 0) {
        bindActivityMap.remove(activityName + activityFlag)?.finish()
    }

    /**
     * Finishes and drops every tracked activity except the one given. Removing through the
     * iterator while walking the entries avoids a ConcurrentModificationException on the HashMap.
     */
    @Synchronized
    fun destroyExcludeActivity(activity: Activity) {
        bindActivityMap.entries.iterator().run {
            forEach {
                if (it.value != activity) {
                    it.value.finish()
                    remove()
                }
            }
        }
    }

    /**
     * Finishes and removes each entry whose key contains a listed name; because keys are built
     * from listed names, this empties the map. The destroy callbacks that follow then find no
     * entries and clear isInLifecycle.
     */
    @Synchronized
    fun destroy() {
        bindActivityMap.entries.iterator().run {
            forEach {
                bindActivityList.forEach { name ->
                    if (it.key.indexOf(name) != -1) {
                        it.value.finish()
                        remove()
                    }
                }
            }
        }
    }

    /**
     * Sends an APP_ACTIVE event with the trace id and a page id looked up from the class name of
     * the resuming activity.
     */
    private fun analyticsAppActive(activity: Activity) {
        AnalyticsTool.onEvent(
            activity,
            mutableMapOf<String, String>().apply {
                put("traceid", TraceTool.getTraceId())
                put("pageid", AnalyticsTool.getPageid(activity::class.java.name))
                put("eventCategory", "APP")
                put("actionCode", "APP_ACTIVE")
                put("action", "ACTIVE")
                put("eventLabel", "")
            }
        )

    }

    /**
     * Sends the matching APP_INACTIVE event for the activity that stopped last.
     */
    private fun analyticsAppInactive(activity: Activity) {
        AnalyticsTool.onEvent(
            activity,
            mutableMapOf<String, String>().apply {
                put("traceid", TraceTool.getTraceId())
                put("pageid", AnalyticsTool.getPageid(activity::class.java.name))
                put("eventCategory", "APP")
                put("actionCode", "APP_INACTIVE")
                put("action", "INACTIVE")
                put("eventLabel", "")
            }
        )
    }

    /**
     * String values stored under and compared against the uplus_isBinding memory entry: IN marks
     * the flag as set, and OUT is the default read.
     */
    enum class FailureFlag(val value: String) {
        IN("1"),
        OUT("0")
    }
}
