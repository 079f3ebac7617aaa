/*
 * Service locator for the device binding feature. initialize must run first: it sets up
 * UpDeviceCenter and caches the device center, SmartConfigurator and DeviceResourceRepository on a
 * lazily created singleton, and those accessors return null before then. Every other provide
 * method builds a new object per call. Use cases that need server data each get their own new
 * DeviceBindRepository, Wi-Fi configuration and scanning ones share the cached device center, and
 * a few take no dependency here.
 */
package com.galdarix.uhome.uplus.binding;

import android.content.Context;

import com.galdarix.uhome.sdk.SmartConfigurator;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.data.DeviceBindRepository;
import com.galdarix.uhome.uplus.binding.domain.usecase.CancelSmartLinkConfig;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckBindByDeviceId;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckDeviceIsSupport;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigDeviceByHiwifi;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigDeviceBySoftAP;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigDeviceWithoutPassword;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigProcessControl;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeleteUnjoinDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceBrandList;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceInfoByCode;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelList;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelListByTypeIds;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceTypeList;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetWifiDeviceBindInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.ScanNoPwdDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.SearchOnlineDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.StartScanWifiDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.StopScanWifiDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.SubscribeNoPwdDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnbindDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDeviceNameAndPosition;
import com.galdarix.uhome.uplus.binding.domain.usecase.UploadBindFailCause;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceResourceRepository;

/**
 * 绑定依赖注入
 */

public class DeviceBindInjection {
    /**
     * Filled by onInit from SmartConfigurator.getInstance and null until initialize runs.
     */
    private SmartConfigurator configurator;
    /**
     * Filled by onInit and returned by provideDeviceResourceRepository; null before initialize.
     */
    private DeviceResourceRepository deviceResourceRepository;
    /**
     * Filled by onInit and passed to every device-center based use case; null before initialize.
     */
    private UpDeviceCenter deviceCenter;

    /**
     * Private so that only the Singleton holder creates the instance.
     */
    private DeviceBindInjection() {

    }

