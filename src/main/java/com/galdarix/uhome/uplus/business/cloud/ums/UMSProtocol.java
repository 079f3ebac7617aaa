/*
 * Turns a scanned barcode, given either as a bare query string or as a URL that contains one, into
 * a FRIDGE_QRCODE push message and sends it through UMessageManager. uploadData parses biz_code,
 * mac and clientid from the &-separated pairs. It nests them, together with the current access
 * token, the stored sdToken, the device uuid and the user id, into a JSON envelope addressed to
 * that client id, and passes the text to pushUMessage. The context given to uploadData is kept in
 * a static field that pushUMessage reads, so uploadData must set it first. The callback is invoked
 * only from onNext, carrying the server's return code and info.
 */
package com.galdarix.uhome.uplus.business.cloud.ums;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.config.ServerConfig;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDUmsResult;
import com.galdarix.uhome.uplus.message.api.UMessageManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Package: com.galdarix.uhome.uplus.business.cloud.ums
 * FileName: UMSProtocol
 * Description: 条形码推送消息
 */

public class UMSProtocol {
    private static final String TAG = "UMSProtocol";

    private static Context mContext;

    public static void uploadData(Context context, final String mParam, final  HCCallback<HDUmsResult> callback) {
        mContext = context;

        String barcode;
        // Any parameter containing http is treated as a URL, and everything after the first '?' is
        // kept. With no '?', indexOf returns -1, so the whole string is kept.
        if(mParam.contains("http")){
            barcode = mParam.substring(mParam.indexOf('?') + 1);
        }else{
            barcode = mParam;
        }

        String [] sBarcode = barcode.split("\\&");
        String bizCode = "";
        String mac = "";
        String clientId = "";
        // Keys are matched loosely: biz_code and clientid match as substrings anywhere in the
        // pair, while mac matches only at the pair's start or after '?'. A later match overwrites
        // an earlier one, and a missing key stays an empty string. For example,
        // biz_code=7&mac=AB&clientid=c1 yields 7, AB and c1.
        for(int i =0;i < sBarcode.length;i++){
            if(sBarcode[i].contains("biz_code")){
                bizCode = valueOf(sBarcode[i]);
            }
            if(sBarcode[i].startsWith("mac=") || sBarcode[i].contains("?mac=")){
                mac = valueOf(sBarcode[i]);
            }
            if(sBarcode[i].contains("clientid")){
                clientId = valueOf(sBarcode[i]);
            }
        }
        HttpUtils.getInstance(context);
        ServerConfig serverConfig = HttpRequestManager.getInstance(context).getServerConfig();
        User user = UserManager.getInstance(context).getCurrentUser();
        try {
            JSONObject params = new JSONObject();
            JSONObject paramsmassge = new JSONObject();
            params.put("expires",120);

            JSONObject paramsdest = new JSONObject();
            JSONArray array = new JSONArray();
            // The destination list holds exactly the one parsed client id, which is an empty
            // string if none was found.
            array.put(clientId);
            paramsdest.put("type",0);
            paramsdest.put("Id",array);
            params.put("dst",paramsdest);

            JSONObject paramsBody = new JSONObject();
            JSONObject paramsView = new JSONObject();
            JSONObject paramExtData = new JSONObject();
            paramExtData.put("priority",0);

            JSONObject paramApi = new JSONObject();
            paramApi.put("apiType","FRIDGE_QRCODE");

            JSONObject paramParams = new JSONObject();
            paramParams.put("biz_code",bizCode);
            paramParams.put("mac",mac);
            paramParams.put("src_client_id",serverConfig.getUuid());
            paramParams.put("client_id",clientId);
            paramParams.put("v0",serverConfig.getAccessToken());//token
            paramParams.put("v1", PreferencesUtils.getString(context, "sdToken"));
            paramParams.put("v2",user.getId());//UserID

            paramApi.put("params",paramParams);
            paramExtData.put("api",paramApi);

            paramsBody.put("view",paramsView);
            paramsBody.put("extData",paramExtData);

            paramsmassge.put("body",paramsBody);
            paramsmassge.put("msgName","FRIDGE_QRCODE");
            paramsmassge.put("msgType",5);

            params.put("message",paramsmassge);

            pushUMessage(params.toString(),callback);

        } catch (Exception e) {

        }

    }

    /**
     * Returns the text after the first '=', so a=b=c gives b=c, and a pair with no '=' gives an
     * empty string.
     */
    private static String valueOf(String pair) {
        int idx = pair.indexOf('=');
        return idx >= 0 ? pair.substring(idx + 1) : "";
    }

    private static void pushUMessage(String info, final HCCallback<HDUmsResult> callback){

        UMessageManager umessageManager = UMessageManager.getInstance(mContext);
        umessageManager.pushMessage(info).subscribe(new Subscriber<CommonResponse>() {
            @Override
            public void onCompleted() {
                Log.d("UPushMessage","onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("UPushMessage","error");
            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                Log.d("UPushMessage","commonResponse is ok");
                HDUmsResult hdUmsResult = new HDUmsResult();
                hdUmsResult.setRetCode(commonResponse.getRetCode());
                hdUmsResult.setRetInfo(commonResponse.getRetInfo());
                callback.onResult(hdUmsResult,null);
            }
        });

    }
}
