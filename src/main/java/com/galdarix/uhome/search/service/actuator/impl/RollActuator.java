/*
 * Resolves a device's product code over HTTP and announces the device through EventBus events.
 * start runs queryProduct, which tries the model short ID lookup first and falls back to a MAC
 * lookup. Each lookup is first checked against a static cache shared by every instance. HTTP
 * answers return through weakly referenced callbacks that ignore responses once running is
 * cleared. The shortIdFailed and macQueryFailed flags pick the next path, and while config status
 * is 1 or 2 a MAC failure schedules another round after a delay until both flags are set. Each
 * event carries the product code, any device type filled in from the product's type ID, and the
 * invalidProductCode flag.
 */
package com.galdarix.uhome.search.service.actuator.impl;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.ProductCodeResponse;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.library.sumhttp.response.ShortCodeToLongCodeResponse;
import com.galdarix.uhome.search.service.actuator.Actuator2;
import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.search.service.entity.SearchDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the raw Actuator2 type, so getResult returns Object; getProductInfo gives the typed
 * value.
 */
public class RollActuator implements Actuator2 {

    /**
     * One map holds entries keyed by model short ID (full ProductInfo from the short code lookup)
     * and entries keyed by MAC or device ID (ProductInfo holding only the product code).
     */
    private static final Map<String, ProductInfo> productCache = new ConcurrentHashMap<>();

    /**
     * Delay handed to uSDKAsyncTask.execute before another queryProduct round.
     */
    private static final int RETRY_DELAY_SECONDS = 5;

    /**
     * Null until a lookup succeeds; read by getResult and postDeviceEvent from any thread.
     */
    private volatile ProductInfo productInfo;
    /**
     * shortIdFailed and macQueryFailed route queryProduct to the next path; invalidProductCode is
     * copied onto the device in every posted event.
     */
    private boolean shortIdFailed;
    private boolean macQueryFailed;
    private boolean invalidProductCode;

    /**
     * True from start until a product is found, both paths fail, the MAC is blank or stop is
     * called; callbacks drop responses while it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    /**
     * Shared by markConfigRequested and dispatchAction so that only one ADD event goes out while
     * config status is 1, and later events become UPDATE.
     */
    private final AtomicBoolean configRequested = new AtomicBoolean(false);

    private final UHomeDeviceInfo deviceInfo;
    private final ConfigurableDeviceInfo configurableInfo;
    private final DeviceChangeType actionType;
    private final MacQueryCallback macCallback;

    @Override
    public Object getResult() {
        return getProductInfo();
    }

    /**
     * @param actionType : 配置状态不为1时作为上报事件的类型
     */
    public RollActuator(UHomeDeviceInfo deviceInfo, DeviceChangeType actionType) {
        this.deviceInfo = deviceInfo;
        this.configurableInfo = deviceInfo.getConfigurableInfo();
        this.actionType = actionType;
        // One MAC callback is built here and reused by every MAC query, while each short ID
        // request gets a new callback.
        this.macCallback = new MacQueryCallback(this);
    }

    @Override
    public synchronized void start() {
        // A second start while a query is pending only logs; once running is cleared the actuator
        // can be started again.
        if (running.get()) {
            uSDKLogger.w("Roll actuator(%s): actuator already running!", getLogTag());
            return;
        }
        uSDKLogger.d("Roll actuator(%s): actuator created and start!", getLogTag());
        if (running.compareAndSet(false, true)) {
            // A blank short ID sends the first round straight to the MAC path; macQueryFailed and
            // invalidProductCode are not reset, so a restart keeps the earlier MAC outcome.
            shortIdFailed = StringUtil.isBlank(configurableInfo.getModelShortID());
            queryProduct();
        }
    }

    /**
     * When both paths are marked failed, this only clears running.
     */
    private void queryProduct() {
        // Retries from handleQueryResult re-enter here, so a short ID not yet marked failed is
        // tried again before the MAC.
        if (!shortIdFailed) {
            queryByModelShortId(configurableInfo.getModelShortID());
            return;
        }
        if (!macQueryFailed) {
            queryByMac();
            return;
        }
        running.set(false);
    }

    private void queryByModelShortId(String modelShortId) {
        if (StringUtil.isNullOrBlank(modelShortId)) {
            return;
        }
        // A cache hit finishes at once without a request; a miss completes later in
        // ShortCodeQueryCallback.
        ProductInfo cache = productCache.get(modelShortId);
        if (cache == null) {
            IResponseCallback callback = new ShortCodeQueryCallback(modelShortId, this);
            requestProductByModelShortId(modelShortId, callback);
            return;
        }
        uSDKLogger.d("Roll actuator(%s): query from modelShortId catch cache, modelShortId = %s, productInfo = %s", hashCode(), modelShortId, cache);
        onProductFound(cache);
    }

    private void requestProductByModelShortId(String modelShortId, IResponseCallback<ShortCodeToLongCodeResponse> callback) {
        uSDKLogger.d("Roll actuator(%s): query from modelShortId, modelShortId = %s", getLogTag(), modelShortId);
        HttpRequestManager.getInstance().shortCodeToLongCode(modelShortId, callback);
    }

