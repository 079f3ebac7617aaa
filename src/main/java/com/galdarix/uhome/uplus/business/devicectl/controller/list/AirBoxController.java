/*
 * Shows an air-quality monitor as a card in the device list. The constructor pairs the card with
 * an AirBoxVM built from the device and inflates its layout, and onCreate finds the reading and
 * hint text views. Each onVMChanged then copies the temperature, humidity, PM2.5 and VOC readings
 * from the view model into those views. The card offers no power control, so the inherited power
 * button is hidden.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirBoxVM;

public class AirBoxController extends DeviceListBaseController {

    private TextView mTvHintTemperature;
    private TextView mTvTemperature;
    private TextView mTvHumidity;
    private TextView mTvPm25;
    private TextView mTvVoc;

    private TextView mTvHintHumidity;
    private TextView mTvHintPm25;
    private TextView mTvHintVoc;

    /**
     * Same object as getDeviceVM(), kept with its concrete type so onVMChanged can reach the
     * air-box getters without casting each time.
     */
    private AirBoxVM mAirBoxVM;

    public AirBoxController(Activity activity, UpLegacyDevice device) {
        super(activity, new AirBoxVM(device));
        // Inflated without a parent; getView() hands this root to whoever shows the card.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airbox, null);
        mAirBoxVM = (AirBoxVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, and initViews touches the inherited mBtnPower as well as this
        // card's own views.
        initViews();
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        mTvTemperature = (TextView) mRootView.findViewById(R.id.tv_airbox_temperature);
        mTvHumidity = (TextView) mRootView.findViewById(R.id.tv_airbox_humidity);
        mTvPm25 = (TextView) mRootView.findViewById(R.id.tv_airbox_pm25);
        mTvVoc = (TextView) mRootView.findViewById(R.id.tv_airbox_voc);
        mTvHintTemperature = (TextView) mRootView.findViewById(R.id.tv_hint_temp);
        mTvHintHumidity = (TextView) mRootView.findViewById(R.id.tv_hint_humidity);
        mTvHintPm25 = (TextView) mRootView.findViewById(R.id.tv_hint_pm);
        mTvHintVoc = (TextView) mRootView.findViewById(R.id.tv_hint_voc);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(mAirBoxVM.getDeviceIcon());
        mViewWarning.setVisibility(mAirBoxVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mAirBoxVM.getDeviceStatusIcon());
        // The network hint shows only when getMac() is null or empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mAirBoxVM.getMac()) ? View.VISIBLE : View.GONE);
        mTvTemperature.setText(mAirBoxVM.getTemperature());
        // Every reading and its hint below, humidity, PM2.5 and VOC included, takes its text
        // colour from the temperature view model's background colour resource, so all eight views
        // change colour together.
        mTvTemperature.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintTemperature.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHumidity.setText(mAirBoxVM.getHumidity());
        mTvHumidity.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintHumidity.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        // PM2.5 and VOC go through String.valueOf, so the view shows the raw value with no unit or
        // formatting.
        mTvPm25.setText(String.valueOf(mAirBoxVM.getPm25()));
        mTvPm25.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintPm25.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvVoc.setText(String.valueOf(mAirBoxVM.getVoc()));
        mTvVoc.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintVoc.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
    }
}
