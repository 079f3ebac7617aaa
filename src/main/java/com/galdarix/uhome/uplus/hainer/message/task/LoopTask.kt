/*
 * Base class for tasks that run once or repeatedly; the interval constructor alone marks a task as
 * looping.
 */
package com.galdarix.uhome.uplus.hainer.message.task

import kotlin.math.abs

abstract class LoopTask {

    /**
     * @desc   run之间的时间间隔
     */
    var loopInterval: Long = 0
        private set
    /**
     * @desc   是否是循环任务
     */
    var isLoop = false
        private set

    constructor()

    constructor(loopInterval: Long) {
        isLoop = true
        // Negative input is made positive, so -500 becomes 500.
        this.loopInterval = abs(loopInterval)
    }

    abstract fun run()

    companion object {
        const val defaultLoopInterval = 0L
    }
}
