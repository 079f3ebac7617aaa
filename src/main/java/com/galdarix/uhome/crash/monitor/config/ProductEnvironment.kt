package com.galdarix.uhome.crash.monitor.config

import androidx.annotation.StringDef

/**
 * The backend environment: "shengchan" is production, anything else goes to the test backend.
 */
@StringDef("shengchan", "yanshou", "ceshi")
@Retention(AnnotationRetention.SOURCE)
annotation class ProductEnvironment
