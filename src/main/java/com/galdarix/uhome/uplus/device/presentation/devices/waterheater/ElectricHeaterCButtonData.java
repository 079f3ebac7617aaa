/*
 * Shows a small popup for an electric water heater card whose two buttons, detail and more, both
 * open the device's hybrid web detail page. getTemp always returns the placeholder "-/-", and
 * setPopupStyle has an empty body, so this popup has no live state to style.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterCVM;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class ElectricHeaterCButtonData extends BaseDeviceButtonData implements View.OnClickListener{
    private AbsDeviceController controller;
    private ElectricHeaterCVM deviceVM;
    private Activity activity;

    private ThemePanelPopupWindow temPopupWin;

    private View viewTemPop;
    private ImageView viewDetail;//详情按钮
    private ImageView viewMore;//更多按钮

    public ElectricHeaterCButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (ElectricHeaterCVM) controller.getDeviceVM();
    }

    /**
     * setPopupStyle has an empty body, so this always returns "-/-" and nothing else happens.
     */
    public String getTemp(){
        setPopupStyle();
        return "-/-";
    }

    /**
     * 显示温度控制窗口
     *
     * @param viewClicked
     */
    public void showTemCtrlWindow(View viewClicked) {
        // Horizontal centre of the clicked view. For example, x = 20 and width = 80 give 20 + 40 =
        // 60, with the width halved in integer math.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);

        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_onebutton_c, null);
        viewDetail = (ImageView) viewTemPop.findViewById(R.id.btn_detail);//详情按钮
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);//更多按钮

        setPopupStyle();
        // The detail button is enabled whether or not the device is online.
        viewDetail.setEnabled(true);
        viewDetail.setOnClickListener(this);
        viewMore.setOnClickListener(this);


        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons take the same path: open the detail page, then close the popup.
        if (id == R.id.btn_detail || id == R.id.btn_more) {//详情、更多
            turnToDeviceDetail();
            temPopupWin.dismiss();

        }
    }

    /**
     * 跳转到设备详情界面
     */
    private void turnToDeviceDetail() {
        // Marks the device read and refreshes the red point before navigating.
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            // blockingFirst blocks the click thread until the current-user use case emits. The
            // device counts as owned when the user's id equals the relation's owner id.
            String currentUserId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId();
            boolean isOwner = currentUserId.equals(deviceInfo.getRelation().getOwnerId());
            // The device MAC is passed as the identifier argument, with the clean option fixed to
            // false.
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner,false);
            // Unlike the washer panel, the hybrid detail activity is started whatever getWebDetail
            // returns. It is opened with request code 1.
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Empty body, so the calls from getTemp and showTemCtrlWindow change nothing.
     */
    @Override
    public void setPopupStyle() {

    }
}
