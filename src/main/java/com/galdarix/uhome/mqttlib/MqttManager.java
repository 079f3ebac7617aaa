/*
 * Singleton that owns at most one MqttClientConnection and fronts it for the app. init must run
 * first: it takes host, port and TLS from the first server URI in the options, or keeps the build
 * defaults. It sets the client id to the package name plus "-" plus the value of
 * PhoneUtils.getImei, creates the connection with an MqttCallbackHandler, and starts an
 * asynchronous connect; calling init again only reconnects. subscribe, publish and reconnect then
 * go through that connection, whose status is updated by the wrapped connect listener and by the
 * callback handler. disconnect drops the connection and clears the initialized flag, so the next
 * init builds a new one.
 */
package com.galdarix.uhome.mqttlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galdarix.uhome.mqttlib.util.PhoneUtils;
import com.galdarix.uhome.mqttlib.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttTraceHandler;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 单例模式 mqtt 管理类
 */

public class MqttManager {
    private static final String TAG = "MqttManager";
    /**
     * Created lazily on the first getInstance call.
     */
    private static MqttManager mqttManagerInstance;
    private Context context;
    private MqttClientConnection mqttClientConnection;
    private MqttConnectOptions connectOptions;
    /**
     * Gate read by subscribe, reconnect and disconnect through isThisInitialized.
     */
    private boolean isInstanceInitialized = false;
    /**
     * These are static and overwritten by init from the options' server URI, so the values persist
     * across disconnect and a later init.
     */
    private static String MQTT_HOST = BuildConfig.MQTT_HOST;
    private static int MQTT_PORT = BuildConfig.MQTT_PORT;
    private static boolean MQTT_USE_SSL = BuildConfig.MQTT_USE_SSL;

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (mqttManagerInstance == null) {
            mqttManagerInstance = new MqttManager();
        }
        return mqttManagerInstance;
    }

    /**
     * The wrapper sets the current connection's status to CONNECTED or ERROR before forwarding to
     * the caller's listener, which may be null. It serves both the first connect and the reconnect
     * done when init is called again.
     */
    public void init(Context context, MqttConnectOptions connectOptions, final IMqttActionListener mqttActionListener) {

        //包装回调,添加状态
        IMqttActionListener actionListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (mqttClientConnection != null) {
                    mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.CONNECTED);
                }
                if (mqttActionListener != null) {
                    mqttActionListener.onSuccess(asyncActionToken);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (mqttClientConnection != null) {
                    mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.ERROR);
                }
                if (mqttActionListener != null) {
                    mqttActionListener.onFailure(asyncActionToken, exception);
                }
            }
        };

        // Once initialized, the context and options passed here are ignored.
        if (isThisInitialized()) {
            reconnect(actionListener);
            return;
        }

        // The application context is stored and reused by the client, by reconnect and by
        // disconnect.
        this.context = context.getApplicationContext();

        // With null options a default MqttConnectOptions is used and the static host, port and TLS
        // stay as they were; with options, the parsed URI overrides all three.
        if (connectOptions == null) {
            this.connectOptions = new MqttConnectOptions();
        } else {
            this.connectOptions = connectOptions;
            MqttServerUri uri = getMqttServerFromConnectionOptions(connectOptions);
            MQTT_HOST = uri.getMqttHost();
            MQTT_PORT = uri.getMqttPort();
            MQTT_USE_SSL = uri.isUserSsl();
        }

        //clientId 定为 包名-IMEI
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Falls back to the library package name when application info is null.
        String appKey = applicationInfo != null ? applicationInfo.packageName : "com.galdarix.uhome.mqttlib";
        final String clientId = appKey + "-" + PhoneUtils.getImei(context);

        // The handle joins 8 random characters, host:port and the client id with "-", so handles
        // from separate init calls almost surely differ.
        mqttClientConnection = MqttClientConnection.createConnection(
                StringUtils.randomString(8) + "-" + MQTT_HOST + ":" + MQTT_PORT + "-" + clientId, clientId, MQTT_HOST, MQTT_PORT, this.context, MQTT_USE_SSL
        );
        // Set before connect, so a subscribe during the handshake is refused as connecting instead
        // of triggering a reconnect.
        mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.CONNECTING);

        // Set before connect, so the handler sees the connectComplete of this first connect.
        mqttClientConnection.getClient().setCallback(new MqttCallbackHandler(mqttClientConnection));
        // A null parameter gets its own default object here, separate from the one stored in the
        // field; reconnect uses the field.
        if (connectOptions == null) {
            connectOptions = new MqttConnectOptions();
        }
        mqttClientConnection.addConnectionOptions(connectOptions);
        try {
            mqttClientConnection.getClient().connect(connectOptions, this.context, actionListener);
            // Set as soon as connect is issued, before the server answers, so the manager counts
            // as initialized even if the connect then fails asynchronously.
            isInstanceInitialized = true;
        } catch (Exception e) {
            MqttManagerLogProxy.logError(TAG, e.toString());
            isInstanceInitialized = false;
            // A synchronous failure goes through the wrapper, which sets status ERROR.
            actionListener.onFailure(null, e);
        }
    }

    public void init(Context context, MqttConnectOptions connectOptions) {
        init(context, connectOptions, null);
    }

    /**
     * Refused before init and while connecting. When connected, the call goes straight to
     * addNewSubscription; otherwise it reconnects first and subscribes on success, or on a failure
     * that reports the client as already connected.
     */
    public void subscribe(final MqttSubscription subscription, final IReceivedMessageListener mqttListener,
                          final IMqttActionListener mqttActionListener) {
        if (!isThisInitialized()) {
            if (mqttActionListener != null) {
                mqttActionListener.onFailure(null, new Exception("MqttManager is not initialized, subscribe is not allowed!"));
            }
            return;
        }

        if (mqttClientConnection == null) {
            MqttManagerLogProxy.logWarn(TAG, "subscribe: mqttClientConnection is null, abort...");
            if (mqttActionListener != null) {
                mqttActionListener.onFailure(null, new Exception("subscribe with no connection!"));
                return;
            }
        }

        if (mqttClientConnection.isConnected()) {
            mqttClientConnection.addNewSubscription(subscription, mqttListener, mqttActionListener);
        } else if (mqttClientConnection.isConnecting()) {
            MqttManagerLogProxy.logWarn(TAG, "subscribe but mqttClientConnection is still connecting, please retry after connection established!");
            if (mqttActionListener != null) {
                mqttActionListener.onFailure(null, new Exception("mqtt is still connecting, subscribe is not allowed!"));
            }
        } else {
            // reconnect gets this listener as it is, not the status-setting wrapper, so status
            // only changes when the callback handler's connectComplete marks it CONNECTED.
            reconnect(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    mqttClientConnection.addNewSubscription(subscription, mqttListener, mqttActionListener);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // REASON_CODE_CLIENT_CONNECTED means the client is already connected, so the
                    // subscription can go ahead.
                    if (exception != null && exception instanceof MqttException && ((MqttException) exception).getReasonCode() == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                        mqttClientConnection.addNewSubscription(subscription, mqttListener, mqttActionListener);
                    } else {
                        if (mqttActionListener != null) {
                            mqttActionListener.onFailure(asyncActionToken, exception);
                        }
                    }
                }
            });
        }
    }

    public void subscribe(MqttSubscription subscription, IReceivedMessageListener listener) {
        subscribe(subscription, listener, null);
    }

    /**
     * Errors from the connection are printed and swallowed; no callback reports them.
     */
    public void unsubscribe(MqttSubscription subscription) {
        if (mqttClientConnection != null) {
            try {
                mqttClientConnection.unsubscribe(subscription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void publish(MqttPublication pub, IMqttActionListener listener) {
        if (mqttClientConnection == null) {
            if (listener != null) {
                listener.onFailure(null, new Exception("publish with MQTTClientConnection is null exception!"));
            }
            return;
        }
        mqttClientConnection.publish(pub, listener);
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained, IMqttActionListener listener) {
        publish(new MqttPublication(topic, payload, qos, retained), listener);
    }

    /**
     * Encodes the text as UTF-8. A null payload is reported through the listener, and nothing is
     * sent.
     */
    public void publish(String topic, String payload, int qos, boolean retained, IMqttActionListener listener) {
        byte[] payloadBytes = null;
        if (payload != null) {
            try {
                payloadBytes = payload.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            publish(topic, payloadBytes, qos, retained, listener);
        } else if (listener != null) {
            listener.onFailure(null, new Exception("publish with payload is null"));
        }
    }

    /**
     * Uses QoS 0 and no retain flag.
     */
    public void publish(String topic, String payload, IMqttActionListener listener) {
        publish(topic, payload, 0, false, listener);
    }

    /**
     * Without a listener, failures are not reported to the caller.
     */
    public void publish(String topic, String payload) {
        publish(topic, payload, null);
    }

    public boolean isConnected() {
        return mqttClientConnection != null && mqttClientConnection.isConnected();
    }

    /**
     * Does nothing before init. If the connection is already connected or connecting, success is
     * reported at once without touching the client. Otherwise connect is called on the existing
     * client with the stored options and the given listener, so this path does not update status
     * itself. listener must be non-null on these paths.
     */
    public void reconnect(IMqttActionListener listener) {
        if (!isThisInitialized()) {
            return;
        }
        if (mqttClientConnection == null) {
            init(context, connectOptions, listener);
        } else {
            if (isConnected() || mqttClientConnection.isConnecting()) {
                listener.onSuccess(null);
                return;
            }
            try {
                mqttClientConnection.getClient().connect(connectOptions, context, listener);
            } catch (Exception e) {
                MqttManagerLogProxy.logError(TAG, e.toString());
                listener.onFailure(null, e);
            }
        }
    }

    /**
     * Marks the connection DISCONNECTING and asks the client to disconnect asynchronously; the
     * client's resources are unregistered when that finishes, whether it succeeds or fails. The
     * manager drops its reference and clears the flag at once, without waiting. This method leaves
     * the dropped connection's status at DISCONNECTING unless the disconnect call throws.
     */
    public void disconnect() {
        if (!isThisInitialized()) {
            return;
        }
        if (mqttClientConnection != null) {
            if (mqttClientConnection.getClient() == null) {
                mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.DISCONNECTED);
            } else {
                mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.DISCONNECTING);
                // Held in a final local because the field is set to null below, before the
                // asynchronous callbacks run.
                final MqttClientConnection connection = mqttClientConnection;
                try {
                    mqttClientConnection.getClient().disconnect(context, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            connection.getClient().unregisterResources();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            connection.getClient().unregisterResources();
                        }
                    });
                } catch (Exception e) {
                    mqttClientConnection.changeConnectionStatus(MqttClientConnection.ConnectionStatus.DISCONNECTED);
                    e.printStackTrace();
                    connection.getClient().unregisterResources();
                }
            }
            mqttClientConnection = null;
            isInstanceInitialized = false;
        }
    }

    //开启或关闭客户端跟踪
    public void enableTrace(boolean isEnable) {
        if (mqttClientConnection != null && mqttClientConnection.getClient() != null) {
            mqttClientConnection.getClient().setTraceEnabled(isEnable);
        }
    }

    //设置客户端调试跟踪
    public void setTraceHandler(MqttTraceHandler traceHandler) {
        if (mqttClientConnection != null && mqttClientConnection.getClient() != null) {
            mqttClientConnection.getClient().setTraceCallback(traceHandler);
        }
    }

    /**
     * Logs an error each time it returns false, so every guarded call made before init also logs.
     */
    private boolean isThisInitialized() {
        if (!isInstanceInitialized) {
            MqttManagerLogProxy.logError(TAG, "MqttManager is not initialized yet!!! You should call MqttManager.getInstance().init(Context, MqttConnectOptions) First!");
            return false;
        }
        return true;
    }

    private MqttServerUri getMqttServerFromConnectionOptions(MqttConnectOptions options) {
        MqttServerUri result = new MqttServerUri();
        if (options != null && options.getServerURIs() != null
                && options.getServerURIs().length > 0) {
            String uri = options.getServerURIs()[0];
            Pattern pattern = Pattern.compile("^(.+)://(.+):(\\d+)$");
            Matcher matcher = pattern.matcher(uri);
            if (matcher.matches()) {
                String protocol = matcher.group(1);
                result.setUserSsl(protocol.equalsIgnoreCase("ssl"));
                result.setMqttHost(matcher.group(2));
                result.setMqttPort(Integer.valueOf(matcher.group(3)));
            }
        }
        return result;
    }

    /**
     * Holder for the parsed URI; when parsing fails, the defaults of port -1 and TLS off are what
     * init applies.
     */
    private static class MqttServerUri {
        private String mqttHost = "";
        private int mqttPort = -1;
        private boolean userSsl = false;

        public MqttServerUri() {
        }

        public MqttServerUri(String mqttHost, int mqttPort, boolean userSsl) {
            this.mqttHost = mqttHost;
            this.mqttPort = mqttPort;
            this.userSsl = userSsl;
        }

        public String getMqttHost() {
            return mqttHost;
        }

        public void setMqttHost(String mqttHost) {
            this.mqttHost = mqttHost;
        }

        public int getMqttPort() {
            return mqttPort;
        }

        public void setMqttPort(int mqttPort) {
            this.mqttPort = mqttPort;
        }

        public boolean isUserSsl() {
            return userSsl;
        }

        public void setUserSsl(boolean userSsl) {
            this.userSsl = userSsl;
        }
    }
}
