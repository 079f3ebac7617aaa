/*
 * Connects to one scale by mac, turns its readings into display values and saves locked readings.
 * start() creates a BluetoothController, registers this as its listener and connects, then fills
 * the screen from the user profile and the last stored reading. Bluetooth callbacks are moved to
 * the UI thread and applied only when the address stored under currentAddress in shared
 * preferences equals this presenter's mac. A locked reading is completed by WeighDataParser,
 * written to WeightDataDB on another thread and shown through the dispose* helpers, which the
 * initial load reuses; onActivityPause unregisters and disconnects the controller made by start.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothController;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothChangeListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.UserUtil;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.WeighDataParser;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.database.WeightDataDB;
import com.galdarix.uhome.uplus.binding.util.ThreadUtil;

import java.text.NumberFormat;

public class FatScalePresenter implements FatScaleContract.Presenter, OnBluetoothChangeListener {
    private BluetoothController mController;
    private FatScaleContract.View mView;
    private Activity activity;
    private String mac;
    /**
     * Profile used for levels and standard weight; fetched in the constructor and fetched again
     * where it is still null.
     */
    private UserInfo userInfo;

    public FatScalePresenter(FatScaleContract.View view, Activity activity, String mac) {
        mView = view;
        this.activity = activity;
        this.mac = mac;
        userInfo = UserUtil.getUserInfo();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // A new controller is made on every start, replacing the one before; onActivityPause acts
        // on the newest one.
        mController = BluetoothController.create(activity);
        mController.registerBluetoothReceiver(activity);
        mController.setOnBluetoothDataChangeListener(this);
        mController.connectBluetoothDevice(mac);
        mController.initState();

        initData();
    }

    @Override
    public void onDataChange(final boolean isLock, final WeightEntity data) {
        // The connected address is read on the callback thread, before posting, and the posted
        // code compares it with mac.
        final String dataMac = getCurrentConnectDeviceMac();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lock state is applied for any device, but the weight is shown only when the
                // stored address is non-empty and equals mac, and only a locked reading is saved.
                mView.isLock(isLock);
                if (data != null && (!dataMac.isEmpty()) && mac.equals(dataMac)) {
                    mView.showCurrentWeight(data.getWeight() + "");
                    if (isLock) {
                        onWeight(data);
                        Log.e("FatScalePresenter", "onDataChange: 锁定了");
                    }
                }
            }
        });
    }

    @NonNull
    private String getCurrentConnectDeviceMac() {
        // Yields an empty string when nothing is stored, which both callers treat as no match.
        return activity.getSharedPreferences(BluetoothRealize.currentConnectDeviceMac, Context.MODE_PRIVATE).getString("currentAddress", "");
    }

    @Override
    public void onStateChange(final int state, final String msg, int currentImge) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dataMac = getCurrentConnectDeviceMac();
                if (!dataMac.isEmpty() && mac.equals(dataMac)) {
                    // The state int is passed in the view's image slot, which the activity
                    // ignores.
                    mView.showBluetoothCurrentState(state, msg);
                }
            }
        });
    }


    private void onWeight(WeightEntity roleDataInfo) {
        if (userInfo == null) userInfo = UserUtil.getUserInfo();
        addNewRoleData(roleDataInfo, userInfo);
    }


    private void addNewRoleData(final WeightEntity roleDataInfo, UserInfo userInfo) {
        // The parser updates the entity first, so the stored record and the dispose* displays
        // below both see its result, and the ids are set before the write.
        WeighDataParser.create(activity).fillFatWithSmoothImpedance(roleDataInfo, userInfo);
        roleDataInfo.setAccountId(userInfo.getAccountId());
        roleDataInfo.setRoleId(userInfo.getId());
        // The write runs on another thread while the display code below goes on with the same
        // entity object on the calling thread.
        ThreadUtil.executeThread(new Runnable() {
            @Override
            public void run() {
                WeightDataDB.getInstance(activity).create(roleDataInfo);
            }
        });

        // At most one decimal digit in the default locale; 23.46 formats as 23.5.
        NumberFormat df = NumberFormat.getNumberInstance();
        df.setMaximumFractionDigits(1);

        disposeBmi(roleDataInfo);

        disposeAxunge(roleDataInfo, userInfo, df);

        disposeWater(roleDataInfo, userInfo, df);

        disposeMuscle(roleDataInfo, userInfo, df);

        disposeProgress(roleDataInfo, userInfo);
    }


    private void disposeBmi(WeightEntity roleDataInfo) {
        float bmi = roleDataInfo.getBmi();
        // A zero BMI shows -/- placeholders instead of a level.
        if (bmi == 0) {
            mView.showBmi("BMI:" + "-/-", "-/-");
        } else {
            NumberFormat df = NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(1);
            // getBmiLevel is 1-based, so level 1 reads element 0 of the standards array, a string
            // resource id resolved on the next line.
            int bmiLevel = WeighDataParser.getBmiLevel(roleDataInfo) - 1;
            int bmiLev = WeighDataParser.StandardSet.BMI.getStandards()[bmiLevel];
            String sLevel = activity.getResources().getString(bmiLev);
            mView.showBmi("BMI:" + df.format(bmi), sLevel);
        }
    }

    private void disposeAxunge(WeightEntity roleDataInfo, UserInfo userInfo, NumberFormat df) {
        //脂肪
        float axunge = roleDataInfo.getAxunge();
        // Zero or negative values show placeholders on a white badge; otherwise the 1-based level,
        // minus 1, picks both the badge colour and the label from AXUNGE's parallel arrays.
        if (axunge <= 0) {
            mView.showAxunge("-/-", R.color.white, "-/-");
        } else {
            int axungeLevel = WeighDataParser.getAxungeLevel(userInfo, roleDataInfo) - 1;
            int color1 = WeighDataParser.StandardSet.AXUNGE.getColor()[axungeLevel];
            int level = WeighDataParser.StandardSet.AXUNGE.getStandards()[axungeLevel];

            String stringLevel = activity.getResources().getString(level);
            mView.showAxunge(df.format(axunge) + "%", color1, stringLevel);
        }

    }

    private void disposeWater(WeightEntity roleDataInfo, UserInfo userInfo, NumberFormat df) {
        //水分
        float water = roleDataInfo.getWater();
        // Same scheme as disposeAxunge, using WATER's colour and label arrays.
        if (water <= 0) {
            mView.showWater("-/-", R.color.white, "-/-");
        } else {
            int waterLevel = WeighDataParser.getWaterLevel(userInfo, roleDataInfo) - 1;
            int color1 = WeighDataParser.StandardSet.WATER.getColor()[waterLevel];
            int level = WeighDataParser.StandardSet.WATER.getStandards()[waterLevel];

            String stringLevel = activity.getResources().getString(level);
            mView.showWater(df.format(water) + "%", color1, stringLevel);
        }

    }

    private void disposeMuscle(WeightEntity roleDataInfo, UserInfo userInfo, NumberFormat df) {
        float muscle = roleDataInfo.getMuscle();
        // Same scheme again, using MUSCLE's arrays.
        if (muscle <= 0) {
            mView.showMuscle("-/-", R.color.white, "-/-");
        } else {
            int muscleLevel = WeighDataParser.getMuscleLevel(userInfo, roleDataInfo) - 1;
            int color1 = WeighDataParser.StandardSet.MUSCLE.getColor()[muscleLevel];
            int level = WeighDataParser.StandardSet.MUSCLE.getStandards()[muscleLevel];

            String stringLevel = activity.getResources().getString(level);
            mView.showMuscle(df.format(muscle) + "%", color1, stringLevel);
        }

    }


    @Override
    public void onActivityPause() {
        // Undoes start: drops the receiver registration and closes the connection.
        mController.unregisterBluetoothReceiver(activity);
        mController.disconnectBluetooth();
    }

    private void disposeProgress(WeightEntity roleDataInfo, UserInfo userInfo) {
        float curWeight = roleDataInfo.getWeight();
        float standardWeight = WeighDataParser.getStandardWeight(userInfo);
        float cur = curWeight;
        float delta = cur - standardWeight;
        // above the standard weight, mirror the value below it
        if (delta > 0) {
            cur = standardWeight - delta;
        }
        // With a standard of 60, a weight of 66 mirrors to 54 and a weight of 54 stays 54, so both
        // give 54/60 = 0.9 and progress 90, while 60 gives 100; the int cast truncates.
        float scale = cur / standardWeight;

        mView.setProgressBar((int) (scale * 100));
    }

    private void initData() {
        // initData runs on every start. A height of 0 is treated as a missing profile: BMI and
        // standard weight show placeholders and the no-data panel is shown.
        if (this.userInfo == null) this.userInfo = UserUtil.getUserInfo();

        NumberFormat df = NumberFormat.getNumberInstance();
        df.setMaximumFractionDigits(1);

        try {
            if (this.userInfo.getHeight() == 0) {
                mView.showBmi("BMI:" + "-/-", "-/-");
                mView.showStandardWeight("-/-");

                mView.isHaveUserData(false);
            } else {
                WeightEntity lastWeightData = WeightDataDB.getInstance(activity).findLastRoleDataByRoleId(this.userInfo, mac);

                // With no record, or one whose getR1() is 0, only the three rows are reset to
                // placeholders; BMI, progress and weight keep whatever they showed before.
                if (lastWeightData == null || lastWeightData.getR1() == 0) {

                    mView.showAxunge("-/-", R.color.white, "-/-");
                    mView.showWater("-/-", R.color.white, "-/-");
                    mView.showMuscle("-/-", R.color.white, "-/-");

                } else {
                    disposeBmi(lastWeightData);

                    disposeAxunge(lastWeightData, userInfo, df);

                    disposeWater(lastWeightData, userInfo, df);

                    disposeMuscle(lastWeightData, userInfo, df);

                    disposeProgress(lastWeightData, userInfo);

                    mView.showCurrentWeight("" + df.format(lastWeightData.getWeight()));
                }

                // The data panel also needs an age and a sex, so if either is missing the no-data
                // panel is shown even when a stored reading was just displayed.
                if (this.userInfo.getAge() == 0 || this.userInfo.getSex() == null || this.userInfo.getSex().isEmpty())
                    mView.isHaveUserData(false);
                else
                    mView.isHaveUserData(true);


                double standardWeight = WeighDataParser.getStandardWeight(this.userInfo);

                // A negative standard weight shows a placeholder; otherwise it is shown with one
                // decimal and the kilogram unit 公斤.
                if (standardWeight < 0) mView.showStandardWeight("-/-");
                else
                    mView.showStandardWeight(df.format(standardWeight) + "公斤");
            }
        } catch (Exception e) {
            // Any exception from the profile, database or parser is only logged, and the rest of
            // the load is skipped, so the screen can stay partly filled.
            com.galdarix.uhome.uplus.base.Log.logger().info(e.toString());
        }
    }
}
