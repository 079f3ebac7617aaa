/*
 * Supplies J2V8 callbacks that forward a script's console calls to the UpDeviceLog logger, with
 * log mapped to debug and the other three to their matching level.
 */
package com.galdarix.uhome.updevice.device.logic;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8Array;
import com.galdarix.uhome.updevice.UpDeviceLog;

class ConsoleJsImpl implements ConsoleJs{

    @Override
    public JavaVoidCallback log() {
        return (receiver, parameters) -> UpDeviceLog.logger().debug("console.log: " + firstArgument(parameters));
    }

    @Override
    public JavaVoidCallback info() {
        return (receiver, parameters) -> UpDeviceLog.logger().info("console.info: " + firstArgument(parameters));
    }

    @Override
    public JavaVoidCallback warn() {
        return (receiver, parameters) -> UpDeviceLog.logger().warn("console.warn: " + firstArgument(parameters));
    }

    @Override
    public JavaVoidCallback error() {
        return (receiver, parameters) -> UpDeviceLog.logger().error("console.error: " + firstArgument(parameters));
    }

    private static String firstArgument(V8Array parameters) {
        // Only the first script argument reaches the log; any further arguments are dropped.
        Object value = parameters.get(0);
        try {
            return String.valueOf(value);
        } finally {
            // Releasable values hold native V8 handles, so the finally block frees them once
            // converted to text, even if conversion throws.
            if (value instanceof Releasable) {
                ((Releasable) value).release();
            }
        }
    }
}
