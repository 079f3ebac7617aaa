/*
 * Sends the two device-timer requests over the asynchronous HTTP client that AModel supplies: a
 * GET that reads the timer list of one device, and a PUT that replaces that list with a JSON body.
 * fetch picks the request by command ID and takes the device's type id and MAC from the parameter
 * map. The reply goes to the handler from getAsyncHttpResponseHandler. A map that lacks a required
 * key is answered at once with PARAMS_NOT_RIGHT through the callback.
 */
package com.galdarix.uhome.uplus.business.devicectl.http.model;

import android.content.Context;

import com.galdarix.uhome.im.http.AModel;
import com.galdarix.uhome.im.http.ErrorCode;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.business.devicectl.http.MyConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.HttpUrl;

import org.apache.http.entity.StringEntity;

/**
 * 定时任务相关
 */
public class AirConditionModel extends AModel {

    /**
     * 获取食谱
     */
    public static final int GET_RECIPE_TIMES = 10001;
    /**
     * 修改食谱
     */
    public static final int MODIFY_RECIPE_TIMES = 10002;

    /**
     * Keys that fetch looks up in its parameter map; DATA is needed only for MODIFY_RECIPE_TIMES.
     */
    public static final String TYPE_ID = "TYPE_ID_KEY";
    public static final String MAC_CODE = "MAC_CODE_KEY";
    public static final String DATA = "DATA_KEY";

    public AirConditionModel(IHttpCallBack callBack) {
        super(callBack);
    }

    /** The configured host, or the system property upcloud.server (a stand-in server on this machine) when it is set, as in ThirdServerUrl. */
    private static String host() {
        HttpUrl localServer = ApiServer.localServer();
        return localServer != null ? localServer.toString() : MyConfig.getConfig("hostname_smart_scene_time");
    }

    @Override
    public void fetch(int commandID, Context context, Map<String, String> para) {

        switch (commandID) {
            case GET_RECIPE_TIMES:
                // A null map returns with no request and no callback, so the caller never hears
                // back.
                if (para != null) {
                    if (para.containsKey(TYPE_ID) && para.containsKey(MAC_CODE)) {
                        // The URL is built by plain concatenation with no separator after host()
                        // and no encoding, e.g. type id T1 and MAC AB give host() + "get/T1/AB".
                        asyncHttpClient.get(host() + "get/" + para.get(TYPE_ID) + "/" + para.get(MAC_CODE), getAsyncHttpResponseHandler());
                    } else {
                        ErrorCode error = ErrorCode.PARAMS_NOT_RIGHT;
                        if (super.getCallBack() != null) {
                            // The failure is reported synchronously, with the ErrorCode's text as
                            // the response body bytes.
                            getCallBack().onFailure(error.getCode(), null, error.toString().getBytes(), null);
                        }
                    }
                }
                break;
            case MODIFY_RECIPE_TIMES:
                if (para != null) {
                    if (para.containsKey(TYPE_ID) && para.containsKey(MAC_CODE) && para.containsKey(DATA)) {
                        StringEntity stringEntity = null;
                        try {
                            // DATA is sent verbatim as a UTF-8 body, declared as application/json
                            // in the put call below.
                            stringEntity = new StringEntity(para.get(DATA), "utf-8");
                            stringEntity.setContentEncoding("utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        asyncHttpClient.put(context, host() + "modify/" + para.get(TYPE_ID) + "/" + para.get(MAC_CODE), stringEntity, "application/json", getAsyncHttpResponseHandler());
                    } else {
                        ErrorCode error = ErrorCode.PARAMS_NOT_RIGHT;
                        if (super.getCallBack() != null) {
                            getCallBack().onFailure(error.getCode(), null, error.toString().getBytes(), null);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

}
