package com.galdarix.uhome.crash.monitor.config

import androidx.annotation.StringDef

/**
 * Where crash logs are sent: the China or the Southeast Asia log backend.
 */
@StringDef("China", "SoutheastAsia")
@Retention(AnnotationRetention.SOURCE)
annotation class Region
