/*
 * Wraps one Shadow PluginManager and turns each plugin operation into a call to its enter method,
 * which takes a fixed numeric request code, a Bundle of string-keyed arguments and a callback
 * object. initManager must run first: it builds a DynamicPluginManager and stores it in the
 * manager field, and every other method checks that field before calling enter. The suspend
 * methods bridge the callback to a coroutine with suspendCoroutine and report failure as false or
 * an empty string. The other methods forward results to optional onSuccess/onError lambdas or to a
 * callback passed in by the caller.
 */
package com.galdarix.uhome.upshadow.foundation.manager

import android.content.Context
import android.os.Bundle
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.InnerBaseCallback
import com.galdarix.uhome.upshadow.common.unify.InnerDeleteDbResourceCallback
import com.galdarix.uhome.upshadow.common.unify.InnerGetInstalledPluginsCallback
import com.galdarix.uhome.upshadow.common.unify.InnerInitLoadAndRuntimeCallback
import com.galdarix.uhome.upshadow.common.unify.InnerInstallPluginCallback
import com.galdarix.uhome.upshadow.common.unify.InnerIsFirstLoadCallback
import com.galdarix.uhome.upshadow.common.unify.InnerIsPluginAppCalled
import com.galdarix.uhome.upshadow.common.unify.InnerIsPluginLoadCallback
import com.galdarix.uhome.upshadow.common.unify.InnerLoadPluginCallback
import com.galdarix.uhome.upshadow.common.unify.PluginInfo
import com.galdarix.uhome.upshadow.common.unify.PluginState
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.common.unify.ShadowLifecycleListener
import com.galdarix.uhome.upshadow.foundation.adapt.ManagerUpdater
import com.galdarix.uhome.upshadow.foundation.runtime.ContextHolder
import com.tencent.shadow.core.common.LoggerFactory
import com.tencent.shadow.dynamic.host.DynamicPluginManager
import com.tencent.shadow.dynamic.host.PluginManager
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 通过 shadow.dynamic 默认管理器管理插件
 * @see [DynamicPluginManager]
 */
internal class DefaultManagerImp {
	// 插件管理器
	private var manager: PluginManager? = null
	/**
	 * Shared by every method. Failures and precondition misses are written here even when the
	 * caller is not notified, as in unbindService and the listener methods.
	 */
	private val mLogger = LoggerFactory.getLogger(DefaultManagerImp::class.java)
	/**
	 * Resolved from ContextHolder on the first enter call and then cached, so ContextHolder must
	 * already hold a context by the time any plugin operation runs.
	 */
	private val mContext: Context by lazy {
		ContextHolder.getInstance().context
	}

	/**
	 * 通过 ManagerUpdater 提供插件管理器文件和多进程插件名称列表，创建插件管理器
	 */
	internal fun initManager(managerFile: File, mutableList: ArrayList<String>): PluginManager
	{
		// The updater closes over the two arguments. getLatest therefore always hands back the
		// same managerFile, and nothing here checks whether the file exists.
		val pluginManagerUpdater = object : ManagerUpdater {
			// 获取插件管理器的 apk 路径
            override fun getLatest(): File {
				return managerFile
			}
			// 获取需要多进程插件名称列表
			override fun getMultiProcessPluginNameList(): ArrayList<String> {
				return mutableList?:ArrayList()
			}
		}
		// The new manager is stored before it is returned, so later calls on this object use it.
		// Calling initManager again replaces the earlier manager for all following calls.
		return DynamicPluginManager(pluginManagerUpdater).also {
			manager = it
		}
	}

