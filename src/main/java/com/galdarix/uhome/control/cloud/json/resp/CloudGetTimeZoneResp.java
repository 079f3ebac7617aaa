/*
 * Response that adds one integer time zone, read from the "timeZone" key, to the base response
 * fields.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class CloudGetTimeZoneResp extends BasicResp {

    @JSONField(name = "timeZone")
    private int mTimeZone = 0;

    public int getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(int timeZone) {
        mTimeZone = timeZone;
    }


    @Override
    public String toString() {
        // Printed under the base class label, with sn, time zone, error number and reason.
        return "BasicResp{" +
                "sn=" + getSn() +
                ", timeZone=" + mTimeZone +
                ", errNo=" + getErrNo() +
                ", reason=" + getReason() + '\''
                + '}';
    }

}
