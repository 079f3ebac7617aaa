/*
 * Builds a developer settings screen: onCreate inflates the view binding, then runs one setup
 * method per section. Each checkbox section loads a stored flag into its widget before attaching a
 * listener that writes changes back. Flags live in several places: AppUtils, AppProperties, the
 * UpStorage key-value store, a private SharedPreferences file and PerformViewHelper. Some toggles
 * end the process two seconds later. The checkbox fields are shared between setup methods, and the
 * hidden force checkbox created in the gray-mode section is revealed only by the version label's
 * five-tap gesture.
 */
package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox

import com.galdarix.uhome.upbase.util.AppProperties
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.upbase.util.ClientId
import com.galdarix.uhome.uplog.UpLoggerInjection
import com.galdarix.uhome.uplus.debug.databinding.ActivityDebugBinding
import com.galdarix.uhome.uplus.debug.helper.FloatingWindowHelper
import com.galdarix.uhome.uplus.debug.perform.PerformViewHelper
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.entity.User
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.util.ActivityLifecycle
import com.galdarix.uhome.vdn.VirtualDomain

class DebugActivity : Activity() {

    companion object {
        private const val TAG = "DebugActivity"
        /**
         * Name of the private SharedPreferences file that holds the push debug flag read and
         * written in setupLogDebug.
         */
        private const val SP_NAME_JPSUH_CONFIG = "sp_name_jpsuh_config"
        private const val SP_KEY_JPUSH_DEBUG = "jpush_debug"
    }