	/**
	 * [插件加载运行库][loadAndRuntimeFile] 并初始化插件框架
	 */
	internal suspend fun initLoaderAndRuntime(loadAndRuntimeFile: File, pluginName: String = "default_load_runtime_name"): Boolean =
		suspendCoroutine { continuation ->
			if (manager == null) {
				// The block does not return after this resume. The safe call below does nothing
				// while manager is null, so the continuation is still resumed only once.
				mLogger.error("initLoaderAndRuntime failed, PluginManager is null, you must initManager first")
				continuation.resume(false)
			}
			// Only ShadowException is caught. Any other exception thrown while enter runs
			// propagates out of suspendCoroutine to the awaiting caller.
			try {
				// Request code 1000 sends the loader/runtime zip path under key_plugin_zip_path.
				// The coroutine stays suspended until one of the two callback methods resumes it,
				// and if neither is ever invoked it never resumes.
				manager?.enter(mContext, 1000L, Bundle().apply {
					// 插件 runtime.apk loader.apk
					putString("key_plugin_zip_path", loadAndRuntimeFile.absolutePath)
					// When no name is passed, the fixed default "default_load_runtime_name" is
					// sent as the part key, so repeated default calls all use the same key.
					putString("key_plugin_part_key", pluginName)
				}, object : InnerInitLoadAndRuntimeCallback {
					override fun onInitSuccess() {
						mLogger.debug("initLoaderAndRuntime success")
						continuation.resume(true)
					}

					override fun onError(e: ShadowException) {
						mLogger.error("initLoaderAndRuntime failed", e)
						continuation.resume(false)
					}

				})
			} catch (e: ShadowException) {
				mLogger.error("initLoaderAndRuntime failed", e)
				continuation.resume(false)
			}
		}

	/**
	 * 安装插件
	 * @param file 插件路径
	 */
	internal suspend fun installPlugin(file: File): String = suspendCoroutine { continuation ->
		if (manager == null) {
			// On a null manager the result is an empty string, the same value used for every other
			// failure, so callers only need an isEmpty check.
			mLogger.error("PluginManager is null, you must initManager first")
			continuation.resume("")
		}
		try {
			// Request code 1001 takes only the plugin zip path. The installed path comes back
			// through onInstallPluginSuccess.
			manager?.enter(mContext, 1001L, Bundle().apply {
				putString("key_plugin_zip_path", file.absolutePath)
			}, object : InnerInstallPluginCallback {
				override fun onInstallPluginSuccess(path: String) {
					// An empty path from the success callback is logged as a failure, but it is
					// still passed on unchanged, so the caller sees "" exactly as it would after
					// onError.
					if (path.isNotEmpty()) {
						mLogger.debug("installPlugin success, path=$path")
					} else {
						mLogger.debug("installPlugin failed, installedPath is null or empty")
					}
					continuation.resume(path)
				}

				override fun onError(e: ShadowException) {
					mLogger.error("installPlugin failed, file=${file.absoluteFile}", e)
					continuation.resume("")
				}

			})
		} catch (e: ShadowException) {
			mLogger.error("installPlugin failed", e)
			continuation.resume("")
		}
	}

	/**
	 * 加载插件
	 * @param pluginName 插件名
	 */
	internal suspend fun loadPlugin(pluginName: String): Boolean =
		suspendCoroutine { continuation ->
			if (manager == null) {
				mLogger.error("PluginManager is null, you must initManager first")
				continuation.resume(false)
			}
			try {
				// Request code 1002 loads the plugin identified by key_plugin_part_key. Success
				// resumes true, while onError or a caught ShadowException resumes false.
				manager?.enter(mContext, 1002L, Bundle().apply {
					putString("key_plugin_part_key", pluginName)
				}, object : InnerLoadPluginCallback {
					override fun loadPluginSuccess() {
						mLogger.debug("call loadPlugin function success, pluginName=$pluginName")
						continuation.resume(true)
					}

					override fun onError(e: ShadowException) {
						mLogger.error(
							"call loadPlugin function failed, pluginName=$pluginName", e
						)
						continuation.resume(false)
					}

				})
			} catch (e: ShadowException) {
				mLogger.error("loadPlugin failed, pluginName=$pluginName", e)
				continuation.resume(false)
			}
		}

