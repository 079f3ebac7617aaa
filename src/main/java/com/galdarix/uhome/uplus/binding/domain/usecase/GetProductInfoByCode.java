/*
 * Looks up product information for a scanned or typed code and builds a ProductInfo for the
 * binding flow, then asks a second query whether the product is a BLE device and records that
 * answer. The first response is checked for data and for a list of return codes, each of which
 * fails the stream with a GetProductInfoByCodeException carrying the code, message and raw data;
 * other first-stage failures are wrapped in DefaultException. The two error handlers use these
 * types to tell first-stage failures, which always reach the caller, from failures of the second
 * query, which are dropped so the product info is still delivered.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetDeviceInfoByBarcodeRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ProductCodeSupportRequest;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetDeviceInfoByScanCodeResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过条码(扫描码、产品编码)获取产品信息
 */
public class GetProductInfoByCode extends RxUseCase<GetProductInfoByCode.RequestValues, ProductInfo> {

    /**
     * Server return codes that each map to one Error value below; they are compared in the order
     * of the checks in the first map, before the success flag.
     */
    public static final String SCAN_BIND_ERROR_CODE_17001 = "17001";
    public static final String SCAN_BIND_ERROR_CODE_17004 = "17004";
    public static final String SCAN_BIND_ERROR_CODE_17012 = "17012";
    public static final String SCAN_BIND_ERROR_CODE_17013 = "17013";
    public static final String SCAN_BIND_ERROR_CODE_17014 = "17014";
    public static final String SCAN_BIND_ERROR_CODE_17015 = "17015";
    public static final String SCAN_BIND_ERROR_CODE_17016 = "17016";
    // 非网络设备扫码绑定
    public static final String NON_NET_DEVICE_BIND_17007 = "17007";
    // 非网络设备扫码绑定
    public static final String NON_NET_DEVICE_BIND_17002 = "17002";
    public static final String SCAN_BIND_ERROR_CODE_00005 = "00005";
    public static final String SCAN_BIND_ERROR_CODE_13000 = "13000";
    public static final String SCAN_BIND_ERROR_CODE_13503 = "13503";
    public static final String SCAN_BIND_ERROR_CODE_13504 = "13504";

    /**
     * Created in the constructor and used for both queries of a run.
     */
    private final WisdomServerDataSource dataSource;

    /**
     * Set to a new object by each run's first map and read by the later map and the fallback; it
     * is registered with the bind data cache as soon as it is created.
     */
    private ProductInfo productInfo;

    public GetProductInfoByCode() {
        dataSource = new WisdomServerRepository();
    }

