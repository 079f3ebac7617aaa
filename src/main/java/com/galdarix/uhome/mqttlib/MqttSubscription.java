package com.galdarix.uhome.mqttlib;

/**
 * A topic to subscribe to with its QoS. The connection keeps the text of the last message that
 * arrived on the topic.
 */
public class MqttSubscription {

    private final String topic;
    private final int qos;
    private String lastMessage;

    public MqttSubscription(String topic, int qos) {
        this.topic = topic;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String toString() {
        return "MqttSubscription{topic='" + topic + "', qos=" + qos + ", lastMessage='" + lastMessage + "'}";
    }
}
