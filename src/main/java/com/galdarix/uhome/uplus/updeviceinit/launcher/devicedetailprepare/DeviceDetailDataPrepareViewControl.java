/*
 * Prepares a device detail page: it checks the network, hands the origin URL to a presenter, and
 * reacts to the presenter's callbacks with loading, OTA and app-version dialogs, toasts, or
 * navigation through VirtualDomain. The atomic isFinish flag is state shared by all callbacks;
 * finish() sets it, and most UI callbacks then return early. The loading dialog and its start time
 * together detect the 120-second timeout. For a normal detail jump, jumpToRealDetailActivity leads
 * to jumpDetailByMpaas, which builds an mpaas URL, adds device fields through createDetail and
 * getDetailUrl, and then merges in the origin URL's query and fragment through transformParamUrl.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher.devicedetailprepare;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceResourceManager;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatus;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.uplus.updeviceinit.R;
import com.galdarix.uhome.uplus.updeviceinit.ui.ModuleUpgradeDialog;
import com.galdarix.uhome.uplus.updeviceinit.ui.ModuleUpgradeFailedDialog;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View control that prepares the device detail data and jumps to the detail page
 */
public class DeviceDetailDataPrepareViewControl implements DeviceDetailDataPrepareContract.View {
    private static final String TAG = DeviceDetailDataPrepareViewControl.class.getName();
    private Context context;
    private String originUrl;
    /**
     * Used both as the dialog's own timeout in seconds and, times 1000 (120000 ms, which fits in
     * an int), as the threshold the dismiss listener uses to decide whether a dismissal was a
     * timeout.
     */
    private final int dialogTimeout = 120;// timeout seconds:120 seconds

    /**
     * Once finish() sets this, showLoadingDialog, dismissLoadingDialog, the OTA callbacks and
     * jumpToNotSupportedDetailActivity return without acting; only setFinish can clear it again.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(false);

    /**
     * Reused while it is showing; dismissLoadingDialog nulls it, so the next showLoadingDialog
     * builds a fresh dialog on whichever activity is current at that point.
     */
    private MProgressDialog loadingDialog = null;
    /**
     * Timestamp of the latest showLoadingDialog call; the dismiss listener compares against it to
     * tell a timeout from a normal dismissal.
     */
    private long time;

    /**
     * Kept so that a second showUpdateAppVersionDialog call while the dialog is visible does
     * nothing; the dialog's button clears it.
     */
    private MAlertDialog updateVerDialog = null;

    private DeviceDetailDataPrepareContract.Presenter presenter;

    /**
     * The presenter is created here with this view, so the presenter is usable as soon as
     * construction returns; start() must be called afterwards to begin work.
     */
    public DeviceDetailDataPrepareViewControl(Context context, String originUrl){
        this.context=context;
        this.originUrl=originUrl;
        presenter = new DeviceDetailDataPreparePresenter(context, this);
    }
    @Override
    public void setPresenter(DeviceDetailDataPrepareContract.Presenter presenter) {

    }

    /**
     * Entry point. A true connectivity result passes originUrl to the presenter. A false result,
     * or any exception while querying, shows a no-network toast and finishes at once, so the
     * presenter never starts.
     */
    public void start() {

        boolean isNetIsCon;
        try {
            // blockingSingle waits on the calling thread until the use case emits its first value.
            isNetIsCon = (Boolean) NetInjection.provideIsNetConnected().executeUseCase().blockingSingle();
        }catch (Exception e){
            Log.logger().error("尝试进入详情页：获取网络状态的接口异常, err = {}.", e.getMessage());
            isNetIsCon = false;
            e.printStackTrace();
        }

        Log.logger().info("PrepareActivity >> onCreate originalVDN:{}, isNetStatus:{}", originUrl, isNetIsCon);
        if (isNetIsCon) {
            presenter.start(originUrl);
        } else {
            new MToast(context, context.getString(R.string.network_none));
            finish();
        }
    }

