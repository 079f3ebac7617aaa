/*
 * Shared constants for the noumenon module: connect and disconnect type codes, the protocol names
 * that request classes report, event-message codes and JSON key names.
 */
package com.galdarix.uhome.control.noumenon.protocol;

public class NoumenonConstants {


    /**
     * These are the values of NoumenonDeviceReq.type, and NoumenonControlService sets one of them
     * when it builds a connect or disconnect request.
     */
    public static final int TYPE_CONNECT = 0;           //连接
    public static final int TYPE_DISCONNECT = 1;        //断开连接
    /**
     * Each *_REQ name is what the matching request class returns from protocol().
     */
    public static final String PROTOCOL_DEVICE_REQ = "noumenon_device_req";
    public static final String PROTOCOL_ATTR_READ_REQ = "noumenon_device_attr_read_req";
    public static final String PROTOCOL_ATTR_WRITE_REQ = "noumenon_device_attr_write_req";
    public static final String PROTOCOL_OPER_REQ = "noumenon_device_oper_req";
    public static final String PROTOCOL_RESP = "noumenon_device_resp";
    public static final String PROTOCOL_ATTR_READ_RESP = "noumenon_device_attr_read_resp";
    public static final String PROTOCOL_ATTR_WRITE_RESP = "noumenon_device_attr_write_resp";
    public static final String PROTOCOL_OPER_RESP = "noumenon_device_oper_resp";

    public static final int WHAT_DEVICE_REQ = 0x1000;
    public static final int WHAT_ATTR_READ_REQ = 0x1001;
    public static final int WHAT_ATTR_WRITE_REQ = 0x1002;
    /**
     * NativeService tags every request it sends with WHAT_OPER_REQ and passes only messages with
     * this code on to native code.
     */
    public static final int WHAT_OPER_REQ = 0x1003;

    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_UPLUS_ID = "uplusId";
    public static final String KEY_AUTH_TYPE = "authType";
    public static final String KEY_AUTH_TOKEN = "authToken";


}
