/*
 * Declares two ways to send a command to a device. One is keyed by device id with a transfer type
 * and a cloud-command flag, reporting through BindInfoCallback with a trace node. The other
 * carries a command id, method, ability and IoT data and server, and reports through
 * ISimpleCallback.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;

/** Device Command Sender interface */
public interface DeviceCommandSender {

    void sendCommand(
        String devId,
        String token,
        int transferType,
        String deviceCommand,
        String url,
        ProtocolType protocolType,
        boolean needCloudCommand,
        TraceNode node,
        BindInfoCallback callback);

    void sendCommandWithCallback(
        String url,
        String token,
        String deviceId,
        int cmdId,
        String method,
        int ability,
        String iotData,
        String iotServer,
        ProtocolType protocolType,
        ISimpleCallback callback);
}
