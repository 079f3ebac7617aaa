/*
 * Reply to the cached-alarm request. It only wraps the inherited toString text in its own class
 * name.
 */
package com.galdarix.uhome.control.base.json.resp;

public class GetCacheAlarmResp extends BasicDeviceResp {


    @Override
    public String toString() {
        return "GetCacheAlarmResp{" +
                super.toString() +
                "}";
    }

}
