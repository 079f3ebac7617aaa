/*
 * Implements the device binding data source: domain request values become server request beans, go
 * to the server through a Retrofit API built in the constructor, and the replies become domain
 * models delivered as RxJava Observables. Several calls open a trace node before the request and
 * report the reply's code to it inside the mapping step, before any checks. List queries flatten
 * the server list, convert each entry and gather the results back into one list, failing when data
 * is missing. Upload, unbind and edit calls emit no items: they complete on success and signal an
 * error otherwise. An interceptor on the shared HTTP client copies each outgoing request body into
 * a field of this repository.
 */
package com.galdarix.uhome.uplus.binding.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.Utils;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.data.server.CheckDeviceSupportRequest;
import com.galdarix.uhome.uplus.binding.data.server.CheckDeviceSupportResponse;
import com.galdarix.uhome.uplus.binding.data.server.DeviceBindApi;
import com.galdarix.uhome.uplus.binding.data.server.DeviceBrandInfoRequest;
import com.galdarix.uhome.uplus.binding.data.server.DeviceBrandInfoResponse;
import com.galdarix.uhome.uplus.binding.data.server.DeviceModelByTypeIdsInfoRequest;
import com.galdarix.uhome.uplus.binding.data.server.DeviceModelInfoRequest;
import com.galdarix.uhome.uplus.binding.data.server.DeviceModelInfoResponse;
import com.galdarix.uhome.uplus.binding.data.server.DeviceNoSafeBindRequest;
import com.galdarix.uhome.uplus.binding.data.server.DeviceSafeBindRequest;
import com.galdarix.uhome.uplus.binding.data.server.DeviceTypeInfoResponse;
import com.galdarix.uhome.uplus.binding.data.server.DeviceUploadFailRequest;
import com.galdarix.uhome.uplus.binding.data.server.GetDeviceInfoByBarcodeRequest;
import com.galdarix.uhome.uplus.binding.data.server.GetDeviceInfoByBarcodeResponse;
import com.galdarix.uhome.uplus.binding.data.server.UnbindDeviceRequest;
import com.galdarix.uhome.uplus.binding.data.server.UpdateDeviceInfoRequest;
import com.galdarix.uhome.uplus.binding.data.server.bean.CheckDeviceBindResponse;
import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceBindException;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelList;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelListByTypeIds;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDeviceNameAndPosition;
import com.galdarix.uhome.uplus.binding.domain.usecase.UploadBindFailCause;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * 设备添加接口
 */

public class DeviceBindRepository implements DeviceBindDataSource {

    /**
     * Written by the interceptor with the text that Utils.getRequestBodyAsString returns for the
     * latest request sent through bindInfoApi; it is overwritten on every call.
     */
    private String body;
    private DeviceBindApi bindInfoApi;

    /**
     * Takes the Retrofit instance that UpCloud creates for UplusAppServer, then rebuilds its
     * OkHttp client and Retrofit so that every call made through bindInfoApi passes through the
     * interceptor below.
     */
    public DeviceBindRepository() {
        Retrofit retrofit = UpCloud.getInstance().createRetrofit(
                UplusAppServer.class, "https://appserver.example:7503/api/");
        // The cast assumes the call factory is an OkHttpClient; newBuilder keeps that client's
        // configuration and existing interceptors, and ours is appended after them.
        OkHttpClient okHttpClient = (OkHttpClient) retrofit.callFactory();
        okHttpClient = okHttpClient.newBuilder().addInterceptor(new UplusAppBindApiServerInterceptor())
                .build();
        // Retrofit.newBuilder keeps the base URL and converters, so only the client is swapped
        // before the API proxy is created.
        retrofit = retrofit.newBuilder().client(okHttpClient).build();
        bindInfoApi = retrofit.create(DeviceBindApi.class);
    }

