/*
 * Relays Paho client events to one MqttClientConnection. A lost connection sets status
 * DISCONNECTED, and a completed connect or reconnect sets CONNECTED. Arriving messages are passed
 * on for dispatch to listeners, and delivery confirmations are ignored.
 */
package com.galdarix.uhome.mqttlib;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MqttClient callback 回调消息处理类
 * 连接成功、连接断开、消息到达、消息发送成功
 */

public class MqttCallbackHandler implements MqttCallbackExtended {
    private static final String TAG = "MqttCallbackHandler";
    /**
     * Connection whose status and listener dispatch this handler drives; it is set once at
     * construction.
     */
    private MqttClientConnection mqttClientConnection;

    public MqttCallbackHandler(MqttClientConnection mqttClientConnection) {
        this.mqttClientConnection = mqttClientConnection;
    }

    @Override
    public void connectionLost(Throwable throwable) {
        mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
        if (mqttClientConnection != null) {
            mqttClientConnection.messageArrived(s, mqttMessage);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (mqttClientConnection != null) {
            mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.CONNECTED);
        }
    }
}
