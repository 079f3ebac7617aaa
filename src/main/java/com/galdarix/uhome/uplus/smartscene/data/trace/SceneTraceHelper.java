/*
 * Builds trace records for scene operations and H5 page logs and sends each one in the background
 * without waiting for the result. addToServerHeader makes a fresh trace id for request headers.
 * Callers pass that id to traceInterface or traceTriggerAndSwitch twice: once with an empty code
 * to record the start (step 1), and again with the server's code to record the end (step 2).
 * Exceptions raised while building a record are caught and printed, so tracing does not interrupt
 * the caller. staticInterface only logs whether sending worked.
 */
package com.galdarix.uhome.uplus.smartscene.data.trace;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SceneTraceHelper {

    private static final String UTRACEID = "uTraceId";

    private static final String USPANID = "uSpanId";

    /**
     * A random UUID with its dashes removed gives a 32-character hex trace id. The span id is
     * fixed at 0.1.
     */
    public static Map<String, String> addToServerHeader() {

        Map<String, String> header = new HashMap<>();
        header.put(UTRACEID, UUID.randomUUID().toString().replace("-", ""));
        header.put(USPANID, "0.1");
        return header;
    }

    public static void traceInterface(String traceId, String bName, String code, Context context) {
        try {
            SceneTraceInfo traceInfo = new SceneTraceInfo();
            traceInfo.setaId("YOUR_TRACE_APP_ID");
            traceInfo.setuTraceId(traceId);
            traceInfo.setSubSys("scene");
            traceInfo.setTs(System.currentTimeMillis());
            traceInfo.setbName(bName);
            traceInfo.setVer(AppUtils.getVersionName(context));
            traceInfo.setSys("APP");
            // The common business id is also sent as the bId header by SceneTraceRepository. No
            // scene args are attached.
            traceInfo.setbId("common");
            traceInfo.setuSpandId("0.1");
            traceInfo.setuId(UpUserDomainInjection.provideUserDomain().getUser().userId());

            // An empty or null code records step 1, the start. Any other code records step 2
            // together with the code.
            if (TextUtils.isEmpty(code)) {
                traceInfo.setStep(1);
            } else {
                traceInfo.setCode(code);
                traceInfo.setStep(2);
            }

            staticInterface(traceInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same record as traceInterface, but with business id op and the scene id attached
     * in args.
     */
    public static void traceTriggerAndSwitch(String traceId, String bName, String code, String scid, Context context) {
        try {
            SceneTraceInfo traceInfo = new SceneTraceInfo();
            traceInfo.setaId("YOUR_TRACE_APP_ID");
            traceInfo.setuTraceId(traceId);
            traceInfo.setSubSys("scene");
            traceInfo.setTs(System.currentTimeMillis());
            traceInfo.setbName(bName);
            traceInfo.setVer(AppUtils.getVersionName(context));
            traceInfo.setSys("APP");
            traceInfo.setbId("op");
            traceInfo.setuSpandId("0.1");
            traceInfo.setuId(UpUserDomainInjection.provideUserDomain().getUser().userId());

            if (TextUtils.isEmpty(code)) {
                traceInfo.setStep(1);
            } else {
                traceInfo.setCode(code);
                traceInfo.setStep(2);
            }

            SceneTraceInfo.Args args = new SceneTraceInfo.Args();
            args.setScid(scid);
            traceInfo.setArgs(args);

            staticInterface(traceInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object string and sends only the first element of its logData array. A
     * missing or empty array sends nothing. Malformed JSON, or a logData value that is not an
     * array, throws and is caught.
     */
    public static void h5PageTrace(String data) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            if (jsonObject.has("logData")) {
                JsonArray logDataJsonArray = (JsonArray) jsonObject.get("logData");
                if (logDataJsonArray == null || logDataJsonArray.size() == 0) {
                    return;
                }

                SceneTraceInfo traceInfo = gson.fromJson(logDataJsonArray.get(0), SceneTraceInfo.class);

                staticInterface(traceInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void staticInterface(SceneTraceInfo traceInfo) {
        // The request runs on the io scheduler and its outcome is logged on the main thread. The
        // subscription is not kept.
        SceneInjection.provideSceneTrace().executeUseCase(new SceneTrace.RequestValues(traceInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            throwable.printStackTrace();
                            Log.d("TAG", "sceneTrace fail");
                        },
                        () -> Log.d("TAG", "sceneTrace success"));
    }
}
