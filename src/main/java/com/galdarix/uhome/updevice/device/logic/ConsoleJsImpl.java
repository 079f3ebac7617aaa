package com.galdarix.uhome.updevice.device.logic;

import com.eclipsesource.v8.JavaVoidCallback;
import com.galdarix.uhome.updevice.UpDeviceLog;

/**
 * console.log is written at debug level; info, warn and error keep their own levels.
 */
class ConsoleJsImpl implements ConsoleJs{

    @Override
    public JavaVoidCallback log() {
        // Only the first argument is logged, here and in the other three; any further arguments
        // are dropped.
        return (receiver, parameters) -> UpDeviceLog.logger().debug("console.log: " + parameters.get(0));
    }

    @Override
    public JavaVoidCallback info() {
        return (receiver, parameters) -> UpDeviceLog.logger().info("console.info: " + parameters.get(0));
    }

    @Override
    public JavaVoidCallback warn() {
        return (receiver, parameters) -> UpDeviceLog.logger().warn("console.warn: " + parameters.get(0));
    }

    @Override
    public JavaVoidCallback error() {
        return (receiver, parameters) -> UpDeviceLog.logger().error("console.error: " + parameters.get(0));
    }
}