	/**
	 * 查询插件加载状态
	 */
	fun queryPluginState(
		pluginName: String,
		onSuccess: ((PluginState) -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Unlike the suspend methods, this returns right after reporting a ShadowException with
		// code "10001" through onError. If onError is null, the caller gets no signal beyond the
		// log.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
		// Request code 1011. There is no try/catch here, so an exception thrown synchronously by
		// enter reaches the caller directly instead of onError.
		manager?.enter(mContext, 1011L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
		}, object : InnerIsFirstLoadCallback {
			override fun pluginState(state: PluginState) {
				mLogger.debug("call queryPluginState function success, pluginName=$pluginName, state=${state}")
				onSuccess?.invoke(state)
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call queryPluginState function failed, pluginName=${pluginName}", e)
				onError?.invoke(e)
			}

		})
	}

	/**
	 * 插件是否已经加载
	 * @param pluginName 插件名
	 * @param onSuccess 插件是否已加载回调
	 * @param onError 错误回调
	 */
	internal fun isPluginLoad(
		pluginName: String,
		onSuccess: ((Boolean) -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Same null-manager handling as queryPluginState: onError gets code "10001" and the method
		// returns without calling enter.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
		// Request code 1003 asks whether the named plugin is loaded. The Boolean from the callback
		// is passed to onSuccess as is, so false means "not loaded" rather than failure.
		manager?.enter(mContext, 1003L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
		}, object : InnerIsPluginLoadCallback {
			override fun isPluginLoad(loaded: Boolean) {
				mLogger.debug("call isPluginLoad function success, pluginName=$pluginName, isPluginLoad=${loaded}")
				onSuccess?.invoke(loaded)
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call isPluginLoad function failed, pluginName=${pluginName}", e)
				onError?.invoke(e)
			}

		})
	}

	/**
	 * 插件Application是否已调用
	 * @param pluginName 插件名
	 * @param onSuccess Application是否已调用回调
	 * @param onError 错误回调
	 */
	internal fun isPluginApplicationCalled(
		pluginName: String,
		onSuccess: ((Boolean) -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Reports the uninitialised state through onError with code "10001" and returns.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
		// Request code 1010 queries whether the plugin's Application has been called. The answer
		// arrives as a Boolean in isPluginAppCalled, and errors arrive only via onError.
		manager?.enter(mContext, 1010L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
		}, object : InnerIsPluginAppCalled {
			override fun isPluginAppCalled(called: Boolean) {
				mLogger.debug("call isPluginApplicationCalled function success, pluginName=$pluginName, isPluginAppCalled=${called}")
				onSuccess?.invoke(called)
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call isPluginApplicationCalled function failed, pluginName=${pluginName}", e)
				onError?.invoke(e)
			}

		})
	}

	/**
	 * 调用插件的Application
	 * @param pluginName 插件名
	 */
	internal suspend fun callPluginApplication(
		pluginName: String
	): Boolean = suspendCoroutine { continuation ->
		if (manager == null) {
			// Same pattern as the other suspend methods: resume false and let the null-safe call
			// below be skipped.
			mLogger.error("PluginManager is null, you must initManager first")
			continuation.resume(false)
		}
		try {
			// Request code 1004 runs the plugin's Application through the generic
			// InnerBaseCallback. onSuccess maps to true and onError maps to false.
			manager?.enter(mContext, 1004L, Bundle().apply {
				putString("key_plugin_part_key", pluginName)
			}, object : InnerBaseCallback {
				override fun onSuccess() {
					mLogger.debug("call callPluginApplication function success, pluginName=$pluginName")
					continuation.resume(true)
				}

				override fun onError(e: ShadowException) {
					mLogger.error("call callPluginApplication function failed, pluginName=${pluginName}", e)
					continuation.resume(false)
				}

			})
		} catch (e: ShadowException) {
			mLogger.error("callPluginApplication failed, pluginName=$pluginName", e)
			continuation.resume(false)
		}
	}

