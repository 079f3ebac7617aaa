/*
 * Backs the dishwasher's list button. Two getters turn view-model state into phase and
 * remaining-time text. showCtrlWindow opens a popup with a start/pause control and a link to the
 * detail screen, styled by setPopupStyle from the power, online and program-chosen flags. The
 * popup views are looked up only in showCtrlWindow, so setPopupStyle and onClick depend on it
 * having run.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list.DishWashingMachineVM;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class DishWashingButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private DishWashingMachineVM deviceVM;
    private AbsDeviceController controller;
    private Activity activity;
    private ThemePanelPopupWindow temPopupWin;
    private String phase;
    private String remainTime;
    private ImageView ivStart;
    private ImageView ivMore;
    private TextView tvStart;

    public DishWashingButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (DishWashingMachineVM) controller.getDeviceVM();
    }

    /**
     * There are three outcomes. Offline gives the placeholder, and online but unpowered gives the
     * literal power-off text. Online and powered resolves the phase's string resource through the
     * activity. The result is also kept in the phase field.
     */
    public String getPhase() {
        phase = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isPower()) {
                phase = activity.getString(deviceVM.getPhase().text);
            } else {
                phase = "关机";
            }
        }
        return phase;
    }

    public String getRemainTime() {
        remainTime = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isPower()) {
                remainTime = String.valueOf(deviceVM.getRemainTime());
            } else {
                remainTime = "-/-";
            }
        }
        return remainTime;
    }

    public void showCtrlWindow(View v) {
        float wholeXOnLayout = v.getX();//view上面的点
        // The anchor is the horizontal centre of the tapped view, with the width halved by integer
        // division: x 100 and width 81 give 140.
        wholeXOnLayout += v.getWidth() / 2;
        float offsetInLayout = wholeXOnLayout;

        temPopupWin = new ThemePanelPopupWindow(activity, offsetInLayout);
        View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);

        ivStart = view.findViewById(R.id.iv_start);
        tvStart = view.findViewById(R.id.tv_start);
        ivMore = view.findViewById(R.id.iv_more);
        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivMore.setEnabled(true);

        // This call must follow the lookups above, because setPopupStyle dereferences ivStart and
        // tvStart, which stay null until this method has run once.
        setPopupStyle();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        temPopupWin.setView(view);
        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_start) {
            // Sends the inverse of the current started flag. The popup stays open and is not
            // restyled here.
            deviceVM.execWorkState(!deviceVM.isStart());
        } else if (i == R.id.iv_more) {
            startDetailActivity();
            temPopupWin.dismiss();
        }
    }

    /**
     * Fetches the current user synchronously with blockingFirst and treats the device as owned
     * when that user's id equals the owner id. That flag selects the hybrid page URL. An empty URL
     * falls back to the native control detail; otherwise the hybrid activity receives both the mac
     * and the URL extra.
     */
    protected void startDetailActivity() {
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        Intent intent = new Intent();
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        boolean isOwn = (user.getId().equals(deviceInfo.getRelation().getOwnerId()));
        String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwn, false);
        if (TextUtils.isEmpty(url)) {
            intent.setClass(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
        } else {
            intent.setClass(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
        }
        // Marks the device read and refreshes the red-point badge before opening the screen, using
        // request code 1.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void setPopupStyle() {
        // The start control is enabled only when the device is powered and online and a program is
        // chosen. Every other combination shows a disabled gray start button.
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChooseProc()) {
            ivStart.setEnabled(true);
            // When the state's label resource equals R.string.start, the control shows the pause
            // icon and label; any other state shows start.
            if (deviceVM.getState().text == R.string.start) {
                ivStart.setImageResource(R.drawable.dish_wash_pause);
                tvStart.setText(R.string.pause);
            } else {
                ivStart.setImageResource(R.drawable.dish_wash_start);
                tvStart.setText(R.string.start);
            }
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
            tvStart.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            ivStart.setEnabled(false);
            ivStart.setImageResource(R.drawable.dish_wash_start);
            tvStart.setText(R.string.start);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
    }
}
