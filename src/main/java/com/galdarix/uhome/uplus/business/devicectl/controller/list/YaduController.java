/*
 * Drives the list card for a YaDu device. The constructor wraps the device in a YaduVM and
 * inflates the card layout. onCreate then runs initViews to look up the card's views and attach
 * click handlers. onVMChanged restyles the card according to whether the device has a MAC, which
 * is treated as being bound. Clicks open either the binding screen (no MAC) or the device's web
 * page. mTvOperation, mBtnMode and mModeText are assigned only in initViews, so onVMChanged relies
 * on onCreate having run first.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.device.devices.YaDu;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.YaduVM;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.util.WebParam;

public class YaduController extends DeviceListBaseController {
    private YaduVM mYaduVM;
    private TextView mTvOperation;
    private TextView mModeText;
    private View mLayoutMode;
    private ImageView mBtnMode;
    private ImageView ivMine;
    public YaduController(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new YaduVM(upDevice));
        // The cast holds because the constructor passed a YaduVM to super on the line above.
        mYaduVM = (YaduVM) getDeviceVM();
        // Inflated with no parent; this root is what getView returns.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_yadu, null);
    }

    private void initViews() {
        // The inherited power button is hidden for this card type.
        mBtnPower.setVisibility(View.GONE);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutMode.setOnClickListener(this);
        mBtnMode = (ImageView)mRootView.findViewById(R.id.iv_mode_icon);
        mBtnMode.setImageResource(mYaduVM.getMode().icon);
        // This initial background comes from the mode, but onVMChanged later replaces it with a
        // blue or gray one depending on bind state.
        mBtnMode.setBackgroundResource(mYaduVM.getMode().background);
        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);
        mModeText = (TextView) mRootView.findViewById(R.id.iv_mode_text);
        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        ivMine.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.ll_top).setOnClickListener(this);
        // The network hint is visible only while the MAC is empty, the same rule onVMChanged
        // applies on each refresh.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mYaduVM.getUpDevice().getMac()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click is logged under this class before dispatch, and unbind is logged a second
        // time under TabDeviceListActivity.
        AnalyticsV200.onClick(activity, YaduController.class, v.getId());
        switch (v.getId()) {
            case R.id.dev_unbind:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.dev_unbind);
                // Requires the cloud device to be a CloudExtendDevice.
                String deviceId = ((CloudExtendDevice) getDeviceVM().getUpDevice().getCloudDevice()).deviceId();
                Intent intent1 = new Intent();
                intent1.setClass(activity, DeviceUnBindActivity.class);
                intent1.putExtra("device_id", deviceId);
                // Request code 1; the result is delivered to the hosting activity.
                activity.startActivityForResult(intent1, 1);
                break;
            case R.id.dev_detail:
            // Detail and the top area both go through turnToH5, as does the mode area below.
            case R.id.ll_top:
                turnToH5();
                break;
            case R.id.layout_mode:
                turnToH5();
                break;
            default:
                break;
        }
    }

    /**
     * With an empty MAC, opens BindingActivity with the barcode under "mac", the type id and
     * binding mode 0. Otherwise, only a YaDu device with a non-null H5 URL opens a web window
     * titled with the cloud device name. Every other case does nothing.
     */
    public void turnToH5() {
        try {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(mYaduVM.getDevice().getMac())) {
                intent.setClass(activity, BindingActivity.class);
                CloudExtendDevice device = (CloudExtendDevice) mYaduVM.getUpDevice().getCloudDevice();
                intent.putExtra("mac", device.getBarcode());
                intent.putExtra("device_identifier", device.getTypeId());
                intent.putExtra("intent_binding_mode", 0);
                activity.startActivity(intent);
            } else {
                UpLegacyDevice device = mYaduVM.getDevice();
                if (device instanceof YaDu) {
                    YaDu yaDu = (YaDu) device;
                    String url = yaDu.getH5Url(activity);
                    if (url != null) {
                        WebParam webParam = new WebParam();
                        webParam.setUrl(url);
                        webParam.setTitle(mYaduVM.getDevice().getCloudDevice().getName());
                        webParam.setUrlType(0);
                        UIUtil.openWebWindow(activity, webParam, false);
                    }

                }
            }
        } catch (Exception e) {
            // failures while opening the page are ignored
        }
    }


    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        // The base refresh runs first so the card-specific settings below override it.
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(mYaduVM.getDeviceIcon());
        mViewWifi.setImageResource(mYaduVM.getDeviceStatusIcon());
        // The status icon is set and then hidden, so it never shows on this card.
        mViewWifi.setVisibility(View.GONE);
        mTvOperation.setText("");
        // Bound means a non-empty MAC. For example, with MAC "", the network hint is shown, the
        // mode background is gray and the mode text is unselected.
        boolean isBind = !TextUtils.isEmpty(mYaduVM.getUpDevice().getMac());
        mTvNetwork.setVisibility(isBind ? View.GONE : View.VISIBLE);
        mBtnMode.setBackgroundResource(isBind ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray);
        mModeText.setSelected(isBind);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }
}
