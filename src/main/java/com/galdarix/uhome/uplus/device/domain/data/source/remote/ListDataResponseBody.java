package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * A web-server answer whose retData is a JSON array (the shared-device list), read as a list of
 * maps.
 */
public class ListDataResponseBody extends CommonResponse {

    private List<Object> retData;

    public List<Object> getRetData() {
        return retData;
    }

    @Override
    public String toString() {
        return super.toString() + "{retData=" + retData + "}";
    }
}
