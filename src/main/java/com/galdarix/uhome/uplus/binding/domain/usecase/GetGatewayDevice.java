/*
 * Fetches the devices under a gateway and turns the server response into one group object with two
 * views: a model list with one entry per returned product, and a list of real devices ordered by
 * family. The stream first checks the response, then fills the model list and resets the shared
 * real list, then emits each product entry so the second filter can append that entry's devices
 * and regroup the whole list. Both filters keep or drop entries only by whether a device list
 * exists; the second is used for its side effect and keeps everything, so toList only marks
 * completion and the final map returns the shared group object.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetGatewayResponse;
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceGroupInfo;
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceModelInfo;
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 获取网关下设备
 */
public class GetGatewayDevice extends RxUseCase<String, MainDeviceGroupInfo> {

    /**
     * Created once per instance and returned by every run; each run replaces its model and real
     * device lists instead of building a new group, so a caller holding an earlier result sees
     * those lists replaced.
     */
    private MainDeviceGroupInfo mainDeviceGroupInfo = new MainDeviceGroupInfo();
    /**
     * Each processed entry appends its real devices here. A fresh list is created for each run,
     * and both helper methods read it.
     */
    private List<MainDeviceRealInfo> realList = new ArrayList<>();

    /**
     * If either the data or the product list is missing, the stream fails with the server's return
     * info as message; an empty product list passes, and the run then yields a group with empty
     * model and real lists.
     */
    @Override
    protected Observable<MainDeviceGroupInfo> buildUseCaseObservable(String s) {
        return new WisdomServerRepository().getGatewayDeviceList(s)
                .map(response -> {
                    GetGatewayResponse.Data data = response.getData();
                    if (data == null) {
                        throw new Exception(response.getRetInfo());
                    }
                    List<GetGatewayResponse.DeviceInfo> deviceInfos = data.getDeviceinfos();
                    if (deviceInfos == null) {
                        throw new Exception(response.getRetInfo());
                    }
                    return deviceInfos;
                })
                .flatMap(deviceInfos -> {
                    List<MainDeviceModelInfo> modelList = new ArrayList<>();
                    for (GetGatewayResponse.DeviceInfo deviceInfo : deviceInfos) {
                        MainDeviceModelInfo modelInfo = new MainDeviceModelInfo();
                        modelInfo.setProductNo(deviceInfo.getProdNo());
                        modelInfo.setModel(deviceInfo.getModel());
                        modelInfo.setBrand(deviceInfo.getBrand());
                        modelInfo.setAppTypeName(deviceInfo.getApptypeName());
                        modelInfo.setImage1(deviceInfo.getImageAddr1());
                        modelInfo.setBindType(deviceInfo.getBindType());
                        modelInfo.setAccessType(deviceInfo.getAccessType());
                        modelInfo.setConfigType(deviceInfo.getConfigType());
                        modelList.add(modelInfo);
                    }
                    mainDeviceGroupInfo.setModelDeviceList(modelList);
                    // The real list is reset before any entry is emitted, so devices from a
                    // previous run are not mixed in.
                    realList = new ArrayList<>();
                    mainDeviceGroupInfo.setRealDeviceList(realList);
                    return Observable.fromIterable(deviceInfos);
                })
                .filter(deviceInfo -> Objects.nonNull(deviceInfo.getDevices()))
                .filter(deviceInfo -> {
                    // The user is read once per product entry and may be null, in which case
                    // family names stay unset while family ids are still copied.
                    User user = UpUserDomainInjection.provideUserDomain().getUser();
                    for (GetGatewayResponse.DeviceNameInfo deviceInfo1 : deviceInfo.getDevices()) {
                        MainDeviceRealInfo realInfo = new MainDeviceRealInfo();
                        realInfo.setDeviceId(deviceInfo1.getDeviceId());
                        realInfo.setDeviceName(deviceInfo1.getDeviceName());
                        realInfo.setRoom(deviceInfo1.getRoom());
                        realInfo.setBrand(deviceInfo.getBrand());
                        realInfo.setAppTypeName(deviceInfo.getApptypeName());
                        realInfo.setProductNo(deviceInfo.getProdNo());
                        realInfo.setModel(deviceInfo.getModel());
                        realInfo.setImage1(deviceInfo.getImageAddr1());
                        realInfo.setBindType(deviceInfo.getBindType());
                        realInfo.setAccessType(deviceInfo.getAccessType());
                        realInfo.setConfigType(deviceInfo.getConfigType());
                        realInfo.setDeviceRole(deviceInfo1.getDeviceRole());
                        realInfo.setBatchBind(deviceInfo.getBatchBind());
                        realInfo.setFamilyId(deviceInfo1.getFamilyId());
                        realInfo.setDevFloorOrderId(deviceInfo1.getDevFloorOrderId());
                        realInfo.setChildDeviceNum(deviceInfo1.getChildDeviceNum());
                        if (Objects.nonNull(user)) {
                            Family family = user.getFamilyById(deviceInfo1.getFamilyId());
                            if (!Objects.isNull(family)) {
                                FamilyInfo familyInfo = family.getInfo();
                                if (!Objects.isNull(familyInfo)) {
                                    realInfo.setFamilyName(familyInfo.getFamilyName());
                                }
                            }
                        }
                        // Devices accumulate across product entries in emission order, so each
                        // regrouping sees every device collected so far.
                        realList.add(realInfo);
                    }
                    // Regrouping runs after every product entry over the whole accumulated list,
                    // so the list left on the group after the last entry covers every device;
                    // returning true keeps the entry.
                    List<MainDeviceRealInfo> newRealList = getNewRealList(getFamilyIdList(user));
                    mainDeviceGroupInfo.setRealDeviceList(newRealList);
                    return true;
                })
                .toList()
                .toObservable()
                .map(results -> {
                    Log.logger().debug("BindingDevice GetGatewayDevice result={}", new Gson().toJson(mainDeviceGroupInfo));
                    return mainDeviceGroupInfo;
                });
    }

