/*
 * Builds and drives the list card for a YaDu device: the constructor inflates the card layout,
 * onCreate wires up the views, onVMChanged refreshes the icons and the online look, and clicks
 * open either an unbind screen or the device's web page. Card state is read from a YaduVM held by
 * the base controller, and the mode button takes its icon from that VM's mode bean. Views are
 * looked up only in initViews, so onVMChanged relies on onCreate having run first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.yadu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.YaDu;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.HashMap;

public class YaduController extends DeviceListBaseController {
    private ImageView ivMine;
    private View mLayoutMode;
    private TextView mModeText;
    /**
     * Maps a clicked view id to the analytics event code sent in onClick; only the mode layout has
     * an entry, so any other id looks up null.
     */
    private static final HashMap<Integer, String> LYCEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.layout_mode, "1004131000");
        }
    };
    /**
     * Instance field initializers run after super(...) returns, which is why getDeviceVM() can be
     * called here for the YaduVM passed in the constructor.
     */
    private YaduVM mYaduVM = (YaduVM) getDeviceVM();
    private ImageView mBtnMode;
    private TextView mTvOperation;

    public YaduController(Activity activity, DeviceInfo device) {
        super(activity, new YaduVM(device));
        // The layout is inflated without a parent, so it stays a detached root that getView hands
        // out.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_yadu, null);
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutMode.setOnClickListener(YaduController.this);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
        // Icon and background come from the mode bean built in YaduVM.init; onVMChanged later
        // replaces the background with the online or offline colour.
        mBtnMode.setImageResource(mYaduVM.getMode().icon);
        mBtnMode.setBackgroundResource(mYaduVM.getMode().background);
        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);
        mModeText = (TextView) mRootView.findViewById(R.id.iv_mode_text);
        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        ivMine.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.ll_top).setOnClickListener(YaduController.this);
    }

    @Override
    public void onClick(View v) {
        // An event is sent for every click before dispatch, including clicks on views with no
        // mapped code.
        Analytics.onEvent(activity, LYCEVENT_MAP.get(v.getId()));
        // Resource ids of a library module are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.dev_unbind) {
            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
            intent.putExtra("device_id", getDeviceVM().getDeviceInfo().getIdentify());
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivityForResult(intent, 1);
        } else if (id == R.id.ll_top || id == R.id.dev_detail) {
            turnToH5();
        } else if (id == R.id.layout_mode) {
            turnToH5();
        }
    }

    public void turnToH5() {
        // A page opens only for a YaDu device whose URL is non-null, titled with the cloud device
        // name; any exception during lookup or launch is caught, so the click then does nothing.
        try {
            UpLegacyDevice device = mYaduVM.getDevice();
            if (device instanceof YaDu) {
                String h5Url = ((YaDu) device).getH5Url(activity);
                if (h5Url != null) {
                    WebParam param = new WebParam(false, false);
                    param.setTitle(mYaduVM.getDevice().getCloudDevice().getName());
                    WebViewLauncher.getInstance().launchWebView(activity, h5Url, param);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(mYaduVM.getDeviceIcon());
        mViewWifi.setImageResource(mYaduVM.getDeviceStatusIcon());
        // The status icon is set and then hidden, so the wifi indicator never shows on this card.
        mViewWifi.setVisibility(View.GONE);
        mTvOperation.setText("");
        // A device counts as online when its MAC is non-empty; for example, an empty MAC gives the
        // gray background and unselected mode text.
        boolean isOnline = !TextUtils.isEmpty(mYaduVM.getDevice().getMac());
        mBtnMode.setBackgroundResource(isOnline ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray);
        mModeText.setSelected(isOnline);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }
}