    @Override
    protected Observable<ProductInfo> buildUseCaseObservable(RequestValues requestValues) {

        // The code goes in unchanged and the rtf flag is always true.
        GetDeviceInfoByBarcodeRequest request = new GetDeviceInfoByBarcodeRequest();
        request.setCode(requestValues.barCode);
        request.setRtf(true);
        Log.logger().debug("BindingDevice GetProductInfoByCode parameter={}", request.getCode());
        // The trace node is whatever the caller set on the request values, or null if none was
        // set, and is handed to the data source as it is.
        return dataSource.getDeviceInfoByCode(request, requestValues.traceNodeInfo)
                .map(response -> {
                    GetDeviceInfoByScanCodeResponse.DataBean data = response.getData();
                    // A response without data fails with ERROR_NO_DATA and no return code or
                    // message, before any ProductInfo is created, so the cache keeps whatever it
                    // held before.
                    if (data == null) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_NO_DATA);
                    }
                    // The object is put in the cache before it is filled, and the product number,
                    // app type and model are copied before the return-code checks, so even a
                    // failed lookup leaves those fields in the cached object; everything set later
                    // lands on the same cached instance.
                    productInfo = new ProductInfo();
                    DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                    productInfo.setProductNo(data.getProdNo());

                    productInfo.setApptypeCode(data.getApptypeCode());
                    productInfo.setAppTypeName(data.getApptypeName());
                    productInfo.setModel(data.getModel());

                    // Each listed code throws even if the response reports success, because these
                    // checks run before isSuccess; the data travels inside the exception for the
                    // caller.
                    if (NON_NET_DEVICE_BIND_17002.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17002, response.getRetCode(), response.getRetInfo(), data);
                    } else if (NON_NET_DEVICE_BIND_17007.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17007, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_00005.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_00005, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_13000.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_13000, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_13503.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_13503, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_13504.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_13504, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17001.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17001, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17004.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17004, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17012.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17012, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17013.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17013, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17014.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17014, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17015.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17015, response.getRetCode(), response.getRetInfo(), data);
                    } else if (SCAN_BIND_ERROR_CODE_17016.equals(response.getRetCode())) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR_17016, response.getRetCode(), response.getRetInfo(), data);
                    } else if (!response.isSuccess()) {
                        throw new GetProductInfoByCodeException(GetProductInfoByCodeException.Error.ERROR, response.getRetCode(), response.getRetInfo(), data);
                    }

                    // Fields from here on are filled only for a response that passed every check
                    // above.
                    productInfo.setBrand(data.getBrand());
                    productInfo.setTypeIds(data.getTypeIds());

                    productInfo.setImageUrl1(data.getImageAddr1());
                    productInfo.setImageUrl2(data.getImageAddr2());

                    productInfo.setBindType(data.getBindType());
                    productInfo.setBindTypeForGio(data.getBindType());
                    productInfo.setHotSpot(data.getWifiName());
                    productInfo.setWifiName(data.getWifiName());

                    productInfo.setBindSuccess(data.getBindSuccess());
                    productInfo.setBindSuccessImg(data.getBindSuccessImg());

                    productInfo.setBindFailed(data.getBindFailed());
                    productInfo.setBindFailedImg(data.getBindFailedImg());

                    // The official step list is copied entry by entry; a null list from the server
                    // throws here, and the first error handler turns that into a DefaultException.
                    List<ProductInfo.OfficialBeans> officialBeans = new ArrayList<>();
                    for (GetDeviceInfoByScanCodeResponse.DataBean.OfficialBeans officialBean : data.getOfficialBeans()) {
                        ProductInfo.OfficialBeans bean = new ProductInfo.OfficialBeans();
                        bean.setStep(officialBean.getStep());
                        bean.setStepImg(officialBean.getStepImg());
                        bean.setRtf(officialBean.isRtf());
                        officialBeans.add(bean);
                    }
                    productInfo.setOfficialBeans(officialBeans);

                    productInfo.setCategory(data.getCategory());
                    productInfo.setIsJoin(data.getIsJoin());
                    productInfo.setBarcode(data.getBarcode());

                    productInfo.setDeviceRole(data.getDeviceRole());
                    productInfo.setDeviceId(data.getDeviceId());
                    // Only the exact string "1" marks 5G support; any other value, including null,
                    // gives false.
                    productInfo.setSupport5G("1".equals(data.getWifiFreqBrand()));
                    productInfo.setProxAuth(data.getProxAuth());
                    productInfo.setPhoneRssiThreshold(data.getPhoneRssiThreshold());
                    productInfo.setDeviceRssiThreshold(data.getDeviceRssiThreshold());
                    productInfo.setScanCodeConf(data.getScanCodeConf());
                    productInfo.setCodeType(data.getCodeType());
                    // Fast link entries are copied the same way, with the same outcome on a null
                    // list.
                    setFastLinkConf(productInfo, data);

                    return productInfo;
                })
                .onErrorResumeNext(throwable -> {
                    // First-stage errors: domain exceptions pass through as they are, and every
                    // other throwable, such as a failed request, is wrapped in DefaultException
                    // with only its message kept.
                    Log.logger().debug("BindingDevice GetProductInfoByCode 1st onErrorResumeNext = " + throwable);
                    if (throwable instanceof GetProductInfoByCodeException) {
                        return Observable.error(throwable);
                    }
                    return Observable.error(new DefaultException(throwable.getMessage()));
                })
                .flatMap(productInfo -> {
                            // Runs only after the first stage succeeds, asking about the product
                            // number with the single relation subtype "productCode" and the BLE
                            // device type.
                            Log.logger().debug("BindingDevice GetProductInfoByCode fastLinkSupport");
                            List<String> relSubTypes = new ArrayList<>();
                            relSubTypes.add("productCode");
                            ProductCodeSupportRequest supportRequest = new ProductCodeSupportRequest(productInfo.getProductNo(), relSubTypes, "BLEDevice");
                            return dataSource.productCodeSupport(supportRequest);
                        }

                )
                .map(response1 -> {
                    // Stores the raw data of the support response as the BLE-only flag on the same
                    // product info that the first stage built.
                    productInfo.setBleConfigOnly(response1.getData());
                    return productInfo;
                })
                .onErrorResumeNext(throwable -> {
                    // Errors of the two first-stage exception types are passed on; any other error
                    // comes from the support query or its mapping, so it is dropped and the
                    // product info is returned without the BLE-only flag being set.
                    Log.logger().debug("BindingDevice GetProductInfoByCode 2nd onErrorResumeNext = " + throwable);
                    if (!(throwable instanceof GetProductInfoByCodeException) && !(throwable instanceof DefaultException)) {
                        Log.logger().debug("BindingDevice GetProductInfoByCode result={}", new Gson().toJson(productInfo));
                        return Observable.just(productInfo);
                    } else {
                        return Observable.error(throwable);
                    }
                });
    }

    /**
     * Converts each fast link entry into the domain type and replaces the product's list; an empty
     * input gives an empty list.
     */
    private void setFastLinkConf(ProductInfo productInfo, GetDeviceInfoByScanCodeResponse.DataBean data) {
        List<ProductInfo.FastLinkConf> fastLinkConfList = new ArrayList<>();
        for (GetDeviceInfoByScanCodeResponse.DataBean.FastLinkConfig fastLinkConf : data.getFastLinkConf()) {
            ProductInfo.FastLinkConf conf = new ProductInfo.FastLinkConf();
            conf.setProxAuthDesc(fastLinkConf.getProxAuthDesc());
            conf.setProxAuthImg(fastLinkConf.getProxAuthImg());
            conf.setDefaultDesc(fastLinkConf.getDefaultDesc());
            fastLinkConfList.add(conf);
        }
        productInfo.setFastLinkConf(fastLinkConfList);
    }


    /**
     * Input for one lookup: the code is fixed at construction and the trace node is optional, set
     * afterwards.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        public static final String CHANNEL_SCANBIND = "scanBind"; //扫描绑定
        public static final String CHANNEL_SAVEMODEL = "saveModel";//保存型号

        private final String barCode;

        private TraceNodeInfo traceNodeInfo;

        public RequestValues(String barCode) {
            this.barCode = barCode;
        }

        public TraceNodeInfo getTraceNodeInfo() {
            return traceNodeInfo;
        }

        public void setTraceNodeInfo(TraceNodeInfo traceNodeInfo) {
            this.traceNodeInfo = traceNodeInfo;
        }
    }

    /**
     * Code kinds, each paired with a two-digit string that getType returns.
     */
    public enum CodeType {
        EFFICIENCY_CODE("01"),
        OID_CODE("02"),
        BAR_CODE("03");

        private String type;

        private CodeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Marks first-stage failures that are not domain errors, so the second error handler can tell
     * them apart from failures of the support query; only the message of the original throwable is
     * kept.
     */
    private class DefaultException extends Exception {

        public DefaultException(String message) {
            super(message);
        }
    }

    /**
     * Carries the mapped Error, the server's return code and message, and the raw response data,
     * so the caller can branch on the error and still read the product fields from the data.
     */
    public static class GetProductInfoByCodeException extends Exception {
        private final Error error;
        private final String retCode;
        private final String retInfo;
        private final GetDeviceInfoByScanCodeResponse.DataBean data;

        /**
         * In this class it is used only for ERROR_NO_DATA, leaving code, message and data all
         * null.
         */
        public GetProductInfoByCodeException(Error error) {
            this(error, null, null, null);
        }

        public GetProductInfoByCodeException(Error error, String retCode, String retInfo, GetDeviceInfoByScanCodeResponse.DataBean data) {
            this.error = error;
            this.retCode = retCode;
            this.retInfo = retInfo;
            this.data = data;
        }

        public Error getError() {
            return error;
        }

        public String getRetCode() {
            return retCode;
        }

        public String getRetInfo() {
            return retInfo;
        }

        /**
         * Returns null when the exception carries no data.
         */
        public String getCodeType() {
            return data == null ? null : data.getCodeType();
        }

        public GetDeviceInfoByScanCodeResponse.DataBean getData() {
            return data;
        }

        @Override
        public String toString() {
            return "GetProductInfoByCodeException{" +
                    "error=" + error +
                    ", retCode='" + retCode + '\'' +
                    ", retInfo='" + retInfo + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }

        /**
         * One value per return code checked in the first map, plus ERROR_NO_DATA for a response
         * without data and ERROR for any other unsuccessful response.
         */
        public enum Error {
            ERROR_00005,
            ERROR_13000,
            ERROR_13503,
            ERROR_13504,
            ERROR_17001,
            ERROR_17002,
            ERROR_17004,
            ERROR_17007,
            ERROR_17012,
            ERROR_17013,
            ERROR_17014,
            ERROR_17015,
            ERROR_17016,
            ERROR_NO_DATA,
            ERROR
        }
    }
}
