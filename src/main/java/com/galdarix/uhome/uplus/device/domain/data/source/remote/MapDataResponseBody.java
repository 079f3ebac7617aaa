package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.Map;

/**
 * An app-server answer whose retData is a JSON object, read as a map (Gson: numbers as Double,
 * objects as maps, arrays as lists); RemoteDataParser picks the values out of it.
 */
public class MapDataResponseBody extends CommonResponse {

    private Map<String, Object> retData;

    public Map<String, Object> getRetData() {
        return retData;
    }

    @Override
    public String toString() {
        return super.toString() + "{retData=" + retData + "}";
    }
}
