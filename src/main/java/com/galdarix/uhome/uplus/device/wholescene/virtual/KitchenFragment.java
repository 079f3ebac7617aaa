/*
 * Scripted demo of a kitchen safety scene: gas, smoke and water-immersion sensors are shown with
 * fixed values instead of live devices. On creation, and whenever the page is hidden,
 * showDefaultData puts all three sensors in protection state 0 with RUNNING status. Tapping start
 * disables the button and shows a gas alarm at once. A one-second delayed completion then shows an
 * SMS notice toast. The disposable field links that delayed step to the lifecycle methods that
 * cancel it.
 */
package com.galdarix.uhome.uplus.device.wholescene.virtual;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.widget.BubbleTextView;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

public class KitchenFragment extends Fragment implements View.OnClickListener {
    private ParamLayout paramLayout;
    private ImageView ivStart;
    private DeviceStatusBubbleLayout dlGasSensorStatus;
    /**
     * Alarm bubble beside the gas sensor; hidden with empty text in the default state, and shown
     * only by showAlarm.
     */
    private BubbleTextView bvGasSensorAlarm;
    private DeviceStatusBubbleLayout dlSmokeSensorStatus;
    private DeviceStatusBubbleLayout dlWaterSensorStatus;
    /**
     * Handle of the delayed notice step, null until the first tap.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_virtual_safety_kitchen, container, false);
        initView(view);
        showDefaultData();
        return view;
    }

    private void initView(View view) {
        paramLayout = (ParamLayout) view.findViewById(R.id.pl_param);
        dlGasSensorStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_gas_sensor_status);
        bvGasSensorAlarm = (BubbleTextView) view.findViewById(R.id.bl_gas_sensor_alarm);
        dlSmokeSensorStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_smoke_sensor_status);
        dlWaterSensorStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_water_sensor_status);
        // Three slots, indexed by showDefaultData as gas, smoke and water immersion.
        paramLayout.setParamCount(3);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            // Cancels the delayed step so showNotify cannot run after the fragment is destroyed.
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_start) {
            startAnimator();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, the default state is restored and the pending notice cancelled, so the
        // scene starts over when shown again. isAdded() skips this before attachment.
        if (isAdded() && !isVisibleToUser) {
            showDefaultData();

            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    private void showDefaultData() {
        paramLayout.setParamText(0, WholeSceneSafeHelper.getProtectionStr(getActivity(), 0),
                WholeSceneSafeHelper.getProtectionColor(0), getString(R.string.gasSensor));
        paramLayout.setParamText(1, WholeSceneSafeHelper.getProtectionStr(getActivity(), 0),
                WholeSceneSafeHelper.getProtectionColor(0), getString(R.string.smokeSensor));
        paramLayout.setParamText(2, WholeSceneSafeHelper.getProtectionStr(getActivity(), 0),
                WholeSceneSafeHelper.getProtectionColor(0), getString(R.string.waterImmersion));
        // All three sensors are given the same RUNNING status in the default state.
        showDeviceStatus(UpDeviceStatus.RUNNING);
        bvGasSensorAlarm.setText("");
        bvGasSensorAlarm.setVisibility(View.GONE);

        // The only place the start button is re-enabled, so after one run it stays disabled until
        // the page is hidden or rebuilt.
        ivStart.setEnabled(true);
    }

    /**
     * The status text and bubble style are worked out once and applied to all three sensors, so
     * they always match.
     */
    private void showDeviceStatus(UpDeviceStatus deviceStatus) {
        String statusText = WholeSceneSafeHelper.getDeviceStatusText(getContext(), deviceStatus);
        DeviceStatusBubbleLayout.Status status = WholeSceneSafeHelper.getDeviceStatus(deviceStatus);
        dlGasSensorStatus.setDeviceName(getString(R.string.gasSensorFullName));
        dlGasSensorStatus.setDeviceStatus(statusText, status);
        dlSmokeSensorStatus.setDeviceName(getString(R.string.smokeSensorFullName));
        dlSmokeSensorStatus.setDeviceStatus(statusText, status);
        dlWaterSensorStatus.setDeviceName(getString(R.string.waterImmersionFullName));
        dlWaterSensorStatus.setDeviceStatus(statusText, status);
    }

    private void showAlarm() {
        // Only the gas sensor switches to a warning; the smoke and water sensors keep their
        // status.
        dlGasSensorStatus.setDeviceStatus(getString(R.string.warning),
                DeviceStatusBubbleLayout.Status.WARNING);
        bvGasSensorAlarm.setText(getString(R.string.virtual_gas_leak_close_gas));
        bvGasSensorAlarm.setVisibility(View.VISIBLE);
        // The toast is created through its constructor only; no show call follows here.
        new MToast(getActivity(), R.string.virtual_gas_leak);
    }

    private void showNotify() {
        new MToast(getActivity(), R.string.virtual_gas_leak_sms_notify);
    }

    private void startAnimator() {
        ivStart.setEnabled(false);

        // The alarm is shown at once on the main thread, before the delayed step is scheduled.
        showAlarm();

        // empty() emits no item, so the next consumer is a no-op. delay shifts only its completion
        // by one second, and that completion callback triggers showNotify.
        disposable = Observable.empty().delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    throwable.printStackTrace();
                }, () -> {
                    showNotify();
                });
    }
}
