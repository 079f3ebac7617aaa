/*
 * Builds MQTT subscriptions to the per-user camera-bind topic.
 */
package com.galdarix.uhome.cam.utils;

import com.galdarix.uhome.mqttlib.MqttSubscription;

public class MqttUtils {
    public static class Subscription {

        public static final int QOS_ATMOST_ONCE = 0;
        public static final int QOS_ATLEAST_ONCE = 1;
        public static final int QOS_ONLY_ONCE = 2;

        /**
         * Inserts userId into the topic pattern; for user 42 the topic is
         * app/family/camera/42/bind.
         */
        public static MqttSubscription getCameraBind(String userId, int qos) {
            String topicFormat = "app/family/camera/%s/bind";
            String topic = String.format(topicFormat, userId);
            return new MqttSubscription(topic, qos);
        }

        /**
         * Defaults to QoS 2, exactly-once delivery.
         */
        public static MqttSubscription getCameraBind(String userId) {
            return getCameraBind(userId, QOS_ONLY_ONCE);
        }
    }
}
