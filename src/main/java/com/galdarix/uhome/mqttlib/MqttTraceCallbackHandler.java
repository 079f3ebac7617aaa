/*
 * Trace handler whose three callbacks do nothing, so setting it on the client discards every
 * debug, error and exception trace.
 */
package com.galdarix.uhome.mqttlib;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class MqttTraceCallbackHandler implements MqttTraceHandler {

    @Override
    public void traceDebug(String s, String s1) {
    }

    @Override
    public void traceException(String s, String s1, Exception e) {
    }

    @Override
    public void traceError(String s, String s1) {
    }
}
