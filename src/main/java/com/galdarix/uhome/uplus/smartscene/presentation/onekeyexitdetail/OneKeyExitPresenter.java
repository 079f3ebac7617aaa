/*
 * Builds the category rows for the one-key-exit detail screen. start gathers this family's devices
 * from the one-key-exit scene template in SceneCache, resolving each through the cached device
 * info. It then matches their type ids against five fixed categories, each with its own action
 * text. Each category's status is set from its matching devices, and the list goes to the view in
 * one call.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.data.SceneCache;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import java.util.ArrayList;
import java.util.List;

public class OneKeyExitPresenter implements OneKeyExitContract.Presenter {

    private OneKeyExitContract.View view;
    private Context context;

    public OneKeyExitPresenter(Context context, OneKeyExitContract.View view) {

        this.view = view;
        // The application context is kept instead of the activity, so holding it does not pin the
        // screen.
        this.context = context.getApplicationContext();
        // The presenter registers with the view at once; the activity calls start right after
        // construction and relies on this.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // This runs synchronously inside start, including the blocking device lookups of
        // getOneKeyExitSceneMachines.
        List<DeviceBean> deviceBeans = createDeviceBeans();
        view.refreshDeviceList(deviceBeans);
    }

    private List<DeviceBean> createDeviceBeans() {

        List<UpLegacyDevice> deviceList = getOneKeyExitSceneMachines();
        List<UpLegacyDevice> ougoingDeviceList = new ArrayList<UpLegacyDevice>();
        ougoingDeviceList.addAll(deviceList);

        List<DeviceBean> deviceBeans = new ArrayList<>();

        // type ids of the supported air conditioners
        List<String> airconditionList = new ArrayList<String>();
        String id1 = "0000000000000000c040000000041410";
        String id2 = "00000000000000008080000000041410";
        String id3 = "111c120024000810020200118000010000000000000000000000000000000000";
        airconditionList.add(id1);
        airconditionList.add(id2);
        airconditionList.add(id3);
        // Categories with no matching scene device keep the status set by this constructor,
        // because the loop below writes status only on a type-id match.
        DeviceBean deviceBeanAirConditon = new DeviceBean(airconditionList, "空调", getString(R.string.item_smart_one_key_exit_close_text),getString(R.string.scene_no_device));
        deviceBeans.add(deviceBeanAirConditon);


        List<String> airCubeList = new ArrayList<String>();
        String id4 = "111c120024000810330200118999990000000000000000000000000000000000";
        airCubeList.add(id4);
        DeviceBean deviceBeanAirCube = new DeviceBean(airCubeList, "空气魔方", getString(R.string.item_smart_one_key_exit_close_text),getString(R.string.scene_no_device));
        deviceBeans.add(deviceBeanAirCube);

        List<String> electricList = new ArrayList<String>();
        String id5 = "111c120024000810060500418001840000000000000000000000000000000000";
        String id6 = "111c120024000810060200418003270000000000000000000000000000000000";
        String id7 = "111c120024000810060500418002630000000000000000000000000000000000";
        String id8 = "111c120024000810061500418002634100000000000000000000000000000000";
        String id9 = "111c120024000810060200418003400000000000000000000000000000000000";
        electricList.add(id5);
        electricList.add(id6);
        electricList.add(id7);
        electricList.add(id8);
        electricList.add(id9);
        DeviceBean deviceBeanElectric = new DeviceBean(electricList,"电热水器", getString(R.string.item_smart_one_key_exit_close_text),getString(R.string.scene_no_device));
        deviceBeans.add(deviceBeanElectric);

        List<String> gatewayList = new ArrayList<String>();
        String gwId = "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540";
        gatewayList.add(gwId);
        // The gateway and the sweeping robot use their own action texts; the other three
        // categories share the close text.
        DeviceBean deviceBeanGateway = new DeviceBean(gatewayList, "智能网关", getString(R.string.item_smart_one_key_exit_gateway_leave), getString(R.string.scene_no_device));
        deviceBeans.add(deviceBeanGateway);

        List<String> sweepingId = new ArrayList<String>();
        String robotId = "111c908524614084141200000000000000000000000000000000000000000000";
        sweepingId.add(robotId);
        DeviceBean deviceBeanRobot = new DeviceBean(sweepingId,"扫地机器人",getString(R.string.item_smart_one_key_exit_roboot_clean), getString(R.string.scene_no_device));
        deviceBeans.add(deviceBeanRobot);


        // mark each category online/offline by the matching devices of the scene
        for (UpLegacyDevice device : ougoingDeviceList) {
            for (DeviceBean deviceBean : deviceBeans) {
                for (int i = 0; i < deviceBean.id.size(); i++) {
                    if (device.getTypeId().equals(deviceBean.id.get(i))) {
                        // Any status other than OFFLINE counts as online.
                        if (device.getDeviceStatus() != UpDeviceStatus.OFFLINE){
                            deviceBean.status = getString(R.string.online);
                            break;
                        }else{
                            deviceBean.status = getString(R.string.offline);
                        }
                    }
                }
            }
        }
        return deviceBeans;
    }

    private List<UpLegacyDevice> getOneKeyExitSceneMachines() {

        // Each template device entry carries its own family id, and only entries for the current
        // family are kept below.
        String familyId = SceneCache.getCurrentFamilyId();
        // template id of the one-key-exit scene
        SceneTemplate st = SceneCache.getSceneTemplate("c0a80190593e111d81593e1126c70063");

        List<UpLegacyDevice> devList = new ArrayList<>();

        // A missing template or device list yields an empty list, so every category keeps its
        // initial status.
        if (st == null){
            return devList;
        }
        List<SceneTemplate.TemplateDevslistBean> deviceList = st.templateDevslist;

        if (deviceList == null){
            return devList;
        }

        for (SceneTemplate.TemplateDevslistBean d : deviceList) {
            // Entries with an empty device id are skipped, and each matching entry is resolved one
            // at a time.
            if (familyId.equals(d.familyId) && !TextUtils.isEmpty(d.deviceId)) {
                // blockingSingle waits on the calling thread for the cached-info use case to emit
                // exactly one result. That thread is the main thread when start runs from
                // onCreate.
                UpLegacyDevice upDevice = DeviceInjection.getInstance().provideGetCachedDeviceInfo().executeUseCase(d.deviceId).blockingSingle().getDevice();
                devList.add(upDevice);
            }
        }
        return devList;
    }

    /**
     * Resolves string resources through the stored application context.
     */
    private String getString(int strId) {
        return context.getString(strId);
    }
}