    /**
     * @param pluginName 插件名
     * @param activityName 要启动的Activity完整类名
     * @param extras      要传给插件Activity的参数
     */
	internal fun startPluginActivity(
		pluginName: String,
		activityName: String,
		extras: Bundle?,
		onSuccess: (() -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Missing manager is reported via onError with code "10001"; onSuccess is never called in
		// that case.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
		// Request code 1005 sends plugin name and activity class name. Extras are added under
		// key_extras only when non-null, so a null extras leaves the key absent instead of storing
		// null.
		manager?.enter(mContext, 1005L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
			putString("key_activity_classname", activityName)
			extras?.let {
				putBundle("key_extras", extras)
			}
		}, object : InnerBaseCallback {
			override fun onSuccess() {
				mLogger.debug("call startPluginActivity function success, pluginName=$pluginName, activityName=$activityName")
				onSuccess?.invoke()
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call startPluginActivity function failed, pluginName=${pluginName}, activityName=${activityName}", e)
				onError?.invoke(e)
			}
		})
    }

    /**
     * @param pluginName 插件名
     * @param serviceName 要启动的Service完整类名
     * @param extras      要传给插件Service的参数
     */
	internal fun startPluginService(
		pluginName: String,
		serviceName: String,
		extras: Bundle? = null,
		onSuccess: (() -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Same precondition check as startPluginActivity.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
        // Request code 1006 uses the same keys as startPluginActivity, but the class name goes
        // under key_service_classname.
        manager?.enter(mContext, 1006L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
			putString("key_service_classname", serviceName)
			extras?.let {
				putBundle("key_extras", extras)
			}
		}, object : InnerBaseCallback {
			override fun onSuccess() {
				mLogger.debug("call startPluginService function success, pluginName=$pluginName, serviceName=$serviceName")
				onSuccess?.invoke()
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call startPluginService function failed, pluginName=${pluginName}, serviceName=${serviceName}", e)
				onError?.invoke(e)
			}
		})
    }

    /**
     * @param pluginName  插件名
     * @param serviceName 要停止的Service完整类名
     */
	internal fun stopPluginService(
		pluginName: String,
		serviceName: String,
		onSuccess: (() -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Same precondition check; stopping takes no extras.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
        // Request code 1007 pairs plugin name and service class name. The result is reported only
        // through the two optional lambdas.
        manager?.enter(mContext, 1007L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
			putString("key_service_classname", serviceName)
		}, object : InnerBaseCallback {
			override fun onSuccess() {
				mLogger.debug("call stopPluginService function success, pluginName=$pluginName, serviceName=$serviceName")
				onSuccess?.invoke()
			}

			override fun onError(e: ShadowException) {
				mLogger.error("call stopPluginService function failed, pluginName=${pluginName}, serviceName=${serviceName}", e)
				onError?.invoke(e)
			}
		})
    }

