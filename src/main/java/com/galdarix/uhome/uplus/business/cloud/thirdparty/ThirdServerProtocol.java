/*
 * Static client calls for a remote data-service server, each passing its result to the caller
 * through an HCCallback. Each public method puts its arguments into a JSON body (or into the URL
 * for the two GET calls) and sends it through HttpRequestManager with headers from the shared
 * HttpUtils instance. An anonymous RequestTextCallback then parses the reply. Every reply handler
 * swaps a non-200 reply for an empty JSONObject, builds an HDError from that object and the
 * status, and hands the caller a result plus that error. The query calls fill their results only
 * when isReturnOK sees retCode "00000", except parseDataPath, which reads the 200 body directly.
 * The private helpers turn nested "data"/"result" JSON into DTOs.
 */
package com.galdarix.uhome.uplus.business.cloud.thirdparty;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHealthTaskResult;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdGlucometer;
import com.galdarix.uhome.uplus.data.HDThirdKnyBodyFatMeter;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.data.HDThirdTonometer;
import com.galdarix.uhome.uplus.data.HealthTask;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdServerProtocol {

    /**
     * Log tag shared by every message in this class, including those written from inside the reply
     * callbacks.
     */
    private final static String TAG = "ThirdServerProtocol";

    /**
     * Posts deviceType, providerId, pageSize and currPage to the FindDataByDeviceType URL and
     * reports a page of HDDataServiceDto. Nothing is returned here; the caller only hears back
     * through callback, from inside requestCallback.onResult.
     */
    public static void findDataByDeviceType(final Context context, final String deviceType,
            final String providerId, final int pageSize, final int currPage,
            final HCCallback<HDThirdServiceResult<HDDataServiceDto>> callback) {
        // The HttpUtils instance is captured by the callback below, so the same object supplies
        // the request headers and later parses the reply text.
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("deviceType", deviceType);
            json.put("providerId", providerId);
            json.put("pageSize", pageSize);
            json.put("currPage", currPage);
            // Building the JSON or the body can throw; the outer catch then logs and prints the
            // trace, no request is sent and the callback is never called.
            final HttpEntity entity = new StringEntity(json.toString());
            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    // The raw reply is logged at debug level before any parsing, so it appears
                    // even when parsing later fails.
                    Log.d(TAG, "FindDataByDeviceType response " + responseText);
                    try {
                        JSONObject object;
                        // Only a 200 body is parsed. Any other status is replaced by an empty
                        // JSONObject, which has no retCode, so the result stays unfilled and
                        // HDError.parseToHDError gets the empty object together with the status.
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }

                        final HDThirdServiceResult<HDDataServiceDto> result = new HDThirdServiceResult<HDDataServiceDto>();
                        // The page is filled only when retCode is "00000". Otherwise the caller
                        // still gets a non-null HDThirdServiceResult, just with no page fields or
                        // list set.
                        if (isReturnOK(object)) {
                            getResultFromJSON(result, object);
                        }

                        // The error is built on every path, success included, so callers must
                        // inspect it rather than test it for null.
                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e(TAG, "FindDataByDeviceType Error");
                    }
                }
            };
            // Headers are fetched at send time from the shared instance, so they reflect whatever
            // state HttpUtils holds when this call runs.
            HttpRequestManager.post(context,
                    ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_FindDataByDeviceType), inst.getHeaderArray(),
                    entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "FindDataByDeviceType Error");
            e.printStackTrace();
        }

    }

    /**
     * Posts one record for dataUserId, deviceId, typeIdentifier and dataType, with optional extra
     * args, to the UploadData URL. The outcome reaches the caller only through the HDError,
     * because the result object carries nothing from the reply.
     */
    public static void uploadData(final Context context, final String userId,
            final String deviceId, final String typeIdentifier, final String dataType,
            final Map<String, String> map, final HCCallback<HDBaseResult> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("dataUserId", userId);
            json.put("deviceId", deviceId);
            json.put("typeIdentifier", typeIdentifier);
            json.put("dataType", dataType);

            // The args object is added only when map has entries; a null or empty map sends the
            // body with no args key at all. Example: a map {"k":"v"} adds "args":{"k":"v"}, with
            // every value sent as a JSON string.
            if ((map != null) && !map.isEmpty()) {
                final JSONObject objectJson = new JSONObject();
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    objectJson.put(entry.getKey(), entry.getValue());
                }
                json.put("args", objectJson);
            }

            final HttpEntity entity = new StringEntity(json.toString());
            // The full request body is written to the log at error level on every call.
            Log.e(TAG, json.toString());
            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "UploadData response " + responseText);
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }
                        // The result is always a fresh empty HDBaseResult whatever the reply says;
                        // success or failure is carried only by the error.
                        final HDBaseResult result = new HDBaseResult();
                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e(TAG, "UploadData Error");
                    }
                }
            };
            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_UploadData),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            // Unlike findDataByDeviceType, this outer catch logs without printing the stack trace,
            // and the callback is never called.
            Log.e(TAG, "UploadData Error");
        }
    }

    @Deprecated
    public static void findDataByUserId(final Context context, final String userId,
            final int pageSize, final int currPage,
            final HCCallback<HDThirdServiceResult<HDDataServiceDto>> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("pageSize", pageSize);
            json.put("currPage", currPage);
            final HttpEntity entity = new StringEntity(json.toString());
            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "findDataByUserId response " + responseText);
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }

                        final HDThirdServiceResult<HDDataServiceDto> result = new HDThirdServiceResult<HDDataServiceDto>();
                        if (isReturnOK(object)) {
                            getResultFromJSON(result, object);
                        }

                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e(TAG, "findDataByUserId Error");

                    }
                }

            };
            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_FindDataByUserId),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "findDataByUserId Error");

        }

    }

    /**
     * Overload that also sends providerId. It uses the same URL, the same page parsing through
     * getResultFromJSON and the same error handling as the deprecated form above.
     */
    public static void findDataByUserId(final Context context, final String userId,
            final String providerId, final int pageSize, final int currPage,
            final HCCallback<HDThirdServiceResult<HDDataServiceDto>> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("providerId", providerId);
            json.put("pageSize", pageSize);
            json.put("currPage", currPage);
            final HttpEntity entity = new StringEntity(json.toString());
            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "findDataByUserId response " + responseText);
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }

                        final HDThirdServiceResult<HDDataServiceDto> result = new HDThirdServiceResult<HDDataServiceDto>();
                        if (isReturnOK(object)) {
                            getResultFromJSON(result, object);
                        }

                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e(TAG, "findDataByUserId Error");

                    }
                }

            };
            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_FindDataByUserId),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "findDataByUserId Error");

        }

    }

    /**
     * Fetches a single HDDataDto by GET. dataId goes into the URL built by
     * ThirdServerUrl.getFindDataByDataIdUrl, so there is no request body.
     */
    public static void findDataByDataId(final Context context, final long dataId,
            final HCCallback<HDDataDto> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {

            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {

                    // Unlike the other handlers, this one writes no debug log of the reply text.
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }

                        HDDataDto hdDataDto;
                        if (isReturnOK(object)) {
                            // getJSONObject throws if "data" is missing or not an object even
                            // though retCode was OK. That exception lands in the catch below, so
                            // the callback is skipped.
                            final JSONObject jsonObject = object.getJSONObject("data");
                            // A malformed "data" object does not throw here; getDataDtoFromJson
                            // returns an empty HDDataDto in that case.
                            hdDataDto = getDataDtoFromJson(jsonObject);
                        } else {
                            // When retCode is not OK, or the status was not 200, the caller
                            // receives an empty HDDataDto rather than null.
                            hdDataDto = new HDDataDto();
                        }

                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(hdDataDto, error);
                    } catch (Exception e) {
                        Log.e(TAG, "findDataByDataId Result Error");

                    }
                }
            };
            // This is a GET, so requestCallback is passed without an entity.
            HttpRequestManager.get(context, ThirdServerUrl.getFindDataByDataIdUrl(dataId),
                    inst.getHeaderArray(), requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "findDataByDataId Error");

        }
    }


    /**
     * Posts userId and dataServiceName to the CancleSubcribe URL. The caller gets an empty
     * HDBaseResult and learns the outcome from the error alone.
     */
    public static void cancleSubcribe(final Context context, final String userId,
            final String dataServiceName, final HCCallback<HDBaseResult> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("dataServiceName", dataServiceName);
            final HttpEntity entity = new StringEntity(json.toString());

            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "cancleSubcribe response is " + responseText);
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }
                        // The error is built before the empty result here, the reverse of
                        // uploadData; neither step depends on the other.
                        final HDError error = HDError.parseToHDError(object, status);
                        final HDBaseResult result = new HDBaseResult();
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e(TAG, "cancleSubcribe result Error");
                    }
                }
            };
            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_CancleSubcribe),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "cancleSubcribe Error");
        }

    }

    /**
     * Sends the same two-field body as cancleSubcribe, but to the SubcribeData URL, and reports
     * the outcome only through the error.
     */
    public static void subcribeService(final Context context, final String userId,
            final String dataServiceName, final HCCallback<HDBaseResult> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("dataServiceName", dataServiceName);
            // Logs the service name and user id at info level before the request is built.
            Log.i(TAG, "subcribeService dataServiceName=" + dataServiceName + ", userId=" + userId);
            final HttpEntity entity = new StringEntity(json.toString());

            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "subcribeService response = " + responseText);
                    try {
                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }
                        final HDError error = HDError.parseToHDError(object, status);
                        final HDBaseResult result = new HDBaseResult();

                        callback.onResult(result, error);
                    } catch (final Exception e) {
                        Log.e(TAG, "subcribeService Result Error");
                    }
                }
            };

            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_SubcribeData),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "subcribeService Error");
        }
    }

    /**
     * Posts a user, device and date range with paging to the FindHistory URL and returns a page of
     * device-specific HDThirdDeviceProperty objects. fromDate and toDate are passed through as
     * given; no format is checked here.
     */
    public static void findHistoryProperties(final Context context, final String userId,
            final String devId, final String fromDate, final String toDate, final int pageSize,
            final int currPage,
            final HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("devId", devId);
            json.put("fromDate", fromDate);
            json.put("toDate", toDate);
            json.put("pageSize", pageSize);
            json.put("currPage", currPage);
            final HttpEntity entity = new StringEntity(json.toString());

            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "findHistoryProperties response " + responseText);
                    try {
                        JSONObject resultJsonObject;
                        if (status == 200) {
                            resultJsonObject = inst.parseToJson(responseText);
                        } else {
                            resultJsonObject = new JSONObject();
                        }

                        final HDThirdServiceResult<HDThirdDeviceProperty> result = new HDThirdServiceResult<HDThirdDeviceProperty>();
                        if (isReturnOK(resultJsonObject)) {
                            final JSONObject dataObject = resultJsonObject.getJSONObject("data");
                            // These page values come from the reply, and this local pageSize hides
                            // the parameter of the same name. Example: asking for pageSize 20 when
                            // the server answers 10 yields result.getPageSize() == 10.
                            final int pageNum = dataObject.getInt("pageNum");
                            final int pageSize = dataObject.getInt("pageSize");
                            final int totalCount = dataObject.getInt("totalCount");

                            final ArrayList<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();

                            // getJSONArray throws if "result" is missing, which skips the callback
                            // entirely. An empty array yields an empty list with the page fields
                            // still set.
                            final JSONArray arrary = dataObject.getJSONArray("result");
                            for (int index = 0; index < arrary.length(); index++) {
                                // The cast throws ClassCastException for a non-object element; the
                                // whole page is then dropped and the callback is not called.
                                final JSONObject resultJson = (JSONObject) arrary.get(index);
                                // An element whose typeIdentifier matches none of the known values
                                // comes back as null and is added as a null entry, so the list
                                // length always equals the array length.
                                final HDThirdDeviceProperty thirdDeviceProperty = getThirdDevicePropertyFromJson(resultJson);

                                list.add(thirdDeviceProperty);
                            }

                            // All page fields are set only after every element has been converted,
                            // so a failure part way through leaves the result with nothing set.
                            result.setPageNum(pageNum);
                            result.setPageSize(pageSize);
                            result.setTotalCount(totalCount);
                            result.setList(list);
                        }

                        final HDError error = HDError.parseToHDError(resultJsonObject, status);
                        callback.onResult(result, error);
                    } catch (final Exception e) {
                        Log.e(TAG, "findHistoryProperties onResult Error");
                    }
                }
            };
            HttpRequestManager.post(context, ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_FindHistory),
                    inst.getHeaderArray(), entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "findHistoryProperties Error");
        }
    }

    /**
     * Posts a user, a service name, a date range and paging to the FindSubcribeData URL, and
     * returns a page of HDDataDto records.
     */
    public static void findSubcribeData(final Context context, final String userId,
            final String dataServiceName, final String fromDate, final String toDate,
            final int pageSize, final int currPage,
            final HCCallback<HDThirdServiceResult<HDDataDto>> callback) {
        final HttpUtils inst = HttpUtils.getInstance(context);

        try {
            final JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("dataServiceName", dataServiceName);
            json.put("fromDate", fromDate);
            json.put("toDate", toDate);
            json.put("pageSize", pageSize);
            json.put("currPage", currPage);
            final HttpEntity entity = new StringEntity(json.toString());

            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "findData response is " + responseText);
                    try {

                        JSONObject object;
                        if (status == 200) {
                            object = inst.parseToJson(responseText);
                        } else {
                            object = new JSONObject();
                        }

                        final HDThirdServiceResult<HDDataDto> result = new HDThirdServiceResult<HDDataDto>();

                        if (isReturnOK(object)) {
                            // This local json hides the request body of the same name built above;
                            // from here on it refers to the reply's "data" object.
                            final JSONObject json = object.getJSONObject("data");
                            final int pageNum = json.getInt("pageNum");
                            final int pageSize = json.getInt("pageSize");
                            final int total = json.getInt("totalCount");

                            final ArrayList<HDDataDto> list = new ArrayList<HDDataDto>();
                            final JSONArray array = json.getJSONArray("result");

                            for (int index = 0; index < array.length(); index++) {
                                final JSONObject dataJson = (JSONObject) array.get(index);
                                // A malformed element does not fail the page; getDataDtoFromJson
                                // returns an empty HDDataDto for it, and that is added in its
                                // place.
                                final HDDataDto dataDto = getDataDtoFromJson(dataJson);
                                list.add(dataDto);
                            }

                            // Here the list is set before the page numbers, unlike
                            // findHistoryProperties. Both orders give the same result because no
                            // step in between can throw.
                            result.setList(list);
                            result.setPageNum(pageNum);
                            result.setPageSize(pageSize);
                            result.setTotalCount(total);
                        }

                        final HDError error = HDError.parseToHDError(object, status);
                        callback.onResult(result, error);
                    } catch (final Exception e) {
                        Log.e(TAG, "findData onResult Error");
                    }
                }
            };

            HttpRequestManager.post(context,
                    ThirdServerUrl.getUrl(ThirdServerUrl.UrlType.URL_FindSubcribeData), inst.getHeaderArray(),
                    entity, requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "findData Error");
        }
    }

    /**
     * path is used as the full request URL. Any other status than 200 reaches the callback with an
     * empty result and an error built from that status.
     */
    public static void parseDataPath(final Context context,
                                     String path, final HCCallback<HDHealthTaskResult> callback) {
        // Requests path by GET and turns the reply into an HDHealthTaskResult built from a date
        // string and a task list.
        final HttpUtils inst = HttpUtils.getInstance(context);
        try {
            final HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int status, Header[] headers, String responseText) {
                    Log.d(TAG, "parseDataPath response is " + responseText);
                    Log.d(TAG, "status " + status);

                    // On 200 the body is read directly, without isReturnOK, so a reply with any
                    // retCode is parsed as long as "data" and "taskList" are present.
                    if (status == 200) {
                        try {
                            final JSONObject json = inst.parseToJson(responseText);
                            // "data" is read with getString, so a non-string value is coerced to
                            // its text form instead of throwing.
                            final String date = json.getString("data");
                            final ArrayList<HealthTask> list = new ArrayList<HealthTask>();
                            final JSONArray array = json.getJSONArray("taskList");
                            for (int i = 0; i < array.length(); i++) {
                                final JSONObject object = (JSONObject) array.get(i);
                                // Each task needs all four keys; one missing key throws, drops the
                                // whole list and skips the callback.
                                final String id = object.getString("id");
                                final String time = object.getString("time");
                                final String actionName = object.getString("actionName");
                                final String content = object.getString("content");
                                // Tasks keep the order of the "taskList" array.
                                final HealthTask task = new HealthTask(id, time, actionName, content);
                                list.add(task);
                            }
                            final HDHealthTaskResult result = new HDHealthTaskResult();
                            result.setDate(date);
                            result.setList(list);

                            // On this path the error always sees status 200.
                            final HDError error = HDError.parseToHDError(json, status);
                            callback.onResult(result, error);
                        } catch (final Exception e) {
                            Log.e(TAG, "parseDataPath Result Error");
                        }
                    } else {
                        try {
                            // The non-200 branch builds its error from an empty object, so only
                            // the status feeds it, and the caller gets an empty
                            // HDHealthTaskResult.
                            final HDError error = HDError.parseToHDError(new JSONObject(), status);
                            callback.onResult(new HDHealthTaskResult(), error);
                        } catch (final Exception e) {
                            Log.e(TAG, "parseDataPath Result Error");
                        }
                    }
                }
            };
            // path is sent as given, with no ThirdServerUrl lookup, and with the same shared
            // headers as the other calls.
            HttpRequestManager.get(context, path, inst.getHeaderArray(), requestCallback);
        } catch (final Exception e) {
            Log.e(TAG, "parseDataPath Error");
        }
    }

    /**
     * Returns true only when json is non-null, has retCode, and retCode read as a string equals
     * "00000". Android's getString coerces numbers, so a numeric retCode 0 becomes "0" and fails
     * the check, as do a null object and a missing key.
     */
    private static boolean isReturnOK(final JSONObject json) {
        if ((json != null) && json.has("retCode")) {
            try {
                final String code = json.getString("retCode");
                if (code.equals("00000")) {
                    return true;
                }
            } catch (JSONException e) {
                // A read failure is printed and falls through to false, so the callers treat it
                // like any non-OK reply.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fills result in place from json's "data" object: first the three page counters, then the
     * converted "result" list.
     */
    private static void getResultFromJSON(final HDThirdServiceResult<HDDataServiceDto> result,
            final JSONObject json) {
        try {

            final JSONObject data = json.getJSONObject("data");
            final int pageNum = data.getInt("pageNum");
            final int pageSize = data.getInt("pageSize");
            final int totalCount = data.getInt("totalCount");
            // The counters are set before the array is read. If "result" is missing or an element
            // is not an object, the counters stay set but the list does not, and the exception is
            // only logged, so the caller still gets the callback with a partly filled result.
            result.setPageNum(pageNum);
            result.setPageSize(pageSize);
            result.setTotalCount(totalCount);

            final JSONArray jsonArray = data.getJSONArray("result");
            final ArrayList<HDDataServiceDto> list = new ArrayList<HDDataServiceDto>();
            for (int index = 0; index < jsonArray.length(); index++) {
                final JSONObject elementJson = (JSONObject) jsonArray.get(index);
                final HDDataServiceDto dataServiceDto = getDataServiceDtoFromJson(elementJson);
                list.add(dataServiceDto);
            }
            result.setList(list);
        } catch (final Exception e) {
            Log.e(TAG, "getResultFromJSON Error");
        }
    }

    /**
     * Builds an HDDataDto from a JSON object in which every key read here is required. Any missing
     * or mistyped key, including "dataCategory", replaces the whole record with an empty HDDataDto
     * instead of throwing.
     */
    private static HDDataDto getDataDtoFromJson(final JSONObject json) {
        HDDataDto hdDataDto;
        try {
            final String content = json.getString("content");
            final String createTime = json.getString("createTime");
            final String dataPath = json.getString("dataPath");
            final int id = json.getInt("id");
            final int status = json.getInt("status");
            final String title = json.getString("title");
            // The nested "dataCategory" is converted by getDataServiceDtoFromJson, which may in
            // turn call back into this method for its "lastData". The two helpers recurse only as
            // deep as the JSON nests those objects.
            final JSONObject dataService = json.getJSONObject("dataCategory");
            final HDDataServiceDto hdDataServiceDto = getDataServiceDtoFromJson(dataService);
            hdDataDto = new HDDataDto(id, hdDataServiceDto, title, content, dataPath, createTime,
                    status);
        } catch (final Exception e) {
            Log.e(TAG, "getDataDtoFromJson Eror");
            hdDataDto = new HDDataDto();
        }
        return hdDataDto;
    }

    /**
     * Builds an HDDataServiceDto in which every key is required except "lastData". Any failure
     * yields an empty HDDataServiceDto, which getDataDtoFromJson then embeds without noticing.
     */
    private static HDDataServiceDto getDataServiceDtoFromJson(final JSONObject json) {
        HDDataServiceDto dataServiceDto;
        try {
            final String createTime = json.getString("createTime");
            final String createUser = json.getString("createUser");
            final String dataSchema = json.getString("dataSchema");
            final String dataType = json.getString("dataType");
            final int dataUpdateInteval = json.getInt("dataUpdateInteval");
            final String description = json.getString("description");
            final String deviceType = json.getString("deviceType");
            final String name = json.getString("name");
            final int order = json.getInt("order");
            final String providerId = json.getString("providerId");

            // optJSONObject returns null when "lastData" is absent or not an object; that case
            // gets an empty HDDataDto instead of a null field.
            final JSONObject lastDataObject = json.optJSONObject("lastData");
            HDDataDto hdDataDto;
            if (lastDataObject != null) {
                // A malformed lastData does not fail the service record, because
                // getDataDtoFromJson catches its own errors and returns an empty HDDataDto.
                hdDataDto = getDataDtoFromJson(lastDataObject);
            } else {
                hdDataDto = new HDDataDto();
            }

            // These three keys are read after lastData, so a missing one still discards the
            // lastData already parsed, along with everything else.
            final int reciveType = json.getInt("reciveType");
            final int status = json.getInt("status");
            final int type = json.getInt("type");

            // The values are passed in this argument order, not the order they were read above, so
            // any change must follow the constructor's parameter order.
            dataServiceDto = new HDDataServiceDto(name, providerId, deviceType, dataType,
                    description, dataSchema, dataUpdateInteval, status, createUser, createTime,
                    hdDataDto, type, reciveType, order);

        } catch (final Exception e) {
            Log.e(TAG, "getDataServiceDtoFromJson Error");
            dataServiceDto = new HDDataServiceDto();
        }

        return dataServiceDto;
    }

    /**
     * Chooses the concrete HDThirdDeviceProperty subclass by a case-insensitive match of
     * typeIdentifier against four fixed values; two of them produce HDThirdTonometer. A missing
     * key makes optString return an empty string, which matches nothing, so null is returned.
     */
    private static HDThirdDeviceProperty getThirdDevicePropertyFromJson(final JSONObject resultJson) {
        HDThirdDeviceProperty thirdDeviceProperty;
        final String typeId = resultJson.optString("typeIdentifier");
        if (typeId.equalsIgnoreCase("110401070890C720150700000000000000000000000000000000000000000000")) {
            thirdDeviceProperty = new HDThirdGlucometer();
            // setSpecificDevice receives the whole raw element before the common fields below are
            // set, so any common field it sets is then overwritten by the setters below.
            thirdDeviceProperty.setSpecificDevice(resultJson);
        } else if (typeId.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
            thirdDeviceProperty = new HDThirdTonometer();
            thirdDeviceProperty.setSpecificDevice(resultJson);
        } else if (typeId.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
            thirdDeviceProperty = new HDThirdKnyBodyFatMeter();
            thirdDeviceProperty.setSpecificDevice(resultJson);
        } else if (typeId.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")) {
            thirdDeviceProperty = new HDThirdTonometer();
            thirdDeviceProperty.setSpecificDevice(resultJson);
        } else {
            // This branch returns null instead of throwing, so findHistoryProperties keeps going
            // and stores a null entry.
            Log.e(TAG, "Error, the type id is " + typeId + " can not continue so return null!");
            return null;
        }

        // The common fields use opt* reads, so missing keys become "" for strings and 0 for ints
        // instead of failing. Example: an element with no dataUserAge gets age 0.
        thirdDeviceProperty.setIssuerId(resultJson.optString("issuerId"));
        thirdDeviceProperty.setDataUserAge(resultJson.optInt("dataUserAge"));
        // typeIdentifier is stored as read from the JSON, keeping its original letter case even
        // though the match above ignored case.
        thirdDeviceProperty.setTypeIdentifier(resultJson.optString("typeIdentifier"));
        thirdDeviceProperty.setCreateTime(resultJson.optString("createTime"));
        thirdDeviceProperty.setDataUserId(resultJson.optString("dataUserId"));
        thirdDeviceProperty.setDataType(resultJson.optString("dataType"));
        thirdDeviceProperty.setWifiType(resultJson.optString("wifiType"));
        thirdDeviceProperty.setDataUserSex(resultJson.optInt("dataUserSex"));
        thirdDeviceProperty.setDataUserAlias(resultJson.optString("dataUserAlias"));
        thirdDeviceProperty.setDeviceId(resultJson.optString("deviceId"));

        return thirdDeviceProperty;

    }

}