    @Override
    public Observable<List<DeviceTypeBrandItem>> getDeviceTypeData() {
        // The trace and span ids are passed to the server as call arguments, which ties the
        // request to this trace node; the reply is traced before validation, so failing replies
        // are recorded as well.
        UpTraceNode traceNode = TraceUtils.requestGetProdTypeTrace();
        return bindInfoApi.getDeviceType(traceNode.getTraceId(),traceNode.getSpanId()).map(deviceTypeInfoResponse -> {
            TraceUtils.responseGetProdTypeTrace(traceNode, deviceTypeInfoResponse.getRetCode(), deviceTypeInfoResponse.toString());
            // The stream fails on a false success flag or when data or its prodType list is
            // missing; an empty list passes and yields an empty result list.
            if (!deviceTypeInfoResponse.isSuccess() || deviceTypeInfoResponse.getData() == null || deviceTypeInfoResponse.getData().getProdType() == null) {
                throw new Exception("no data");
            }
            return deviceTypeInfoResponse.getData().getProdType();
        }).flatMap(Observable::fromIterable)
                .map(DeviceTypeInfoResponse.DataBean.DeviceTypeBean::castServerData)
                .toList()
                .toObservable();
    }


    /**
     * 获取品牌接口
     *
     * @param deviceType 产品重要类型
     */
    @Override
    public Observable<List<DeviceTypeBrandItem>> getDeviceBrandData(String deviceType) {
        // The request bean is serialized to JSON once, so the same text goes into both the request
        // trace and the response trace.
        DeviceBrandInfoRequest info = new DeviceBrandInfoRequest();
        info.setDeviceType(deviceType);
        String ipm = new Gson().toJson(info);
        UpTraceNode traceNode = TraceUtils.requestGetProdBrandTrace(ipm);
        // Unlike the device type query, this call does not send the trace and span ids to the
        // server.
        return bindInfoApi.getDeviceBrand(info).map(deviceBrandInfoResponse -> {
            TraceUtils.responseGetProdBrandTrace(traceNode, ipm, deviceBrandInfoResponse.getRetCode(), deviceBrandInfoResponse.toString());
            // Only missing data is rejected here; the success flag is not checked, so a reply that
            // carries prodBrands is converted whatever its return code.
            if (deviceBrandInfoResponse.getData() == null || deviceBrandInfoResponse.getData().getProdBrands() == null) {
                throw new Exception("no data");

            }
            return deviceBrandInfoResponse.getData().getProdBrands();
        }).flatMap(Observable::fromIterable)
                .map(DeviceBrandInfoResponse.DataBean.ProdBrandsBean::castServerData)
                .toList()
                .toObservable();
    }


    /**
     * 获取产品型号接口
     */
    @Override
    public Observable<List<ProductInfo>> getDeviceModelData(GetDeviceModelList.RequestValues originData) {
        // Copies the brand, type, model and type id filters plus the index and count paging values
        // one to one into the server request.
        DeviceModelInfoRequest data = new DeviceModelInfoRequest();

        data.setBrand(originData.getBrand());
        data.setDeviceType(originData.getDeviceType());
        data.setCount(originData.getCount());
        data.setModel(originData.getModel());
        data.setIndex(originData.getIndex());
        data.setTypeId(originData.getTypeId());

        String ipm = new Gson().toJson(data);
        UpTraceNode traceNode = TraceUtils.requestGetProdInfoTrace(ipm);
        return bindInfoApi.getDeviceModel(data).map(deviceBrandInfoResponse -> {
            // The response trace records getRetInfo, not the whole reply text as the type and
            // brand queries do.
            TraceUtils.responseGetProdInfoTrace(traceNode,ipm,deviceBrandInfoResponse.getRetCode(),deviceBrandInfoResponse.getRetInfo());
            if (deviceBrandInfoResponse.getData() == null || deviceBrandInfoResponse.getData().getProdInfos() == null) {
                throw new Exception("no data");
            }
            return deviceBrandInfoResponse.getData().getProdInfos();
        }).flatMap(Observable::fromIterable)
                .map(DeviceModelInfoResponse.DataBean.ProdInfosBean::castServerData)
                .toList()
                .toObservable();
    }

