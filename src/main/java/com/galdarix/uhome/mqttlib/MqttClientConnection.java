/*
 * Holds one MqttAndroidClient together with the settings used to build it: client id, host, port
 * and TLS flag. It tracks a connection status that is only set from outside, and keeps two maps
 * keyed by topic: the subscriptions, and the set of listeners for each topic. addNewSubscription
 * subscribes through the client and registers a listener. messageArrived, called from the callback
 * handler, stores the payload as the subscription's last message and calls each listener of that
 * exact topic. Equality is by client handle only.
 */
package com.galdarix.uhome.mqttlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT Android 客户端连接配置
 * 包括基础配置(clientId,mqtt服务端地址,状态,支持的订阅Topic)
 * 添加设置不同topic的单独配置
 */

public class MqttClientConnection {
    private static final String TAG = "MqttClientConnection";
    /**
     * Identity that equals compares; it is not passed to the client.
     */
    private String clientHandle = null;
    private String clientId = null;
    private String host = null;
    private int port = 0;
    /**
     * Values change only through changeConnectionStatus; isConnected and isConnecting test for
     * CONNECTED and CONNECTING.
     */
    public enum ConnectionStatus{
        CONNECTING,CONNECTED,DISCONNECTING,DISCONNECTED,ERROR,NONE
    }
    private ConnectionStatus status = ConnectionStatus.NONE;
    private ArrayList<String> history = null;
    private MqttAndroidClient client = null;
    private MqttConnectOptions mqttConnectOptions;
    private Context context = null;
    private boolean tlsConnection = true;
    /**
     * Topic to subscription, matched against arriving topics by exact string equality.
     */
    private final Map<String, MqttSubscription> subscriptions = new HashMap<>();
    /**
     * Topic to listeners. Because each value is a Set, a listener added twice for one topic is
     * called once per message.
     */
    private final Map<String, Set<IReceivedMessageListener>> receivedMessageListenerMap = new HashMap<>();

