/*
 * Decides which configuration flow a product should use. A starting NONE passes through a fixed
 * series of map steps, each of which may replace it, and the result is emitted together with the
 * same ProductInfo. Later steps overwrite earlier ones, so a configType of scan, direct or alibaba
 * wins over bluetooth, and bluetooth wins over NONINTEL or NONSUPPORT. Any value still NONE at the
 * end becomes SMART.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

public class CheckConfiguration extends RxUseCase<ProductInfo, CheckConfiguration.ResponseValue> {

    public static enum Configuration {
        NONE, NONSUPPORT,NONINTEL,ALIBABA,BLUETOOTH,DIRECT,SMART,SCAN
    }

    public static class ResponseValue implements RxUseCase.ResponseValue{
        private Configuration configuration;
        private ProductInfo productInfo;

        public ResponseValue(Configuration configuration, ProductInfo productInfo){
            this.configuration = configuration;
            this.productInfo = productInfo;
        }

        public Configuration getConfiguration() {
            return configuration;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(ProductInfo requestValues) {
        // For example, a net product with cached state 0, connection mode "bluetooth" and config
        // type "scan" goes NONE, NONE, BLUETOOTH, SCAN and ends as SCAN. A non-net product with
        // neither field set ends as NONINTEL.
        Observable<ResponseValue> observable = Observable.just(Configuration.NONE)
                .map(configuration -> {
                    //根据是否是互联产品判断是否是本地配置流程
                    return !requestValues.isNetProduct() ? Configuration.NONINTEL : configuration;
                }).map(configuration -> {
                    //根据设备能力判断是否支持配置
                    if (configuration == Configuration.NONE) {
                        // Reached only for net products. It reads the cached CheckDeviceInfo at
                        // subscription time and copies its wifi name into the ProductInfo passed
                        // in. Any state other than 0 counts as unsupported.
                        DeviceBindDataCache cache = DeviceBindDataCache.getInstance();
                        CheckDeviceInfo checkDeviceInfo = cache.getCheckDeviceInfo();
                        requestValues.setDeviceWifiName(checkDeviceInfo.getWifiName());
                        return checkDeviceInfo.getState() != 0 ? Configuration.NONSUPPORT : Configuration.NONE;
                    }

                    return configuration;
                }).map(configuration -> {
                    //手机连接方式
                    return "bluetooth".equals(requestValues.getConnectionMode()) ? Configuration.BLUETOOTH : configuration;
                }).map(configuration -> {
                    //配置类型
                    return "alibaba".equals(requestValues.getConfigType()) ? Configuration.ALIBABA : configuration;
                }).map(configuration -> {
                    //配置类型
                    return "direct".equals(requestValues.getConfigType()) ? Configuration.DIRECT : configuration;
                }).map(configuration -> {
                    //配置类型
                    return "scan".equals(requestValues.getConfigType()) ? Configuration.SCAN : configuration;
                }).map(configuration -> {
                    //如果前面都无配置类型，默认为SMART。
                    return configuration == Configuration.NONE ? Configuration.SMART : configuration;
                }).map(configuration -> {
                    return new ResponseValue(configuration, requestValues);
                })

                ;

        return observable;

    }
}
