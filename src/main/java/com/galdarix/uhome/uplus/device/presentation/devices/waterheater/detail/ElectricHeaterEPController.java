/*
 * Drives the detail screen of an EP electric water heater using views the activity already holds.
 * onCreate shows the title bar, the web section and the view_1 and view_2 views, hides the top,
 * main and extend sections, and then fills the title. Each view model change repaints the title
 * text and the power icon at the title's right, and a tap on that icon asks the view model to
 * toggle power. The controller inflates no view of its own, and getView returns null.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterEpVM;

public class ElectricHeaterEPController extends AbsDeviceController implements View.OnClickListener {
    //本地生成的View放这里
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;
    /**
     * This field is built in the constructor from the given DeviceInfo, and getDeviceVM hands this
     * same instance out.
     */
    private ElectricHeaterEpVM mElectricHeaterEpVM = null;
    private Activity activity;

    public ElectricHeaterEPController(Activity act, DeviceInfo deviceInfo) {
        this.activity = act;
        // The view model exists before onCreate, so getDeviceVM can return it as soon as the
        // controller is constructed.
        mElectricHeaterEpVM = new ElectricHeaterEpVM(deviceInfo);
    }

    @Override
    protected void onVMChanged() {
        // Change notifications only repaint the title bar; the section visibility set in initViews
        // is left alone.
        refreshNativeUI();
    }

    @Override
    public void onCreate() {
        initViews();
    }

    private void initViews() {
        // The section containers come from DeviceDetailViewAgent, while view_1, view_2 and the
        // title widgets are found in the activity, so its layout must be set before onCreate.
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);
        // Only the title, the web section and view_1/view_2 stay visible; top, main and extend are
        // hidden with GONE.
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.VISIBLE);
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);
        // One paint here fills the title bar before the first change notification.
        refreshNativeUI();
    }

    private void refreshNativeUI() {
        if (mElectricHeaterEpVM != null) {
            // The views are found again on each refresh rather than kept in fields.
            TextView titleView = (TextView) activity.findViewById(R.id.title_center);
            // The generic heater string is overwritten by the device name further down, so the
            // name is what remains shown.
            titleView.setText(activity.getString(R.string.water_heater));
            ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.VISIBLE);
            // isPower true shows device_power_on, and false shows device_power_off.
            if (mElectricHeaterEpVM.isPower()) {
                imgRightView.setImageResource(R.drawable.device_power_on);
            } else {
                imgRightView.setImageResource(R.drawable.device_power_off);
            }
            // Offline devices keep the icon visible but disabled, so tapping it sends no command.
            if (mElectricHeaterEpVM.isOnline()) {
                imgRightView.setEnabled(true);
            } else {
                imgRightView.setEnabled(false);
            }
            titleView.setText(mElectricHeaterEpVM.getName());
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mElectricHeaterEpVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // The controller has no view of its own; it works only on the activity's existing layout.
        return null;
    }

    @Override
    public void onClick(View view) {
        if (mElectricHeaterEpVM != null) {
            int id = view.getId();
            // Only the title's right icon triggers an action; the callback is keyed by its id and
            // marked as synchronous.
            if (id == R.id.title_right) {
                mElectricHeaterEpVM.execPower(setUICallback(view.getId(), true));
            }
        }
    }
}
