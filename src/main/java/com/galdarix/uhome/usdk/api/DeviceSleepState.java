/*
 * Device sleep states, each with a numeric code and a readable description.
 */
package com.galdarix.uhome.usdk.api;

//设备休眠状态
public enum DeviceSleepState {
  DeviceSleepStateUnsleeping(0, "未睡眠"), //未睡眠
  DeviceSleepStateSleeping(1, "睡眠中"), //睡眠中
  DeviceSleepStateWakingUp(2, "唤醒中"), //唤醒中
  @Deprecated
  DeviceSleepStateLowPowerMode(3, "低功耗模式"),//低功耗模式
  ;

  private final int code;
  private final String desc;

  DeviceSleepState(int code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Linear lookup by code. An unknown code such as 7 falls back to DeviceSleepStateUnsleeping, and
   * 3 still yields the deprecated low-power constant.
   */
  public static DeviceSleepState getStateByCode(int cod) {
    for (DeviceSleepState sleepState : values()) {
      if (sleepState.code == cod) {
        return sleepState;
      }
    }
    return DeviceSleepStateUnsleeping;
  }
}
