/*
 * Wraps the app-server device binding endpoints and a local device scan that offers a binding
 * prompt. getInstance builds an object from the application context, and the constructor creates a
 * DeviceBindApi proxy for it. Each request method builds or passes a request body, calls the
 * proxy, and returns an Observable that runs on the io scheduler and delivers results on the
 * Android main thread. setDeviceScanListener starts a scan through UpDeviceCenter. Each scanned
 * device whose type maps to non-empty type ids goes to showAutoFindDeviceDialog, which shows a
 * reused system alert and, on confirm, opens WifiConnectActivity with those ids.
 */
package com.galdarix.uhome.uplus.business.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpScanDeviceCallback;
import com.galdarix.uhome.updevice.device.model.UpConfigurableDevice;
import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResponseData;
import com.galdarix.uhome.uplus.data.DeviceBindResultData;
import com.galdarix.uhome.uplus.data.DeviceBrandResultData;
import com.galdarix.uhome.uplus.data.DeviceClassResponseData;
import com.galdarix.uhome.uplus.data.DeviceClassResultData;
import com.galdarix.uhome.uplus.data.DeviceDetailResponseData;
import com.galdarix.uhome.uplus.data.DeviceMacsResponseData;
import com.galdarix.uhome.uplus.data.DeviceModelReqData;
import com.galdarix.uhome.uplus.data.DeviceModelResultData;
import com.galdarix.uhome.uplus.data.DeviceModelUploadInfoData;
import com.galdarix.uhome.uplus.data.DeviceNormalBindReqData;
import com.galdarix.uhome.uplus.data.DeviceShareRequestData;
import com.galdarix.uhome.uplus.data.DeviceShareResponseData;
import com.galdarix.uhome.uplus.data.DeviceUpdateRequestData;
import com.galdarix.uhome.uplus.data.DeviceValueRequestData;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceTimeCountActivity;
import com.galdarix.uhome.uplus.ui.activity.WifiConnectActivity;
import com.galdarix.uhome.uplus.ui.activity.WifiErrorActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceBindManager {
    private static final String TAG = "DeviceBindManager";
    private Context context;
    /**
     * volatile so that a thread reading this field in getInstance without the lock sees a fully
     * constructed object, not a partly built one.
     */
    private static volatile DeviceBindManager instance;
    /**
     * Created on the first show and reused afterwards. Its click listener reads autoFindTypeIds
     * when a button is clicked, so a later find that changes that field also changes what a
     * pending confirm sends.
     */
    private MAlertDialog dialog;
    // type ids of the device the currently shown dialog refers to
    private String autoFindTypeIds;

    /**
     * Double-checked locking: the outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each building one. Only the first
     * caller's application context is kept; contexts passed in later calls are ignored.
     */
    public static DeviceBindManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceBindManager.class) {
                if (instance == null) {
                    instance = new DeviceBindManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Public, so calling it directly builds a separate object with its own API proxy and dialog,
     * outside the shared instance.
     */
    public DeviceBindManager(Context context) {
        this.context = context;
        mDeviceBindApi = HttpRequestManager.getInstance(context)
                .createAppServerApi(DeviceBindApi.class, "http://appserver.example:7500/emuplus/");
    }

    DeviceBindApi mDeviceBindApi;

    /**
     * The whole list goes into the query map as one value under "typeIds"; how it is encoded on
     * the wire depends on DeviceBindApi.
     */
    public Observable<AppServerResponse<DeviceClassResponseData>> getDeviceClass2Info(List<String> typeIds) {
        Map<String, Object> queryMaps = new HashMap<>();
        queryMaps.put("typeIds", typeIds);
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets subscribers update views directly; every request method below follows the same
        // pattern.
        return mDeviceBindApi.getDeviceClassInfo(queryMaps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceMacsResponseData>> getDeviceBindInfos(List<String> deviceIds) {
        Map<String, Object> queryMaps = new HashMap<>();
        queryMaps.put("deviceIds", deviceIds);
        return mDeviceBindApi.getDeviceBindedInfo(queryMaps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceBindResponseData>> doDeviceBind(DeviceBindRequestData originData) {
        return mDeviceBindApi.deviceBindInfo(originData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceShareResponseData>> doDeviceShare(DeviceShareRequestData originData) {
        return mDeviceBindApi.deviceShareInfo(originData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both ids are wrapped in a new DeviceValueRequestData without checks, so null or empty ids
     * reach the server as given; unBindCurrentDevice builds its body the same way.
     */
    public Observable<AppServerResponse<DeviceDetailResponseData>> getDeviceDetail(String bizId, String deviceId) {
        DeviceValueRequestData deviceValueRequestData = new DeviceValueRequestData();
        deviceValueRequestData.setBizId(bizId);
        deviceValueRequestData.setDeviceId(deviceId);
        return mDeviceBindApi.getDeviceInfo(deviceValueRequestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<AppServerResponse>> updateDeviceDetail(DeviceUpdateRequestData requestData) {
        return mDeviceBindApi.updateDeviceInfo(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<AppServerResponse<AppServerResponse>> unBindCurrentDevice(String bizId, String deviceId) {
        DeviceValueRequestData deviceValueRequestData = new DeviceValueRequestData();
        deviceValueRequestData.setBizId(bizId);
        deviceValueRequestData.setDeviceId(deviceId);
        return mDeviceBindApi.unBindDeviceInfo(deviceValueRequestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceBindResultData>> bindCurrentDevice(DeviceBindRequestData deviceBindRequestData) {
        return mDeviceBindApi.bindDeviceInfo(deviceBindRequestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceBindResultData>> bindDeviceNormal(DeviceNormalBindReqData deviceNormalBindReqData) {
        return mDeviceBindApi.bindDeviceNormalInfo(deviceNormalBindReqData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This String overload sets only class1 and asks for the second-level classes under it;
     * getDeviceBrandInfo likewise sets only class2 to ask for brands.
     */
    public Observable<AppServerResponse<DeviceClassResultData>> getDeviceClass2Info(String class1) {
        DevManaulTypeInfo devManaulTypeInfo = new DevManaulTypeInfo();
        devManaulTypeInfo.setClass1(class1);
        return mDeviceBindApi.getDeviceClass2(devManaulTypeInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceBrandResultData>> getDeviceBrandInfo(String class2) {
        DevManaulTypeInfo devManaulTypeInfo = new DevManaulTypeInfo();
        devManaulTypeInfo.setClass2(class2);
        return mDeviceBindApi.getDeviceBrand(devManaulTypeInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<DeviceModelResultData>> getModelInfo(DeviceModelReqData deviceModelReqData) {
        return mDeviceBindApi.getDeviceModelInfo(deviceModelReqData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other calls, the result type is CommonResponse, not an AppServerResponse wrapper.
     */
    public Observable<CommonResponse> uploadModelInfo(DeviceModelUploadInfoData deviceModelUploadInfoData) {
        return mDeviceBindApi.upLoadDeviceModelInfo(deviceModelUploadInfoData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each call starts a new scan with a new callback. Only onDeviceScanned acts; removal,
     * permission denial and result callbacks do nothing, so a denied permission produces no prompt
     * and no error here.
     */
    public void setDeviceScanListener() {
        UpDeviceCenter.getInstance().startScanDevice(context, new UpScanDeviceCallback() {

            @Override
            public void onDeviceScanned(UpConfigurableDevice deviceScaned) {
                Log.d(TAG, "DeviceScanListener onDeviceScanned device ssid1 = " + deviceScaned.getTag());
                UpDeviceType type = deviceScaned.getDeviceType();
                // A device type that maps to null or empty ids is skipped, with no dialog and no
                // analytics event.
                String typeIds = DeviceUtil.getTypeIdsByClass(type);
                if (!TextUtils.isEmpty(typeIds)) {
                    showAutoFindDeviceDialog(typeIds);
                    Analytics.onEvent(context, "1004901065");
                }
            }

            @Override
            public void onDeviceRemoved(UpConfigurableDevice deviceRemoved) {
            }

            @Override
            public void onPermissionDenied(String[] permission, String[] points) {
            }

            @Override
            public void invoke(UpStringResult result) {
            }
        });
    }

    /**
     * Stops the scan through uSDKDeviceManager directly, passing a null callback, rather than
     * through UpDeviceCenter, which started it.
     */
    public void stopScanConfigurableDevice() {
        uSDKDeviceManager.getSingleInstance().stopScanConfigurableDevice(null);
    }

    /**
     * synchronized so that scan callbacks arriving close together cannot interleave the write of
     * autoFindTypeIds with creating or re-showing the dialog. Nothing happens when no user is
     * logged in.
     */
    public synchronized void showAutoFindDeviceDialog(final String typeIds) {

        if (UserManager.getInstance(context).isLogin(context)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested. On newer Android versions this call is restricted
            // and may return only the app's own tasks.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && !list.isEmpty()) {
                ComponentName cpn = list.get(0).topActivity;
                String name = cpn.getClassName();
                // no dialog while another app or a binding screen is in front
                if (!context.getPackageName().equals(cpn.getPackageName()) ||
                        name.equals(WifiConnectActivity.class.getName()) ||
                        name.equals(WifiErrorActivity.class.getName()) ||
                        name.equals(DeviceTimeCountActivity.class.getName()) ||
                        name.equals(DeviceConfigFailActivity.class.getName()) ||
                        name.equals(DeviceInfoActivity.class.getName())
                        ) {
                    return;
                }

            } else if (!UIUtil.isAppTop(context)) {
                // When no task information is available, UIUtil.isAppTop decides instead. This
                // check runs only in that fallback, not after the package and activity test above.
                return;
            }

            // Stored before the dialog shows because the listener, created only once, reads this
            // field at click time. For example, finds for ids A then B leave B here, and
            // confirming sends B.
            autoFindTypeIds = typeIds;
            // A dialog still open for an earlier find is dismissed and shown again, so several
            // finds in a row leave one dialog that carries the latest ids.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog == null) {
                // Built on the application context and marked as a system alert, so it can appear
                // above whichever activity is in front without owning an Activity window.
                dialog = new MAlertDialog(context.getApplicationContext(), 2, new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.right_btn:
                                dialog.dismiss();
                                // FLAG_ACTIVITY_NEW_TASK is required because the context here is
                                // not an Activity. The extras start binding mode 0 for the found
                                // type ids and mark the start as not coming from the existing
                                // device list.
                                Intent intent = new Intent(context, WifiConnectActivity.class);
                                intent.putExtra("device_identifier", autoFindTypeIds);
                                intent.putExtra("intent_binding_mode", 0);
                                intent.putExtra("from_exist_devicelist", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                Analytics.onEvent(context, "1004901067");
                                break;
                            // Cancel only dismisses and logs an event; autoFindTypeIds keeps its
                            // old value until the next find overwrites it.
                            case R.id.left_btn:
                                dialog.dismiss();
                                Analytics.onEvent(context, "1004901066");
                                break;
                        }
                    }
                });
                dialog.setSystemAlertType();
            }
            // The button labels and message are set on every show, so the reused dialog always
            // carries these texts, whatever they were changed to in between.
            dialog.show();
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.ok);
            dialog.getMsg().setText(R.string.find_devie_in_configing_model);
        }
    }


}