    private void queryByMac() {
        queryProductByMac(macCallback);
    }

    private void queryProductByMac(IResponseCallback<ProductCodeResponse> callback) {
        String mac = getDeviceMac();
        uSDKLogger.d("Roll actuator(%s): query from mac, mac = %s", getLogTag(), mac);
        // With no MAC and no device ID the actuator stops, posting no event and scheduling no
        // retry.
        if (StringUtil.isNullOrBlank(mac)) {
            stop();
            return;
        }
        ProductInfo cache = productCache.get(mac);
        if (cache == null) {
            HttpRequestManager.getInstance().queryProductCodeByMac(mac, callback);
            return;
        }
        uSDKLogger.d("Roll actuator(%s): query from mac catch cache, mac = %s, productInfo = %s", getLogTag(), mac, cache);
        // A cache hit is replayed as a response built from the cached product code, so it goes
        // through the same onMacResponse checks as a network answer.
        callback.onSuccess(ProductCodeResponse.create(cache.getProductCode()));
    }

    private String getDeviceMac() {
        // Falls back to the device ID when the Wi-Fi MAC is blank; the same value keys the MAC
        // cache entry.
        return StringUtil.isNotBlank(configurableInfo.getWifiMac()) ? configurableInfo.getWifiMac() : configurableInfo.getDevId();
    }

    private void handleQueryResult() {
        int configStatus = configurableInfo.getConfigStatus();
        // Reached only after a failed MAC lookup, so with status 1 an ADD event can be posted
        // before any product is known.
        if (1 == configStatus) {
            markConfigRequested();
        }
        if (shortIdFailed && macQueryFailed) {
            running.set(false);
            uSDKLogger.w("Roll actuator(%s): all query failure so return loop!", getLogTag());
            return;
        }
        uSDKLogger.d("Roll actuator(%s): retry query again!", getLogTag());
        // Only statuses 2 and 1 schedule another round after RETRY_DELAY_SECONDS; any other status
        // schedules nothing.
        if (2 == configStatus) {
            uSDKAsyncTask.execute(this::queryProduct, RETRY_DELAY_SECONDS);
        } else if (1 == configStatus) {
            uSDKAsyncTask.execute(this::queryProduct, RETRY_DELAY_SECONDS);
        }
    }

    private void markConfigRequested() {
        // compareAndSet lets exactly one ADD out per actuator, whichever of this method or
        // dispatchAction gets there first.
        if (configRequested.compareAndSet(false, true)) {
            postDeviceEvent(DeviceChangeType.ADD);
        }
    }

    private void onProductFound(ProductInfo productInfo) {
        // Clearing running before dispatching makes callbacks still in flight ignore their
        // responses.
        running.set(false);
        this.productInfo = productInfo;
        dispatchAction();
    }

    private void cacheProductCode(String productCode) {
        // Only the product code is kept, so a later MAC cache hit carries no type ID for
        // postDeviceEvent to use.
        ProductInfo cache = new ProductInfo();
        cache.setProductCode(productCode);
        running.set(false);
        productCache.put(getDeviceMac(), cache);
        productInfo = cache;
        dispatchAction();
    }

    private void dispatchAction() {
        // Example: with status 1 the first dispatch flips configRequested and posts ADD, and any
        // later dispatch posts UPDATE; with any other status the constructor's actionType is
        // posted.
        int configStatus = configurableInfo.getConfigStatus();
        if (1 == configStatus) {
            postDeviceEvent(configRequested.compareAndSet(false, true) ? DeviceChangeType.ADD : DeviceChangeType.UPDATE);
        } else {
            postDeviceEvent(actionType);
        }
    }

    private void postDeviceEvent(DeviceChangeType actionType) {
        // The parameter shadows the actionType field; without a product only invalidProductCode is
        // set before the event is sent.
        if (productInfo != null) {
            configurableInfo.setProductCode(productInfo.getProductCode());
            // 处理产商给的设备类型缺失的情况
            if (configurableInfo.getTypeMain() == null && StringUtil.isNotBlank(productInfo.getTypeId())) {
                // Type fields are filled only when the device has no main type and the product has
                // a type ID; a null parse result leaves them unset.
                SDKUtils.DeviceTypeInfo info = SDKUtils.parseDeviceTypeAndSpecialId(productInfo.getTypeId());
                if (info != null) {
                    configurableInfo.setTypeMain(info.getMainType());
                    configurableInfo.setTypeMinor(info.getMiddleType());
                }
            }
        }
        configurableInfo.setInvalidProductCode(invalidProductCode);
        SearchDeviceInfo event = new SearchDeviceInfo(actionType, deviceInfo);
        EventBus.getInstance().sendEvent(event);
    }

