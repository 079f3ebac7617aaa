/*
 * Checks network reachability by running the system ping command against one host and then, if
 * that fails, a second host. It returns true when either ping exits with status 0. The public
 * method wraps this blocking check in an Observable that subscribes on the IO scheduler, so a
 * subscriber gets one Boolean and then completion.
 */
package com.galdarix.uhome.uplus.hainer.utils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * @desc: 检测网络是否连通
 */
object HainerPingUtil {
    fun pingIpAddressInThread(): Observable<Boolean> {
        // If pingIpAddress throws an IOException or an InterruptedException, the exception leaves
        // this lambda, and RxJava's create sends it to the subscriber's onError instead of a
        // value.
        return Observable.create<Boolean> {
            it.onNext(pingIpAddress())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 需要用线程来判断联网
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun pingIpAddress(): Boolean {
        val runtime = Runtime.getRuntime()
        var ipProcess: Process? = null
        try {
            ipProcess = getIpProcess(runtime, "zj.vendor.example")
            // A success on the first host returns at once, so the second host is never pinged.
            if (isOnlinePing(ipProcess)) {
                return true
            }
            ipProcess.destroy()
            ipProcess = getIpProcess(runtime, "www.baidu.com")
            return isOnlinePing(ipProcess)
        } finally {
            // Only the last process is destroyed here; an earlier one is destroyed before the
            // second host is tried.
            ipProcess?.destroy()
            runtime.gc()
        }
    }

    @Throws(IOException::class)
    private fun getIpProcess(runtime: Runtime, ip: String): Process {
        // -c 1 sends a single packet and -w 3 ends the whole run after three seconds, so each
        // attempt blocks for about three seconds at most.
        return runtime.exec("ping -c 1 -w 3 $ip")
    }

    @Throws(InterruptedException::class)
    private fun isOnlinePing(ipProcess: Process): Boolean {
        // waitFor blocks the IO thread until ping exits. Exit code 0 means a reply arrived, and
        // any other code counts as offline.
        return ipProcess.waitFor() == 0
    }

}
