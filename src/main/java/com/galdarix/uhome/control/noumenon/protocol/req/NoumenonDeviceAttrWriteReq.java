/*
 * Attribute-write request for the noumenon module: the base write request plus an int serialized
 * under the JSON key "from", reported as PROTOCOL_ATTR_WRITE_REQ.
 */
package com.galdarix.uhome.control.noumenon.protocol.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.noumenon.protocol.NoumenonConstants;

public class NoumenonDeviceAttrWriteReq extends DeviceAttrWriteReq {
    /**
     * 表示消息是从哪里来的
     */
    @JSONField(name = "from")
	private int from;

	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	@Override
	public String toString() {
		return "NoumenonDeviceAttrWriteReq{" +
				super.toString() +
				", from=" + from +
				'}';
	}

	/**
	 * NoumenonControlService.createAttrWriteReq builds these with from set to 3.
	 */
	@Override
	public String protocol() {
		return NoumenonConstants.PROTOCOL_ATTR_WRITE_REQ;
	}
}