    @Override
    public void showLoadingDialog() {
        if (isFinish()) {
            Log.logger().error("PrepareActivity isFinishing, cannot show showLoadingDialog, return");
            return;
        }


        if (null != loadingDialog && loadingDialog.isShowing()){
            return;
        }

        // The current activity is preferred because a dialog needs a window; the constructor's
        // context is used only when no activity is tracked.
        Context context = ActivityLifecycle.getInstance().getCurrentActivity();
        if (context == null) {
            context = this.context;
        }

        if (null == loadingDialog) {
            loadingDialog = new MProgressDialog(context, false);
        }

        // The time must be recorded before show so that the dismiss listener measures the elapsed
        // time from the start of this display.
        time = System.currentTimeMillis();
        loadingDialog.show(R.string.geting_data,false, dialogTimeout);

        // The listener runs on every dismissal, but only a dismissal at least 120000 ms after show
        // counts as a timeout. For example, dismissal after 5 s through dismissLoadingDialog does
        // nothing, while dismissal at 120 s detaches the device, shows the timeout toast and
        // finishes.
        loadingDialog.setOnDismissListener(dialog -> {

            // A dismissal that arrives after the page has finished is ignored, so the timeout path
            // cannot run twice or run after a jump.
            if (isFinish()) {
                Log.logger().error("PrepareActivity isFinishing, cannot dismiss LoadingDialog, return");
                return;
            }

            try {
                long currentTimeMillis = System.currentTimeMillis();
                if ((currentTimeMillis - time) >= dialogTimeout * 1000) {
                    presenter.detachDevice();
                    showTimeoutError();
                }
            } catch (Exception e) {
                Log.logger().error("PrepareActivity loadingDialog dismiss exception, err=", e);
            }
        });
    }

    /**
     * Shows the timeout toast and ends the page. It is called from the loading dialog's dismiss
     * listener after the presenter has detached the device.
     */
    public void showTimeoutError() {
        new MToast(context, context.getString(R.string.device_prepare_timeout_error_tips));
        Log.logger().info("the device detail data prepare error,reason is the data prepare timeout");
        finish();
    }

    @Override
    public void showOtaDialog(DeviceInfo deviceInfo) {
        if (isFinish()) {
            Log.logger().error("PrepareActivity isFinishing, cannot showOtaDialog, return");
            return;
        }

        Log.logger().info("ota升级开始，showOtaDialog");

        ModuleUpgradeDialog.showProgressDialog(context);
    }

    @Override
    public void updateOtaDialogProgress(DeviceInfo deviceInfo, DeviceOtaStatusInfo upgradeStatus) {
        if (isFinish()) {
            Log.logger().error("PrepareActivity isFinishing, cannot updateOtaDialogProgress, return");
            return;
        }

        Log.logger().info("ota升级状态，upgradeStatus={}", upgradeStatus.toString());

        if(upgradeStatus.upgradeStatus() == UpDeviceOtaStatus.usdaSuccess) {
            ModuleUpgradeDialog.timerCancel();
            ModuleUpgradeDialog.updateProgress(100);
            ModuleUpgradeDialog.dismissProgressDialog();
        }
    }

