/*
 * Keeps the device module's shared collaborators in one lazily created instance and builds use
 * cases from them. initialize(Context) must run first: it sets up the device center, creates the
 * device daemon, fetches the info and resource repositories, creates the resources holder, sets up
 * push handling and registers a local broadcast receiver. The static provide methods read those
 * fields, so before initialize they return null and any use case built then gets null
 * collaborators. Each use-case provider makes a new object on every call, while the collaborators
 * it passes in are the same shared instances.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.upinit.Injection;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceResourceRepository;
import com.galdarix.uhome.uplus.device.domain.usecase.CheckDeviceNameAndPosition;
import com.galdarix.uhome.uplus.device.domain.usecase.ClearRelevantDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetCachedDeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.GetCachedDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetCustomPositionList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDefaultDevicePosition;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDeviceModelNameList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDeviceOrder;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDeviceWarranty;
import com.galdarix.uhome.uplus.device.domain.usecase.GetFamilyDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetFilteredDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetPositionListByDeviceType;
import com.galdarix.uhome.uplus.device.domain.usecase.GetPositionListByTypeId;
import com.galdarix.uhome.uplus.device.domain.usecase.GetProductInfoByTypeId;
import com.galdarix.uhome.uplus.device.domain.usecase.GetRelevantDeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.GetRelevantDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.GetUnrelatedDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.IsValidBarcodeBarcode;
import com.galdarix.uhome.uplus.device.domain.usecase.QuerySharedDeviceList;
import com.galdarix.uhome.uplus.device.domain.usecase.RemoveSharedDevice;
import com.galdarix.uhome.uplus.device.domain.usecase.SaveDevicePosition;
import com.galdarix.uhome.uplus.device.domain.usecase.SetRelevantDeviceListExpired;
import com.galdarix.uhome.uplus.device.domain.usecase.ShareDeviceByFamilyMember;
import com.galdarix.uhome.uplus.device.domain.usecase.UpdateDeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.UploadDeviceModel;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.uplus.device.util.DevicePushUtil;
import com.galdarix.uhome.uplus.device.util.VoiceDotSendTokenReceiver;

/**
 * 解决依赖关系，提供实例对象
 */

public class DeviceInjection implements Injection {
    /**
     * Created in onInit with the context passed to initialize; null until then, and replaced by a
     * new daemon if initialize runs again.
     */
    private DeviceDaemon deviceDaemon;

    private DeviceResourceRepository deviceResourceRepository;
    /**
     * Fetched from UpDeviceCenter.getInstance only after UpDeviceCenter.initialize has run with
     * the same context.
     */
    private UpDeviceCenter deviceCenter;
    /**
     * Used by most of the use-case providers below; the resource repository serves only the three
     * position providers that take it.
     */
    private DeviceInfoRepository deviceInfoRepository;

    /**
     * Created with no arguments in onInit and owned by this instance, unlike the repositories,
     * which come from their own getInstance methods.
     */
    private DeviceResources deviceResources;

    /**
     * Private so that the instance held by Singleton is the only one.
     */
    private DeviceInjection() {
    }

