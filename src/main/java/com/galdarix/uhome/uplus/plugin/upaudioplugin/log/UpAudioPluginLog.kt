/*
 * Creates one shared slf4j logger tagged "[UpAudioPlugin]" and returns that same instance to every
 * caller.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.log

import com.galdarix.uhome.uplog.core.UpLoggerManager

import org.slf4j.Logger

object UpAudioPluginLog {

    private val logger = UpLoggerManager.getInstance()
        .createLogger("[UpAudioPlugin]")

    fun logger(): Logger {
        return logger
    }

}
