/*
 * Builds and drives the device-list card for a router. The constructor wraps the DeviceInfo in a
 * RouterVM and inflates the card layout. onCreate then binds the card's views, hides the power,
 * warning and lock indicators and fills the mode button from the model. onVMChanged redraws the
 * icon, name and status icon from the model, so it needs the views bound first. A click on the
 * title or on the mode area records an analytics event and opens the router's web page.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartrouter.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.smartrouter.HaierRouter;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.HashMap;

public class RouterController extends AbsDeviceController implements View.OnClickListener{

    public static final String CLICK_HAIER_ROUTER = "1004001182";
    /**
     * Maps a clicked view id to its analytics event code; only the mode area has an entry.
     */
    private static final HashMap<Integer, String> LRCEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.layout_mode, "1004133000");
        }
    };

    private ImageView ivMine;

    private ImageView mBtnPower;
    private ImageView mBtnMode;
    private ImageView mIvDeviceIcon;
    private TextView mTvDeviceName;
    private ImageView mIvWarning;
    private TextView mTvLock;
    private ImageView mIvWifiIcon;
    private TextView mTvOperation;
    private View mLayoutMode;
    private Activity activity;

    private View viewTitle;

    private View mRootView;

    private RouterVM mRouterVM;
    /**
     * The layout is inflated with no parent, so the root view stays unattached until the host adds
     * the view that getView returns.
     */
    public RouterController(Activity activity, DeviceInfo deviceInfo){
        this.activity = activity;
        mRouterVM = new RouterVM(deviceInfo);
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_router,null);
    }
    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mRouterVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onVMChanged() {
        // These fields are assigned in initViews, so this must not run before onCreate has bound
        // them.
        mIvDeviceIcon.setImageResource(mRouterVM.getDeviceIcon());
        mTvDeviceName.setText(mRouterVM.getName());
        mIvWifiIcon.setImageResource(R.drawable.ic_device_state_running);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        viewTitle = mRootView.findViewById(R.id.incl_title);
        viewTitle.setOnClickListener(this);

        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        mBtnPower.setVisibility(View.GONE);
        mIvWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        mIvWarning.setVisibility(View.GONE);
        mTvLock = (TextView) mRootView.findViewById(R.id.tv_locked);
        mTvLock.setVisibility(View.GONE);
        mIvWifiIcon = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutMode.setOnClickListener(this);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
        // getMode returns the button bean that RouterVM creates in init, so that bean must already
        // be set by the time this line runs.
        mBtnMode.setImageResource(mRouterVM.getMode().icon);
        mBtnMode.setBackgroundResource(mRouterVM.getMode().background);
        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);

        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        ivMine.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        // The event code is looked up by view id; the title has no entry, so for a title click the
        // lookup yields null.
        Analytics.onEvent(activity, LRCEVENT_MAP.get(v.getId()));
        int id = v.getId();
        // The title and the mode area both lead to the same router page.
        if (id == R.id.incl_title) {
            turnToH5();
        } else if (id == R.id.layout_mode) {
            turnToH5();
        }
    }

    private void turnToH5() {
        // The cast assumes that the device behind this VM is a HaierRouter.
        HaierRouter router = (HaierRouter) mRouterVM.getDevice();
        String url = router.getRouterUrl();
        // With no URL nothing opens and the router click event is not recorded, so that event
        // counts only real launches.
        if(url != null) {
            WebParam webParam = new WebParam(false, false);
            WebViewLauncher.getInstance().launchWebView(activity, url, webParam);
            Analytics.onEvent(activity, CLICK_HAIER_ROUTER);
        }
    }
}