    @Override
    public synchronized void stop() {
        // Pending HTTP calls still complete, but their callbacks then return early because running
        // is false.
        running.set(false);
        uSDKLogger.d("Roll actuator(%s): actuator is stop!", getLogTag());
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public boolean isFinished() {
        // True only once both paths are marked failed; finding a product does not set it.
        return shortIdFailed && macQueryFailed;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    private String getLogTag() {
        return hashCode() + ":" + (configurableInfo != null ? configurableInfo.getDevId() : "");
    }

    private static class MacQueryCallback implements IResponseCallback {

        /**
         * This return code keeps macQueryFailed false, so the MAC path stays open for retries, and
         * it sets invalidProductCode.
         */
        private static final String NO_PRODUCT_RET_CODE = "D00003";
        /**
         * A collected actuator makes each handler log and return.
         */
        private final WeakReference<RollActuator> actuatorRef;

        MacQueryCallback(RollActuator actuator) {
            this.actuatorRef = new WeakReference<>(actuator);
        }

        @Override
        public void onSuccess(Object o) {
            onMacResponse((ProductCodeResponse) o);
        }

        @Override
        public void onError(Exception e) {
            RollActuator actuator = actuatorRef.get();
            if (actuator == null) {
                uSDKLogger.w("Roll actuator: query from mac already release!");
                return;
            }
            // Errors set invalidProductCode but leave macQueryFailed unchanged, so with status 1
            // or 2 the MAC lookup is retried.
            if (actuator.running.get()) {
                uSDKLogger.d("Roll actuator(%s): query from mac error, e = %s!", actuator.getLogTag(), e.getMessage());
                actuator.invalidProductCode = true;
                actuator.handleQueryResult();
            }
        }

        public void onMacResponse(ProductCodeResponse response) {
            RollActuator actuator = actuatorRef.get();
            if (actuator == null) {
                uSDKLogger.w("Roll actuator: query from mac actuator already release!");
                return;
            }
            if (!actuator.running.get()) {
                uSDKLogger.w("Roll actuator(%s): query from mac latch stopped!", actuator.getLogTag());
                return;
            }
            // Example: after a short ID failure, a non-success code other than NO_PRODUCT_RET_CODE
            // sets both flags and handleQueryResult ends the loop; NO_PRODUCT_RET_CODE keeps
            // macQueryFailed false and a retry follows for status 1 or 2.
            actuator.macQueryFailed = !StringUtil.equals(NO_PRODUCT_RET_CODE, response.getRetCode());
            actuator.invalidProductCode = StringUtil.equals(NO_PRODUCT_RET_CODE, response.getRetCode());
            if (!response.isSuccess()) {
                uSDKLogger.w("Roll actuator(%s): query from mac failure code = %s", actuator.getLogTag(), response.getRetCode());
                actuator.handleQueryResult();
                return;
            }
            uSDKLogger.d("Roll actuator(%s): query from mac result data = %s", actuator.getLogTag(), response);
            // A successful answer clears the invalid flag before the code is cached under the MAC
            // and the event is posted.
            actuator.invalidProductCode = false;
            actuator.cacheProductCode(response.getProductCode());
        }
    }

    private static class ShortCodeQueryCallback implements IResponseCallback {

        private final String modelShortId;
        private final WeakReference<RollActuator> actuatorRef;

        ShortCodeQueryCallback(String modelShortId, RollActuator actuator) {
            this.modelShortId = modelShortId;
            this.actuatorRef = new WeakReference<>(actuator);
        }

        @Override
        public void onSuccess(Object o) {
            onShortCodeResponse((ShortCodeToLongCodeResponse) o);
        }

        @Override
        public void onError(Exception e) {
            RollActuator actuator = actuatorRef.get();
            if (actuator == null) {
                uSDKLogger.w("Roll actuator: query from modelShortId actuator already release!");
                return;
            }
            // Transport errors move to the MAC path without marking the short ID failed, so the
            // next retry round tries the short ID again.
            if (actuator.running.get()) {
                uSDKLogger.w("Roll actuator(%s): query from modelShortId error, e = %s!", actuator.getLogTag(), e.getMessage());
                actuator.queryByMac();
            }
        }

        public void onShortCodeResponse(ShortCodeToLongCodeResponse response) {
            RollActuator actuator = actuatorRef.get();
            if (actuator == null) {
                uSDKLogger.w("Roll actuator: query from modelShortId actuator already release!");
                return;
            }
            if (!actuator.running.get()) {
                uSDKLogger.w("Roll actuator(%s): query from modelShortId = %s latch stopped!", actuator.getLogTag(), modelShortId);
                return;
            }
            uSDKLogger.d("Roll actuator(%s): query from modelShortId = %s, result data = %s", actuator.getLogTag(), modelShortId, response);
            // A success response with no data or a blank product code leaves shortIdFailed false
            // yet still falls through to the MAC path.
            actuator.shortIdFailed = !response.isSuccess();
            ProductInfo production = response.getData();
            if (response.isSuccess() && production != null && StringUtil.isNotBlank(production.getProductCode())) {
                // The cache key is re-read from the device here, not taken from the modelShortId
                // field.
                productCache.put(actuator.configurableInfo.getModelShortID(), production);
                actuator.onProductFound(production);
                return;
            }
            actuator.queryByMac();
        }
    }
}
