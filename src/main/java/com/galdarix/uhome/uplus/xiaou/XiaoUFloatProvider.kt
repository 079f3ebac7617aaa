package com.galdarix.uhome.uplus.xiaou

import android.app.Activity

interface XiaoUFloatProvider {


    /**
     * is curActivity an H5 activity
     * @param activity curActivity
     */
    fun isH5Activity(activity: Activity): Boolean

    /**
     * is curActivity a translucent Flutter activity
     * @param activity curActivity
     */
    fun isFlutterTranslucentActivity(activity: Activity): Boolean


    /**
     * is curActivity a Flutter Boost activity
     * @param activity curActivity
     */
    fun isFlutterBoostActivity(activity: Activity): Boolean


    /**
     * get curActivity's flutterUrl
     * @param activity curActivity
     * @return flutterUrl
     */
    fun getFlutterUrl(activity: Activity): String

}
