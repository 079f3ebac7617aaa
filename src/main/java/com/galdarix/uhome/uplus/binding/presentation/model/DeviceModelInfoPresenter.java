/*
 * Drives the device-model picker for one fixed brand and device type. It loads pages of models
 * through the GetDeviceModelList use case and hands each page to the view. When a model is chosen,
 * it stores the product in the shared DeviceBindDataCache singleton and records check-model trace
 * nodes. Networked products then pass a support check and a configuration check before the view is
 * routed to a setup page; other products are routed straight away. Network work runs on the io
 * scheduler and its results are handled on the Android main thread.
 */
package com.galdarix.uhome.uplus.binding.presentation.model;

import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckConfiguration;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckDeviceIsSupport;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelList;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;
import com.galdarix.uhome.uplus.binding.util.logger.LoggerUtil;
import com.galdarix.uhome.uplus.binding.util.logger.net.ErrorUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：设备型号presenter层
 *
 */
public class DeviceModelInfoPresenter implements DeviceModelInfoContract.Presenter {
    private Context context;
    private DeviceModelInfoContract.View modelInfoView;
    private String mDeviceType;
    private String mBrand;
    private GetDeviceModelList mDeviceModelList;


    /**
     * 构造方法
     *
     * @param view    设备型号页面view
     * @param context 上下文
     */
    DeviceModelInfoPresenter(DeviceModelInfoContract.View view, Context context, String deviceType, String brand, GetDeviceModelList modelList) {
        this.modelInfoView = view;
        this.context = context;
        this.mDeviceType = deviceType;
        this.mBrand = brand;
        this.mDeviceModelList = modelList;
        // The view must not be null here, because the presenter registers itself with it before
        // the constructor returns.
        modelInfoView.setPresenter(this);

    }

    /**
     * 方法说明：取消按钮
     */
    @Override
    public void cancel() {
        modelInfoView.showDeviceBrandPage();
    }

