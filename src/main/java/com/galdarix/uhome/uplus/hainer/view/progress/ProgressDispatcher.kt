/*
 * Turns raw load-progress values into start, update and end calls on the ProgressView given to
 * setProgress. Each dispatch call opens a cycle if none is open and raises the stored progress to
 * the new value if it is higher. At 100 or more it closes the cycle and resets the stored progress
 * to 0. An AtomicBoolean gates start and end so that each fires once per cycle, and both are
 * forwarded only when the view reports VISIBLE.
 */
package com.galdarix.uhome.uplus.hainer.view.progress

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View

import java.util.concurrent.atomic.AtomicBoolean

/**
 * responsibility: {进度视图分发器}
 * 1、对外提供进度开始和进度结束事件。
 * 2、支持自定义进度视图，并提供相关事件回调：开始，更新和结束。
 */

class ProgressDispatcher(context: Context){
    companion object{
        const val TAG = "H5NebulaProgress"

        /**
         * True only when an active network exists and it reports both isConnected and the
         * CONNECTED state.
         */
        fun isNetworkAvailable(context: Context?):Boolean{
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
                    && networkInfo.state == NetworkInfo.State.CONNECTED
        }
    }

    //当前显示进度，即已显示进度
    private var lastProgress = 0
    //最大进度
    private var max = 100
    //是否正在显示进度
    private val isShowProgress = AtomicBoolean(false)
    private var mContext: Context? = null
    private var progressView:ProgressView? = null

    init {
        init(context)
    }

    private fun init(context: Context){
        mContext = context
        max = 100
        reset()
    }

    private fun reset(){
        lastProgress = 0
        max = 100
    }

    //设置进度条控件
    fun setProgress(progressView: ProgressView?){
        this.progressView = progressView
    }

    /**
     * Progress never moves backwards: dispatch(40) then dispatch(20) reports 40. Any value of 100
     * or more ends the cycle, and lastProgress is reset afterwards so the next load starts from 0.
     */
    fun dispatch(progress:Int){
        // 请求开始
        onProgressBegin()
        // 请求更新进度
        lastProgress = progress.coerceAtLeast(lastProgress)
        onProgress()
        // 请求已完成
        if(lastProgress >= 100){
            onProgressEnd()
            reset()
        }
    }

    private fun onProgressBegin(){
        //限定状态变化，保证只执行一次
        if(isShowProgress.compareAndSet(false,true)){
            // The flag is already true here whether or not this check passes, so a view that was
            // hidden or offline at the first dispatch is not started again until the cycle ends.
            if(progressView!!.getVisibility() == View.VISIBLE && isNetworkAvailable(mContext)){
                progressView!!.progressStart()
            }
        }
    }

    //进度更新时
    private fun onProgress(){
        progressView?.progress(lastProgress)
    }

    //加载完成
    private fun onProgressEnd(){
        // Clears the flag so that the next dispatch after a finished load can start a new cycle.
        if(isShowProgress.compareAndSet(true,false)){
            if(progressView!!.getVisibility() == View.VISIBLE){
                progressView?.progressEnd()
            }
        }
    }
}
