/*
 * Scripted demo of a bathroom water-heater scene that uses fixed numbers instead of a device. It
 * fills a three-slot parameter panel and a heater status bubble. Tapping the start image disables
 * it and runs a timed sequence: heated values after one second, then a completion dialog after
 * two. Hiding the page, or an error in the sequence, restores the defaults. The disposable and
 * dialog fields are shared between that sequence and the lifecycle methods that tear it down.
 */
package com.galdarix.uhome.uplus.device.wholescene.virtual;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.widget.BubbleTextView;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BathroomFragment extends Fragment implements View.OnClickListener {
    private ParamLayout paramLayout;
    private ImageView ivStart;
    private DeviceStatusBubbleLayout waterHeatState;
    private BubbleTextView tvElectricHeatAlarm;
    private MAlertDialog dialog;
    /**
     * Subscription of the running start sequence; null until the first tap, and replaced on each
     * new tap.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_virtual_water_bathroom, container, false);
        initView(view);
        showDefaultData();
        return view;
    }

    private void initView(View view) {
        paramLayout = (ParamLayout) view.findViewById(R.id.pl_param);
        // Three slots, filled in order by showParamLayout: current temperature, heating
        // temperature, remaining water.
        paramLayout.setParamCount(3);
        waterHeatState = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_water_heater_status);
        tvElectricHeatAlarm = (BubbleTextView) view.findViewById(R.id.bt_water_heater_alarm);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The dialog is closed first so no window is left attached to a destroyed fragment.
        dismissDialog();

        if (disposable != null) {
            // Stops the pending ticks so neither showHeatData nor showDoneDialog runs after
            // destruction.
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
        // isAdded() keeps this from touching views when the hint is set before the fragment is
        // attached. On hide, the panel resets and the sequence is cancelled, so coming back shows
        // the starting state.
        if (isAdded() && !isVisibleToUser) {
            showDefaultData();

            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    private void showDefaultData() {
        int curTemp = 20;
        // -1000 makes showParamLayout print "- -" for the heating temperature instead of a number.
        int heatTemp = -1000;
        int remain = 20;
        showParamLayout(curTemp, heatTemp, remain);
        waterHeatState.setDeviceName(getString(R.string.electric_heater));
        waterHeatState.setDeviceStatus(getContext().getString(R.string.online), DeviceStatusBubbleLayout.Status.NORMAL);

        // The only place the start image is turned back on; after a finished sequence it stays
        // disabled until the page is hidden or rebuilt.
        ivStart.setEnabled(true);

    }


    private void showHeatData() {
        int curTemp = 50;
        int heatTemp = 50;
        int remain = 50;
        showParamLayout(curTemp, heatTemp, remain);

    }

    /**
     * For each slot, a helper gives the label text and color, and the caption is a format string
     * filled with the number. The value -1000 is shown as "- -", so showDefaultData's heatTemp
     * gives "- -" while curTemp 20 gives "20".
     */
    private void showParamLayout(int curTemp, int heatTemp, int remain) {
        int curTempColor = WholeSceneWaterHelper.getCurTempColor(curTemp);
        String curTempStr = WholeSceneWaterHelper.getCurTempStr(getActivity(), curTemp);
        paramLayout.setParamText(0, curTempStr, curTempColor, String.format(
                getString(R.string.intelligent_water_current_temp), curTemp == -1000 ? "- -" : "" + curTemp));

        String heatTempStr = WholeSceneWaterHelper.getHeatTempStr(getActivity(), heatTemp);
        int heatTempColor = WholeSceneWaterHelper.getHeatTempColor(heatTemp);
        paramLayout.setParamText(1, heatTempStr, heatTempColor, String.format(
                getString(R.string.intelligent_water_heat_temp), heatTemp == -1000 ? "- -" : "" + heatTemp));

        String remainStr = WholeSceneWaterHelper.getWaterRemainStr(getActivity(), remain);
        int remainColor = WholeSceneWaterHelper.getWaterRemainColor(remain);
        paramLayout.setParamText(2, remainStr, remainColor, String.format(
                getString(R.string.intelligent_water_remain), remain == -1000 ? "- -" : "" + remain));
    }

    private void showDoneDialog() {

        // A new dialog is created on every finished sequence, and dismissDialog only closes the
        // latest one.
        dialog = new MAlertDialog(getActivity(), 2);
        dialog.show();

        dialog.getMsg().setText(R.string.virtual_done);
        dialog.getLeftButton().setText(R.string.go_home_page);
        dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // Closes the dialog before leaving, so back navigation does not keep it showing.
                getActivity().onBackPressed();
            }
        });
        dialog.getRightButton().setText(R.string.go_binding_page);
        dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();

                Intent intent = new Intent("com.galdarix.uhome.uplus.binding.presentation.scan.DeviceCodeScannerActivity");
                // Restricting the implicit intent to one package keeps it from resolving to
                // another app's activity.
                intent.setPackage("com.galdarix.uhome.uplus");
                // The scanner starts only when the login check returns true.
                if (AuthHelper.getInstance().checkLogin(getActivity(), intent)) {
                    startActivity(intent);
                }
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void startAnimator() {
        ivStart.setEnabled(false);
        // intervalRange(0, 2, 1, 1, SECONDS) waits one second, emits 0, emits 1 a second later,
        // then completes. The ticks arrive off the main thread, so observeOn moves them there
        // before any view is touched.
        disposable = Observable.intervalRange(0, 2, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.logger().info("startAnimator {}", aLong);
                        // Tick 0 (at 1 s) shows the heated values and tick 1 (at 2 s) opens the
                        // completion dialog. No other values are emitted.
                        if (aLong == 0) {
                            showHeatData();
                        } else if (aLong == 1) {
                            showDoneDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the panel goes back to its defaults, which also re-enables
                        // the start image.
                        showDefaultData();
                    }
                });
    }
}