    /**
     * 方法说明：选中设备型号
     *
     * @param productInfo 产品信息
     */
    @Override
    public void selectDeviceModel(ProductInfo productInfo) {
        DeviceBindDataCache dataCache = DeviceBindDataCache.getInstance();
        // The product is cached before any routing, so every setup page reached later can read it
        // from the singleton.
        dataCache.setProductInfo(productInfo);
        Map<String, String> traceNodeMap = new HashMap<>();
        traceNodeMap.put("isnp", productInfo.isNetProduct() ? "1" : "0");
        // The position is turned into a String by concatenating it with an empty string.
        traceNodeMap.put("proc", ProductInfo.ConfigType.getPosition(productInfo.getConfigType()) + "");
        traceNodeMap.put("model", productInfo.getModel());
        traceNodeMap.put("dmth", "2");
        traceNodeMap.put("pver", "");
        Gson gson = new Gson();
        traceNodeMap.put("ipm", gson.toJson(productInfo));
        //添加型号检查埋点
        UpTraceNode traceNode = TraceUtils.requestCheckModelTrace(traceNodeMap);
        TraceUtils.responseCheckModelTrace(traceNode, traceNodeMap);
        if (!productInfo.isNetProduct()) {
            // Products without networking skip both network checks and take the NONINTEL route at
            // once.
            checkDeviceConfiguration(CheckConfiguration.Configuration.NONINTEL, productInfo);
        } else {
            modelInfoView.showLoadingIndicator(true);
            String productNo = productInfo.getProductNo();
            CheckDeviceIsSupport.RequestValues values = new CheckDeviceIsSupport.RequestValues(productNo);
            // The configuration check starts only after the support check emits. A failure in
            // either step reaches the error handler, which hides the indicator and shows the
            // failure message.
            DeviceBindInjection.provideCheckDevice()
                    .executeUseCase(values)
                    .flatMap(checkDeviceInfo -> new CheckConfiguration().executeUseCase(productInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseValue -> {
                        modelInfoView.showLoadingIndicator(false);
                        checkDeviceConfiguration(responseValue.getConfiguration(), productInfo);
                    }, throwable -> {
                        modelInfoView.showLoadingIndicator(false);
                        modelInfoView.showOperateFailError();
                        Log.logger().info("selectDeviceModel :{}" + throwable.getMessage());
                    });
        }

    }

    /**
     * 方法描述:根据设备配置方式,跳转到相应的配置页面.
     *
     * @param config     配置方式
     * @param deviceInfo 产品信息
     */
    private void checkDeviceConfiguration(CheckConfiguration.Configuration config, ProductInfo deviceInfo) {
        BindingInfo bindingInfo = new BindingInfo();
        DeviceBindDataCache dataCache = DeviceBindDataCache.getInstance();
        // Every call puts a new BindingInfo in the cache, replacing any earlier one. This also
        // happens for routes that never set a bind type.
        dataCache.setBindingInfo(bindingInfo);
        switch (config) {
            case NONINTEL:
                bindingInfo.setBindType("6");
                // Brand and device type are written onto the passed product. When called from
                // selectDeviceModel, that is the same object already held in the cache.
                deviceInfo.setBrand(mBrand);
                deviceInfo.setDeviceType(mDeviceType);
                modelInfoView.showNoConnectionDevicePage();
                break;
            case NONSUPPORT:
                modelInfoView.showDeviceNoSupport();
                break;
            case SCAN:
                modelInfoView.showConfigGuidePage();
                break;
            case SMART:
                bindingInfo.setBindType("6");
                modelInfoView.showWifiConnectPage();
                break;
            case DIRECT:
                bindingInfo.setBindType("6");
                modelInfoView.showConfigGuidePage();
                break;
            case ALIBABA:
                modelInfoView.showThirdDevicePage();
                break;
            case BLUETOOTH:
                bindingInfo.setBindType("8");
                modelInfoView.showBtDeviceSearchPage();
                break;
            default:
                // Any other configuration leaves the view on this page, but the binding info has
                // still been replaced.
                break;
        }
    }

    /**
     * 方法说明：获取数据
     */
    @Override
    public void start() {
        // The first load asks for page index 0 with 20 items and an empty model key. Because it is
        // neither a search nor a load-more, the full loading indicator is shown.
        getModeFromServer("", 0, 20, false, false);
    }

    /**
     * 方法描述:按输入内容获取设备型号数据
     *
     * @param modelingKey 设备型号
     * @param index       当前页面索引
     * @param count       当前页面条数
     * @param isSearch    是否是查询
     * @param isLoadMore  是否是加载更多
     */

    @Override
    public void onTextChangedGetData(String modelingKey, int index, int count, boolean isSearch, boolean isLoadMore) {
        getModeFromServer(modelingKey, index, count, isSearch, isLoadMore);
    }

    /**
     * 方法描述:查询设别型号数据
     *
     * @param prodInfos 设别型号数据列表
     * @param key       查询参数
     * @return 匹配的产品信息，未找到时为null
     */
    @Override
    public ProductInfo confirmDeviceMode(List<ProductInfo> prodInfos, String key) {
        ProductInfo productInfo = null;
        // Both a null list and an empty list count as "not found".
        if (prodInfos == null || prodInfos.size() == 0) {
            modelInfoView.showNotFoundModel(mDeviceType, mBrand);
        } else if (!(prodInfos.get(0).getModel().equalsIgnoreCase(key))) {
            modelInfoView.showNotFoundModel(mDeviceType, mBrand);
        } else {
            productInfo = prodInfos.get(0);
            // A match runs the full selection flow. The product is returned right away, while
            // routing for networked products finishes later on the main thread.
            selectDeviceModel(prodInfos.get(0));
        }
        return productInfo;
    }


    /**
     * 方法描述:从服务器获取设备型号数据
     */
    private void getModeFromServer(String modelKey, int index, int count, boolean isSearch, boolean isLoadMore) {
        modelInfoView.showLoadMoreView();
        // The full-screen indicator is shown only for initial or refresh loads. Searches and
        // paging rely on the load-more view alone.
        if (!isLoadMore && !isSearch) {
            modelInfoView.showLoadingIndicator(true);
        }

        GetDeviceModelList.RequestValues modelReqData = new GetDeviceModelList.RequestValues();
        modelReqData.setBrand(mBrand);
        modelReqData.setDeviceType(mDeviceType);
        modelReqData.setCount(count);
        modelReqData.setModel(modelKey);
        // Search requests send no page index, only the model key and count.
        if (!isSearch) {
            modelReqData.setIndex(index);
        }

        mDeviceModelList
                .executeUseCase(modelReqData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceModelList -> {
                    modelInfoView.showLoadingIndicator(false);
                    modelInfoView.showDeviceModelList(deviceModelList);

                    // Logging happens after the list has already been shown. blockingFirst waits
                    // for the current account. Any exception is caught here, so a logging failure
                    // cannot affect the displayed list.
                    try {
                        Account account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst();
                        String userId = account.getId();
                        LoggerUtil.upLoadLogger(context, modelReqData, "00000", "https://appliance-api.example:7503/emuplus/product/v3.0/getProdBrand", "SERVER", userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    Log.logger().warn("load data error");
                    modelInfoView.showLoadingIndicator(false);
                    modelInfoView.showOperateFailError();
                    try {
                        Account account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst();
                        String userId = account.getId();
                        // The throwable is turned into an error code, and the request values are
                        // uploaded with it.
                        LoggerUtil.upLoadLogger(context, modelReqData, ErrorUtil.parseErrorToCode(throwable), "getModeFromServer", "APP", userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


    }
}