    @Override
    public Observable<List<ProductInfo>> getDeviceModelByTypeIdsData(GetDeviceModelListByTypeIds.RequestValues originData) {
        // Only the type id list is sent; the request and response traces are the same kinds used
        // by getDeviceModelData, so both queries show up under one trace type.
        DeviceModelByTypeIdsInfoRequest data = new DeviceModelByTypeIdsInfoRequest();
        data.setTypeIds(originData.getTypeIds());

        String ipm = new Gson().toJson(data);
        UpTraceNode traceNode = TraceUtils.requestGetProdInfoTrace(ipm);
        // Here the trace and span ids are sent along with the request body.
        return bindInfoApi.getDeviceModelByTypeIds(traceNode.getTraceId(),traceNode.getSpanId(), data).map(deviceBrandInfoResponse -> {
            TraceUtils.responseGetProdInfoTrace(traceNode,ipm,deviceBrandInfoResponse.getRetCode(),deviceBrandInfoResponse.getRetInfo());
            if (deviceBrandInfoResponse.getData() == null || deviceBrandInfoResponse.getData().getProdInfos() == null) {
                throw new Exception("no data");
            }
            return deviceBrandInfoResponse.getData().getProdInfos();
        }).flatMap(Observable::fromIterable)
                .map(DeviceModelInfoResponse.DataBean.ProdInfosBean::castServerData)
                .toList()
                .toObservable();
    }

    @Override
    public Observable<Void> uploadFailData(UploadBindFailCause.RequestValues originData) {
        // Builds the fail report from the use case values; the fail cause list must not be null,
        // since it is iterated directly.
        final DeviceUploadFailRequest data = new DeviceUploadFailRequest();

        data.setUserId(originData.getUserId());
        data.setMac(originData.getMac());
        data.setBarCode(originData.getMac());
        data.setTypeName(originData.getTypeName());
        List<String> failCauses = originData.getFailCause();
        List<DeviceUploadFailRequest.FailCausesBean> requestList = new ArrayList<>();

        // Each cause is either "code" or "code;desc". For example "E01;timeout" gives code E01 and
        // desc timeout, "E01" gives code E01 and an empty desc, "E01;" splits to a single element
        // because trailing empty strings are dropped, so desc is empty, and "a;b;c" keeps only a
        // and b.
        for (String info : failCauses) {
            DeviceUploadFailRequest.FailCausesBean causes = new DeviceUploadFailRequest.FailCausesBean();
            if (info.indexOf(";") == -1) {
                causes.setFailCode(info);
                causes.setFailDesc("");
            } else {
                String[] temp = info.split(";");
                causes.setFailCode(temp[0]);
                causes.setFailDesc(temp.length > 1 ? temp[1] : "");
            }
            requestList.add(causes);
        }
        data.setFailCauses(requestList);
        // The Void stream carries no items: a success reply completes it empty and any other reply
        // ends it with an "upload fail" error.
        return bindInfoApi.uploadFailCause(data).flatMap(response -> {
            if (response.isSuccess()) {
                return Observable.empty();
            } else {
                return Observable.error(new Exception("upload fail"));
            }
        });
    }