    public static DeviceInjection getInstance() {
        return DeviceInjection.Singleton.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created when Singleton is first loaded, which happens on the first
     * getInstance call, and JVM class initialization makes that creation happen once even across
     * threads.
     */
    private static class Singleton {
        private static final DeviceInjection INSTANCE = new DeviceInjection();

    }

    /**
     * Call before any provide method. Nothing guards against a second call, which repeats every
     * step of onInit on the same instance.
     */
    public static void initialize(Context context) {
        getInstance().onInit(context);
    }

    private void onInit(Context context) {
        //设备中心初始化
        UpDeviceCenter.initialize(context);
        // The center is initialized before its instance is read; keep this order when adding setup
        // steps around it.
        deviceCenter = UpDeviceCenter.getInstance();

        // Built before the repositories, but nothing in onInit passes it to them; it reaches use
        // cases only through provideDeviceDaemon.
        deviceDaemon = new DeviceDaemon(context);
        //初始化DeviceInfo-Repository
        deviceInfoRepository = DeviceInfoRepository.getInstance();

        //初始化DeviceResource
        deviceResourceRepository = DeviceResourceRepository.getInstance(context);
        deviceResources = new DeviceResources();

        // Push setup runs after the repositories and resources fields are set, and before the
        // receiver is registered.
        DevicePushUtil.initialize(context);

        // Runs last; since it registers a new receiver each time, calling initialize twice leaves
        // two receivers that both get the bind broadcast.
        initReceiver(context);
    }

    private void initReceiver(Context context) {
        // The filter matches only the one action added below; LocalBroadcastManager delivers only
        // broadcasts sent through it inside this app process, not system-wide intents.
        IntentFilter voiceIntentFilter = new IntentFilter();
        voiceIntentFilter.addAction("haier.uhome.uplus.bind.BIND_SUCCEED");
        // No reference to the receiver is kept, so nothing in this class can unregister it later.
        LocalBroadcastManager.getInstance(context).registerReceiver(new VoiceDotSendTokenReceiver(), voiceIntentFilter);
    }

    /**
     * 提供DeviceDaemon
     * @return DeviceDaemon
     */
    public static DeviceDaemon provideDeviceDaemon() {
        // This and the four getters below read fields set by onInit, so each returns null if
        // initialize has not yet run.
        return getInstance().deviceDaemon;
    }

    /**
     * 提供DeviceCenter
     * @return DeviceCenter
     */
    public static UpDeviceCenter provideDeviceCenter() {
        return getInstance().deviceCenter;
    }

    /**
     * 提供DeviceInfoRepository
     * @return DeviceInfoRepository
     */
    public static DeviceInfoRepository provideDeviceInfoRepository() {
        return DeviceInjection.getInstance().deviceInfoRepository;
    }

    /**
     * 提供DeviceResourceRepository
     * @return DeviceResourceRepository
     */
    public static DeviceResourceRepository provideDeviceResourceRepository() {
        return DeviceInjection.getInstance().deviceResourceRepository;
    }

    /**
     * 提供DeviceResources
     * @return DeviceResources
     */
    public static DeviceResources provideDeviceResources() {
        return getInstance().deviceResources;
    }

    /**
     * 提供GetRelevantDeviceList
     * @return getRelevantDeviceList
     */
    public static GetRelevantDeviceList provideGetRelevantDeviceList() {
        // Builds a new use case on every call; this is the only provider that also passes the
        // device daemon, alongside the info repository and device center.
        return new GetRelevantDeviceList(provideDeviceInfoRepository(), provideDeviceCenter(), provideDeviceDaemon());
    }

    /**
     * 提供SetRelevantDeviceListExpired
     * @return SetRelevantDeviceListExpired
     */
    public static SetRelevantDeviceListExpired provideSetRelevantDeviceListExpired() {
        return new SetRelevantDeviceListExpired(provideDeviceInfoRepository());
    }

    /**
     * 提供GetFamilyDeviceList
     * @return GetFamilyDeviceList
     */
    public static GetFamilyDeviceList provideGetFamilyDeviceList() {
        // Takes both the info repository and the device center, as do the GetRelevantDeviceInfo
        // and GetCachedDeviceInfo providers.
        return new GetFamilyDeviceList(provideDeviceInfoRepository(), provideDeviceCenter());
    }

    /**
     * 提供GetFilteredDeviceList
     * @return GetFilteredDeviceList
     */
    public static GetFilteredDeviceList provideGetFilteredDeviceList() {
        return new GetFilteredDeviceList(provideDeviceInfoRepository());
    }

    /**
     * 提供GetRelevantDeviceInfo
     * @return GetRelevantDeviceInfo
     */
    public static GetRelevantDeviceInfo provideGetRelevantDeviceInfo() {
        return new GetRelevantDeviceInfo(provideDeviceInfoRepository(), provideDeviceCenter());
    }

    /**
     * 提供GetUnrelatedDeviceList
     * @return GetUnrelatedDeviceList
     */
    public static GetUnrelatedDeviceList provideGetUnrelatedDeviceList() {
        // The only provider that passes the device center without the info repository.
        return new GetUnrelatedDeviceList(provideDeviceCenter());
    }

    /**
     * 提供GetCachedDeviceList
     * @return GetCachedDeviceList
     */
    public static GetCachedDeviceList provideGetCachedDeviceList() {
        return new GetCachedDeviceList(provideDeviceInfoRepository());
    }

    /**
     * 提供GetCachedDeviceInfo
     * @return GetCachedDeviceInfo
     */
    public static GetCachedDeviceInfo provideGetCachedDeviceInfo() {
        return new GetCachedDeviceInfo(provideDeviceInfoRepository(), provideDeviceCenter());
    }

    /**
     * 提供IsValidBarcodeBarcode
     * @return IsValidBarcodeBarcode
     */
    public static IsValidBarcodeBarcode provideIsValidBarcode() {
        // The method name drops the repeated word, but the object built is an
        // IsValidBarcodeBarcode over the info repository.
        return new IsValidBarcodeBarcode(provideDeviceInfoRepository());
    }

    /**
     * 提供SaveDeviceEditInfo
     * @return UpdateDeviceInfo
     */
    public static UpdateDeviceInfo provideSaveDeviceEditInfo() {
        // Despite the method name, this builds an UpdateDeviceInfo over the info repository.
        return new UpdateDeviceInfo(provideDeviceInfoRepository());
    }

    /**
     * 提供SaveDevicePosition
     * @return SaveDevicePosition
     */
    public static SaveDevicePosition provideSaveDevicePosition() {
        return new SaveDevicePosition(provideDeviceInfoRepository());
    }

    /**
     * 提供GetCustomPositionList
     * @return GetCustomPositionList
     */
    public static GetCustomPositionList provideGetCustomPositionList() {
        return new GetCustomPositionList(provideDeviceInfoRepository());
    }

    /**
     * 提供GetDeviceOrder
     * @return GetDeviceOrder
     */
    public static GetDeviceOrder provideGetDeviceOrder() {
        return new GetDeviceOrder(provideDeviceInfoRepository());
    }

    /**
     * 提供GetDeviceWarranty
     * @return GetDeviceWarranty
     */
    public static GetDeviceWarranty provideGetDeviceWarranty() {
        return new GetDeviceWarranty(provideDeviceInfoRepository());
    }

    /**
     * 提供UploadDeviceModel
     * @return UploadDeviceModel
     */
    public static UploadDeviceModel provideUploadDeviceModel() {
        return new UploadDeviceModel(provideDeviceInfoRepository());
    }

    /**
     * 提供GetDefaultDevicePosition
     * @return GetDefaultDevicePosition
     */
    public static GetDefaultDevicePosition provideGetDefaultDevicePosition() {
        // This and the next two providers draw on the resource repository rather than the info
        // repository; before initialize they get null.
        return new GetDefaultDevicePosition(provideDeviceResourceRepository());
    }

    /**
     * 提供GetPositionListByTypeId
     * @return GetPositionListByTypeId
     */
    public static GetPositionListByTypeId provideGetPositionListByTypeId() {
        return new GetPositionListByTypeId(provideDeviceResourceRepository());
    }

    /**
     * 提供GetPositionListByDeviceType
     * @return GetPositionListByDeviceType
     */
    public static GetPositionListByDeviceType provideGetPositionListByDeviceType() {
        return new GetPositionListByDeviceType(provideDeviceResourceRepository());
    }

    /**
     * 提供CheckDeviceNameAndPosition
     * @return CheckDeviceNameAndPosition
     */
    public static CheckDeviceNameAndPosition provideCheckDeviceNameAndPosition() {
        // From here to the end, every provider passes only the info repository and returns a new
        // use case per call.
        return new CheckDeviceNameAndPosition(provideDeviceInfoRepository());
    }

    /**
     * 提供QuerySharedDeviceList
     * @return 提供QuerySharedDeviceList
     */
    public static QuerySharedDeviceList provideQuerySharedDeviceList() {
        return new QuerySharedDeviceList(provideDeviceInfoRepository());
    }

    /**
     * 提供ShareDeviceByFamilyMember
     * @return 提供ShareDeviceByFamilyMember
     */
    public static ShareDeviceByFamilyMember provideShareDeviceByFamilyMember() {
        return new ShareDeviceByFamilyMember(provideDeviceInfoRepository());
    }

    /**
     * 提供RemoveSharedDevice
     * @return 提供RemoveSharedDevice
     */
    public static RemoveSharedDevice provideRemoveSharedDevice() {
        return new RemoveSharedDevice(provideDeviceInfoRepository());
    }

    /**
     * 提供GetDeviceModelNameList
     * @return 提供GetDeviceModelNameList
     */
    public static GetDeviceModelNameList provideGetDeviceModelNameList() {
        return new GetDeviceModelNameList(provideDeviceInfoRepository());
    }

    /**
     * 提供ClearRelevantDeviceList
     * @return 提供ClearRelevantDeviceList
     */
    public static ClearRelevantDeviceList provideClearRelevantDeviceList() {
        return new ClearRelevantDeviceList(provideDeviceInfoRepository());
    }

    /**
     * 提供GetProductInfoByTypeId
     * @return 提供GetProductInfoByTypeId
     */
    public static GetProductInfoByTypeId provideGetProductInfoByTypeId() {
        // Sharing one repository instance means any state it caches is seen by every use case
        // built here.
        return new GetProductInfoByTypeId(provideDeviceInfoRepository());
    }
}
