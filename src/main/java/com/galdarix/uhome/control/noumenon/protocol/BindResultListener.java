package com.galdarix.uhome.control.noumenon.protocol;

import com.galdarix.uhome.control.base.json.resp.BasicDeviceResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceAttrReadReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceAttrWriteReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceOperReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceReq;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

/**
 * Registers the noumenon responses with ProtocolProcessor, as ControlBaseProtocol does for the
 * base control messages: each response name is parsed into the base control response class of
 * the same kind, and each noumenon request is paired with that class. NoumenonControlService
 * calls init once when it is created; calling it again registers nothing new.
 */
public class BindResultListener {

    public static void init() {
        ProtocolProcessor.registerProtocol(NoumenonConstants.PROTOCOL_RESP, BasicDeviceResp.class);
        ProtocolProcessor.registerProtocol(NoumenonConstants.PROTOCOL_ATTR_READ_RESP, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocol(NoumenonConstants.PROTOCOL_ATTR_WRITE_RESP, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocol(NoumenonConstants.PROTOCOL_OPER_RESP, DeviceOperResp.class);

        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceReq.class, BasicDeviceResp.class);
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceAttrReadReq.class, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceAttrWriteReq.class, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceOperReq.class, DeviceOperResp.class);
    }
}
