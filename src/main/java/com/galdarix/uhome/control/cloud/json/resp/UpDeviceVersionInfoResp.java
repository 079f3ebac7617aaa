/*
 * Response with only base fields; toString wraps the base string in this class name.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class UpDeviceVersionInfoResp extends BasicResp {


    @Override
    public String toString() {
        return "UpDeviceVersionInfoResp{" +
                super.toString() +
                '}';
    }

}
