/*
 * Connect or disconnect request for one noumenon device: the basic device request plus "type" and
 * "from" ints, reported as PROTOCOL_DEVICE_REQ.
 */
package com.galdarix.uhome.control.noumenon.protocol.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;
import com.galdarix.uhome.control.noumenon.protocol.NoumenonConstants;

public class NoumenonDeviceReq extends BasicDeviceReq {

    /**
     * type is TYPE_CONNECT or TYPE_DISCONNECT when NoumenonControlService builds the request, and
     * from is always 3 there.
     */
    @JSONField(name = "type")
	private int type;
	@JSONField(name = "from")
	private int from;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "NoumenonDeviceReq{"+
				super.toString()+
				", type=" + type +
				", from=" + from +
				'}';
	}

    @Override
    public String protocol() {
        return NoumenonConstants.PROTOCOL_DEVICE_REQ;
    }
}
