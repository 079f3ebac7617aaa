/*
 * Wraps app-server device requests in callback-style methods. Most methods build an HCCallback,
 * pass it to the ASProtocol singleton, and turn the HD* payload into a Uplus* result. That result
 * goes to ResultHandler.onSuccess when the error type is OK and to onFailure otherwise.
 * getUnbindDeviceListFromServer builds on getUnbindingDeviceList: it caches the sync data in
 * DeviceAddInfoDao and opens DeviceSyncInfoActivity. getDeviceClass2 instead uses
 * DeviceBindManager's Rx streams: it looks up class info for the devices' type ids, sets a
 * location on each matching entry, then calls bindDeviceToServer, which finishes the calling
 * Activity when a bind response arrives. The only state is the lazily created singleton.
 */
package com.galdarix.uhome.uplus.business.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdarix.uhome.logger.net.ErrorUtil;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.DeviceAddInfoDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResponseData;
import com.galdarix.uhome.uplus.data.DeviceClassResponseData;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDevDetailResult;
import com.galdarix.uhome.uplus.data.HDDevManualTypeResult;
import com.galdarix.uhome.uplus.data.HDDevServiceResult;
import com.galdarix.uhome.uplus.data.HDDevSyncDataResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDWineCabinetInfo;
import com.galdarix.uhome.uplus.data.UplusDevDetailResult;
import com.galdarix.uhome.uplus.data.UplusDevManualResult;
import com.galdarix.uhome.uplus.data.UplusDevServiceResult;
import com.galdarix.uhome.uplus.data.UplusDeviceSyncResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.WineCabinetInfo;
import com.galdarix.uhome.uplus.data.WineCabinetInfoResult;
import com.galdarix.uhome.uplus.ui.activity.DeviceSyncInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DevServiceManager {
    private static final String TAG = "DevServiceManager";
    /**
     * Single shared instance, created on the first getInstance call; the private constructor makes
     * getInstance the only way to obtain one.
     */
    private static DevServiceManager mServiceManager;

    private DevServiceManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DevServiceManager getInstance() {
        if (mServiceManager == null) {
            mServiceManager = new DevServiceManager();
        }
        return mServiceManager;
    }

    /**
     * Static, unlike the instance methods below. The result is created before the request, so on
     * failure the handler still receives a non-null, empty UplusDevDetailResult.
     */
    public static void getDeviceDetail(Context context, String uid, String deviceSN, final ResultHandler<UplusDevDetailResult> handler) {
        final UplusDevDetailResult result = new UplusDevDetailResult();
        // Switches to the application context before handing it to ASProtocol, so the request does
        // not depend on a caller's Activity staying alive.
        context = context.getApplicationContext();

        ASProtocol.getInstance(context).getDeviceDetail(context, uid, deviceSN, new HCCallback<HDDevDetailResult>() {
            @Override
            public void onResult(HDDevDetailResult res, HDError error) {
                // res is read only on the OK branch, and only its device field is copied into the
                // result.
                if (error.getErrorType().equals(ErrorType.OK)) {
                    result.setDevice(res.getDevice());
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(error, result);
                }
            }
        });
    }

    public static void getDevServiceList(Context context, String strType, final ResultHandler<UplusDevServiceResult> handler) {

        final UplusDevServiceResult result = new UplusDevServiceResult();

        context = context.getApplicationContext();
        // Reads the id of UserManager's current user, so a current user must be set before
        // calling. The fourth argument to getDevServiceList is passed as an empty string.
        String id = UserManager.getInstance(context).getCurrentUser().getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        asProtocol.getDevServiceList(context, id, strType, "", new HCCallback<HDDevServiceResult>() {
            @Override
            public void onResult(HDDevServiceResult res, HDError error) {
                // On OK the recommend, service and knowledge parts are copied across; on any other
                // error type the handler gets the empty result.
                if (error.getErrorType().equals(ErrorType.OK)) {
                    result.setRecommend(res.getRecommend());
                    result.setService(res.getService());
                    result.setKnowledge(res.getKnowledge());
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(error, result);
                }
            }
        });
    }

    // 获取未绑定的设备列表
    public void getUnbindingDeviceList(final Context context, String userId, final ResultHandler<UplusResult> handler) {
        // A fresh result object is built inside each callback invocation, so every response hands
        // the handler its own instance.
        HCCallback<HDDevSyncDataResult> callback = new HCCallback<HDDevSyncDataResult>() {
            @Override
            public void onResult(HDDevSyncDataResult res, HDError error) {
                final UplusDeviceSyncResult syncReslutList = new UplusDeviceSyncResult();
                Log.e("HAHA", "======error.getErrorType()=====" + error.getErrorType());
                switch (error.getErrorType()) {
                    case OK:
                        // Sync data is set only for a non-empty list, so a null or empty list
                        // still reaches onSuccess with no sync data. getUnbindDeviceListFromServer
                        // treats that case as nothing to sync.
                        if (res.getSyncData() != null && res.getSyncData().size() > 0) {
                            syncReslutList.setSyncDataInfos(res.getSyncData());
                            // Logs the class1 value of every returned entry.
                            for (int i = 0; i < res.getSyncData().size(); i++) {
                                Log.e("HAHA", "======res.getSyncData()=====" + res.getSyncData().get(i).getClass1());
                            }
                        }
                        handler.onSuccess(syncReslutList);
                        break;
                    default:
                        handler.onFailure(error, syncReslutList);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(context);
        asProtocol.getUnbindDevicesInfo(context, userId, callback);
    }

    // 同步搜索的设备
    public void bundleSyncDeviceInfo(final Context context, String userId, final List<DevSyncDataInfo> deviceIds, final ResultHandler<UplusResult> handler) {
        Log.e("HAHA", "====userId 1====" + userId);
        // The server's string payload is never read; success is reported with an empty
        // UplusStringResult.
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusStringResult result = new UplusStringResult();
                Log.e("HAHA", "====bundleSyncDeviceInfo====" + error.getErrorType());
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // Sends the given sync entries for this user to updateBindDeviceInfo.
        asProtocol.updateBindDeviceInfo(context, userId, deviceIds, callback);
    }

    // 配网失败上传原因
    public void setConfigFailCause(final Context mContext, String userId, String deviceToken, String name, String deviceKind, List<String> failCauseList, final ResultHandler<UplusStringResult> handler) {
        // Only the error type decides success here; the HDStringResult body is ignored and the
        // handler always gets an empty result.
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.uploadReportFail(mContext, userId, deviceToken, name, deviceKind, failCauseList, callback);
    }

    // 补录设备
    public void getCategoryFromServer(Context mContext, String class1, String class2, String brand, String model, String typeId, final ResultHandler<UplusResult> handler) {
        HCCallback<HDDevManualTypeResult> callback = new HCCallback<HDDevManualTypeResult>() {
            @Override
            public void onResult(HDDevManualTypeResult t, HDError error) {
                final UplusDevManualResult result = new UplusDevManualResult();
                switch (error.getErrorType()) {
                    case OK:
                        // Device level and info list are each copied only when present. On
                        // success, a missing part stays at UplusDevManualResult's default and the
                        // handler is still called.
                        if (t.getDeviceLevel() != null) {
                            result.setDeviceLevel(t.getDeviceLevel());
                        }
                        if (t.getManualDevInfo() != null && t.getManualDevInfo().size() > 0) {
                            result.setInfoList(t.getManualDevInfo());
                        }
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.getCategoryInfo(mContext, class1, class2, brand, model, typeId, callback);
    }

    // 手动添加设备保存
    public void saveManuallyAddDevice(Context mContext, String userId, DevManaulTypeInfo info, final ResultHandler<UplusStringResult> handler) {
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                // The response is logged before the error type is checked and may be null on
                // failure.
                Log.e("Haha", "====HDStringResult t.getValue()======" + (t != null ? t.getValue() : null));
                final UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        // On success the current user's device manager is told the home device
                        // list changed before the handler runs. The server's string value is then
                        // copied into the result.
                        UserManager.getInstance(mContext).getCurrentUser().getDeviceManager().notifyHomeDeviceListChange();
                        result.setValue(t.getValue());
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.saveDeviceManualInfo(mContext, userId, info, callback);
    }

    // 获取待编辑的设备信息
    public void getEditDeviceInfo(final Context mContext, String typeId, final ResultHandler<UplusResult> handler) {
        HCCallback<HDDevManualTypeResult> callback = new HCCallback<HDDevManualTypeResult>() {
            @Override
            public void onResult(HDDevManualTypeResult t, HDError error) {
                final UplusDevManualResult result = new UplusDevManualResult();
                switch (error.getErrorType()) {
                    case OK:
                        // Unlike getCategoryFromServer, the device level is copied only together
                        // with a non-empty info list. A response with a level but no entries
                        // yields an empty result.
                        if (t.getManualDevInfo() != null && t.getManualDevInfo().size() > 0) {
                            result.setDeviceLevel(t.getDeviceLevel());
                            result.setInfoList(t.getManualDevInfo());
                        }
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.getEditDeviceInfo(mContext, typeId, callback);
    }

    // 保存修改过的设备
    public void saveEditDeviceInfo(Context mContext, final DevManaulTypeInfo info, final UpLegacyDevice device, final ResultHandler<UplusStringResult> handler) {
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        // On success the local UpLegacyDevice is updated to match what was saved.
                        // The location is set on its cloud device, cast to CloudExtendDevice, so
                        // the device must be backed by that type. Then the name is set, then
                        // invokeDeviceChangeCallback fires once for both changes.
                        result.setValue(t.getValue());
                        ((CloudExtendDevice) device.getCloudDevice()).setDeviceLoca(info.getLocal()); // 设备位置
                        device.setName(info.getDeviceName()); // 设备名称
                        device.invokeDeviceChangeCallback();
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        // Only info is sent to the server; device is changed solely in the callback, after
        // success.
        asProtocol.saveDeviceEditInfo(mContext, info, callback);
    }

    // 保存酒柜信息
    public void saveWineCabinetInfo(Context context, WineCabinetInfo info, final ResultHandler<UplusStringResult> handler) {

        // The HDBaseResult body is not read; success returns an empty UplusStringResult.
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult hdBaseResult, HDError hdError) {
                final UplusStringResult result = new UplusStringResult();
                switch (hdError.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;

                    default:
                        handler.onFailure(hdError, result);
                        break;
                }
            }
        };


        ASProtocol.getInstance(context).saveWineCabinetInfo(context, info, callback);
    }

    /**
     * 获取酒柜指令控制信息
     *
     * @param context
     * @param deviceSN
     * @param resultHandler
     */
    public void getWineCabinetInfo(Context context, String deviceSN, final ResultHandler<WineCabinetInfoResult> resultHandler) {

        HCCallback<HDWineCabinetInfo> callback = new HCCallback<HDWineCabinetInfo>() {
            @Override
            public void onResult(HDWineCabinetInfo hdWineCabinetInfo, HDError hdError) {
                WineCabinetInfoResult result = new WineCabinetInfoResult();
                // Wine box data is copied whenever a payload arrived, before the error check, so
                // onFailure may also carry it.
                if (hdWineCabinetInfo != null) {
                    result.setMicroWineBox(hdWineCabinetInfo.getMicroWineBox());
                }

                switch (hdError.getErrorType()) {
                    case OK:
                        resultHandler.onSuccess(result);
                        break;

                    default:
                        resultHandler.onFailure(hdError, result);
                        break;
                }

            }
        };

        ASProtocol.getInstance(context).getWineCabinetInfo(context, deviceSN, callback);
    }

    // 第一次登陆获取同步设备数据
    public void getUnbindDeviceListFromServer(final Context mContext, final int isComeFrom, String userId) {
        // The list is handled entirely inside this callback; the caller gets nothing back and
        // learns the outcome only through preferences, the local table and the opened screen.
        getInstance().getUnbindingDeviceList(mContext, userId, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
                // isComeFrom 0 sets key_get_device_repeat to true on success and false on failure;
                // any other value leaves the flag untouched.
                if (isComeFrom == 0) {
                    PreferencesUtils.putBoolean(mContext, "key_get_device_repeat", true);
                }
                if (uplusResult instanceof UplusDeviceSyncResult) {
                    List<DevSyncDataInfo> syncData = ((UplusDeviceSyncResult) uplusResult).getSyncDataInfos();
                    boolean b = syncData != null && syncData.size() > 0;
                    if (b) {
                        DeviceAddInfoDao deviceAddInfoDao = new DeviceAddInfoDao(mContext);
                        // With deviceChooseTip set, the sync screen opens at the first entry whose
                        // barcode is already stored, or at the first unstored entry if getDateDiff
                        // returns more than 7. The method returns after opening it once. Example
                        // with a diff of 3: A unstored skips, B stored opens the screen. With no
                        // stored entry and a diff of 7 or less, nothing opens.
                        if (PreferencesUtils.getBoolean(mContext, "deviceChooseTip")) {
                            for (int i = 0; i < syncData.size(); i++) {
                                String deviceId = syncData.get(i).getBarcode();
                                List<DevSyncDataInfo> allDatas = deviceAddInfoDao.getOneDevice(deviceId);
                                if (allDatas != null && allDatas.size() > 0) {
                                    // The whole server list replaces the cached table, not only
                                    // the matched entry.
                                    deviceAddInfoDao.deleteData();
                                    deviceAddInfoDao.insertDevAll(syncData);
                                    Intent intent = new Intent(mContext, DeviceSyncInfoActivity.class);
                                    intent.putExtra("isComeFrom", isComeFrom);
                                    // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an
                                    // Activity, which Android enforces for startActivity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                    return;
                                } else {
                                    // getDateDiff takes only the context, so it returns the same
                                    // value on every iteration.
                                    int interval = DeviceUtil.getDateDiff(mContext);
                                    if (interval > 7) {
                                        deviceAddInfoDao.deleteData();
                                        deviceAddInfoDao.insertDevAll(syncData);
                                        Intent intent = new Intent(mContext, DeviceSyncInfoActivity.class);
                                        intent.putExtra("isComeFrom", isComeFrom);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Without deviceChooseTip the table is always replaced and the sync
                            // screen opened.
                            deviceAddInfoDao.deleteData();
                            deviceAddInfoDao.insertDevAll(syncData);
                            Intent intent = new Intent(mContext, DeviceSyncInfoActivity.class);
                            intent.putExtra("isComeFrom", isComeFrom);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } else {
                        Log.e(TAG, "getUnbindDevicesData is  null");
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusResult uplusResult) {
                Log.e(TAG, "getUnbindDevicesData onFailure");
                if (isComeFrom == 0) {
                    PreferencesUtils.putBoolean(mContext, "key_get_device_repeat", false);
                }
            }
        });
    }

    /**
     * Always forwards to handler.onResult, packing error type, info and code with the manual
     * device list. The list is null when no payload arrived, so callers must check the error type
     * themselves.
     */
    public void checkDeviceInfo(final Context mContext, String barcode, String pushPrdNo, final UplusResultCallback<DeviceInfoListResult> handler) {
        HCCallback<HDDevManualTypeResult> hcCallback = new HCCallback<HDDevManualTypeResult>() {
            @Override
            public void onResult(HDDevManualTypeResult hdDevManualTypeResult, HDError hdError) {

                List<DevManaulTypeInfo> resultList = null;
                if(hdDevManualTypeResult != null) {
                    resultList = hdDevManualTypeResult.getManualDevInfo();
                }

                DeviceInfoListResult res = new DeviceInfoListResult(hdError.getErrorType(), hdError.getInfo(), hdError.getCode(),
                                                                    resultList);

                handler.onResult(res);
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.getCheckDeviceInfo(mContext, barcode, pushPrdNo, hcCallback);
    }

    // 获取设备二级分类后绑定设备
    public void getDeviceClass2(final Activity context, List<UpLegacyDevice> devices, final boolean isChooseStylePage) {
        // Null or empty input does nothing: no lookup, no bind and the Activity is not finished.
        if(devices!=null && devices.size()>0) {
            final List<DevManaulTypeInfo> mDeviceClass2 = new ArrayList<>();

            List<String> typeIds = new ArrayList<>();

            // typeIds and mDeviceClass2 are filled in the same order, one entry per device,
            // duplicates kept.
            for(UpLegacyDevice dev : devices){
                typeIds.add(dev.getTypeId());
                DevManaulTypeInfo info = DeviceUtil.uDevToManaulTypeInfo(dev);
                mDeviceClass2.add(info);
            }

            DeviceBindManager.getInstance(context).getDeviceClass2Info(typeIds).subscribe(new Subscriber<AppServerResponse<DeviceClassResponseData>>() {
                @Override
                public void onCompleted() {
                     Log.d(TAG, "getDeviceClass2Info onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                     // Errors are only logged, so no bind is attempted and the Activity stays
                     // open.
                     Log.d(TAG, "getDeviceClass2Info onError");

                }

                @Override
                public void onNext(AppServerResponse<DeviceClassResponseData> resData) {
                    Log.d(TAG, "getDeviceClass2Info onNext");
                    List<DeviceClassResponseData.ProdInfosBean> dataBean = resData.getData().getProdInfos();

                    // Binding happens only if at least one product came back. Each product is
                    // matched to every local entry with the same typeId, and that entry's location
                    // comes from setCurrentDeviceLoc with the product's class2. Entries with no
                    // match keep whatever uDevToManaulTypeInfo gave them.
                    if(dataBean!=null && dataBean.size()>0) {
                        for(int i = 0;i < dataBean.size();i++) {
                            String typeId = dataBean.get(i).getTypeId();
                            for(int j = 0;j<mDeviceClass2.size();j++){
                                if(typeId.equals(mDeviceClass2.get(j).getTypeId())){
                                    String deviceLoc = DeviceUtil.setCurrentDeviceLoc(context,typeId,dataBean.get(i).getClass2());
                                    mDeviceClass2.get(j).setLocal(deviceLoc);
                                }
                            }
                        }

                        DeviceBindRequestData bindRequestData = DeviceUtil.setBindData(false,"7",mDeviceClass2);

                        bindDeviceToServer(context,bindRequestData,isChooseStylePage);
                    }

                }
            });
        }
    }

    /**
     * Sends the bind request through DeviceBindManager. A stream error uploads a log tagged APP
     * with a code from ErrorUtil.parseErrorToCode; a reply with a different retCode uploads one
     * tagged SERVER, both against the binding path.
     */
    private void bindDeviceToServer(final Activity context, final DeviceBindRequestData devices, final boolean isChooseStylePage){
        DeviceBindManager.getInstance(context).doDeviceBind(devices).subscribe(new Subscriber<AppServerResponse<DeviceBindResponseData>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "bindDeviceToServer onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // On a stream error no navigation happens and the Activity is not finished.
                Log.d(TAG, "bindDeviceToServer onError");
                LoggerUtil.upLoadLogger(context, devices, ErrorUtil.parseErrorToCode(e), "device/v3.0/binding", "APP");
            }

            @Override
            public void onNext(AppServerResponse<DeviceBindResponseData> serverResponse) {
                Log.d(TAG, "bindDeviceToServer onNext");
                DeviceBindResponseData data = serverResponse.getData();
                data.getSuccessList();
                data.getFailureList();
                // A retCode other than the literal compared here only triggers the log upload;
                // navigation and finish below still run.
                if(!serverResponse.getRetCode().equals("00000")){
                    // 上传日志
                    LoggerUtil.upLoadLogger(context, devices, serverResponse.getRetCode(), "device/v3.0/binding", "SERVER");
                }

                // Off the choose-style page the main activity opens on tab index 1 first; the
                // calling Activity is finished in both cases.
                if(!isChooseStylePage) {
                    Intent intent = new Intent(context, UPlusMainActivity.class);
                    intent.putExtra("intent_tab_index", 1);
                    context.startActivity(intent);
                }

                context.finish();
            }
        });
    }
}