    private MqttClientConnection(String clientHandle, String clientId, String host, int port, Context context,
                                MqttAndroidClient client , boolean tlsConnection) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.tlsConnection = tlsConnection;
        this.history = new ArrayList<>();
    }

    public static MqttClientConnection createConnection(String clientHandle, String clientId, String host, int port,
                                                        Context context, boolean tlsConnection) {
        String protocol = tlsConnection ? "ssl://" : "tcp://";
        String serverURI = protocol + host + ":" + port;
        MqttAndroidClient client = new MqttAndroidClient(context, serverURI, clientId);
        return new MqttClientConnection(clientHandle, clientId, host, port, context, client, tlsConnection);
    }

    /**
     * Replaces the client with a new one built from these settings; the old client is not
     * disconnected here. Subscriptions, listeners, options and status are kept, and this method
     * sets no callback on the new client.
     */
    public void updateConnection(String clientId, String host, int port, boolean tlsConnection) {
        String protocol = tlsConnection ? "ssl://" : "tcp://";
        String serverURI = protocol + host + ":" + port;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.tlsConnection = tlsConnection;
        client = new MqttAndroidClient(context, serverURI, clientId);
    }

    public String handle() {
        return clientHandle;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public boolean isConnecting() {
        return status == ConnectionStatus.CONNECTING;
    }

    public void changeConnectionStatus(ConnectionStatus status){
        this.status = status;
    }

    /**
     * Gives the client id, a newline, a status phrase taken from string resources through the
     * context, and the host.
     */
    public String toString() {
        StringBuffer connectionOut = new StringBuffer();
        connectionOut.append(clientId);
        connectionOut.append("\n ");
        switch (status) {
            case CONNECTED: {
                connectionOut.append(context.getString(R.string.connection_connected_to));
                break;
            }
            case DISCONNECTED: {
                connectionOut.append(context.getString(R.string.connection_disconnected_from));
                break;
            }
            case NONE: {
                connectionOut.append(context.getString(R.string.connection_unknown_status));
                break;
            }
            case CONNECTING: {
                connectionOut.append(context.getString(R.string.connection_connecting_to));
                break;
            }
            case DISCONNECTING: {
                connectionOut.append(context.getString(R.string.connection_disconnecting_from));
                break;
            }
            case ERROR: {
                connectionOut.append(context.getString(R.string.connection_error_connecting_to));
                break;
            }
        }
        connectionOut.append(" ").append(host);
        return connectionOut.toString();
    }

    /**
     * Assumes a non-null clientHandle on this object.
     */
    public boolean equals(Object otherConnection) {
        if (!(otherConnection instanceof MqttClientConnection)) {
            return false;
        } else {
            MqttClientConnection obj = (MqttClientConnection)otherConnection;
            return this.clientHandle.equals(obj.clientHandle);
        }
    }

    public String getId() {
        return clientId;
    }

    public String getHostName() {
        return host;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public void addConnectionOptions(MqttConnectOptions connectionOptions) {
        this.mqttConnectOptions = connectionOptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return mqttConnectOptions;
    }

    public int getPort() {
        return port;
    }

    /**
     * Returns 1 for a TLS connection and 0 otherwise.
     */
    public int isSSL() {
        return tlsConnection ? 1 : 0;
    }

    public void addNewSubscription(MqttSubscription subscription, IReceivedMessageListener mqttListener) {
        addNewSubscription(subscription, mqttListener, null);
    }

    /**
     * A topic not yet in the map is subscribed through the client with the subscription's QoS. A
     * topic already present is not subscribed again, and the action listener gets onFailure. In
     * both cases the message listener is added to the topic's set, so a second caller on the same
     * topic still receives messages.
     */
    public void addNewSubscription(MqttSubscription subscription, IReceivedMessageListener mqttListener,
                                   IMqttActionListener subscribeActionListener) {
        if (!subscriptions.containsKey(subscription.getTopic())) {
            subscription.getTopic();
            try {
                getClient().subscribe(subscription.getTopic(), subscription.getQos(), null, subscribeActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
                if (subscribeActionListener != null) {
                    subscribeActionListener.onFailure(null, e);
                }
            }
            // Recorded before the server acknowledges, and even after subscribe throws, so a later
            // call for this topic takes the duplicate branch.
            subscriptions.put(subscription.getTopic(), subscription);
        } else {
            if (subscribeActionListener != null) {
                subscribeActionListener.onFailure(null, new Exception("You shouldn't subscribe the same topic twice!"));
            }
        }
        // Reuses the topic's existing set when there is one, so listeners accumulate rather than
        // replace each other.
        Set<IReceivedMessageListener> messageListeners = new HashSet<>();
        if (receivedMessageListenerMap.containsKey(subscription.getTopic())) {
            messageListeners = receivedMessageListenerMap.get(subscription.getTopic());
        }
        messageListeners.add(mqttListener);
        receivedMessageListenerMap.put(subscription.getTopic(), messageListeners);
    }

    /**
     * A null subscription is ignored. The server is told to unsubscribe only if the topic was
     * recorded, and then every listener for the topic is dropped, not just one caller's. If the
     * client's unsubscribe throws, both entries stay.
     */
    public void unsubscribe(MqttSubscription subscription) throws MqttException {
        if (subscription == null) {
            return;
        }
        if (subscriptions.containsKey(subscription.getTopic())) {
            getClient().unsubscribe(subscription.getTopic());
            subscriptions.remove(subscription.getTopic());
        }
        if (receivedMessageListenerMap.containsKey(subscription.getTopic())) {
            receivedMessageListenerMap.remove(subscription.getTopic());
        }
    }

    /**
     * Records subscriptions locally only: nothing is sent to the server and no listeners are
     * registered. An entry with a topic already present replaces the old one.
     */
    public void setSubscriptions(ArrayList<MqttSubscription> h) {
        for (MqttSubscription subscription : h) {
            subscriptions.put(subscription.getTopic(), subscription);
        }
    }

    /**
     * Returns a new list, so changing it leaves the map untouched; its order follows HashMap
     * iteration.
     */
    public ArrayList<MqttSubscription> getSubscriptions() {
        ArrayList<MqttSubscription> arrList = new ArrayList<>();
        arrList.addAll(subscriptions.values());
        return arrList;
    }

    /**
     * Reports failure through the callback, when one is given, if the client is missing, if pub,
     * its payload or its topic is null, or if the client's publish throws. Otherwise Paho reports
     * the outcome later through the same callback.
     */
    public void publish(MqttPublication pub, IMqttActionListener callback) {
        if (getClient() == null) {
            if (callback != null) {
                callback.onFailure(null, new Exception("publish with MqttAndroidClient is null!"));
            }
            return;
        }
        if (pub == null || pub.getPayload() == null || pub.getTopic() == null) {
            if (callback != null) {
                callback.onFailure(null, new Exception("publish with MqttPublication is null!"));
            }
            return;
        }
        try {
            getClient().publish(pub.getTopic(), pub.getPayload(), pub.getQos(), pub.isRetained(), null, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(null, e);
            }
        }
    }

    /**
     * The payload is stored as text decoded with the platform default charset. Every listener for
     * the exact topic gets the same ReceivedMessage, and a listener that throws stops the
     * remaining listeners for that message.
     */
    public void messageArrived(String s, MqttMessage mqttMessage) {
        ReceivedMessage message = new ReceivedMessage(s, mqttMessage);
        if (subscriptions.containsKey(s)) {
            subscriptions.get(s).setLastMessage(new String(mqttMessage.getPayload()));
        }
        if (receivedMessageListenerMap.containsKey(s)) {
            for (IReceivedMessageListener listener : receivedMessageListenerMap.get(s)) {
                listener.onMessageReceived(message);
            }
        }
    }
}
