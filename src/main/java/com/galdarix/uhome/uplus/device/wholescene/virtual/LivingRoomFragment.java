/*
 * Shows a simulated living-room air scene with four air readings and five device status bubbles.
 * It starts with placeholder readings and every device offline. Tapping the start image disables
 * it, marks all devices running and plays a timed RxJava sequence that steps the readings from
 * poor to good to excellent, then raises a hint. The sequence's Disposable is the only state
 * shared between methods. It is disposed when the fragment is hidden or destroyed, and hiding also
 * restores the placeholder readings.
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
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LivingRoomFragment extends Fragment implements View.OnClickListener {

    private ImageView ivStart;
    private DeviceStatusBubbleLayout acStatus, afStatus, apStatus, dehumidStatus, commercialAcStatus;
    /**
     * Handle of the running demo sequence; each start replaces it, and hiding or destroying the
     * fragment disposes it.
     */
    private Disposable disposable;
    private ParamLayout paramLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_virtual_layout_living_room, container, false);
        initView(view);
        // Four slots, matching the indices 0 to 3 that showLayoutParam uses for temperature,
        // humidity, PM2.5 and CO2.
        paramLayout.setParamCount(4);
        // Must follow initView, since it touches paramLayout, the status bubbles and ivStart,
        // which are all null before it.
        showDefaultData();
        return view;
    }

    private void initView(View view) {
        paramLayout = view.findViewById(R.id.pl_param);
        acStatus = view.findViewById(R.id.bl_package_ac_status);
        apStatus = view.findViewById(R.id.bl_air_purifier_status);
        dehumidStatus = view.findViewById(R.id.bl_dehumidifier_status);
        commercialAcStatus = view.findViewById(R.id.bl_commercial_ac_status);
        afStatus = view.findViewById(R.id.bl_fresh_air_status);
        ivStart = view.findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so they don't update views after the fragment is gone.
        if (disposable != null) {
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
        // Acts only once the fragment is added. Becoming invisible resets the scene to
        // placeholders, re-enables the start image and stops any running sequence, so returning to
        // this tab starts fresh.
        if (isAdded()) {
            if (!isVisibleToUser) {
                showDefaultData();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private void showDefaultData() {
        // -1000 is the no-data marker, which showLayoutParam renders as "- -" instead of a number.
        int temp = -1000;
        int humid = -1000;
        int pm25 = -1000;
        int co2 = -1000;
        showLayoutParam(temp, humid, pm25, co2);
        showDeviceOfflineStatus();
        // Apart from creation, this runs only on hide or on a sequence error, so after a completed
        // run the start image stays disabled until one of those happens.
        ivStart.setEnabled(true);
    }

    private void showPoorData() {
        int temp = 32;
        int humid = 75;
        int pm25 = 255;
        int co2 = 1200;
        showLayoutParam(temp, humid, pm25, co2);
        showDeviceOnlineStatus();
    }

    private void showGoodData() {
        int temp = 30;
        int humid = 65;
        int pm25 = 100;
        int co2 = 600;
        showLayoutParam(temp, humid, pm25, co2);
        showDeviceOnlineStatus();
    }

    private void showExcellentData() {
        int temp = 25;
        int humid = 50;
        int pm25 = 30;
        int co2 = 300;
        showLayoutParam(temp, humid, pm25, co2);
        showDeviceOnlineStatus();
    }

    /**
     * Each index tells WholeSceneAirHelper which reading kind it is for both the grade text and
     * the colour. The label shows the raw value: temp 32 puts "32" into the temperature string,
     * while -1000 puts "- -".
     */
    private void showLayoutParam(int temp, int humid, int pm25, int co2) {
        paramLayout.setParamText(0,WholeSceneAirHelper.getAirGrade(getContext(),0,temp),
                WholeSceneAirHelper.getAirColor(0,temp),
                String.format(getString(R.string.intelligent_air_temperature), temp == -1000 ? "- -" : "" + temp));
        paramLayout.setParamText(1,WholeSceneAirHelper.getAirGrade(getContext(),1,humid),
                WholeSceneAirHelper.getAirColor(1,humid),
                String.format(getString(R.string.intelligent_air_humid), humid == -1000 ? "- -" : "" + humid));
        paramLayout.setParamText(2,WholeSceneAirHelper.getAirGrade(getContext(),2,pm25),
                WholeSceneAirHelper.getAirColor(2,pm25),
                String.format(getString(R.string.intelligent_air_pm25), pm25 == -1000 ? "- -" : "" + pm25));
        paramLayout.setParamText(3,WholeSceneAirHelper.getAirGrade(getContext(),3,co2),
                WholeSceneAirHelper.getAirColor(3,co2),
                String.format(getString(R.string.intelligent_air_co2), co2 == -1000 ? "- -" : "" + co2));
    }

    private void showDeviceOfflineStatus() {
        showDeviceStatus(UpDeviceStatus.OFFLINE);
    }

    private void showDeviceOnlineStatus() {
        showDeviceStatus(UpDeviceStatus.RUNNING);
    }

    /**
     * Gives all five bubbles the same status text and state, and sets each name again on every
     * call.
     */
    private void showDeviceStatus(UpDeviceStatus upDeviceStatus) {
        acStatus.setDeviceName(getContext().getString(R.string.conditioner));
        acStatus.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDeviceStatus), WholeSceneAirHelper.getDeviceStatus(upDeviceStatus));

        afStatus.setDeviceName(getContext().getString(R.string.air_fresh));
        afStatus.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDeviceStatus), WholeSceneAirHelper.getDeviceStatus(upDeviceStatus));

        apStatus.setDeviceName(getContext().getString(R.string.air_purifier_cube));
        apStatus.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDeviceStatus), WholeSceneAirHelper.getDeviceStatus(upDeviceStatus));

        dehumidStatus.setDeviceName(getContext().getString(R.string.dehumidifier));
        dehumidStatus.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDeviceStatus), WholeSceneAirHelper.getDeviceStatus(upDeviceStatus));
        
        commercialAcStatus.setDeviceName(getContext().getString(R.string.air_commercial));
        commercialAcStatus.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDeviceStatus), WholeSceneAirHelper.getDeviceStatus(upDeviceStatus));
    }

    private void showNextHint() {
        new MToast(getActivity(), R.string.virtual_air_purify_done);
    }

    private void startAnimator() {
        // Disabled first, since a disabled view delivers no clicks, so a second tap cannot start
        // an overlapping sequence.
        ivStart.setEnabled(false);
        showDeviceOnlineStatus();
        // intervalRange(0, 3, 1, 1, SECONDS) emits 0, 1 and 2. The first comes after one second
        // and the rest one second apart, observed on the main thread so views can be touched. Poor
        // data therefore appears at 1 s, good at 2 s, and excellent plus the hint at 3 s.
        disposable = Observable.intervalRange(0, 3, 1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.logger().info("startAnimator {}", aLong);
                        if (aLong == 0) {
                            showPoorData();
                        } else if (aLong == 1) {
                            showGoodData();
                        } else if (aLong == 2) {
                            showExcellentData();
                            showNextHint();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, fall back to placeholders, which also re-enables the start
                        // image.
                        showDefaultData();
                    }
                });
    }
}
