/*
 * Load levels with message-count thresholds: IDLE 0, BUSY 3, CRAZY 5, Crush 20. The up, down and
 * level methods only move among IDLE, BUSY and CRAZY and never return Crush.
 */
package com.galdarix.uhome.usdk.library.mq.core;

public enum Level {

    IDLE(0), BUSY(3), CRAZY(5), Crush(20);

    public int count;

    Level(int count) {
        this.count = count;
    }

    /**
     * 升极
     * @param level 等级
     * @return 升极后的等级
     */
    public static Level up(Level level) {
        // Every level except IDLE, including CRAZY and Crush, becomes CRAZY.
        if (level == Level.IDLE) {
            return Level.BUSY;
        } else {
            return Level.CRAZY;
        }
    }

    /**
     * 降极
     * @param level 等级
     * @return 降极后的等级
     */
    public static Level down(Level level) {
        if (level == Level.CRAZY) {
            return Level.BUSY;
        } else {
            return Level.IDLE;
        }
    }

    /**
     * 根据任务量自动计算该当等级
     * @param taskCount 任务数
     * @return 该当等级
     */
    public static Level level(int taskCount) {
        // Crush is not checked, so 20 tasks gives CRAZY; 4 gives BUSY, and 2 or any negative count
        // gives IDLE.
        if (taskCount >= CRAZY.count) {
            return CRAZY;
        } else if(taskCount >= BUSY.count) {
            return BUSY;
        } else {
            return IDLE;
        }
    }
}