    /**
     * Set once in onCreate; every setup method reaches its views through it with safe calls, so
     * they must run after inflation.
     */
    var binding:ActivityDebugBinding? = null
    private var cbDeviceTestMode: CheckBox? = null
    private var cbDeviceGrayMode: CheckBox? = null
    /**
     * Assigned in setupGraymode and hidden there; the listener from setupVersionView later makes
     * it visible.
     */
    private var cbForceTestMode: CheckBox? = null
    private var cbHainerFlagView: CheckBox? = null
    private var cbHttpSchemeEnable: CheckBox? = null
    private var cbPerformData: CheckBox? = null
    /**
     * Fixed scheme placed before the chosen resource name in setupTestResource.
     */
    private val selectResType = "mpaas"
    /**
     * Null until the spinner reports a selection; the go button refuses to navigate while it is
     * empty.
     */
    private var selectResName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.backIcon?.setOnClickListener {
            finish()
        }
        // setupGraymode assigns cbForceTestMode, which the tap listener from setupVersionView uses
        // later; the other calls do not depend on each other.
        setupLogDebug()
        setupTestMode()
        setupGraymode()
        setUpLogOptimize()
        setupUrlTest()
        setupTestResource()
        setupCacheFile()
        setupUploadLog()
        setupShadowPluginTest()
        setupUserId()
        setupClientId()
        setupPushId()
        setupVersionView()
        setupChannelId()
        setupCpuAbi()
        setupOOMTest()
        setupCrashTest()
        setupHainerFlagView()
        setupHttpSchemeEnable()
        setupPerformData()
    }

    private fun setupLogDebug() {
        binding?.cbDebug?.let {
            // The initial state is set before the listener is attached, so restoring it does not
            // trigger a write back; every checkbox section follows this pattern.
            it.isChecked = AppUtils.isDebug()
            //控制台日志开关
            it.setOnCheckedChangeListener { _, isChecked ->
                UpLoggerInjection.enableConsoleLog(isChecked)
                // One toggle updates four places: console logging, the DebugUtils flag, the
                // AppUtils flag and a storage entry holding the text ON or OFF; the toast then
                // asks the user to restart the app.
                DebugUtils.setLogDebug(this, isChecked)
                AppUtils.setDebug(isChecked)
                UpStorageInjection.getStorage().putStringValue(
                    "debug/dev_mode_state",
                    if (isChecked) { "ON" } else { "OFF" })
                MToast(this, R.string.need_restart_app)
            }
        }
        val jpushConfigSP = getSharedPreferences(SP_NAME_JPSUH_CONFIG, MODE_PRIVATE)
        binding?.cbJpush?.let {
            // Defaults to false when the key has never been written; apply() persists
            // asynchronously, and the toast says a restart is needed.
            it.isChecked = jpushConfigSP.getBoolean(SP_KEY_JPUSH_DEBUG, false)
            it.setOnCheckedChangeListener { _, isChecked ->
                jpushConfigSP.edit().putBoolean(SP_KEY_JPUSH_DEBUG, isChecked).apply()
                MToast(this, R.string.debug_jpush_need_restart_app)
            }
        }
    }

    private fun setUpLogOptimize() {
        binding?.cbLogOptimize?.let {
            //是否开启全量日志
            it.isChecked = UpLoggerInjection.getFullLogsStatus()
            //初始化控制是否开启全量日志，为true时，表示开启全量日志
            it.setOnCheckedChangeListener { _, isChecked ->
                UpLoggerInjection.enableFullLogs(isChecked)
                //toast提示
                MToast(this, if (isChecked) R.string.full_log_opened else R.string.full_log_closed)
                // Handler() binds to this thread's looper; after 2000 ms all activities tracked by
                // ActivityLifecycle are destroyed and the process exits, the same sequence as
                // existApp.
                Handler().postDelayed({
                    ActivityLifecycle.getInstance().destroyActivities()
                    System.exit(0)
                }, 2000L)
            }
        }
    }

    private fun setupGraymode() {
        // An app property can hide the whole gray-mode row; the listeners below are still
        // attached.
        if (AppProperties.getBoolean("hide_gray_mode", false)) {
            binding?.llGrayMode?.visibility = View.GONE
        }
        cbDeviceGrayMode = binding?.cbDeviceGrayMode
        cbForceTestMode = binding?.cbDeviceGrayModeForce
        cbDeviceGrayMode?.let {
            // Both boxes start out mirroring the same AppUtils gray flag.
            it.isChecked = AppUtils.isGrayMode()
        }
        cbForceTestMode?.let {
            it.isChecked = AppUtils.isGrayMode()
        }
        // The force box starts hidden whatever its state; only the version tap gesture shows it.
        cbForceTestMode?.visibility = View.GONE
        cbDeviceGrayMode?.setOnCheckedChangeListener { button, isChecked ->
            // only react to changes made by the user
            val pressed = button?.isPressed
            // Programmatic changes, such as the one made by the force listener, leave the button
            // unpressed and return here, so only a touch goes on; a null button does not return
            // early.
            if (pressed != null && !pressed) return@setOnCheckedChangeListener
            // Only two transitions act: gray on and now unchecked turns it off, and gray off and
            // now checked turns it on; the other two combinations do nothing.
            if (AppUtils.isGrayMode()) {
                if (!isChecked) {
                    DebugUtils.provider?.setTestDataEnable(false)
                    AppUtils.setGrayMode(false)
                    cbForceTestMode?.isChecked = false
                    MToast(this@DebugActivity, R.string.gray_level_closed)
                    existApp()
                    return@setOnCheckedChangeListener
                }
            } else {
                if (isChecked) {
                    // Turning gray mode on needs the floating window permission; without it both
                    // boxes revert to unchecked and a permission request starts, so the user must
                    // toggle again after granting it.
                    if (!FloatingWindowHelper.isFloatWindowOpAllowed(this)) {
                        cbDeviceGrayMode?.isChecked = false
                        cbForceTestMode?.isChecked = false
                        FloatingWindowHelper.requestPermission(this)
                    } else {
                        DebugUtils.provider?.setTestDataEnable(true)
                        AppUtils.setGrayMode(true)
                        // Checking the force box here also runs its listener below, which repeats
                        // the enable steps and schedules a second existApp call.
                        cbForceTestMode?.isChecked = true
                        MToast(this, R.string.gray_level_opening)
                        existApp()
                    }
                    return@setOnCheckedChangeListener
                }
            }
        }
        // Unlike the gray listener, this one has no pressed check and reacts only to checking;
        // unchecking the force box changes nothing stored.
        cbForceTestMode?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                MToast(this, R.string.gray_level_opening)
                // This programmatic check reaches the gray listener, which returns at its pressed
                // check.
                cbDeviceGrayMode?.isChecked = true
                DebugUtils.provider?.setTestDataEnable(true)
                AppUtils.setGrayMode(true)
                existApp()
            }
        }
    }

    private fun existApp() {
        // Runs after a gray mode change: it waits 2000 ms, destroys the activities tracked by
        // ActivityLifecycle, then ends the process with System.exit(0).
        Handler().postDelayed({
            ActivityLifecycle.getInstance().destroyActivities()
            System.exit(0)
        }, 2000L)
    }

    private fun setupTestMode() {
        cbDeviceTestMode = binding?.cbDeviceTestMode
        cbDeviceTestMode?.let {
            // The H5 test mode flag uses the same AppProperties key for reading and writing, and
            // defaults to false.
            it.isChecked = AppProperties.getBoolean("h5-test-mode-enabled", false)
        }
        cbDeviceTestMode?.setOnCheckedChangeListener { _, isChecked ->
            AppProperties.putBoolean("h5-test-mode-enabled", isChecked)
        }
    }

    private fun setupHainerFlagView() {
        cbHainerFlagView = binding?.cbShowHainerView
        cbHainerFlagView?.let {
            // Reads and writes one UpStorage key, which defaults to false; the HTTP page section
            // below follows the same pattern.
            it.isChecked =
                UpStorageInjection.getStorage().getBooleanValue("show_hainer_flag", false)
        }
        cbHainerFlagView?.setOnCheckedChangeListener { _, isChecked ->
            UpStorageInjection.getStorage().putBooleanValue("show_hainer_flag", isChecked)
        }
    }

    private fun setupHttpSchemeEnable() {
        cbHttpSchemeEnable = binding?.cbHttpSchemeEnable
        cbHttpSchemeEnable?.let {
            it.isChecked = UpStorageInjection.getStorage().getBooleanValue(
                "container_load_http_page_enable", false)
        }
        cbHttpSchemeEnable?.setOnCheckedChangeListener { _, isChecked ->
            UpStorageInjection.getStorage().putBooleanValue("container_load_http_page_enable", isChecked)
        }
    }

    private fun setupPerformData() {
        cbPerformData = binding?.cbPerformData
        cbPerformData?.let {
            // Its state is held by PerformViewHelper rather than by a storage key in this screen.
            it.isChecked = PerformViewHelper.isShowPerformView()
        }
        cbPerformData?.setOnCheckedChangeListener { _, isChecked ->
            PerformViewHelper.setShowPerformView(isChecked)
        }
    }

    private fun setupVersionView() {
        // Formats the version code into the placeholder of the string resource.
        binding?.tvVersion?.text = String.format(getString(R.string.main_version_code), AppUtils.getVersionCode())
        binding?.tvVersion?.setOnClickListener(object : View.OnClickListener {
            private val COUNTS = 5
            private val DURATION = 3 * 1000L
            // Holds the last five tap times, all zero at first; it lives in this anonymous
            // listener, so it keeps its values between clicks.
            private val mHits = LongArray(COUNTS)
            override fun onClick(v: View?) {
                Log.logger().debug("version is click")
                // Shifts everything left one slot, dropping the oldest time, and stores the newest
                // at the end, so mHits[0] holds the fifth-latest tap.
                System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
                mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                // Five taps within 3000 ms reveal the box: taps at 1000, 1500, 2000, 2500 and 3000
                // ms leave mHits[0] at 1000, which is at least 3000 minus 3000, so the box shows
                // and then stays visible.
                if (mHits[0]  >= SystemClock.uptimeMillis() - DURATION) {
                    Log.logger().debug("version is click 5 times open gray mode force checkbox")
                    cbForceTestMode?.visibility = View.VISIBLE
                }
            }
        })

    }

    private fun setupUrlTest() {
        binding?.btnGoUrl?.setOnClickListener {
            // Blank input does nothing; any other text goes to VirtualDomain unchanged.
            val url = binding?.etUrl?.text.toString()
            if (TextUtils.isEmpty(url)) {
                return@setOnClickListener
            }
            VirtualDomain.getInstance().goToPage(url)
        }
    }


    private fun setupTestResource() {
        // Fixed names offered in the spinner; the selected position indexes straight into this
        // array.
        val resName = arrayOf("uplusapiTestForAPP", "uplusapiQualityTest", "UPlusTestTool")
        val spResourceName = binding?.spResourceName
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resName)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spResourceName?.adapter = adapter
        spResourceName?.prompt = "选择资源包名称"
        // A Spinner normally reports its initial selection after layout, so selectResName usually
        // becomes the first entry without any user action.
        spResourceName?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectResName = resName[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding?.btnGoRes?.setOnClickListener {
            if (TextUtils.isEmpty(selectResName)) {
                MToast(this, "请选择资源包")
                return@setOnClickListener
            }
            VirtualDomain.getInstance().goToPage("${selectResType}://${selectResName}?transeformType=false")
        }
    }

    private fun setupCacheFile() {
        binding?.btnCacheFile?.setOnClickListener {
            val intent = Intent(this, CacheFileActivity::class.java)
            startActivityCatchException(intent)
        }
    }


    private fun setupUploadLog() {
        binding?.btnUploadLog?.setOnClickListener {
            // Passes this activity to the logger module, which carries out the upload.
            UpLoggerInjection.uploadLogFile(this)
        }
    }

    private fun setupShadowPluginTest() {
        binding?.btnShadowPluginTest?.setOnClickListener{
            val intent = Intent(this, ShadowTestActivity::class.java)
            startActivityCatchException(intent)
        }
    }

    private fun setupUserId() {
        try {
            val user: User? = UpUserDomainInjection.provideUserDomain().user
            // Shows an empty id when the user domain returns no user; any exception is logged and
            // leaves the label unchanged.
            val userId = if (user != null) user.userId() else ""
            binding?.tvUserId?.text = "UserId：$userId"
        } catch (e: Exception) {
            Log.logger().error("setupUserId error=${e}")
        }
    }

    private fun setupClientId() {
        binding?.tvClientId?.text = "ClientId：${ClientId.getInstance().get()}"
    }

    private fun setupPushId() {
        // With no provider set, the template shows the text null.
        binding?.tvPushId?.text = "PushId: ${DebugUtils.provider?.pushId}"
    }

    private fun setupChannelId() {
        binding?.tvAppChannel?.text = "Channel：${AppUtils.getAppChannel()}"
    }

    private fun setupCpuAbi() {
        // The label reads 64位 or 32位, depending on DebugUtils.isApp64BitAbi.
        val is64BitAbi = DebugUtils.isApp64BitAbi(this)
        val abi = if (is64BitAbi) "64位" else "32位"
        binding?.tvAppAbi?.text = "ABI(cpu位数)：$abi"
    }

    private fun setupOOMTest() {
        binding?.tvTestOom?.setOnClickListener {
            val intent = Intent(this, OOMDebugActivity::class.java)
            startActivityCatchException(intent)
        }
    }

    private fun setupCrashTest() {
        binding?.tvTestCrash?.setOnClickListener {
            val intent = Intent(this, CrashDebugActivity::class.java)
            startActivityCatchException(intent)
        }
    }

    /**
     * Used by every button that starts a debug activity; an exception from startActivity is logged
     * instead of being thrown out of the click handler.
     */
    private fun startActivityCatchException(intent: Intent) {
        try {
            startActivity(intent)
        }catch (e: Exception) {
            Log.logger().error("startActivitCatchException", e)
        }
    }

}
