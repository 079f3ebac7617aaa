package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.SignRequestManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;

/**
 * dynamicSignRequestForSignRequest: sends a request signed the dynamic way. The cloud library's
 * dynamic sign executor makes the signature (from the url's path, the body and a timestamp) and
 * puts it in the "signKey" header; this action only reads the page's arguments and hands the
 * request on. The answer is the response's JSON, or the failure as signRequestForSignRequest
 * answers it.
 */
public class UpDynamicSignRequestAction extends UpSignRequestPluginAction {

    public static final String ACTION = "dynamicSignRequestForSignRequest";

    public UpDynamicSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        Log.logger().info("module: {},H5 {},param:{}", getClass().getSimpleName(), this, params);
        String url = NebulaHelper.optString(params, "url");
        // A blank url fails at once, reporting the raw params.
        if (UpBaseHelper.isBlank(url)) {
            invokeArgumentFailResult(String.valueOf(params));
            return;
        }
        String method = NebulaHelper.optString(params, "method");
        String body = NebulaHelper.optString(params, "body");
        String signKey = NebulaHelper.optString(params, "signKey");
        String contentType = NebulaHelper.optString(params, "contentType");
        // The app's common headers (app id, client id, token) with the page's on top.
        Map<String, String> headers = SignRequestManager.getInstance()
                .getHeaders(UpSignRequestHelper.convertToMap(NebulaHelper.optJsonObject(params, "headers")));

        DynamicSignRequest.Builder builder = new DynamicSignRequest.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .setContent(UpBaseHelper.isBlank(body) ? null : body)
                .setSignKey(UpBaseHelper.isBlank(signKey) ? null : signKey);
        if (DynamicSignRequest.METHOD_POST.equalsIgnoreCase(method)) {
            builder.methodPost();
        } else {
            builder.methodGet();
        }
        if (!UpBaseHelper.isBlank(contentType)) {
            builder.setContentType(MediaType.parse(contentType));
        }
        DynamicSignRequest signRequest = builder.build();

        Observable.<String>create(emitter -> UpCloud.getInstance().dynamicSignRequest(signRequest, result -> {
            if (result != null && result.isSuccessful()) {
                emitter.onNext(result.getExtraData() == null ? "{}" : result.getExtraData());
                emitter.onComplete();
            } else {
                emitter.onError(toException(result));
            }
        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // As signRequestForSignRequest: the response text is read as a JSON object.
                    onResult(createSuccessResult(new JSONObject(response)));
                }, throwable -> handleException(getAction(), throwable));
    }

    private static UpNebulaException toException(UpBaseResult<String> result) {
        if (result == null) {
            return new UpNebulaException("000001", "执行失败", null);
        }
        return new UpNebulaException(result.getExtraCode(), result.getExtraInfo(), result.getExtraData());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
