package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * A local failure of an upload (network, file, cancel), carrying the SDK's message.
 */
public class ClientException extends Exception {

    private String clientMessage;

    public String getClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    @Override
    public String getMessage() {
        return clientMessage;
    }
}