    /**
     * @param pluginName 插件名
     * @param serviceName 要 bind 的 Service 完整类名
     * @param flags       和系统 [android.content.Context.bindService] 函数对应的参数
     * @param connectionPlugin 连接回调
     * @param extras      要传给插件Service的参数
     */
	internal fun bindPluginService(
		pluginName: String,
		serviceName: String,
		flags: Int,
		connectionPlugin: ServiceConnectionCallback,
		extras: Bundle? = null
	) {
		// The caller's ServiceConnectionCallback itself receives the precondition error, because
		// there are no separate lambdas here.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			connectionPlugin.onError(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
        // Request code 1008 passes connectionPlugin straight to enter, so connection and error
        // events go to the caller's object without being logged here. flags is stored under
        // key_bind_service_flag as an Int.
        manager?.enter(mContext, 1008L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
			putString("key_service_classname", serviceName)
			putInt("key_bind_service_flag", flags)
			extras?.let { putBundle("key_extras", extras) }
		}, connectionPlugin)
    }

    /**
     * @param pluginName 插件名
     * @param serviceName 要 unbind 的 Service 完整类名
     * @param connectionCallback 连接回调
     */
	internal fun unbindService(
		pluginName: String,
		serviceName: String,
		connectionCallback: ServiceConnectionCallback
	) {
		// With no manager this only logs and returns: connectionCallback is not told about the
		// failure.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			return
		}
        // Request code 1009 sends only plugin and service names. The callback object is handed to
        // enter unchanged.
        manager?.enter(mContext, 1009L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
			putString("key_service_classname", serviceName)
		}, connectionCallback)
	}

    /**
     * 增加插件管理生命周期监听
     * @param listener
     */
	fun addShadowLifecycleListener(listener: ShadowLifecycleListener) {
		// Returns silently to the caller when uninitialised; the listener is not registered and
		// not notified.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			return
		}
        // Request code 1012 sends an empty Bundle. The listener object is the only data passed to
        // enter.
        manager?.enter(mContext, 1012L, Bundle(), listener)
	}

    /**
     * 移除插件管理生命周期监听
     * @param listener
     */
	fun removeShadowLifecycleListener(listener: ShadowLifecycleListener) {
		// Same silent return as addShadowLifecycleListener.
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			return
		}
        // Request code 1013 also sends an empty Bundle with the listener; the code alone
        // distinguishes removal from adding.
        manager?.enter(mContext, 1013L, Bundle(), listener)
	}

    /**
     * 获取已安装的插件列表
     * @param pluginName 插件名
     */
	fun getInstalledPlugins(
		pluginName: String,
		onSuccess: ((List<PluginInfo>) -> Unit)? = null,
		onError: ((ShadowException) -> Unit)? = null
	) {
		// Uninitialised state goes to onError with code "10001".
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			onError?.invoke(ShadowException("10001", IllegalArgumentException("please init shadowManger first")))
			return
		}
		// Request code 1014 filters by plugin name. The mutable list from the callback is passed
		// to onSuccess without copying.
		manager?.enter(mContext, 1014L, Bundle().apply {
			putString("key_plugin_part_key", pluginName)
		}, object : InnerGetInstalledPluginsCallback {
			override fun installedPlugins(pluginInfoList: MutableList<PluginInfo>) {
				mLogger.debug("getInstalledPlugins success, pluginName=$pluginName, pluginInfoList=${pluginInfoList}")
				onSuccess?.invoke(pluginInfoList)
			}

			override fun onError(e: ShadowException) {
				mLogger.error("getInstalledPlugins failed, pluginName=$pluginName", e)
				onError?.invoke(e)
			}

		})
	}

	/**
	 * 根据插件名称和版本删除db资源
	 */
	internal suspend fun deleteDBResourceByPluginVersion(uuid: String, pluginName: String, pluginVersion: String): Boolean =
		suspendCoroutine { continuation ->
			if (manager == null) {
				// Resumes false; the later enter call is skipped by the null-safe operator.
				mLogger.error("PluginManager is null, you must initManager first")
				continuation.resume(false)
			}
			try {
				// Request code 1015 sends uuid, plugin name and version under three separate keys.
				manager?.enter(mContext, 1015L, Bundle().apply {
					putString("key_plugin_uuid", uuid)
					putString("key_plugin_part_key", pluginName)
					putString("key_plugin_version", pluginVersion)
				}, object : InnerDeleteDbResourceCallback {
					override fun onDeleteSuccess(result: Boolean) {
						mLogger.debug("deleteDBResourceByPluginVersion success, pluginName=$pluginName")
						// The callback's own Boolean is returned, so false can mean either an
						// error or a deletion reported as unsuccessful; the caller cannot tell
						// them apart.
						continuation.resume(result)
					}

					override fun onError(e: ShadowException) {
						mLogger.error("deleteDBResourceByPluginVersion failed, pluginName=$pluginName", e)
						continuation.resume(false)
					}

				})
			} catch (e: ShadowException) {
				mLogger.error("deleteDBResourceByPluginVersion failed, pluginName=$pluginName", e)
				continuation.resume(false)
			}
		}

	/**
	 * 根据插件hash值删除安装目录的资源
	 */
	internal suspend fun deleteInstallResourceByHash(zipHash: String): Boolean = suspendCoroutine { continuation ->
		if (manager == null) {
			mLogger.error("PluginManager is null, you must initManager first")
			continuation.resume(false)
		}
		try {
			// Request code 1016 needs only the zip hash. It reuses InnerDeleteDbResourceCallback,
			// so the result follows the same true/false rule as the DB deletions.
			manager?.enter(mContext, 1016L, Bundle().apply {
				putString("key_plugin_hash", zipHash)
			}, object : InnerDeleteDbResourceCallback {
				override fun onDeleteSuccess(result: Boolean) {
					mLogger.debug("deleteInstallResourceByHash success, zipHash=$zipHash")
					continuation.resume(result)
				}

				override fun onError(e: ShadowException) {
					mLogger.error("deleteInstallResourceByHash failed, zipHash=$zipHash", e)
					continuation.resume(false)
				}

			})
		} catch (e: ShadowException) {
			mLogger.error("deleteInstallResourceByHash failed, zipHash=$zipHash", e)
			continuation.resume(false)
		}
	}

	/**
	 * 根据loader和runtime 版本删除db资源
	 */
	internal suspend fun deleteDBResourceByLoaderRuntimeVersion(uuid: String, version: String): Boolean =
		suspendCoroutine { continuation ->
			if (manager == null) {
				mLogger.error("PluginManager is null, you must initManager first")
				continuation.resume(false)
			}
			try {
				// Request code 1017 sends uuid and version, without a plugin name.
				manager?.enter(mContext, 1017L, Bundle().apply {
					putString("key_plugin_uuid", uuid)
					putString("key_plugin_version", version)
				}, object : InnerDeleteDbResourceCallback {
					override fun onDeleteSuccess(result: Boolean) {
						mLogger.error("deleteDBResourceByLoaderRuntimeVersion success, version=$version")
						continuation.resume(result)
					}

					override fun onError(e: ShadowException) {
						mLogger.error("deleteDBResourceByLoaderRuntimeVersion failed, version=$version", e)
						continuation.resume(false)
					}

				})
			} catch (e: ShadowException) {
				mLogger.error("deleteDBResourceByLoaderRuntimeVersion failed, version=$version", e)
				continuation.resume(false)
			}
		}

	/**
	 * 删除db 和install 里面多余资源
	 */
	internal suspend fun deleteUselessResources(uuid: String, usefulList: ArrayList<String>): Boolean =
		suspendCoroutine { continuation ->
			if (manager == null) {
				mLogger.error("PluginManager is null, you must initManager first")
				continuation.resume(false)
			}
			try {
				// Request code 1018 sends the list of entries to keep under key_useful_List as a
				// string ArrayList. What gets deleted is decided by the manager side.
				manager?.enter(mContext, 1018L, Bundle().apply {
					putString("key_plugin_uuid", uuid)
					putStringArrayList("key_useful_List", usefulList)
				}, object : InnerDeleteDbResourceCallback {
					override fun onDeleteSuccess(result: Boolean) {
						// As with the other deletions, the callback's result is passed through:
						// false here does not by itself mean onError was called.
						mLogger.error("deleteUselessResources success=$result")
						continuation.resume(result)
					}

					override fun onError(e: ShadowException) {
						mLogger.error("deleteUselessResources failed", e)
						continuation.resume(false)
					}

				})
			} catch (e: ShadowException) {
				mLogger.error("deleteUselessResources failed", e)
				continuation.resume(false)
			}
		}

}
