package com.galdarix.uhome.mqttlib;

/**
 * A message to publish: topic, payload bytes, QoS and whether the broker retains it.
 */
public class MqttPublication {

    private final String topic;
    private final byte[] payload;
    private final int qos;
    private final boolean retained;

    public MqttPublication(String topic, byte[] payload, int qos, boolean retained) {
        this.topic = topic;
        this.payload = payload;
        this.qos = qos;
        this.retained = retained;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getQos() {
        return qos;
    }

    public boolean isRetained() {
        return retained;
    }
}
