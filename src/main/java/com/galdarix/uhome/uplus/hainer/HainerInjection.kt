/*
 * Holds one shared instance per process that sets up the web container once and records which
 * built-in JS and config-app resources to use. initialize runs the one-time setup: it reads the
 * "H5Container" config, changes the VirtualDomain default launchers and logic patch, and then
 * builds X5Init. The prepare and load methods store a resource name and type in
 * ResourceNameManager before passing them to DownResourceManager. The getters read those stored
 * values back, so the name getters throw until one of those methods has run.
 */
package com.galdarix.uhome.uplus.hainer

import android.app.Application

import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.hainer.bean.HainerConfigData
import com.galdarix.uhome.uplus.hainer.bean.HainerUrlConfigData
import com.galdarix.uhome.uplus.hainer.business.HainerLauncher
import com.galdarix.uhome.uplus.hainer.business.HainerPatch
import com.galdarix.uhome.uplus.hainer.business.compat.CompatPluginCreator
import com.galdarix.uhome.uplus.hainer.core.X5Init
import com.galdarix.uhome.uplus.hainer.down.DownResourceManager
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.view.HainerProvider
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.exception.PageLauncherExistException

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so instances are only created through getInstance.
 */
class HainerInjection private constructor() {

    /**
     * Only the first initialize call sets this; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
    /**
     * Stays null until initialize runs; after that it holds whatever optConfigData returns for the
     * "H5Container" key.
     */
    var config: HainerConfigData? = null
    var hainerUrlConfigData: HainerUrlConfigData? = null

    var provider: HainerProvider? = null

    var configForResHideStatusBar: Array<String>? = null


    /**
     * Guards onInit so its body runs at most once per instance, even when callers run at the same
     * time.
     */
    private val initialized = AtomicBoolean()

    var tracePageCache = HashMap<String, ArrayList<String>>()

    var creator: CompatPluginCreator? = null

    private var x5Init: X5Init? = null

    companion object {
        @Volatile
        private var sInstance: HainerInjection? = null

        /** Kotlin callers read the shared instance as a property. */
        val instance: HainerInjection
            @JvmName("instance") get() = getInstance()

        fun getInstance(): HainerInjection {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = HainerInjection()
                    }
                }
            }
            return sInstance!!
        }
    }

    fun initialize(contex: Application) {
        onInit(contex)
    }

    /**
     * @param resourceName 入参为内置文件的名字
     */
    fun prepareJsFile(resourceType: UpResourceType, resourceName: String) {
        // The name and type are stored before downResource is called, so the getters reflect this
        // call even if downResource throws.
        ResourceNameManager.JS_FILE_NAME = resourceName
        ResourceNameManager.JS_FILE_TYPE = resourceType
        DownResourceManager.downResource(resourceType, resourceName)
    }

    /**
     * @param resourceName 入参为内置文件的名字
     */
    fun prepareConfigRoute(resourceType: UpResourceType, resourceName: String) {
        ResourceNameManager.CONFIG_APP_FILE_NAME = resourceName
        ResourceNameManager.CONFIG_APP_FILE_TYPE = resourceType
        DownResourceManager.downResource(resourceType, resourceName)
    }

    /**
     * Writes the same JS fields as prepareJsFile, so whichever of the two ran last decides what
     * jsFileName returns.
     */
    fun loadJsFile(resourceType: UpResourceType, resourceName: String) {
        ResourceNameManager.JS_FILE_NAME = resourceName
        ResourceNameManager.JS_FILE_TYPE = resourceType
        DownResourceManager.getLastInstall(resourceType, resourceName)
    }

    fun loadConfigAppFile(resourceType: UpResourceType, resourceName: String) {
        ResourceNameManager.CONFIG_APP_FILE_NAME = resourceName
        ResourceNameManager.CONFIG_APP_FILE_TYPE = resourceType
        DownResourceManager.getLastInstall(resourceType, resourceName)

    }

    /**
     * Throws IllegalArgumentException until prepareJsFile or loadJsFile has stored a non-empty
     * name.
     */
    val jsFileName: String get() {
        if (ResourceNameManager.JS_FILE_NAME.isEmpty()) {
            throw IllegalArgumentException(" JS_FILE_NAME 需要赋值为内置文件名称 ");
        }
        return ResourceNameManager.JS_FILE_NAME
    }

    /**
     * Has no check, so before any setter it returns the CONFIG_APP default.
     */
    fun getJsFileType(): UpResourceType {
        return ResourceNameManager.JS_FILE_TYPE
    }

    fun getConfigAppFileName(): String {
        if (ResourceNameManager.CONFIG_APP_FILE_NAME.isEmpty()) {
            throw IllegalArgumentException(" CONFIG_APP_FILE_NAME 需要赋值为内置文件名称 ");
        }
        return ResourceNameManager.CONFIG_APP_FILE_NAME
    }

    fun getConfigAppFileType(): UpResourceType {
        return ResourceNameManager.CONFIG_APP_FILE_TYPE
    }

    private fun onInit(
        contex: Application
    ) {
        // compareAndSet flips the flag atomically, so a later call is skipped even with another
        // Application, and context and config keep their first values.
        if (initialized.compareAndSet(false, true)) {
            context = contex
            config = UpConfigManager.getInstance()
                .optConfigData("H5Container", HainerConfigData::class.java)
            VirtualDomain.getInstance().settings.removeDefaultLauncherByScheme("hainer")
            VirtualDomain.getInstance().settings.setDefaultLauncherEnabled(true)
            VirtualDomain.getInstance().settings.registerLogicPatch(HainerPatch())
            // PageLauncherExistException is only logged, so the patch registered above stays and
            // X5 setup still runs.
            try {
                VirtualDomain.getInstance().settings.setDefaultLauncher(HainerLauncher())
            } catch (e: PageLauncherExistException) {
                HainerLog.logger().info("error$e")
            }
            // X5Init is created last, so isX5Enable and isForceUseHainer report false until this
            // point.
            x5Init(contex)
        }
    }


    private fun x5Init(contex: Application) {
        x5Init = X5Init(contex)
        x5Init?.init()
    }

    val isX5Enable: Boolean get() = x5Init?.isX5Enable() ?: false

    val isForceUseHainer: Boolean get() = x5Init?.isForceUseHainer() ?: false

    // Reads HAINER_DEBUG_ENABLE from the host app's BuildConfig via reflection
    fun isDebugEnable(): Boolean {
        // This default stays if the class or field is missing, and any value other than exactly
        // "HAINER_DEBUG_TRUE" yields false.
        var result = "HAINER_DEBUG_FALSE"
        try {
            // Before initialize, reading context throws UninitializedPropertyAccessException; the
            // catch below absorbs it, so the method returns false.
            val clazz = Class.forName(context.packageName + ".BuildConfig")
            val field = clazz.getField("HAINER_DEBUG_ENABLE")
            result =
                if (field[null] != null) {
                    field[null].toString()
                } else "HAINER_DEBUG_FALSE"
        } catch (e: Exception) {
            HainerLog.logger().error("Hainer getAppBuildConfigByKey error", e)
        }
        HainerLog.logger().error("HAINER_DEBUG_ENABLE is $result")
        return "HAINER_DEBUG_TRUE" == result
    }
}
