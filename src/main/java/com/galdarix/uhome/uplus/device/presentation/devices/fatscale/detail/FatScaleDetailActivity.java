/*
 * Shows one fat scale's live and last-saved body readings and passes the screen lifecycle on to a
 * FatScalePresenter. onCreate reads the mac, state text and device name from the launching Intent,
 * binds the views and builds the presenter, which registers itself back through setPresenter;
 * onResume starts the presenter and onPause tells it to unregister and disconnect. The three
 * measurement rows share one layout, so each row's widgets are cached in a UnitHolder kept as that
 * row's view tag, and the show* callbacks read them from there. An upward fling on the data area
 * or a tap on the report icon opens the history screen for the same mac.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.ScrollJudge;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail.history.FatScaleHistoryDataActivity;
import com.galdarix.uhome.uplus.device.widget.WeightGoalProgressBar;

public class FatScaleDetailActivity extends Activity implements View.OnClickListener, FatScaleContract.View {
    private TextView tvTitle;
    private ImageView ivBack;

    private TextView tvCurrentWeight; // 当前体重
    private TextView tvWeightResult; // 连接后，锁定成功后的体重显示
    private TextView tvBluetoothState; // 连接状态字符串

    private String mac;
    private String bleStateDescription;
    private String deviceName;
    private TextView tvStandardWeight;
    private TextView tvBmi;
    private TextView tvBmiLevel;
    private FatScalePresenter mPresenter;
    private RelativeLayout rlHaveData;
    private RelativeLayout rlNoData;

    private WeightGoalProgressBar progressBar;

    private ImageView mToReportPage;

    //fat
    private View mFatUnit;
    private View mBoneUnit;
    private View mMuscleUnit;

    /**
     * Caches the widgets of one measurement row so the show* methods need no repeated
     * findViewById; instances are made in initData and attached with setTag.
     */
    private static class UnitHolder {
        TextView mTypeName, mTypeValue, mLevelText;
        ImageView mTypeIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok_ok_fat_scale);
        // initView must run first, because initGesture attaches its listener to rlHaveData and
        // initData reads the three unit views, and initView looks all of these up.
        initView();
        initGesture();
        initData();
    }

    private void initView() {
        // mac selects the scale whose readings this screen accepts; it is handed to the presenter
        // and later to the history screen.
        mac = getIntent().getStringExtra("mac");
        bleStateDescription = getIntent().getStringExtra("bleStateDescription");
        deviceName = getIntent().getStringExtra("deviceName");


        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mToReportPage = (ImageView) findViewById(R.id.mToReportPage);
        tvBluetoothState = (TextView) findViewById(R.id.tv_bluetooth_state);
        tvWeightResult = (TextView) findViewById(R.id.tv_weight_result);
        tvCurrentWeight = (TextView) findViewById(R.id.tv_current_weight);
        tvStandardWeight = (TextView) findViewById(R.id.tv_standard_weight);
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvBmiLevel = (TextView) findViewById(R.id.tv_bmi_level);
        rlHaveData = (RelativeLayout) findViewById(R.id.rl_have_data);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        mFatUnit = findViewById(R.id.mFatUnit);
        mBoneUnit = findViewById(R.id.mBoneUnit);
        mMuscleUnit = findViewById(R.id.mMuscleUnit);
        progressBar = (WeightGoalProgressBar) findViewById(R.id.mWeightGoalProgressBar);
        ivBack.setOnClickListener(this);
        mToReportPage.setOnClickListener(this);
        // Falls back to the generic fat scale title only when no name was passed; an empty name is
        // still set as it is.
        if (deviceName != null) tvTitle.setText(deviceName);
        else tvTitle.setText(R.string.fat_scale);
        // Keeps the layout's default state text unless a non-empty description was passed.
        if (bleStateDescription != null && !bleStateDescription.isEmpty())
            tvBluetoothState.setText(bleStateDescription);

        // The presenter's constructor calls setPresenter on this view, so mPresenter is assigned
        // there as well; both assignments store the same instance.
        mPresenter = new FatScalePresenter(this, this, mac);
    }

    private void initData() {
        //fat重复的三个模块
        int[] icons = new int[]{
                R.drawable.fat_scale_fat, R.drawable.fat_scale_water, R.drawable.fat_scale_muscle
        };
        String[] names = new String[]{
                getString(R.string.fat_scale_fat),
                getString(R.string.fat_scale_water),
                getString(R.string.fat_scale_muscle)
        };
        View[] views = {
                this.mFatUnit, this.mBoneUnit, this.mMuscleUnit
        };
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            UnitHolder holder = new UnitHolder();
            // The tag has to be set before any show* call, since those cast getTag() to
            // UnitHolder; initData runs in onCreate, before onResume starts the presenter that
            // sends the data.
            v.setTag(holder);
            holder.mTypeIcon = (ImageView) v.findViewById(R.id.mTypeIcon);
            holder.mTypeName = (TextView) v.findViewById(R.id.mTypeName);
            holder.mTypeValue = (TextView) v.findViewById(R.id.mTypeValue);
            holder.mLevelText = (TextView) v.findViewById(R.id.mLevelText);

            holder.mTypeIcon.setImageResource(icons[i]);
            holder.mTypeName.setText(names[i]);
        }
    }

    private void initGesture() {

        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private ScrollJudge scrollJudge = new ScrollJudge();

            // Returning true claims the gesture at touch-down; without it the detector would not
            // go on to report the fling.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean consume = false;
                // A downward drag of more than 200 raw pixels is swallowed with no action: e1 at
                // y=300 and e2 at y=520 gives 220 and is consumed. Otherwise ScrollJudge decides
                // whether the fling opens the history screen, and anything else falls back to the
                // default handling.
                if (e2.getRawY() - e1.getRawY() > 200) {
                    consume = true;
                } else {
                    if (scrollJudge.shouldUp(e1, e2, velocityX, velocityY)) {
                        toHistoryActivity();
                        consume = true;
                    } else {
                        consume = super.onFling(e1, e2, velocityX, velocityY);
                    }
                }
                return consume;
            }
        });
        // Only the data panel reacts to swipes; while isHaveUserData(false) has it set to GONE it
        // receives no touches.
        rlHaveData.setOnTouchListener((view, motionEvent) -> mGestureDetector.onTouchEvent(motionEvent));
    }


    private void toHistoryActivity() {
        Intent intent = new Intent(FatScaleDetailActivity.this, FatScaleHistoryDataActivity.class);
        intent.putExtra("mac", mac);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
        // Slides the history screen in from the bottom, matching the upward swipe that can open
        // it.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls start, which creates a controller, registers a receiver and connects
        // again; onPause undoes this, so the two calls must stay paired.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onActivityPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.mToReportPage) {
            this.toHistoryActivity();
        }
    }

    @Override
    public void showCurrentWeight(String weight) {
        tvCurrentWeight.setText(weight);
    }

    @Override
    public void showBluetoothCurrentState(int currentImge, String msg) {
        // The currentImge argument is ignored; only the text is shown.
        tvBluetoothState.setText(msg);
    }

    @Override
    public void isLock(boolean isLock) {
        // Locked swaps the state line for the result label, and unlocked restores the state line,
        // so exactly one of the two is visible.
        if (isLock) {
            tvBluetoothState.setVisibility(View.GONE);
            tvWeightResult.setVisibility(View.VISIBLE);
        } else {
            tvBluetoothState.setVisibility(View.VISIBLE);
            tvWeightResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStandardWeight(String standardWeight) {
        tvStandardWeight.setText(standardWeight);
    }

    @Override
    public void showBmi(String bmi, String bmiLevel) {
        tvBmi.setText(bmi);
        tvBmiLevel.setText(bmiLevel);
    }

    @Override
    public void isHaveUserData(boolean isHave) {
        // Exactly one of the data panel and the no-data panel is visible after each call.
        if (isHave) {
            rlHaveData.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        } else {
            rlHaveData.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showAxunge(String a, int color, String level) {
        // axunge
        final UnitHolder axungeHolder = (UnitHolder) mFatUnit.getTag();

        axungeHolder.mTypeValue.setText(a);
        axungeHolder.mLevelText.setText(level);

        // mutate() gives this label its own drawable state, so recolouring one row's badge does
        // not recolour others sharing the same background resource; the background must be a
        // GradientDrawable or the cast fails.
        GradientDrawable gd = (GradientDrawable) axungeHolder.mLevelText.getBackground().mutate();

        // The presenter passes R.color.white for a placeholder row and a level-specific colour
        // otherwise.
        gd.setColor(this.getResources().getColor(color));

    }

    @Override
    public void showWater(String w, int color, String level) {

        // water
        final UnitHolder waterHolder = (UnitHolder) mBoneUnit.getTag();

        waterHolder.mTypeValue.setText(w);
        waterHolder.mLevelText.setText(level);

        GradientDrawable gd = (GradientDrawable) waterHolder.mLevelText.getBackground().mutate();
        gd.setColor(this.getResources().getColor(color));

    }

    @Override
    public void showMuscle(String m, int color, String level) {

        // muscle
        final UnitHolder muscleHolder = (UnitHolder) mMuscleUnit.getTag();

        muscleHolder.mTypeValue.setText(m);
        muscleHolder.mLevelText.setText(level);

        GradientDrawable gd = (GradientDrawable) muscleHolder.mLevelText.getBackground().mutate();

        gd.setColor(this.getResources().getColor(color));

    }

    @Override
    public void setProgressBar(int progress) {
        // progress is the percentage worked out by the presenter's disposeProgress.
        progressBar.setProgress(progress);
    }

    @Override
    public void setPresenter(FatScaleContract.Presenter presenter) {
        mPresenter = (FatScalePresenter) presenter;
    }
}