    @Override
    public void showOtaFailedDialog(DeviceInfo deviceInfo) {
        if (isFinish()) {
            Log.logger().error("PrepareActivity isFinishing, cannot showOtaFailedDialog, return");
            return;
        }

        Log.logger().info("ota升级失败，showOtaFailedDialog");

        ModuleUpgradeDialog.dismissProgressDialog();
        ModuleUpgradeFailedDialog.showFailedDialog(context);

        ModuleUpgradeFailedDialog.setListener(new UplusDialog.OnDoubleBtnClickListener() {

            @Override
            public void onLeftBtnClick() {
                if (isFinish()) {
                    Log.logger().error("PrepareActivity isFinishing, cannot dismissFailedDialog, return");
                    return;
                }

                ModuleUpgradeFailedDialog.dismissFailedDialog();
                presenter.cancelRetryOta(deviceInfo);
            }

            @Override
            public void onRightBtnClick() {
                if (isFinish()) {
                    Log.logger().error("PrepareActivity isFinishing, cannot dismissFailedDialog, return");
                    return;
                }

                ModuleUpgradeFailedDialog.dismissFailedDialog();
                presenter.doOta(deviceInfo);
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        if (isFinish()) {
            Log.logger().error("PrepareActivity isFinishing, cannot dismissLoadingDialog, return");
            return;
        }

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                Log.logger().debug("{} >> dismissLoadingDialog dismiss!", TAG);
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.logger().error("{} >> dismissLoadingDialog dismiss exception, err = ", TAG, e);
        } finally {
            loadingDialog = null;
        }
    }

    @Override
    public void showTargetNamePatchError() {
        new MToast(context, context.getString(R.string.no_found_package_error));
        Log.logger().info("the device detail data prepare error,reason is showTargetNamePatchError");
        finish();
    }

    @Override
    public void showRefreshDeviceListError() {
        new MToast(context, context.getString(R.string.device_no_device_comman_tips));
        Log.logger().info("the device detail data prepare error,reason is showRefreshDeviceListError");

        finish();
    }


    @Override
    public void additionalRecordingModel(DeviceInfo deviceInfo) {
        presenter.statisticIntoDetail();

        String vdn=String.format("http://app.example/uplusapp/main/deviceaddmodeladditional.html?device_id=%s&type_id=%s", deviceInfo.getDeviceId(), deviceInfo.getTypeId());
        VirtualDomain.getInstance().goToPage(vdn);
        finish();
    }


    @Override
    public void jumpToNotSupportedDetailActivity(DeviceInfo deviceInfo) {
        Log.logger().info("the device detail data prepare error,reason is showNotSupportedTip");

        if(isFinish()){
            return;
        }

        // The device id goes into the query ahead of the fragment that selects the
        // unsupported-device view.
        String vdn = String.format("mpaas://smartdevice?deviceId=%s#/deviceunsupport", deviceInfo.getDeviceId());
        Log.logger().info("jumpToRealDetailActivity pageUrl={}", vdn);

        presenter.statisticIntoDetail();
        VirtualDomain.getInstance().goToPage(vdn);
        finish();
    }


    @Override
    public void jumpToSafeSpecialActivity(String vdnPath) {
        Log.logger().info("{} >> jumpToSafeSpecialActivity vdnPath={}",TAG, vdnPath);

        if (!TextUtils.isEmpty(vdnPath)) {
            Log.logger().info("{} >> jumpToSafeSpecialActivity vdnPath = {}, statisticIntoDetail", TAG, vdnPath);
            presenter.statisticIntoDetail();
            String targetUrl = transformParamUrl(vdnPath);
            VirtualDomain.getInstance().goToPage(targetUrl);
        } else {
            Log.logger().error("{} >> jumpToSafeSpecialActivity vdnPath is null, without statisticIntoDetail ", TAG);
        }
        finish();
    }

    /**
     * The dialog is dismissed before the flag is set because dismissLoadingDialog returns early
     * once finished; in the opposite order the loading dialog would stay on screen.
     */
    private void finish() {
        dismissLoadingDialog();

        //整个页面结束
        setFinish(true);

    }

    /**
     * Holds the values that getDetailUrl and its helper methods append as query parameters. The
     * fields are read directly by those methods; only accessToken goes through the private
     * accessors, and it is appended only when non-empty.
     */
    class Detail {
        private Detail(String deviceId, String typeId, String model, String isOwnerFlag,
                       String isCleanFlag, String hideNaviBar, String devAppName,
                       String deviceLoca, String brand, String class2, String devNo, String category,
                       String communicationMode) {
            this.deviceId = deviceId;
            this.typeId = typeId;
            this.model = model;
            this.isOwnerFlag = isOwnerFlag;
            this.isCleanFlag = isCleanFlag;
            this.hideNaviBar = hideNaviBar;
            this.devAppName = devAppName;
            this.deviceLoca = deviceLoca;
            this.brand = brand;
            this.class2 = class2;
            this.devNo = devNo;
            this.category = category;
            this.communicationMode = communicationMode;
        }

        String deviceId;
        String typeId;
        String model;
        String isOwnerFlag;
        String isCleanFlag;
        String hideNaviBar;
        String devAppName;
        String deviceLoca;
        String brand;
        String class2;
        String devNo;
        String category;
        String communicationMode;

        private String accessToken;

        private String getAccessToken() {
            return accessToken;
        }

        private void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

    }

    /**
     * Gathers the detail values. Fields whose product or basic part is missing become "", but
     * product number and type id fall back to the device's own info. The arguments are passed by
     * position: display name becomes devAppName, position becomes deviceLoca, device type becomes
     * class2 and product number becomes devNo. The clean flag is always "0", hideNaviBar is always
     * "true" and category is a fixed literal.
     */
    private Detail createDetail(DeviceInfo deviceInfo) {
        String model = "";
        if (deviceInfo.getProduct() != null) {
            model = deviceInfo.getProduct().getModel();
        }

        String devicelocation = "";
        if(deviceInfo.getBasic()!=null){
            devicelocation = deviceInfo.getBasic().getDisplayName();
        }

        String devaddress = "";
        if(deviceInfo.getBasic()!=null){
            devaddress = deviceInfo.getBasic().getPosition();
        }

        String brand = "";
        if(deviceInfo.getProduct()!=null){
            brand = deviceInfo.getProduct().getBrand();
        }

        String devicetype = "";
        if(deviceInfo.getProduct()!=null){
            devicetype = deviceInfo.getProduct().getDeviceType();
        }

        // Here the fallback applies only when the product is null; jumpDetailByMpaas also falls
        // back when the product number is blank, so the two values can differ.
        String productNo;
        if(deviceInfo.getProduct()!=null){
            productNo = deviceInfo.getProduct().getProductNo();
        } else {
            productNo = deviceInfo.getDevice().getInfo().prodNo();
        }

        String communicationMode = "";
        if(deviceInfo.getProduct()!=null){
            communicationMode = deviceInfo.getProduct().getCommunicationMode();
        }

        String typeId=deviceInfo.getTypeId();
        if(typeId==null){
            typeId=deviceInfo.getDevice().getInfo().typeId();
        }

        final String isOwnerFlag = isOwnerFlag(deviceInfo);
        final String isCleanFlag = String.valueOf(0);

        Log.logger().info("fetchTargetUrl step2 model={},isOwnerFlag={},", model,
                isOwnerFlag);
        return new Detail(deviceInfo.getDeviceId(), typeId,
                model, isOwnerFlag, isCleanFlag, "true",
                devicelocation, devaddress, brand, devicetype, productNo, "智能", communicationMode);
    }

    /**
     * Appends parameters in a fixed order: name, device id and type id, then optional encoded
     * fields, the fields handled by the helper chain, the token and navbar flag, app id and
     * version, and finally the owner and clean flags. Device id and type id are appended without
     * URL encoding.
     */
    private String getDetailUrl(String baseUrl, Detail d, String deviceName) {
        String url;
        if (!TextUtils.isEmpty(deviceName)) {
            try {
                deviceName = URLEncoder.encode(deviceName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }

        if (baseUrl.contains("?")) {
            url = baseUrl
                    + "&deviceName=" + deviceName
                    + "&devicemac=" + d.deviceId
                    + "&typeid=" + d.typeId;
        } else {
            url = baseUrl
                    + "?devicemac=" + d.deviceId
                    + "&deviceName=" + deviceName
                    + "&typeid=" + d.typeId;
        }

        // UTF-8 support is guaranteed by the Java platform, so the catch is not expected to run;
        // if it did, the fields after the failing one in this block would be skipped.
        try {
            if (!TextUtils.isEmpty(d.communicationMode)) {
                url += "&communicationMode=" + URLEncoder.encode(d.communicationMode, "UTF-8");
            }
            if (!TextUtils.isEmpty(d.model)) {
                url += "&model=" + URLEncoder.encode(d.model, "UTF-8");
            }
            if (!TextUtils.isEmpty(d.devAppName)) {
                url += "&devAppName=" + URLEncoder.encode(d.devAppName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.logger().error(e.getMessage(), e);
        }

        url = jointDetailUrlArguments(url, d);

        if (!TextUtils.isEmpty(d.getAccessToken())) {
            url += "&useraccesstoken=" + d.getAccessToken();
        }
        if (!TextUtils.isEmpty(d.hideNaviBar)) {
            url += "&hybrid_navbar_hidden=" + d.hideNaviBar;
        }
        // APP_ID is read from the application's manifest meta-data, and the version from the
        // package's versionName. If the package lookup fails, both parameters are left out
        // together.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            url += "&appId="
                    + pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(
                    "APP_ID")
                    + "&appVersion="
                    + pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.logger().error(e.getMessage(), e);
        }
        // The owner and clean flags are appended unconditionally and last, after any failure
        // above.
        url += "&isowner=" + d.isOwnerFlag
                + "&showclean=" + d.isCleanFlag;

        return url;
    }

    /**
     * Continues getDetailUrl's parameter list: location and brand are each URL-encoded and added
     * only when non-empty, and each has its own catch so one failure does not skip the other. The
     * work is then handed to jointDetailUrlArguments2.
     */
    private String jointDetailUrlArguments(String url, Detail d) {
        if (!TextUtils.isEmpty(d.deviceLoca)) {
            try {
                url += "&deviceLoca=" + URLEncoder.encode(d.deviceLoca, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        if (!TextUtils.isEmpty(d.brand)) {
            try {
                url += "&brand=" + URLEncoder.encode(d.brand, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        return jointDetailUrlArguments2(url, d);
    }

    /**
     * Appends class2 and devNo only when non-empty. category is always appended; createDetail
     * always sets it to a non-null literal, so it is always present in the result.
     */
    private String jointDetailUrlArguments2(String url, Detail d) {
        if (!TextUtils.isEmpty(d.class2)) {
            try {
                url += "&class2=" + URLEncoder.encode(d.class2, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        if (!TextUtils.isEmpty(d.devNo)) {
            try {
                url += "&devNo=" + URLEncoder.encode(d.devNo, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        try {
            url += "&category=" + URLEncoder.encode(d.category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.logger().error(e.getMessage(), e);
        }
        return url;

    }

    /**
     * 保留origin和的query部分，做为目标url部分参数
     */
    private String transformParamUrl(String targetUrl) {
        Uri originUri = Uri.parse(originUrl);
        String originFragment = originUri.getEncodedFragment();

        Set<String> originParamNames = originUri.getQueryParameterNames();

        Uri targetUri = Uri.parse(targetUrl);
        Set<String> targetParamNames = targetUri.getQueryParameterNames();

        Uri.Builder uriBuilder = targetUri.buildUpon();
        if (originParamNames != null) {

            for (String originParamName : originParamNames) {
                if (!targetParamNames.contains(originParamName)) {
                    if (originParamName.equals("serverResourceVersion")) {
                        continue;//目标不追加serverResourceVersion参数
                    }
                    String originParamVal = originUri.getQueryParameter(originParamName);
                    uriBuilder.appendQueryParameter(originParamName, originParamVal);
                }
            }
        }
        if (!TextUtils.isEmpty(originFragment)) {
            uriBuilder.encodedFragment(originFragment);
        }
        return uriBuilder.toString();
    }

    public boolean isFinish() {
        return isFinish.get();
    }

    public void setFinish(boolean finish) {
        this.isFinish.set(finish);
    }

    /**
     * Returns "1" only when the relation's owner id equals the signed-in user's id from the user
     * domain; a missing relation or owner id gives "0".
     */
    private String isOwnerFlag(DeviceInfo deviceInfo) {
        if (deviceInfo.getRelation() != null &&
                deviceInfo.getRelation().getOwnerId() != null &&
                TextUtils.equals(deviceInfo.getRelation().getOwnerId(), UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId())) {
            return String.valueOf(1);
        } else {
            return String.valueOf(0);
        }
    }

    @Override
    public void jumpToRealDetailActivity(DeviceInfo deviceInfo, UpResourceType resourceType, UpResourceInfo resourceInfo) {
        final String deviceId = deviceInfo.deviceId();
        final String H5ResName = resourceInfo.getName();

        presenter.statisticIntoDetail();
        if (resourceType == UpResourceType.MPAAS) {
            Log.logger().debug("{} >> jumpToRealDetail\uff0cdeviceId={} H5ResName={} resourceType={}, open By Mpaas", TAG, deviceId, resourceType.getText(), H5ResName);
            jumpDetailByMpaas(deviceInfo, resourceInfo);
        } else {
            Log.logger().debug("{} >> jumpToRealDetail\uff0cdeviceId={} H5ResName={} resourceType={}, cannot support to open this kind resourceType now", TAG, deviceId, resourceType.getText(), H5ResName);
        }

        finish();
    }

    @Override
    public void showUpdateAppVersionDialog() {
        if (null != updateVerDialog && updateVerDialog.isShowing()) {
            return;
        }

        final Activity context = ActivityLifecycle.getInstance().getCurrentActivity();
        if (context == null) {
            Log.logger().info("activity is null ,show toast hint!");
            showTargetNamePatchError();
            return;
        }

        if (null == updateVerDialog) {
            updateVerDialog = new MAlertDialog(context, 1);
        }
        finish();
        updateVerDialog.show();
        updateVerDialog.setCancelable(false);
        updateVerDialog.getTitle().setText(context.getString(R.string.update_version_dialog_title));
        updateVerDialog.getMsg().setText(context.getString(R.string.update_version_dialog_content));
        updateVerDialog.getRightButton().setText(context.getString(R.string.update_version_dialog_known_btn));
        // The button records a trace event and closes the dialog, then clears the field so a later
        // call builds a new dialog.
        updateVerDialog.getRightButton().setOnClickListener(view -> {
            UpEventTrace.trace("MB17321");
            updateVerDialog.dismiss();
            updateVerDialog = null;
        });
    }

    @Override
    public void checkAppVersionShowPrompt() {
        try {
            UpgradeUIApi.getInstance().checkServiceFullVersion(false, hasNew -> {
                if (hasNew) {
                    showUpdateAppVersionDialog();
                } else {
                    showTargetNamePatchError();
                }
            });
        } catch (Exception e) {
            Log.logger().error("checkAppVersionShowPrompt e {}", e);
        }
    }

    @Override
    public void showDeviceNotPreparedError() {
        new MToast(context, context.getString(R.string.device_not_prepared));

        finish();
    }

    /**
     * Builds the mpaas URL with the resource name as host and prodNo, deviceType, deviceNetType,
     * isDeviceResource=1 and the encoded icon as the first parameters. It then passes the URL
     * through getDetailUrl and transformParamUrl before navigating. A null deviceInfo only logs,
     * without finishing.
     */
    private void jumpDetailByMpaas(DeviceInfo deviceInfo, UpResourceInfo resourceInfo) {

        if (deviceInfo == null) {
            Log.logger().error("jumpDetailByMpaas deviceInfo is null");
            return;
        }

        String deviceNetType = (String) deviceInfo.getExtra("DI-Basic.deviceNetType");

        String prodNo;

        // A non-blank product number is preferred; otherwise the number comes from the device's
        // own info.
        if (deviceInfo.getProduct() != null && !UpBaseHelper.isBlank(deviceInfo.getProduct().getProductNo())) {
            prodNo = deviceInfo.getProduct().getProductNo();
        } else {
            prodNo = deviceInfo.getDevice().getInfo().prodNo();
        }

        if (deviceInfo.getDeviceId() != null && !deviceInfo.getDeviceId().isEmpty()) {
            // Starts the asynchronous resource load without waiting; navigation below continues
            // whether or not it has completed.
            loadAttributeResourceData(deviceInfo.getDeviceId());
        }

        String iconBase64 = "";
        if (deviceInfo.getProduct() != null && UpBaseHelper.isNotBlank(deviceInfo.getProduct().getImageAddr1())) {
            try {
                // The image address is Base64-encoded in URL-safe form without line breaks, so it
                // can sit in a query value; the bytes come from the platform's default charset.
                // Any failure leaves the icon as "".
                iconBase64 = new String(Base64.encode(deviceInfo.getProduct().getImageAddr1().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            } catch (Exception e) {
                Log.logger().error(e.getMessage(), e);
            }
        }

        String vdn = String.format("mpaas://%s?prodNo=%s&deviceType=%s&deviceNetType=%s&isDeviceResource=1&targetIcon=%s", resourceInfo.getName(), prodNo, deviceInfo.typeCode(), deviceNetType, iconBase64);

        // The basic display name is passed as the device name, or "" when basic is missing.
        String mpaasUrl = getDetailUrl(vdn, createDetail(deviceInfo), deviceInfo.getBasic() != null ? deviceInfo.getBasic().getDisplayName() : "");
        mpaasUrl = transformParamUrl(mpaasUrl);
        Log.logger().debug("jumpToRealDetail byMpaas\uff0cfinal mpaas URL = {}", mpaasUrl);
        VirtualDomain.getInstance().goToPage(mpaasUrl);
        finish();
    }

    /**
     * Fetches the function model for the device. On a successful result it finds the device in the
     * device manager, and when that device is an engine device whose engine reference gives a live
     * LogicEngine and the result carries extra data, it loads that JSON as the engine's resource
     * config. Every other outcome only logs or returns. The subscription is not kept, so it cannot
     * be cancelled from here.
     */
    private void loadAttributeResourceData(String deviceId) {
        UpDeviceResourceManager manager = UpDeviceResourceManager.getInstance();
        if (manager != null) {
            manager.getAppFuncModelWithDeviceId(deviceId).subscribe(deviceResult -> {
                if (deviceResult != null && deviceResult.isSuccessful()
                        && DeviceInjection.provideDeviceManager() != null) {
                    UpDevice upDevice = DeviceInjection.provideDeviceManager().getDevice("haier-usdk", deviceId);

                    if(upDevice == null){
                        return;
                    }

                    if (upDevice instanceof UpEngineDevice) {
                        LogicEngine logicEngine = (LogicEngine) ((UpEngineDevice) upDevice).getEngineRef().get();
                        String jsonData = deviceResult.getExtraData();
                        if (logicEngine == null || jsonData == null) {
                            return;
                        }
                        logicEngine.loadResourceConfig(jsonData);
                    }
                } else if (deviceResult != null) {
                    Log.logger().debug("loadAttributeResourceData not success {}", deviceResult);
                } else {
                    Log.logger().debug("loadAttributeResourceData result is null");
                }
            }, throwable -> {
                throwable.printStackTrace();
                Log.logger().error("loadAttributeResourceData error");
            });
        }
    }

}