    /**
     * Builds the distinct family ids of the accumulated devices in first-seen order, except that
     * the user's current family is moved to the front. For example, device family ids A, B, A, C
     * with current family B give B, A, C: A is added, B is inserted at index 0, the second A is
     * skipped, and C is appended.
     */
    private List<String> getFamilyIdList(User user) {
        String currentFamilyId = "";
        if (!Objects.isNull(user) && !Objects.isNull(user.getCurrentFamily())) {
            currentFamilyId = user.getCurrentFamily().familyId();
        }
        List<String> familyIds = new ArrayList<>();
        for (MainDeviceRealInfo realInfo : realList) {
            // Duplicates are skipped before the current-family check, so the current id is
            // inserted at the front only once.
            if (familyIds.contains(realInfo.getFamilyId()))
                continue;

            if (TextUtils.equals(currentFamilyId, realInfo.getFamilyId())) {
                familyIds.add(0, currentFamilyId);
            } else {
                familyIds.add(realInfo.getFamilyId());
            }
        }
        return familyIds;
    }

    /**
     * 按家庭ID顺序重新排列设备列表
     */
    private List<MainDeviceRealInfo> getNewRealList(List<String> familyIds) {
        // For each family id in order, collects every device with that id and keeps their relative
        // order; with ids from getFamilyIdList each device lands in exactly one group. Continuing
        // the example, devices in families A, B, A, C come out as B, A, A, C.
        List<MainDeviceRealInfo> newRealDeviceInfos = new ArrayList<>();
        for (String familyId : familyIds) {
            for (MainDeviceRealInfo realInfo : realList) {
                if (TextUtils.equals(familyId, realInfo.getFamilyId())) {
                    newRealDeviceInfos.add(realInfo);
                }
            }
        }
        return newRealDeviceInfos;
    }

}
