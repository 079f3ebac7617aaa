/*
 * Downloads the FunctionToggle config-file resource, reads it from disk once and stores its text
 * in UpConfigManager. saveFunctionToggle keeps the listener and starts a one-item Observable on
 * the io scheduler. Its doOnNext calls downResource and then getResourcePath with the returned
 * info. The resource manager's callback can also deliver a result to getResourcePath, and
 * atomicPath lets only the first call with a non-null path read the file, save it and call onLoad.
 */
package com.galdarix.uhome.uplus.features.config

import android.text.TextUtils
import android.util.Log
import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.util.SimpleObserver
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description: function toggle config load modle
 */
class FunctionToggleModle {

    /**
     * Starts false and becomes true at the first getResourcePath call that has a path. It never
     * resets, so one instance loads the config at most once.
     */
    private val atomicPath = AtomicBoolean(false)

    companion object {
        private const val TAG = "FunctionToggleModle"

        private const val FUNCTION_TOGGLE: String = "FunctionToggle"
    }

    /**
     * Listener notified after the function toggle config is saved.
     */
    private var toggleLoadListener: OnFunctionToggleLoadListener? = null

    /**
     * 特色业务开关服务器请求
     */
    fun saveFunctionToggle(onFunctionToggleLoadListener: OnFunctionToggleLoadListener?) {
        // Replaces any earlier listener, so only the listener held when the file is first read
        // gets notified.
        toggleLoadListener = onFunctionToggleLoadListener
        val observable: Observable<Int> = Observable.just(0)
        observable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
          .doOnNext {
              // Runs on an io thread. Exceptions from downResource end the stream in onError
              // below, while getResourcePath catches its own exceptions.
              val defaultResource = downResource(UpResourceType.CONFIG_FILE, FUNCTION_TOGGLE)
              getResourcePath(defaultResource)
          }.subscribe(object : SimpleObserver<Int>() {
              override fun onError(e: Throwable) {
                  super.onError(e)
                  Log.w(TAG, "onError: saveFunctionToggle", e)
              }

              override fun onComplete() {
                  super.onComplete()
                  FunctionToggleModleObserverLancet.debug(TAG, "onComplete: saveFunctionToggle")
              }
          })
    }

    private fun getResourcePath(defaultResource: UpResourceInfo?) {
        try {
            val path = defaultResource?.path
            // A null info or path leaves atomicPath unset, so a later call, such as the callback's
            // result, can still load the file.
            if (path == null) {
                FunctionToggleModleLancet.debug(TAG, "getResourcePath: UpResourceInfo path is null")
                return
            }
            //确保下载到 resourceInfo 后只在本地读取一次
            val compareAndSet = atomicPath.compareAndSet(false, true)
            //compareAndSet 为 true 代表之前没有读取过, 之后 atomicPath 恒为 true
            if (compareAndSet) {
                FunctionToggleModleLancet.debug(TAG, "getResourcePath $path")
                val preConfig = File(path).readText()
                UpConfigManager.getInstance().saveFunctionToggle(preConfig)
                if (toggleLoadListener != null) {
                    toggleLoadListener!!.onLoad()
                }
            }
        } catch (e: Throwable) {
            Log.w(TAG, "getResourcePath: ", e)
        }
    }

    //下载全局静态配置相关
    private fun downResource(resourceType: UpResourceType, resourceName: String): UpResourceInfo? {
        return UpResourceInjection.provideManager().getCommonResource(resourceType, resourceName, object : UpResourceSelector {
            // Returns the first resource whose name equals resourceName and whose type equals
            // resourceType.text. A null or empty list, or no match, gives null.
            override fun selectFrom(resources: MutableList<UpResourceInfo>?): UpResourceInfo? {
                if (resources == null || resources.isEmpty()) {
                    return null
                }
                for (resource in resources) {
                    val name = resource.name
                    val type = resource.type
                    if (!TextUtils.isEmpty(name) && name == resourceName && !TextUtils.isEmpty(type) && type == resourceType.text) {
                        return resource
                    }
                }
                return null
            }
        }, object : UpResourceCallback {
            override fun onPrompt(action: UpResourcePrompter.PromptAction?) {
            }

            // Sends extraData through the same once-only path as downResource's return value, so
            // whichever arrives first with a path is the one that gets loaded.
            override fun onResult(result: UpResourceResult<UpResourceInfo>?) {
                val resourceInfo = result?.extraData
                getResourcePath(resourceInfo)
            }
        }, { _, _, _ -> })
    }

    interface OnFunctionToggleLoadListener {

        fun onLoad()
    }

}
