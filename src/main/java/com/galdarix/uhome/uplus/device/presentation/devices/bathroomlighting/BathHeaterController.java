/*
 * Builds and repaints the list card for a bath heater. The constructor creates a BathHeaterVM and
 * inflates the card layout; onCreate binds the views and paints them once; every later onVMChanged
 * repaints them from the view model. Clicks on the card's buttons call the matching toggle on the
 * view model, with a UI callback built from the clicked view's id. The light button and the
 * divider image are shown or hidden together from the view model's device type flag.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bathroomlighting;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class BathHeaterController extends DeviceListBaseController {

    private BathHeaterVM devVM;
    private Activity mActivity;

    private TextView mTvStatus;

    private ControlButton btnDehumidification;
    private ControlButton btnDry;
    private ControlButton btnLight;

    private ImageView mDivide;

    public BathHeaterController(Activity activity, DeviceInfo info) {
        super(activity, new BathHeaterVM(activity, info));
        mActivity = activity;
        // The layout is inflated with no parent, and initViews looks up its children in it, so
        // this must be assigned before onCreate runs.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_bath_heater, null);
        // devVM is the same object the base class received in super, cast to BathHeaterVM so the
        // bath-heater getters and exec methods can be reached.
        devVM = (BathHeaterVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must run before refreshStatus, because refreshStatus dereferences btnLight,
        // mDivide and the other control buttons that are assigned there.
        initViews();
        refreshStatus();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mDivide = (ImageView) mRootView.findViewById(R.id.iv_divide);
        btnDehumidification = (ControlButton) mRootView.findViewById(R.id.btn_dehumidification);
        btnDry = (ControlButton) mRootView.findViewById(R.id.btn_dry);
        btnLight = (ControlButton) mRootView.findViewById(R.id.btn_light);
        // The status line is hidden on this card. Of the views found here, only the three control
        // buttons register this controller as their click listener.
        mTvStatus.setVisibility(View.GONE);
        btnDehumidification.setOnClickListener(this);
        btnDry.setOnClickListener(this);
        btnLight.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        if (devVM != null) {
            mIvDeviceIcon.setImageResource(devVM.getDeviceIcon());
            mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
            // getDeviceVM() returns the same view model as devVM, so the alarm check and the other
            // reads all see one state.
            mViewWarning.setVisibility((getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM) ? View.VISIBLE : View.GONE);
            // When the type flag is true, the light button and the divider are both GONE. When it
            // is false, both are VISIBLE.
            btnLight.setVisibility( devVM.isIshybhw332Tu1() ? View.GONE : View.VISIBLE);
            mDivide.setVisibility( !devVM.isIshybhw332Tu1() ? View.VISIBLE : View.GONE);

            // syncDeviceData sets this icon to the on or off drawable from the device's power
            // state.
            mBtnPower.setImageResource(devVM.getPowerVM().icon);
            refreshControlButton(btnDehumidification, devVM.getDehumidificationVM());
            refreshControlButton(btnDry, devVM.getDryVM());
            refreshControlButton(btnLight, devVM.getLightVM());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch passes the clicked id to setUICallback so the callback belongs to that view.
        // Each exec call flips the device's current state rather than setting a fixed value.
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.btn_light) {
            devVM.execLight(setUICallback(id, true));
        } else if (id == R.id.btn_dry) {
            devVM.execDrying(setUICallback(id, true));
        } else if (id == R.id.btn_dehumidification) {
            devVM.execDehumidification(setUICallback(id, true));
        } else if (id == R.id.iv_power) {
            devVM.execPower(setUICallback(id, true));
        }
    }

    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        // Any field of 0 or less is treated as unset, and the button keeps its current value for
        // it. For example, powerVM is built with text -1, so its name is never changed. isEnable
        // is always applied.
        if (btn == null || data == null) {
            return;
        }
        if (data.text > 0) {
            btn.setName(data.text);
        }
        if (data.textColor > 0) {
            btn.setTextColor(data.textColor);
        }
        if (data.icon > 0) {
            btn.setIcon(data.icon);
        }
        if (data.background > 0) {
            btn.setBackgroud(data.background);
        }
        btn.setEnabled(data.isEnable);
    }
}
