package com.galdarix.uhome.mqttlib;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A message that arrived on a subscribed topic, handed to the topic's listeners.
 */
public class ReceivedMessage {

    private final String topic;
    private final MqttMessage message;

    public ReceivedMessage(String topic, MqttMessage message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public MqttMessage getMessage() {
        return message;
    }
}
