package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * The access gateway the open platform assigns to this client: its address "ip:port" (agAddr),
 * kept as ip and port (LoginManager stores both).
 */
public class HDAssignAdapter extends HDBaseResult {

    private String ip;
    private int port;

    /** Reads agAddr of the appAdapter object. */
    public void parseJson(JSONObject appAdapter) {
        setAddress(appAdapter.optString("agAddr"));
    }

    /** An address without ":port" leaves the port 0. */
    public void setAddress(String address) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            ip = address;
            port = 0;
        } else {
            ip = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "HDAssignAdapter{ip='" + ip + "', port=" + port + '}';
    }
}
