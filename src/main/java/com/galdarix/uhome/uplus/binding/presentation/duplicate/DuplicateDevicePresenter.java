/*
 * Holds the two candidate names and answers the screen's selection and confirmation. start() shows
 * the list, and selectBindTarget stores the picked name and enables the confirm button. When the
 * old device was chosen, confirmBindTarget opens the detail page of the cached device found by
 * MAC. Any other choice goes to the binding result page instead.
 */
package com.galdarix.uhome.uplus.binding.presentation.duplicate;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.GetCachedDeviceInfo;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;

import java.util.List;

/**
 * 重复设备绑定处理
 */

public class DuplicateDevicePresenter implements DuplicateDeviceContact.Presenter {

    private DuplicateDeviceContact.View view;

    private Context context;

    private String oldDevice;
    private String mac;
    private String curSelectedName;

    private List<String> deviceNameList;

    private GetCurrentUser getCurrentUser;
    private GetCachedDeviceInfo getCachedDeviceInfo;

    /**
     * 构造
     */
    public DuplicateDevicePresenter(Context context, DuplicateDeviceContact.View view, String mac, List<String> deviceName,
                                    GetCurrentUser getCurrentUser, GetCachedDeviceInfo getCachedDeviceInfo) {
        this.context = context;
        this.view = view;

        // Index 1 is the old device, so the list needs at least two entries or get throws
        // IndexOutOfBoundsException.
        this.oldDevice = deviceName.get(1);
        this.deviceNameList = deviceName;
        this.mac = mac;
        this.getCurrentUser = getCurrentUser;
        this.getCachedDeviceInfo = getCachedDeviceInfo;
        // Registers itself with the view, so the activity does not need to call setPresenter
        // separately.
        view.setPresenter(this);
    }

    @Override
    public void selectBindTarget(String name) {
        this.curSelectedName = name;
        view.setConfirmButton(true);
    }

    @Override
    public void confirmBindTarget() {
        if(curSelectedName == oldDevice) {
            // Waits for the use case to emit the cached DeviceInfo for this MAC, then passes its
            // device and type ids to the detail page.
            DeviceInfo deviceInfo = getCachedDeviceInfo.executeUseCase(mac).blockingSingle();
            view.showDetailPage(deviceInfo.getDeviceId(), deviceInfo.getTypeId());
        } else {
            view.showBindTimeCountPage();
        }
    }


    @Override
    public void start() {
        view.showDuplicateDevices(deviceNameList);
    }
}