    @Override
    public Observable<Void> unbindDevice(String bizId, String deviceId) {
        UnbindDeviceRequest unbindRequest = new UnbindDeviceRequest();
        unbindRequest.setBizId(bizId);
        unbindRequest.setDeviceId(deviceId);
        // subscribeOn moves the network call onto the IO scheduler whatever thread subscribes;
        // only this call and checkDeviceSupport set a scheduler in this class.
        return bindInfoApi.unbindDevice(unbindRequest)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.empty();
                    }
                    return Observable.error(new Exception("unbind failed."));
                });
    }

    @Override
    public Observable<BarcodeDeviceInfo> getDeviceInfoByCode(@NonNull String userId, @NonNull String qrno) {
        GetDeviceInfoByBarcodeRequest request = new GetDeviceInfoByBarcodeRequest();
        request.setUserId(userId);
        request.setCode(qrno);
        String ipm = new Gson().toJson(request);
        UpTraceNode traceNode = TraceUtils.requestGetDeviceInfoTrace(ipm);
        // The scanned code and user id are sent with the trace ids; the reply is logged before its
        // return code is inspected.
        return bindInfoApi.getDeviceInfoByCode(traceNode.getTraceId(),traceNode.getSpanId(),request)
                .map(new Function<GetDeviceInfoByBarcodeResponse, BarcodeDeviceInfo>() {
                    @Override
                    public BarcodeDeviceInfo apply(GetDeviceInfoByBarcodeResponse response) throws Exception {
                        Log.logger().info("getDeviceInfoByCode= {}" + response.toString());
                        String code = response.getRetCode();
                        String rrt = response.toString();
                        String args;
                        // On success the trace arguments record the scanned code together with the
                        // barcode and category from data, which assumes data is present on a
                        // successful reply.
                        if(response.isSuccess()){
                            Map<String,String> argsMap = new HashMap<>();
                            argsMap.put("qrno",qrno);
                            argsMap.put("bcode",response.getData().getBarcode());
                            argsMap.put("isnp",response.getData().getCategory());
                            args =new Gson().toJson(argsMap);
                            TraceUtils.responseGetDeviceInfoTrace(traceNode, ipm, code, rrt, args);
                            }else if ("13000".equals(response.getRetCode()) || "00005".equals(response.getRetCode()) || "13501".equals(response.getRetCode()) || "15041".equals(response.getRetCode())) {
                            args = "";
                            TraceUtils.responseGetDeviceInfoTrace(traceNode, ipm, code, rrt, args);
                            throw new DeviceBindException(response.getRetInfo(), DeviceBindException.ErrorType.SCAN_FAIL);
                        }
                        // Any other failing code is neither traced nor thrown here; the reply is
                        // converted with toBarcodeDeviceInfo just like a success.
                        return response.toBarcodeDeviceInfo();
                    }
                });
    }

    @Override
    public Observable<BindResultInfo> deviceNoSafeBind(DeviceNoSafeBind.RequestValues noSafeBind) {
        // The request is built first; the device's MAC then serves as the device id in both
        // traces.
        DeviceNoSafeBindRequest bindData = setNoSafeBindData(noSafeBind);
        String did = noSafeBind.getDevice().getMac();
        // The trace input here is the request bean's toString, not its Gson JSON as in the other
        // calls.
        String ipm = bindData.toString();
        UpTraceNode traceNode = TraceUtils.requestUnSafeBindingTrace(did, ipm);
        return bindInfoApi.deviceNoSafeBind(traceNode.getTraceId(), traceNode.getSpanId(),bindData)
                .map(response -> {
                    String code;
                    // A return code of 62011 is reported to the trace as 00000 and later passes
                    // the failure check, so it yields a bind result like a real success.
                    if("62011".equals(response.getRetCode())){
                        code = "00000";
                    }else {
                        code = response.getRetCode();
                    }
                    String rrt = response.getRetInfo();
                    TraceUtils.responseUnSafeBindingTrace(traceNode, did, ipm, code, rrt);
                    // Any other failing reply is logged in full and turned into a UnitException
                    // with BIND_ERROR, which ends the stream with an error.
                    if (!response.isSuccess() && !"62011".equals(response.getRetCode())) {
                        Log.logger().info("BindingDevice.BIND_UNSAFE.ERROR={}", response);
                        throw new UnitException(UnitException.Error.BIND_ERROR);
                    }
                    // The bind section of the reply is unwrapped here and turned into a
                    // BindResultInfo by castServerData in the next map.
                    return response.getDeviceBindResponse();
                }).map(bindResBean -> {
                    Log.logger().info("deviceNoSafeBind= {}" + bindResBean.toString());
                    return bindResBean.castServerData();
                });
    }

    @Override
    public Observable<BindResultInfo> deviceSafeBind(DeviceSafeBind.RequestValues safeBind) {
        // The request JSON is logged and then serialized again for the trace; the trace device id
        // comes from the bind info's deviceId rather than from a MAC.
        DeviceSafeBindRequest bindRequest = setSafeBindData(safeBind);
        Log.logger().info("deviceSafeBind request data :{}" + new Gson().toJson(bindRequest));

        String ipm = new Gson().toJson(bindRequest);
        String dId = safeBind.getBindInfo().getDeviceId();
        UpTraceNode traceNode = TraceUtils.requestSafeBindingTrace(dId, ipm);

        return bindInfoApi.deviceSafeBind(traceNode.getTraceId(), traceNode.getSpanId(),bindRequest)
                .map(response -> {
                    String code;
                    // The same 62011 rule applies as for the non-secure bind: it is traced as
                    // 00000 and accepted, while other failures throw BIND_ERROR without logging
                    // the reply.
                    if("62011".equals(response.getRetCode())){
                        code = "00000";
                    }else {
                        code = response.getRetCode();
                    }
                    String rrt = response.getRetInfo();
                    TraceUtils.responseSafeBindingTrace(traceNode, dId, ipm, code, rrt);
                    if (!response.isSuccess() && !"62011".equals(response.getRetCode())) {
                        throw new UnitException(UnitException.Error.BIND_ERROR);
                    }
                    return response.getDeviceBindResponse();
                }).map(bindResBean -> {
                    Log.logger().info("deviceSafeBind= {}" + bindResBean.toString());
                    return bindResBean.castServerData();
                });
    }


    @Override
    public Observable<Void> saveDeviceEditInfo(UpdateDeviceNameAndPosition.RequestValues deviceInfo) {
        BindingInfo info = deviceInfo.getBindInfo();
        ProductInfo proInfo = deviceInfo.getProductInfo();
        UpdateDeviceInfoRequest request = new UpdateDeviceInfoRequest();

        // Copies the ids, barcode and name from the bind info and the product number from the
        // product info; the bind position is sent as the local field.
        request.setDeviceId(info.getDeviceId());
        request.setBizId(info.getBizId());
        request.setBarcode(info.getBarcode());
        request.setDeviceName(info.getDeviceName());
        request.setProdNo(proInfo.getProductNo());
        request.setLocal(info.getPosition());

        // Completes empty when the server reports success and otherwise errors with "update fail".
        return bindInfoApi.saveDeviceEditInfo(request).flatMap(response -> {
            if (response.isSuccess()) {
                return Observable.empty();
            } else {
                return Observable.error(new Exception("update fail"));
            }
        });
    }

    @Override
    public Observable<CheckDeviceInfo> checkDeviceSupport(String productNo) {
        CheckDeviceSupportRequest request = new CheckDeviceSupportRequest();
        request.setProdNo(productNo);
        return bindInfoApi.checkDeviceSupport(request)
                .subscribeOn(Schedulers.io())
                .map(new Function<CheckDeviceSupportResponse, CheckDeviceInfo>() {
                    @Override
                    public CheckDeviceInfo apply(CheckDeviceSupportResponse response) throws Exception {
                        CheckDeviceInfo checkDeviceInfo;
                        // A failed check is not an error: it produces an empty CheckDeviceInfo
                        // instead of one built from the reply.
                        if (response.isSuccess()) {
                             checkDeviceInfo = new CheckDeviceInfo(response);
                        } else {
                            checkDeviceInfo = new CheckDeviceInfo();
                        }
                        // The result is stored in the DeviceBindDataCache singleton in both cases,
                        // so a failed check replaces any earlier cached support info.
                        DeviceBindDataCache.getInstance().setCheckDeviceInfo(checkDeviceInfo);
                        return checkDeviceInfo;
                    }
                });
    }


    @Override
    public Observable<List<String>> checkBindByMac(List<String> deviceIds) {
        // The request body is a map with the single key deviceIds holding the ids to check.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceIds", deviceIds);
        return bindInfoApi.checkDeviceBinded(params)
                .map(checkDeviceBindResponse -> {
                    // A null reply fails the stream with "no data"; a non-null reply whose data is
                    // null is passed on unchanged.
                    if (checkDeviceBindResponse == null) {
                        throw new Exception("no data");
                    }
                    return checkDeviceBindResponse.getData();
                })
                .flatMap(dataBean -> {
                    List<CheckDeviceBindResponse.DataBean.BindInfosBean> data = dataBean.getBindInfos();
                    List<String> deviceIdList = new ArrayList<>();
                    // Keeps only the ids whose users field is non-null. For example, entries A
                    // with users [u1] and B with users null give [A]; an empty users list is
                    // non-null, so that id is kept too.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUsers() != null) deviceIdList.add(data.get(i).getDeviceId());
                    }
                    return Observable.just(deviceIdList);
                });
    }

    @Override
    public Observable<String> deleteUnjoinDevice(String userId) {
        return bindInfoApi.deleteUnjoinDevice(userId)
                .flatMap(response -> {
                    // An exception thrown inside flatMap becomes onError carrying the server's
                    // retInfo; a success emits the reply's toString as the single item.
                    if (!response.isSuccess()) {
                        throw new Exception(response.getRetInfo());
                    }
                    return Observable.just(response.toString());
                });
    }

    /**
     * A null input yields an empty request bean; otherwise both the product info and the bind info
     * must be non-null.
     */
    private DeviceSafeBindRequest setSafeBindData(DeviceSafeBind.RequestValues originData) {
        DeviceSafeBindRequest bindData = new DeviceSafeBindRequest();
        if (originData != null) {
            ProductInfo productInfo = originData.getDeviceInfo();
            BindingInfo infoData = originData.getBindInfo();

            // The force binding flag is copied whether or not the device block below gets filled
            // in.
            bindData.setForceBinding(infoData.isForceBinding());

            // The device block, which carries the bind key as its data, is attached only when both
            // the device id and the type id are non-empty; otherwise only the descriptive device
            // info is sent.
            if (!TextUtils.isEmpty(infoData.getDeviceId()) && !TextUtils.isEmpty(productInfo.getTypeId())) {
                DeviceSafeBindRequest.DeviceData deviceData = new DeviceSafeBindRequest.DeviceData();
                deviceData.setDeviceId(infoData.getDeviceId());
                deviceData.setName(infoData.getDeviceName());
                deviceData.setTypeId(productInfo.getTypeId());
                deviceData.setData(infoData.getBindKey());
                bindData.setDevice(deviceData);
            }
            DeviceSafeBindRequest.DeviceInfo deviceInfo = new DeviceSafeBindRequest.DeviceInfo();
            deviceInfo.setDeviceName(infoData.getDeviceName());
            deviceInfo.setBarcode(infoData.getBarcode());
            deviceInfo.setLocal(infoData.getPosition());
            deviceInfo.setProdNo(productInfo.getProductNo());
            // The bind type from the bind info is sent as the request's source.
            deviceInfo.setSource(infoData.getBindType());
            bindData.setDeviceInfo(deviceInfo);
        }
        return bindData;
    }

    private DeviceNoSafeBindRequest setNoSafeBindData(DeviceNoSafeBind.RequestValues originData) {
        DeviceNoSafeBindRequest bindData = new DeviceNoSafeBindRequest();
        // Without a cloud device, or with null input, an empty request bean is returned; the
        // device wrapper itself must be non-null.
        if (originData != null && originData.getDevice().getCloudDevice() != null) {
            UpCloudDevice cloudDevice = originData.getDevice().getCloudDevice();
            ProductInfo productInfo = originData.getProductInfo();
            BindingInfo bindInfo = originData.getBindInfo();
            // The SSID is taken from WifiInfo's static current network name, not from the request
            // values.
            bindData.setsSID(WifiInfo.getWifiName());
            bindData.setSource(bindInfo.getBindType());
            DeviceNoSafeBindRequest.DeviceBean.AttrsBean attrsBean = new DeviceNoSafeBindRequest.DeviceBean.AttrsBean();
            attrsBean.setBrand(productInfo.getBrand());
            attrsBean.setModel(productInfo.getModel());
            DeviceNoSafeBindRequest.DeviceBean.TypeBean typeBean = new DeviceNoSafeBindRequest.DeviceBean.TypeBean();
            // Each type field falls back to an empty string when the cloud device has no type, so
            // the server always receives the keys.
            typeBean.setType(cloudDevice.getType()!=null?cloudDevice.getType().getTypeName():"");
            typeBean.setSubType(cloudDevice.getType()!=null?cloudDevice.getType().getSubTypeName():"");
            typeBean.setTypeIdentifier(cloudDevice.getType()!=null?cloudDevice.getType().getTypeId():"");
            DeviceNoSafeBindRequest.DeviceBean.LocationBean locationBean = new DeviceNoSafeBindRequest.DeviceBean.LocationBean();
            // Location fields follow the same rule, becoming empty strings when the cloud device
            // has no location.
            locationBean.setCityCode(cloudDevice.getLocation()!=null?cloudDevice.getLocation().getCityCode():"");
            locationBean.setLatitude(cloudDevice.getLocation()!=null?cloudDevice.getLocation().getLatitude():"");
            locationBean.setLongitude(cloudDevice.getLocation()!=null?cloudDevice.getLocation().getLongitude():"");
            DeviceNoSafeBindRequest.DeviceBean deviceBean = new DeviceNoSafeBindRequest.DeviceBean();
            deviceBean.setAttrs(attrsBean);
            // The bind info's device id fills both the id and the mac fields of the device entry.
            deviceBean.setId(bindInfo.getDeviceId());
            deviceBean.setLocation(locationBean);
            deviceBean.setMac(bindInfo.getDeviceId());
            deviceBean.setName(bindInfo.getDeviceName());
            deviceBean.setType(typeBean);
            deviceBean.setVersion(setDeviceVersion(cloudDevice));

            DeviceNoSafeBindRequest.DeviceInfoBean deviceInfoBean = new DeviceNoSafeBindRequest.DeviceInfoBean();
            deviceInfoBean.setDeviceName(bindInfo.getDeviceName());
            deviceInfoBean.setBarcode(bindInfo.getBarcode());
            deviceInfoBean.setLocal(bindInfo.getPosition());
            deviceInfoBean.setProdNo(productInfo.getProductNo());
            bindData.setDevice(deviceBean);
            bindData.setDeviceInfo(deviceInfoBean);
        }
        return bindData;
    }

    /**
     * The smartlink bean is always attached: when the version is null its fields stay unset, and
     * when only the smartlink part is null each field becomes an empty string.
     */
    private DeviceNoSafeBindRequest.DeviceBean.VersionBean setDeviceVersion(UpCloudDevice cloudDevice) {
        DeviceNoSafeBindRequest.DeviceBean.VersionBean versionBean = new DeviceNoSafeBindRequest.DeviceBean.VersionBean();
        DeviceNoSafeBindRequest.DeviceBean.VersionBean.SmartlinkBean smartlinkBean = new DeviceNoSafeBindRequest.DeviceBean.VersionBean.SmartlinkBean();

        if (cloudDevice.getVersion() != null) {

            smartlinkBean.setSmartLinkDevfileVersion(cloudDevice.getVersion().getSmartLink()!=null ? cloudDevice.getVersion().getSmartLink().getDevFile() : "");
            smartlinkBean.setSmartLinkHardwareVersion(cloudDevice.getVersion().getSmartLink()!=null ? cloudDevice.getVersion().getSmartLink().getHardware() : "");
            smartlinkBean.setSmartLinkPlatform(cloudDevice.getVersion().getSmartLink()!=null ? cloudDevice.getVersion().getSmartLink().getPlatform() : "");
            smartlinkBean.setSmartLinkSoftwareVersion(cloudDevice.getVersion().getSmartLink()!=null ?cloudDevice.getVersion().getSmartLink().getSoftware(): "");
        }
        // The protocol version becomes an empty string when the cloud device carries no version.
        versionBean.setEProtocolVer(cloudDevice.getVersion() != null ? cloudDevice.getVersion().getEppProtocol() : "");
        versionBean.setSmartlink(smartlinkBean);
        return versionBean;
    }

    /**
     * An inner, non-static class, so it can write the enclosing repository's body field; it runs
     * for every request sent through bindInfoApi.
     */
    private class UplusAppBindApiServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            body = Utils.getRequestBodyAsString(request);
            // The request is passed on unchanged; reading its body here does not alter what is
            // sent.
            return chain.proceed(request);
        }
    }
}
