/*
 * Builds the device-list card for a washing machine backed by a WashVM. It hides the base card's
 * power button and wifi icon and shows a mode button instead. The constructor inflates the card
 * and caches the VM; onCreate then calls initViews, which binds the mode views, applies the first
 * VM state through onVMChanged and fetches the cloud device. A click opens the detail screen,
 * starts unbinding, or hands off to the separate washing app. The detail and unbind paths also
 * update the unread-device record and its red point.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashVM;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class WashController extends DeviceListBaseController {
    private WashVM mWashVM;
    private View mLayoutMode;
    private ImageView mBtnMode;
    private TextView mTvOperation;

    private CloudExtendDevice cloudExtendDevice;

    public WashController(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new WashVM(upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash, null);
        mWashVM = (WashVM) getDeviceVM();
    }

    /**
     * Must run after the base onCreate, because it uses the inherited mBtnPower and mViewWifi and
     * the inflated mRootView. The mode icon and background are read from the VM only here, so
     * later VM changes leave them as they are.
     */
    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        mViewWifi.setVisibility(View.GONE);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
        mBtnMode.setImageResource(mWashVM.getMode().icon);
        mBtnMode.setBackgroundResource(mWashVM.getMode().background);

        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);

        mLayoutMode.setOnClickListener(this);

        onVMChanged();
        // Read after onVMChanged; the detail and unbind click paths dereference this field, so
        // they depend on onCreate having run first.
        cloudExtendDevice = (CloudExtendDevice) mWashVM.getDevice().getCloudDevice();
    }

    @Override
    public void onClick(View v) {
        AnalyticsV200.onClick(activity, WashController.class, v.getId());
        switch (v.getId()) {
            // The top area and the detail entry share one path. The device is marked read under
            // its bizId, the red point is hidden when selectAll("0") returns false, and the detail
            // screen opens keyed by MAC with request code 1.
            case R.id.ll_top:
            case R.id.dev_detail:
                UnreadDeviceDao.getInstance(activity).updateIsRead(cloudExtendDevice.getBizId(), "1");
                if(!UnreadDeviceDao.getInstance(activity).selectAll("0")){
                    RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                    redPointHelper.hideRedPoint();
                }
                Intent intent = new Intent();
                intent.setClass(activity, DeviceControlDetailActivity.class);
                intent.putExtra("mac", mWashVM.getUpDevice().getMac());
                activity.startActivityForResult(intent, 1);
                break;
            case R.id.dev_unbind:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.dev_unbind);
                // Unbinding deletes the unread record instead of marking it read. It then makes
                // the same red-point check before opening the unbind screen with the cloud device
                // id.
                UnreadDeviceDao.getInstance(activity).delete(cloudExtendDevice.getBizId());
                if(!UnreadDeviceDao.getInstance(activity).selectAll("0")){
                    RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                    redPointHelper.hideRedPoint();
                }
                String deviceId = ((CloudExtendDevice) getDeviceVM().getUpDevice().getCloudDevice()).deviceId();
                Intent sIntent = new Intent();
                sIntent.setClass(activity, DeviceUnBindActivity.class);
                sIntent.putExtra("device_id", deviceId);
                activity.startActivity(sIntent);
                break;
            case R.id.layout_mode:
                UIUtil.startWashingApp(activity , false);
                break;
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(mWashVM.getDeviceIcon());
        // Hidden again after the base update, so the card ends every VM change with no wifi icon,
        // whatever the base class did to it.
        mViewWifi.setVisibility(View.GONE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }
}
