/*
 * Declares how to start a task now or after a delay, and how to stop it.
 */
package com.galdarix.uhome.uplus.hainer.message.task

interface TaskHandler {
    fun start()

    fun startDelay(ms: Long)

    fun stop()
}
