/*
 * Builds the status text and the start/pause popup for one washing machine card, reading all
 * device state from the AllDeviceWashMachineVM that the controller hands over in the constructor.
 * getRemainTime and getOperationStage share refreshStatusPanel, which fills both the remainTime
 * and stage fields in one pass. For two-drum machines the current bucket decides whether the up or
 * down drum is read. showCtrlWindow inflates the popup, sends its clicks to onClick and styles it
 * through setPopupStyle. The "more" button leads to startDetailActivity, which picks a binding
 * screen, a hybrid web page or the native detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.washingmachine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.washingmachine.list.AllDeviceWashMachineVM;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class AllDeviceWashButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private AllDeviceWashMachineVM deviceVM;
    private Activity activity;

    public AllDeviceWashButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (AllDeviceWashMachineVM) controller.getDeviceVM();
    }

    private String remainTime;

    public String getRemainTime() {
        // refreshStatusPanel recomputes remainTime and stage together, and every branch there
        // assigns both, so this getter returns only the remainTime half of that pass.
        remainTime="-/-";
        refreshStatusPanel();
        return remainTime;
    }

    /**
     * When the device is online and powered, stage is the drum's wash phase, and remainTime is the
     * drum's remaining time. In the standby, end-of-wash and order states, the
     * device_attr_default_value string is shown instead of a time. When the device is offline or
     * powered off, both fields get that default string.
     */
    private void refreshStatusPanel() {
        AllDeviceWashMachine.Bucket currBucket = deviceVM.getBucket();

        if (deviceVM.isOnline() && deviceVM.isPower()) {
            // A two-drum machine reads whichever drum getBucket reports. A single-drum machine
            // falls through to the else branch and always uses the up-drum getters.
            if (deviceVM.isDouble()) {
                if (currBucket == AllDeviceWashMachine.Bucket.BUCKET_UP) {
                    stage = deviceVM.getUpWashPhase();
                    if (deviceVM.isStandbyUp() || deviceVM.isEndWashUp() || deviceVM.isOrderUp()) {
                        remainTime = activity.getString(R.string.device_attr_default_value);
                    } else {
                        remainTime = deviceVM.getUpRemainTime();
                    }
                } else {
                    if (deviceVM.isStandbyDown() || deviceVM.isEndWashDown() || deviceVM.isOrderDown()) {
                        remainTime = activity.getString(R.string.device_attr_default_value);
                    } else {
                        remainTime = deviceVM.getDownRemainTime();
                    }
                    stage = deviceVM.getDownWashPhase();
                }
            } else {
                stage = deviceVM.getUpWashPhase();
                if (deviceVM.isStandbyUp() || deviceVM.isEndWashUp() || deviceVM.isOrderUp()) {
                    remainTime = activity.getString(R.string.device_attr_default_value);
                } else {
                    remainTime = deviceVM.getUpRemainTime();
                }
            }
        } else {
            stage = activity.getString(R.string.device_attr_default_value);
            remainTime = activity.getString(R.string.device_attr_default_value);
        }
    }

    /**
     * Written only by refreshStatusPanel and the getOperationStage reset, and read back by
     * getOperationStage.
     */
    private String stage;

    public String getOperationStage() {
        stage="-/-";
        refreshStatusPanel();
        return stage;
    }

    private ImageView ivStart;//开始，暂停
    private TextView tvStart;

    private ImageView ivMore;

    private ThemePanelPopupWindow temPopupWin;

    /**
     * 显示控制窗口
     *
     * @param viewClicked
     */
    public void showCtrlWindow(View viewClicked) {
        // Horizontal centre of the clicked view, passed to the popup as its offset. For example, x
        // = 100 and width = 60 give 100 + 30 = 130. The width is halved in integer math, so a
        // width of 61 also adds 30.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);

        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewTemPop = View.inflate(activity, R.layout.heat_popup_onebutton, null);

        ivStart = viewTemPop.findViewById(R.id.iv_start);//开始，暂停
        tvStart = viewTemPop.findViewById(R.id.tv_start);//开始，暂停文字

        ivMore = viewTemPop.findViewById(R.id.iv_more);

        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        // Must run after ivStart, tvStart and ivMore are assigned, because setPopupStyle returns
        // at once while any of them is null.
        setPopupStyle();
        // This online check runs after setPopupStyle. For an online device it sets ivStart enabled
        // with the blue background, whatever setPopupStyle chose for the power or wash state.
        if (!deviceVM.isOnline()) {
            ivStart.setEnabled(false);
            ivMore.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        } else {
            ivStart.setEnabled(true);
            ivMore.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;

        viewTemPop.setLayoutParams(lp);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }


    /**
     * Does nothing if no popup has been shown yet or the last one is already closed.
     */
    public void dismissCtrlWindow() {
        if (temPopupWin != null && temPopupWin.isShowing()) {
            temPopupWin.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_start) {
            // The same up-drum pause call is made whichever bucket is current.
            deviceVM.execUpPause();//暂停、开始操作

        } else if (i == R.id.iv_more) {
            startDetailActivity();
            // onClick is only reachable through views inflated in showCtrlWindow, so temPopupWin
            // has been assigned by the time this runs.
            temPopupWin.dismiss();

        }
    }

    /**
     * The screen is chosen in this order. An empty MAC opens the binding flow by action string.
     * Otherwise the current user's ownership is checked, and the hybrid page is opened if
     * getWebDetail returns a URL, else the native control detail. In every case the device is
     * marked read first, and the activity is then started with request code 1.
     */
    protected void startDetailActivity() {
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        Intent intent = new Intent();
        // For the binding flow the product barcode is sent under the "mac" extra, together with
        // the type id and binding mode 0.
        if(TextUtils.isEmpty(deviceVM.getMac())) {
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepsActivity");
            intent.putExtra("mac", deviceInfo.getProduct().getBarcode());
            intent.putExtra("device_identifier", deviceInfo.getTypeId());
            intent.putExtra("intent_binding_mode", 0);

        } else {
            // blockingFirst blocks the calling thread, here the UI click thread, until the
            // current-user use case emits its first value.
            String currentUserId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId();
            // isOwner is true only when the current user's id equals the relation's owner id.
            boolean isOwner = currentUserId.equals(deviceInfo.getRelation().getOwnerId());
            boolean isShowClean = false;
            String url = UpHybridManager.getWebDetail(activity, deviceInfo.getDeviceId(), isOwner,isShowClean);
            // An empty or null URL means no web page is configured for this device, so the native
            // detail activity is used.
            if (TextUtils.isEmpty(url)) {
                // 没有配置
                intent.setClass(activity, DeviceControlDetailActivity.class);
                intent.putExtra("mac", deviceVM.getDevice().getMac());

            } else {
                intent.setClass(activity, DeviceDetailUphybridActivity.class);
                intent.putExtra("mac", deviceVM.getDevice().getMac());
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            }
        }
        // The device's unread flag is set to "1" by bizId, and the red point is refreshed before
        // leaving, so the list badge no longer shows this device.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void setPopupStyle() {
        // Returns until showCtrlWindow has inflated the popup views. Calls made before any popup
        // exists, or with no view model, are ignored.
        if (deviceVM == null || ivStart == null || ivMore == null) return;

        AllDeviceWashMachine.Bucket currBucket = deviceVM.getBucket();

        // Every branch below sets ivStart's text and icon from getStartPauseVM. Only the enabled
        // state, the background and the text colour differ: gray and disabled, or blue and
        // enabled.
        if (deviceVM.isOnline() && deviceVM.isPower()) {
            if (deviceVM.isDouble()) {
                if (currBucket == AllDeviceWashMachine.Bucket.BUCKET_UP) {
                    // Standby or end of wash disables the button here. Unlike refreshStatusPanel,
                    // the order state does not, so an ordered drum keeps an enabled blue button.
                    if (deviceVM.isStandbyUp() || deviceVM.isEndWashUp()) {
                        ivStart.setEnabled(false);
                        ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                        tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                        tvStart.setText(deviceVM.getStartPauseVM().text);
                        ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                    } else {
                        ivStart.setEnabled(true);
                        ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                        tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
                        tvStart.setText(deviceVM.getStartPauseVM().text);
                        ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                    }
                } else {
                    if (deviceVM.isStandbyDown() || deviceVM.isEndWashDown()) {
                        ivStart.setEnabled(false);
                        ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                        tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                        tvStart.setText(deviceVM.getStartPauseVM().text);
                        ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                    } else {
                        ivStart.setEnabled(true);
                        ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                        tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
                        tvStart.setText(deviceVM.getStartPauseVM().text);
                        ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                    }
                }
            } else {
                // A single-drum machine uses the up-drum state, as in refreshStatusPanel.
                if (deviceVM.isStandbyUp() || deviceVM.isEndWashUp()) {
                    ivStart.setEnabled(false);
                    ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                    tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    tvStart.setText(deviceVM.getStartPauseVM().text);
                    ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                } else {
                    ivStart.setEnabled(true);
                    ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                    tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
                    tvStart.setText(deviceVM.getStartPauseVM().text);
                    ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
                }
            }
        } else {
            // When the device is offline or powered off, the button is always gray and disabled.
            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvStart.setText(deviceVM.getStartPauseVM().text);
            ivStart.setImageResource(deviceVM.getStartPauseVM().icon);
        }
    }

}
