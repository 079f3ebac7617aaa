/*
 * Immutable snapshot of a device's firmware-upgrade capability: channel, function version,
 * connection state and sleep state. Instances are built only through the package-private Builder2.
 * newBuilder seeds a builder with the current values, so a changed copy can be made while the
 * original stays as it is.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceStatus;

/**
 *  FOTA固件升级能力信息
 */
public class FOTAAbilityInfo {

  private final FOTAChannel fotaChannel;
  private final int fotaFunctionVersion;
  private final DeviceStatus connectionState;
  private final DeviceSleepState sleepState;

  private FOTAAbilityInfo(Builder2 builder) {
    fotaChannel = builder.fotaChannel;
    fotaFunctionVersion = builder.fotaFunctionVersion;
    connectionState = builder.connectionState;
    sleepState = builder.sleepState;
  }

  public Builder2 newBuilder() {
    return new Builder2(this);
  }

  public FOTAChannel getFotaChannel() {
    return fotaChannel;
  }

  public int getFotaFunctionVersion() {
    return fotaFunctionVersion;
  }

  public DeviceStatus getConnectionState() {
    return connectionState;
  }

  public DeviceSleepState getSleepState() {
    return sleepState;
  }

  /**
   * Fields left unset stay at Java defaults: null for the object fields and 0 for
   * fotaFunctionVersion.
   */
  static class Builder2 {
    private FOTAChannel fotaChannel;
    private int fotaFunctionVersion;
    private DeviceStatus connectionState;
    private DeviceSleepState sleepState;

    Builder2() {
    }

    /**
     * Copy constructor behind newBuilder: info.newBuilder().setSleepState(s).build() returns a new
     * instance with s and the other three values of info.
     */
    Builder2(FOTAAbilityInfo info) {
      this.fotaChannel = info.fotaChannel;
      this.fotaFunctionVersion = info.fotaFunctionVersion;
      this.connectionState = info.connectionState;
      this.sleepState = info.sleepState;
    }

    Builder2 setFotaChannel(FOTAChannel fotaChannel) {
      this.fotaChannel = fotaChannel;
      return this;
    }

    Builder2 setFotaFunctionVersion(int fotaFunctionVersion) {
      this.fotaFunctionVersion = fotaFunctionVersion;
      return this;
    }

    Builder2 setConnectionState(DeviceStatus connectionState) {
      this.connectionState = connectionState;
      return this;
    }

    Builder2 setSleepState(DeviceSleepState sleepState) {
      this.sleepState = sleepState;
      return this;
    }

    /**
     * Each call makes a new instance, so one builder can produce several independent snapshots.
     */
    FOTAAbilityInfo build() {
      return new FOTAAbilityInfo(this);
    }
  }
}
