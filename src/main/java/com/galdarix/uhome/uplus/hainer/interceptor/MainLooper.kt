package com.galdarix.uhome.uplus.hainer.interceptor

import android.os.Handler
import android.os.Looper

/**
 * @Description 处理主线程协作的类
 *
 */
class MainLooper protected constructor(looper: Looper?) : Handler(looper!!) {

    companion object {

        val instance = MainLooper(Looper.getMainLooper())

        /**
         * 在 UI 线程中运行传入的 Runnable，如果当前线程是主线程则直接运行，否则将 Runnable 发送给主线程。
         *
         * @param runnable 要在 UI 线程中运行的任务
         */
        fun runOnUiThread(runnable: Runnable) {
            // On the main thread the task runs inline, before this call returns. Otherwise it is
            // queued and runs later.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run()
            } else {
                instance.post(runnable)
            }
        }
    }

}
