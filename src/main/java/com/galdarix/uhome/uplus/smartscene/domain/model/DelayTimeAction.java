/*
 * A rule action that holds a delay as separate hour, minute and second counts, each 0 until set.
 * The setters return this so that calls can be chained.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

/*
* 延时时间动作配置模型
* */
public class DelayTimeAction extends RuleAction {
    /**
     * No range check or carrying: a minute value of 90 stays 90 rather than becoming 1 hour 30.
     */
    private int hour;
    private int minute;
    private int second;

    public DelayTimeAction setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public DelayTimeAction setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public DelayTimeAction setSecond(int second) {
        this.second = second;
        return this;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
