/*
 * Builds the device-list card for an air box and fills it from an AirBoxVM. The constructor wraps
 * the DeviceInfo in a new AirBoxVM, hands it to the base controller and inflates the card layout.
 * onCreate then hides the base power button and looks up the eight reading and hint text views.
 * onVMChanged copies the icon, alarm warning, Wi-Fi icon and the four readings from the VM into
 * those views. The text-view fields stay null until initViews runs, so onVMChanged depends on
 * onCreate having run first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airbox.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class AirBoxController extends DeviceListBaseController {

    private TextView mTvTemperature;
    private TextView mTvHumidity;
    private TextView mTvPm25;
    private TextView mTvVoc;

    private TextView mTvHintTemperature;
    private TextView mTvHintHumidity;
    private TextView mTvHintPm25;
    private TextView mTvHintVoc;

    private AirBoxVM mAirBoxVM;

    public AirBoxController(Activity activity, DeviceInfo deviceInfo) {
        // The VM is built here and passed up to the base class. The next lines read it back
        // through getDeviceVM.
        super(activity, new AirBoxVM(deviceInfo));
        // With a null parent, the root's layout_* attributes are not applied against any container
        // at inflate time.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airbox, null);
        // The cast relies on getDeviceVM returning the AirBoxVM that was given to super.
        this.mAirBoxVM = (AirBoxVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews(){
        // The air box card offers no power toggle, so the inherited power button is removed from
        // layout with GONE.
        mBtnPower.setVisibility(View.GONE);

        mTvTemperature = mRootView.findViewById(R.id.tv_airbox_temperature);
        mTvHumidity = mRootView.findViewById(R.id.tv_airbox_humidity);
        mTvPm25 = mRootView.findViewById(R.id.tv_airbox_pm25);
        mTvVoc = mRootView.findViewById(R.id.tv_airbox_voc);

        mTvHintTemperature = mRootView.findViewById(R.id.tv_hint_temp);
        mTvHintHumidity = mRootView.findViewById(R.id.tv_hint_humidity);
        mTvHintPm25 = mRootView.findViewById(R.id.tv_hint_pm);
        mTvHintVoc = mRootView.findViewById(R.id.tv_hint_voc);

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

        // The warning view is visible only for Status.ALARM. Every other status hides it with
        // GONE.
        mViewWarning.setVisibility(mAirBoxVM.getStatus() == AbsDeviceVM.Status.ALARM?View.VISIBLE:View.GONE);
        mViewWifi.setImageResource(mAirBoxVM.getDeviceStatusIcon());

        mTvTemperature.setText(mAirBoxVM.getTemperature());
        // background is a colour resource id that getColor resolves. The reading and its hint
        // label get the same colour, so they always match.
        mTvTemperature.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintTemperature.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));


        mTvHumidity.setText(mAirBoxVM.getHumidity());
        mTvHumidity.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintHumidity.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));


        // String.valueOf turns the reading into text. TextView.setText(int) would instead look up
        // a string resource with that id.
        mTvPm25.setText(String.valueOf(mAirBoxVM.getPm25()));
        mTvPm25.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintPm25.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));


        mTvVoc.setText(String.valueOf(mAirBoxVM.getVoc()));
        mTvVoc.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));
        mTvHintVoc.setTextColor(activity.getResources().getColor(mAirBoxVM.getTemperatureVM().background));

    }
}
