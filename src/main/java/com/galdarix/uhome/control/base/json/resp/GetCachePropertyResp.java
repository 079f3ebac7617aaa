/*
 * Reply to the cached-property request. It adds only a toString that wraps the inherited text.
 */
package com.galdarix.uhome.control.base.json.resp;

public class GetCachePropertyResp extends BasicDeviceResp {


    @Override
    public String toString() {
        return "GetCachePropertyResp{" +
                super.toString() +
                "}";
    }

}