    /**
     * UpDeviceCenter.initialize is called before its getInstance so the cached center is taken
     * after initialization; calling initialize again reruns all steps and replaces the cached
     * references.
     */
    private void onInit(Context context) {
        UpDeviceCenter.initialize(context);
        this.deviceCenter = UpDeviceCenter.getInstance();
        this.configurator = SmartConfigurator.getInstance(context);
        this.deviceResourceRepository = DeviceResourceRepository.getInstance(context);
        TraceUtils.initContext(context);
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily, and class
     * initialization makes that creation thread-safe.
     */
    public static DeviceBindInjection getInstance() {
        return DeviceBindInjection.Singleton.INSTANCE;
    }

    /**
     * Call once with a context before any provide method that relies on the device center or
     * configurator.
     */
    public static void initialize(Context context) {
        getInstance().onInit(context);
    }

    private static SmartConfigurator provideConfigurator() {
        return getInstance().configurator;
    }

    public static UpDeviceCenter provideDeviceCenter() {
        return getInstance().deviceCenter;
    }

    public static DeviceResourceRepository provideDeviceResourceRepository() {
        return getInstance().deviceResourceRepository;
    }

    /**
     * Returns a new repository on each call, so use cases built by separate calls never share a
     * repository instance.
     */
    public static DeviceBindDataSource provideDeviceBindDataSource() {
        return new DeviceBindRepository();
    }

    /**
     * Each call builds a new use case with its own new DeviceBindRepository; the same pattern
     * holds for the other data-source based providers below.
     */
    public static GetDeviceTypeList provideGetTypeList() {
        return new GetDeviceTypeList(provideDeviceBindDataSource());
    }

    public static GetDeviceBrandList provideGetBrandList() {
        return new GetDeviceBrandList(provideDeviceBindDataSource());
    }

    public static GetDeviceModelList provideGetModelList() {
        return new GetDeviceModelList(provideDeviceBindDataSource());
    }

    public static GetDeviceModelListByTypeIds provideGetDeviceModelListByTypeIds() {
        return new GetDeviceModelListByTypeIds(provideDeviceBindDataSource());
    }

    /**
     * Built with no arguments, so it takes no dependency from this locator.
     */
    public static SubscribeNoPwdDevice provideSubscribeNoPwdDevice() {
        return new SubscribeNoPwdDevice();
    }

    public static ScanNoPwdDevice provideScanNoPwdDevice() {
        return new ScanNoPwdDevice();
    }

    public static ConfigProcessControl provideConfigProcessControl() {
        return new ConfigProcessControl();
    }

    public static UploadBindFailCause provideUploadFail() {
        return new UploadBindFailCause(provideDeviceBindDataSource());
    }

    /**
     * Combines a new bind repository with the device info repository taken from the
     * DeviceInjection singleton.
     */
    public static UnbindDevice provideUnbindDevice() {
        DeviceBindDataSource bindDataSource = provideDeviceBindDataSource();
        DeviceInfoRepository deviceInfoRepository = DeviceInjection.getInstance().provideDeviceInfoRepository();
        return new UnbindDevice(bindDataSource, deviceInfoRepository);
    }

    public static GetDeviceInfoByCode provideGetDeviceInfoByCode() {
        return new GetDeviceInfoByCode(provideDeviceBindDataSource());
    }

    public static UpdateDeviceNameAndPosition provideUpdateDevice() {
        return new UpdateDeviceNameAndPosition(provideDeviceBindDataSource());
    }

    public static CheckDeviceIsSupport provideCheckDevice() {
        return new CheckDeviceIsSupport(provideDeviceBindDataSource());
    }

    public static CheckBindByDeviceId provideCheckDeviceBind() {
        return new CheckBindByDeviceId(DeviceBindInjection.provideDeviceBindDataSource());
    }

    public static DeleteUnjoinDevice provideDeleteUnjoinDevice() {
        return new DeleteUnjoinDevice(provideDeviceBindDataSource());
    }

    /**
     * Passes the cached device center, so this and the following device-center use cases receive
     * null if initialize has not run.
     */
    public static ConfigDeviceByHiwifi provideConfigDeviceByHiwifi() {
        return new ConfigDeviceByHiwifi(provideDeviceCenter());
    }

    public static SearchOnlineDevice provideSearchOnlineDevice() {
        return new SearchOnlineDevice(provideDeviceCenter());
    }

    public static CancelSmartLinkConfig provideCancelSmartLinkConfig() {
        return new CancelSmartLinkConfig(provideDeviceCenter());
    }

    public static StartScanWifiDevice provideStartScanWifiDevice() {
        return new StartScanWifiDevice(provideDeviceCenter());
    }

    public static StopScanWifiDevice provideStopScanWifiDevice() {
        return new StopScanWifiDevice(provideDeviceCenter());
    }

    public static ConfigDeviceWithoutPassword provideConfigWithoutPwd() {
        return new ConfigDeviceWithoutPassword(provideDeviceCenter());
    }

    public static ConfigDeviceBySoftAP provideConfigDeviceBySoftAP() {
        return new ConfigDeviceBySoftAP(provideDeviceCenter());
    }

    public static GetWifiDeviceBindInfo provideGetWifiDeviceBindInfo() {
        return new GetWifiDeviceBindInfo(provideDeviceCenter());
    }

    /**
     * Built with no arguments, like the no-password scan and subscribe use cases.
     */
    public static DeviceSafeBind provideDeviceSafeBind() {
        return new DeviceSafeBind();
    }

    public static DeviceNoSafeBind provideDeviceNoSafeBind() {
        return new DeviceNoSafeBind();
    }

    /**
     * Holder class whose static INSTANCE is created the first time getInstance touches it.
     */
    private static class Singleton {
        private static final DeviceBindInjection INSTANCE = new DeviceBindInjection();
    }
}
