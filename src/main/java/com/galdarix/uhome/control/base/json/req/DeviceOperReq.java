/*
 * Operation request that adds an op name and an argument list to the routing fields of BasicOpReq,
 * including its 5 to 120 timeout rule. setOp rejects null or empty text, and setArgs rejects null.
 * Both throw IllegalArgumentException before assigning, so the old value stays.
 */
package com.galdarix.uhome.control.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.OperArgs;

import java.util.List;

public class DeviceOperReq extends BasicOpReq {
    @JSONField(name = "op")
    private String op;
    @JSONField(name = "args")
    private List<OperArgs> args;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        if (TextUtils.isEmpty(op)) {
            throw new IllegalArgumentException("DeviceOperReq op should not be null");
        }
        this.op = op;
    }

    public List<OperArgs> getArgs() {
        return args;
    }

    /**
     * An empty list passes; only null is rejected.
     */
    public void setArgs(List<OperArgs> args) {
        if (args == null) {
            throw new IllegalArgumentException("DeviceOperReq args should not be null");
        }
        this.args = args;
    }

    @Override
    public String toString() {
        // args can still be null when setArgs was never called, so it is tested explicitly.
        // super.toString() brings in the BasicOpReq fields and devId.
        return "DeviceOperReq{" +
                super.toString() +
                ", op=" + op +
                ", args=" + (args == null ? "null" : args.toString()) +
                '}';
    }

    @Override
    public String protocol() {
        // Fixed protocol string for this request.
        return "device_oper_req";
    }
}
