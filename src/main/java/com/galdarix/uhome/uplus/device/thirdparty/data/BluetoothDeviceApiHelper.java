/*
 * Turns raw HTTP responses into typed page objects. Each public parse method wraps a private
 * tryParse method that catches any exception and returns null, so callers get null alike for an
 * HTTP error, a failed server status, a missing page field or a bad body. The tryParse methods
 * read the body once into a string, check the status through Gson's CommonResponse, then walk
 * data.result with org.json. Device records are dispatched on typeIdentifier to a subclass of
 * HDThirdDeviceProperty, and service and data records are built by two methods that call each
 * other for nested objects.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.Gson;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class BluetoothDeviceApiHelper {

    /**
     * Returns null rather than throwing; an exception from any stage, including a
     * NumberFormatException raised while a subclass reads its args, ends here with a printed stack
     * trace.
     */
    public static FindDeviceDataResponse parseFindDeviceDataResponseJson(Response<ResponseBody> response) {
        FindDeviceDataResponse ret = null;
        try {
            ret = tryParseFindDeviceDataResponseJson(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds one page: pageNum, pageSize and totalCount are required integers, and each element of
     * result becomes one list entry in the same order. An element whose typeIdentifier is not
     * recognised is added as null, so the list length always equals the result array length.
     */
    private static <T extends HDThirdDeviceProperty>FindDeviceDataResponse<T> tryParseFindDeviceDataResponseJson(Response<ResponseBody> response) throws JSONException, IOException {
        if (!response.isSuccessful()) {
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        // OkHttp bodies can be read once, so the text is kept and parsed twice below, first by
        // Gson for the status and then by org.json for the payload.
        String responseJson = responseBody.string();
        if (responseJson == null) {
            return null;
        }
        //先解析出json串中的字段，再从data中取值解析
        Gson gson = new Gson();
        CommonResponse commonResponse = gson.fromJson(responseJson, CommonResponse.class);
        // A response whose envelope is not successful yields null even when the HTTP status was
        // 2xx.
        if(!commonResponse.isSuccess()){
        	return null;
        }
        FindDeviceDataResponse subscribeResponse = new FindDeviceDataResponse();
        JSONObject json = new JSONObject(responseJson);
        // getJSONObject and getInt throw JSONException when a key is missing or mistyped, which
        // the public wrapper turns into null; for example a body with data but no totalCount gives
        // null, not a page with a zero count.
        JSONObject dataJson = (JSONObject) json.getJSONObject("data");
        int pageNumber = dataJson.getInt("pageNum");
        subscribeResponse.setPageNumber(pageNumber);
        int pageSize = dataJson.getInt("pageSize");
        subscribeResponse.setPageSize(pageSize);
        int totalCount = dataJson.getInt("totalCount");
        subscribeResponse.setTotalCount(totalCount);
        List<HDThirdDeviceProperty> devicePropertyList = new ArrayList<HDThirdDeviceProperty>();
        JSONArray arrayJson = dataJson.getJSONArray("result");
        JSONObject resultJson = null;
        for (int i = 0; i < arrayJson.length(); i++) {
            resultJson = (JSONObject) arrayJson.get(i);
            HDThirdDeviceProperty thirdDeviceProperty = getThirdDevicePropertyFromJson(resultJson);
            // 将thirdDeviceProperty加入list中
            devicePropertyList.add(thirdDeviceProperty);
        }
        subscribeResponse.setDeviceDataList(devicePropertyList);
        return subscribeResponse;
    }
    
    /**
     * Picks the subclass by comparing typeIdentifier case-insensitively against four ids, two of
     * which map to HDThirdTonometer, then lets that subclass read its own fields before the shared
     * ones are filled. optString yields an empty string for a missing typeIdentifier, which falls
     * through to the error branch.
     */
    private static HDThirdDeviceProperty getThirdDevicePropertyFromJson(JSONObject resultJson){
    	HDThirdDeviceProperty thirdDeviceProperty;
		String typeId = resultJson.optString("typeIdentifier");

		if (typeId
				.equalsIgnoreCase("110401070890C720150700000000000000000000000000000000000000000000")) {
			thirdDeviceProperty = new HDThirdGlucometer();
			thirdDeviceProperty.setSpecificDevice(resultJson);
		} else if (typeId
				.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
			thirdDeviceProperty = new HDThirdTonometer();
			thirdDeviceProperty.setSpecificDevice(resultJson);
		} else if (typeId
				.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
			thirdDeviceProperty = new HDThirdKnyBodyFatMeter();
			thirdDeviceProperty.setSpecificDevice(resultJson);
		}else if (typeId.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")){
			thirdDeviceProperty = new HDThirdTonometer();
			thirdDeviceProperty.setSpecificDevice(resultJson);
		} else {
			Log.logger().error(
					"Error, the type id is " + typeId
							+ " can not continue so return null!");
			return null;
		}
	
        // common fields
        thirdDeviceProperty.setIssuerId(resultJson.optString("issuerId"));
        // These shared fields use optString and optInt, so missing keys become empty strings or 0
        // instead of failing the record.
        thirdDeviceProperty.setDataUserAge(resultJson.optInt("dataUserAge"));
        thirdDeviceProperty.setTypeIdentifier(resultJson.optString("typeIdentifier"));
        // setCreateTime runs after setSpecificDevice and calls the overridable setTime, so for a
        // glucometer a createTime with exactly one space replaces the time already read from args.
        thirdDeviceProperty.setCreateTime(resultJson.optString("createTime"));
        thirdDeviceProperty.setDataUserId(resultJson.optString("dataUserId"));
        thirdDeviceProperty.setDataType(resultJson.optString("dataType"));
        thirdDeviceProperty.setWifiType(resultJson.optString("wifiType"));
        thirdDeviceProperty.setDataUserSex(resultJson.optInt("dataUserSex"));
        thirdDeviceProperty.setDataUserAlias(resultJson.optString("dataUserAlias"));
        thirdDeviceProperty.setDeviceId(resultJson.optString("deviceId"));
		return thirdDeviceProperty;
	}

    public static FindServiceDataResponse parseFindServiceDataResponseJson(Response<ResponseBody> response) {
        FindServiceDataResponse ret = null;
        try {
            ret = tryParseFindServiceDataResponseJson(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static FindServiceDataResponse tryParseFindServiceDataResponseJson(Response<ResponseBody> response) throws IOException, JSONException {
        if (!response.isSuccessful()) {
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        String responseJson = responseBody.string();
        if (responseJson == null) {
            return null;
        }
        
        Gson gson = new Gson();
        CommonResponse commonResponse = gson.fromJson(responseJson, CommonResponse.class);
        if(!commonResponse.isSuccess()){
        	return null;
        }
        FindServiceDataResponse findServiceDataResponse = new FindServiceDataResponse();
        JSONObject json = new JSONObject(responseJson);
        JSONObject dataJson = (JSONObject) json.getJSONObject("data");
        int pageNumber = dataJson.getInt("pageNum");
        findServiceDataResponse.setPageNumber(pageNumber);
        int pageSize = dataJson.getInt("pageSize");
        findServiceDataResponse.setPageSize(pageSize);
        int totalCount = dataJson.getInt("totalCount");
        findServiceDataResponse.setTotalCount(totalCount);
        JSONArray arrayJson = dataJson.getJSONArray("result");
        JSONObject resultJson = null;
        ArrayList<HDDataServiceDto> serviceDataList = new ArrayList<HDDataServiceDto>();
        for (int i = 0; i < arrayJson.length(); i++) {
            resultJson = (JSONObject) arrayJson.get(i);
            // Each record is added; a record that fails to parse arrives as an empty
            // HDDataServiceDto rather than null.
            HDDataServiceDto dataServiceDto = getDataServiceDtoFromJson(resultJson);
            serviceDataList.add(dataServiceDto);
        }
        findServiceDataResponse.setServiceDataList(serviceDataList);
        return findServiceDataResponse;
    }

    /**
     * Reads every field except lastData with a throwing getter, so one missing or mistyped key,
     * for example no order field, logs an error and turns the whole record into a no-argument
     * HDDataServiceDto; the exception never reaches the caller.
     */
    private static HDDataServiceDto getDataServiceDtoFromJson(JSONObject json) {
        HDDataServiceDto dataServiceDto;
        try {
            String createTime = json.getString("createTime");
            String createUser = json.getString("createUser");
            String dataSchema = json.getString("dataSchema");
            String dataType = json.getString("dataType");
            int dataUpdateInteval = json.getInt("dataUpdateInteval");
            String description = json.getString("description");
            String deviceType = json.getString("deviceType");
            String name = json.getString("name");
            int order = json.getInt("order");
            String providerId = json.getString("providerId");
            // lastData is optional: when absent an empty HDDataDto is used, and when present
            // getDataDtoFromJson parses it and sends its dataCategory back through this method, so
            // nesting continues until an object has no lastData.
            JSONObject lastDataJson = json.optJSONObject("lastData");
            HDDataDto lastData;
            if (lastDataJson != null) {
                lastData = getDataDtoFromJson(lastDataJson);
            } else {
                lastData = new HDDataDto();
            }
            int reciveType = json.getInt("reciveType");
            int status = json.getInt("status");
            int type = json.getInt("type");

            dataServiceDto = new HDDataServiceDto(name, providerId,
                    deviceType, dataType, description, dataSchema,
                    dataUpdateInteval, status, createUser, createTime,
                    lastData, type, reciveType, order);
        } catch (Exception e) {
            Log.logger().error("getDataServiceDtoFromJson(): getDataServiceDtoFromJson Error");
            dataServiceDto = new HDDataServiceDto();
        }
        return dataServiceDto;
    }

    /**
     * Builds one data record with its dataCategory parsed as a service record; all fields are
     * required, and any failure, including a missing dataCategory, is logged and returns an empty
     * HDDataDto instead of throwing.
     */
    private static HDDataDto getDataDtoFromJson(JSONObject dataDto) {
        HDDataDto dataDtoObj;
        try {
            String content = dataDto.getString("content");
            String createTime = dataDto.getString("createTime");
            String dataPath = dataDto.getString("dataPath");
            int id = dataDto.getInt("id");
            int status = dataDto.getInt("status");
            String title = dataDto.getString("title");
            JSONObject dataCategory = dataDto.getJSONObject("dataCategory");
            HDDataServiceDto dataServiceDto;
            // A malformed dataCategory does not fail this record, because the call below catches
            // its own errors and supplies a default service object.
            dataServiceDto = getDataServiceDtoFromJson(dataCategory);
            dataDtoObj = new HDDataDto(id, dataServiceDto,
                    title, content, dataPath, createTime, status);
        } catch (Exception e) {
            Log.logger().error("getDataDtoFromJson(): getDataDtoFromJson Eror");
            dataDtoObj = new HDDataDto();
        }
        return dataDtoObj;
    }

    /**
     * Same contract for subscribed data pages: null means the request or the page fields failed,
     * while bad individual records appear as empty HDDataDto entries.
     */
    public static FindSubscribeDataResponse parseFindSubcribeDataResponseJson(Response<ResponseBody> response) {
        FindSubscribeDataResponse ret = null;
        try {
            ret = tryParseFindSubscribeDataResponseJson(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static FindSubscribeDataResponse tryParseFindSubscribeDataResponseJson(Response<ResponseBody> response) throws IOException, JSONException {
        if (!response.isSuccessful()) {
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        String responseJson = responseBody.string();
        if (responseJson == null) {
            return null;
        }
        
        Gson gson = new Gson();
        CommonResponse commonResponse = gson.fromJson(responseJson, CommonResponse.class);
        if(!commonResponse.isSuccess()){
        	return null;
        }
        
        FindSubscribeDataResponse subscribeResponse = new FindSubscribeDataResponse();
        JSONObject json = new JSONObject(responseJson);
        JSONObject dataJson = (JSONObject) json.getJSONObject("data");
        int pageNumber = dataJson.getInt("pageNum");
        subscribeResponse.setPageNumber(pageNumber);
        int pageSize = dataJson.getInt("pageSize");
        subscribeResponse.setPageSize(pageSize);
        int totalCount = dataJson.getInt("totalCount");
        subscribeResponse.setTotalCount(totalCount);
        List<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
        JSONArray arrayJson = dataJson.getJSONArray("result");
        JSONObject dataDto = null;
        for (int i = 0; i < arrayJson.length(); i++) {
            dataDto = (JSONObject) arrayJson.get(i);
            // Entries are kept in array order and none is null, since getDataDtoFromJson falls
            // back to an empty object.
            HDDataDto hdDataDto = getDataDtoFromJson(dataDto);
            // 将dataDto加入list中
            dataDtoList.add(hdDataDto);
        }
        subscribeResponse.setSubscribeDataList(dataDtoList);
        return subscribeResponse;
    }
}
