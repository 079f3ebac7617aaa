/*
 * Drives the range hood card in the device list. It inflates the card layout, binds its speed,
 * light, delay and power controls to a RangeHoodVM, and repaints them from that model. The
 * constructor inflates the root view and creates the model. onCreate looks up the child views and
 * builds the speed popup. onVMChanged copies each button bean's enable flag, icon, background and
 * text color onto the views. Clicks are logged to Analytics and then either toggle the speed popup
 * or call the matching exec method on the model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class RangeHoodController extends DeviceListBaseController {

    /**
     * Maps each clickable view id to the analytics event id that onClick sends for it, keyed by
     * the same R.id values that onClick compares against.
     */
    private static final HashMap<Integer, String> LRHC_EVENT_MAP = new HashMap<>();

    static {
        LRHC_EVENT_MAP.put(R.id.ll_top, "1004110000");
        LRHC_EVENT_MAP.put(R.id.iv_power, "1004110001");
        LRHC_EVENT_MAP.put(R.id.layout_light, "1004110002");

        LRHC_EVENT_MAP.put(R.id.layout_delay, "1004110003");
        LRHC_EVENT_MAP.put(R.id.layout_speed, "1004110004");
    }

    /**
     * 档位
     */
    private View mLayoutSpeed;
    private ImageView mBtnSpeed;
    private TextView mTvSpeedName;

    /**
     * 照明
     */
    private View mLayoutLight;
    private ImageView mBtnLight;
    private TextView mTvLightName;

    /**
     * 延时
     */
    private View mLayoutDelay;
    private ImageView mBtnDelay;
    private TextView mTvDelayName;


    //档位Adapter
    private ItemPopupWindowAdapter mSpeedAdapter;
    //档位弹窗
    private ItemPopupWindow mSpeedPanel;
    //档位列表
    private NoScrollGridView mSpeedGridView;

    private RangeHoodVM mRangeHoodVM;


    /**
     * The model is built here and passed to the base class, and the cast below relies on
     * getDeviceVM returning that same RangeHoodVM. Child views are not looked up yet, so
     * onVMChanged and onClick depend on onCreate having already run initViews.
     */
    public RangeHoodController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new RangeHoodVM(deviceInfo));

        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_rangehood, null);
        mRangeHoodVM = (RangeHoodVM) getDeviceVM();

    }


    private void initViews() {

        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mBtnLight = (ImageView) mRootView.findViewById(R.id.iv_light);
        mBtnDelay = (ImageView) mRootView.findViewById(R.id.iv_delay);

        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mTvLightName = (TextView) mRootView.findViewById(R.id.tv_light_name);
        mTvDelayName = (TextView) mRootView.findViewById(R.id.tv_delay_name);

        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);
        mLayoutDelay = mRootView.findViewById(R.id.layout_delay);

        // The speed popup and its grid are created once here. onVMChanged attaches the adapter
        // later, so the grid has no items until the first model change.
        mSpeedPanel = new ItemPopupWindow(activity, 3);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid adapter is built from this same list, so a tapped position indexes the
                // matching option. The option's text string id is what execSpeed compares and maps
                // to a device speed, and the popup closes once the option has been handed over.
                ItemButtonBean buttonBean = mRangeHoodVM.getSpeedList().get(position);
                if (buttonBean != null) {
                    mRangeHoodVM.execSpeed(buttonBean.text);
                    mSpeedPanel.dismiss();
                }

            }
        });


        // The controller itself receives these clicks in onClick.
        mLayoutSpeed.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);
        mLayoutDelay.setOnClickListener(this);

    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        // Enable flags are applied first. The model resets them all to false before each sync and
        // raises them only for an online device, so an offline hood greys every control out
        // together.
        mLayoutSpeed.setEnabled(mRangeHoodVM.getSpeed().isEnable);
        mLayoutLight.setEnabled(mRangeHoodVM.getLight().isEnable);
        mLayoutDelay.setEnabled(mRangeHoodVM.getDelay().isEnable);
        mBtnPower.setEnabled(mRangeHoodVM.getPower().isEnable);

        mIvDeviceIcon.setImageResource(mRangeHoodVM.getDeviceIcon());
        mViewWifi.setImageResource(mRangeHoodVM.getDeviceStatusIcon());

        mBtnSpeed.setImageResource(mRangeHoodVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mRangeHoodVM.getSpeed().background);
        mTvSpeedName.setText(mRangeHoodVM.getSpeed().text);
        // textColor holds a color resource id, so it is resolved through the activity's resources
        // before being applied.
        mTvSpeedName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getSpeed().textColor));

        mBtnLight.setBackgroundResource(mRangeHoodVM.getLight().background);
        mTvLightName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getLight().textColor));

        mBtnDelay.setBackgroundResource(mRangeHoodVM.getDelay().background);
        mTvDelayName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getDelay().textColor));

        mBtnPower.setImageResource(mRangeHoodVM.getPower().icon);

        // The adapter is created on the first call with the model's own speed list. The model
        // later changes the selection flags on those same beans in place, so later calls only need
        // notifyDataSetChanged to redraw the popup.
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();

        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mRangeHoodVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The click is logged before it is acted on, using the event id mapped to the clicked
        // view's id.
        Analytics.onEvent(activity, LRHC_EVENT_MAP.get(v.getId()));

        // library R.id values are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.layout_speed) {
            // The speed area toggles the popup, so a second tap closes it instead of reopening it.
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mLayoutSpeed, 0);
            }
        } else if (id == R.id.layout_light) {
            mRangeHoodVM.execLight();
        } else if (id == R.id.layout_delay) {
            // Delay is sent only while the speed control is enabled, which the model sets only
            // when the hood is online and powered on.
            if (mRangeHoodVM.getSpeed().isEnable) {
                mRangeHoodVM.execDelay();
            }
        } else if (id == R.id.iv_power) {
            // The model toggles power from its last synced state and resyncs once the device
            // answers.
            mRangeHoodVM.execPower();
        }


    }

}
