/*
 * Sets up the linkage module from a Context in a fixed order: it picks the log level, installs a
 * global RxJava error handler, registers a login listener and then initializes the UDP socket
 * helper.
 */
package com.galdarix.uhome.uplus.linkage

import android.content.Context
import android.util.Log

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.linkage.device_find.utils.UdpSocketUtils
import com.galdarix.uhome.uplus.linkage.utils.LogUtils
import com.galdarix.uhome.uplus.linkage.utils.isDebug

import io.reactivex.plugins.RxJavaPlugins

class LinkageInitializer {

    companion object {
        val TAG: String = this.javaClass.simpleName

        fun init(context: Context){
            Log.i("LinkageInitializer", "startInit")
            // isDebug returns Boolean?, so comparing with true treats null as a release build and
            // picks level 4.
            LogUtils.setLogLevel(if (isDebug() == true) 2 else 4)
            setRxJavaErrorHandler()
            registerLoginListener(context)

            UdpSocketUtils.get(context).init()
        }

        private fun registerLoginListener(ctx: Context) {
            UpUserDomainInjection.provideUserDomain().registerListener(MyUserDomainListener(ctx))
        }

        //设置 Rxjava全局错误捕捉处理
        private fun setRxJavaErrorHandler(){
            // Undeliverable RxJava errors reach this handler and are only printed and logged, not
            // rethrown.
            RxJavaPlugins.setErrorHandler { e ->
                e.printStackTrace()
                LogUtils.w("get Rxjava error: ${e.message}")
            }
        }
    }
}
