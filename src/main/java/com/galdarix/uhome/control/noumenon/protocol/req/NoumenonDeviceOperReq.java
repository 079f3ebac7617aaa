/*
 * Operation request for the noumenon module: the base operation request plus two ints serialized
 * as "len" and "from", reported as PROTOCOL_OPER_REQ.
 */
package com.galdarix.uhome.control.noumenon.protocol.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.noumenon.protocol.NoumenonConstants;

public class NoumenonDeviceOperReq extends DeviceOperReq {
    /**
     * 长度
     */
    @JSONField(name = "len")
	private int len;
    /**
     * 表示消息是从哪里来的
     */
    @JSONField(name = "from")
	private int from;

	/**
	 * Both fields are plain ints and default to 0 until a setter is called.
	 */
	public int getLen() {
		return len;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "NoumenonDeviceOperReq{" +
				super.toString() +
				", len=" + len +
				", from=" + from +
				'}';
	}

	/**
	 * NoumenonControlService.createDeviceOperReq builds these with from set to 3.
	 */
	@Override
	public String protocol() {
		return NoumenonConstants.PROTOCOL_OPER_REQ;
	}
}
