/*
 * On Android 9 and 10 only, makes a restored Bundle, and each Bundle saved under the androidx
 * BundlableSavedStateRegistry key, use the class loader of the context. Each mismatch it finds is
 * reported through BehaviorTrace together with currentUrl. Other SDK levels and a null bundle
 * return at once.
 */
package com.galdarix.uhome.uplus.binding.util

import android.content.Context
import android.os.Build
import android.os.Bundle

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace

/**
 * 在 Android 9/10 上将 bundle 及其保存状态中的 ClassLoader 替换为 context 的 ClassLoader
 */
fun fixBundleClassLoader(context: Context, bundle: Bundle?, currentUrl: String?) {
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q && Build.VERSION.SDK_INT != Build.VERSION_CODES.P)
        return
    if (bundle == null) return
    try {
        Log.logger().debug("BindingDevice fixBundleClassLoader currentUrl = $currentUrl")
        Log.logger().debug("BindingDevice fixBundleClassLoader context.javaClass.classLoader = ${context.javaClass.classLoader}")
        // Compares the classes of the two loaders, not the instances, so two distinct loaders of
        // the same class are left alone. A null loader on either side throws at !! and lands in
        // the catch, which also skips the nested bundles.
        if (bundle.classLoader!!::class != context.javaClass.classLoader!!::class) {
            BehaviorTrace.getApi()?.catchException(
                "bundle.classLoader : ${bundle.classLoader!!::class}",
                currentUrl
            )
            Log.logger().debug("BindingDevice fixBundleClassLoader bundle.classLoader = ${bundle.classLoader}")
            bundle.classLoader = context.javaClass.classLoader
        }
        val bundlableSavedStateRegistry =
            bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        if (bundlableSavedStateRegistry != null) {
            val set = bundlableSavedStateRegistry.keySet()
            if (set != null) {
                // Only entries that are Bundles with a non-null loader of a different class get
                // the context loader; every other value is skipped.
                set.forEach { it ->
                    val savedState = bundlableSavedStateRegistry.get(it)
                    if (savedState is Bundle) {
                        savedState.classLoader?.let { classLoader ->
                            if (classLoader::class != context.javaClass.classLoader!!::class) {
                                Log.logger().debug("BindingDevice fixBundleClassLoader $it.classLoader::class = ${classLoader::class}")
                                (bundlableSavedStateRegistry.get(it) as? Bundle)
                                    ?.let { bundle ->
                                        bundle.classLoader = context.javaClass.classLoader
                                    }
                                BehaviorTrace.getApi()?.catchException(
                                    "$it : ${classLoader::class}",
                                    currentUrl
                                )
                            } else {
                                Log.logger().debug("BindingDevice fixBundleClassLoader classLoader equal")
                            }
                        }
                    }
                }
            }
        }

    } catch (e: Exception) {
        // Any exception is reported and printed instead of thrown, so the caller goes on with
        // whatever was already replaced.
        BehaviorTrace.getApi()?.catchException(
            e.toString(),
            currentUrl
        )
        e.printStackTrace()
    }
}
