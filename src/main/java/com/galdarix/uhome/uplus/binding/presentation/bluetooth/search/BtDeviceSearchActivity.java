/*
 * Drives the Bluetooth search screen used during device binding. Scan control lives in a
 * SearchContract presenter, and this activity carries out the view callbacks that presenter
 * triggers. onCreate builds the presenter, which hands itself back through setPresenter, and then
 * starts it. Scanning starts on every onResume, stops on onPause, and the presenter is destroyed
 * in onDestroy. A looping shake animation on the search image runs only while the presenter asks
 * for it. The back button and the back icon both open a confirmation dialog. Search results lead
 * either to the error page or to the device list, and both forward the "device_config_icon" extra.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.list.BtDeviceListActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

/**
 * 蓝牙搜索页面
 */

public class BtDeviceSearchActivity extends Activity implements View.OnClickListener, SearchContract.View {

    /**
     * Request code for the system Bluetooth settings screen. onActivityResult matches it and then
     * hands control back to the presenter.
     */
    private static final int REQUST_BT_ENABLE = 2;


    private ImageView mBackImg;

    protected static final String TAG = "BtDeviceSearchActivity";

    private ImageView mSearchImage;
    /**
     * Created with shareInterpolator false, so each child keeps its own interpolator. The set is
     * filled once in initSearchAnimation and reused for every start.
     */
    private AnimationSet mAnimationSet = new AnimationSet(false);
    /**
     * Set by stopSearcAnimation so that onAnimationEnd does not restart the loop. The set resets
     * it to false each time it starts.
     */
    private boolean isStopAnimation = false;


    /**
     * Assigned only through setPresenter. It stays null until the SearchPresenter constructor
     * calls back, so presenter.start in onCreate depends on that callback having run.
     */
    private SearchContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_device_search);
        initView();
        // Optional extra: it is null when the caller does not supply it, and it goes to the
        // presenter unchanged.
        String thirdSdkId = getIntent().getStringExtra("third_sdk_id");
        // The presenter registers itself through setPresenter
        new SearchPresenter(this, this, thirdSdkId);
        presenter.start();
    }

    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);
        mSearchImage = (ImageView) findViewById(R.id.iv_search);
        initSearchAnimation();
    }


    /**
     * Builds one shake cycle from eight translations with staggered offsets. t1 runs from 0 to 200
     * ms, and t2 to t8 each last 100 ms starting at 200, 300, up to 800 ms, so one cycle ends at
     * 900 ms. The first four move left and the last four move right, with the vertical sign
     * flipping every two steps.
     */
    private void initSearchAnimation() {
        mAnimationSet.setRepeatMode(Animation.RESTART);
        mAnimationSet.setRepeatCount(Animation.INFINITE);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setFillEnabled(true);

        Animation t1 = new TranslateAnimation(0, -15, 0, 10);
        t1.setDuration(50 * 4);
        Animation t2 = new TranslateAnimation(0, -15, 0, 10);
        t2.setDuration(50 * 2);
        t2.setStartOffset(50 * 4);
        Animation t3 = new TranslateAnimation(0, -15, 0, -10);
        t3.setDuration(50 * 2);
        t3.setStartOffset(50 * 6);
        Animation t4 = new TranslateAnimation(0, -15, 0, -10);
        t4.setDuration(50 * 2);
        t4.setStartOffset(50 * 8);

        Animation t5 = new TranslateAnimation(0, 15, 0, -10);
        t5.setDuration(50 * 2);
        t5.setStartOffset(50 * 10);
        Animation t6 = new TranslateAnimation(0, 15, 0, -10);
        t6.setDuration(50 * 2);
        t6.setStartOffset(50 * 12);
        Animation t7 = new TranslateAnimation(0, 15, 0, 10);
        t7.setDuration(50 * 2);
        t7.setStartOffset(50 * 14);
        Animation t8 = new TranslateAnimation(0, 15, 0, 10);
        t8.setDuration(50 * 2);
        t8.setStartOffset(50 * 16);
        mAnimationSet.addAnimation(t1);
        mAnimationSet.addAnimation(t2);
        mAnimationSet.addAnimation(t3);
        mAnimationSet.addAnimation(t4);

        mAnimationSet.addAnimation(t5);
        mAnimationSet.addAnimation(t6);
        mAnimationSet.addAnimation(t7);
        mAnimationSet.addAnimation(t8);

        // The loop is driven by this listener: each time the set ends it is started again, unless
        // a stop was requested.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStopAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation can still report an end. This flag keeps that end callback from
                // restarting the animation.
                if (!isStopAnimation) {
                    mSearchImage.startAnimation(mAnimationSet);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void startSearchAnimation() {
        mSearchImage.startAnimation(mAnimationSet);
    }

    /**
     * The flag must be set before clearing, so the end callback that follows sees the stop
     * request.
     */
    private void stopSearcAnimation() {
        isStopAnimation = true;
        mSearchImage.clearAnimation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every resume, including a return from the Bluetooth settings
        // screen. It pairs with stopScan in onPause.
        presenter.startScan();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly. Only the confirm button in the dialog does.
        giveupBindingConfirmDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, because the presenter re-checks the Bluetooth state itself.
        if (REQUST_BT_ENABLE == requestCode) {
            presenter.onSettingResult();
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.nav_icon_back) {
            onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stopScan();
    }

    private void giveupBindingConfirmDialog() {
        // Only right_btn stops the scan and finishes the screen. Any other button leaves the
        // search running.
        MAlertDialog mAlertDialog = new MAlertDialog(this, 2, view -> {
            int viewId = view.getId();
            if (viewId == R.id.right_btn) {
                presenter.stopScan();
                BtDeviceSearchActivity.this.finish();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }


    @Override
    public void showBluetoothOffAlert() {
        // Left button: leave the screen. Right button: open the system Bluetooth settings and wait
        // for the result under REQUST_BT_ENABLE.
        final MAlertDialog btAlertDialog = new MAlertDialog(BtDeviceSearchActivity.this, 2, (MAlertDialog.DialogClickListener) view -> {
            int viewId = view.getId();
            if (viewId == R.id.left_btn) {
                BtDeviceSearchActivity.this.finish();
            } else if (viewId == R.id.right_btn) {
                Intent it = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivityForResult(it, REQUST_BT_ENABLE);
            }
        });
        btAlertDialog.show();
        btAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
        btAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
        btAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
        btAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
    }

    @Override
    public void showSearchingAnimation(boolean isShow) {
        if (isShow) {
            startSearchAnimation();
        } else {
            stopSearcAnimation();
        }
    }

    @Override
    public void jumpToSearchErrorPage() {
        Intent it = new Intent(this, BtDeviceSearchErrorActivity.class);
        it.putExtra("device_config_icon", getIntent().getStringExtra("device_config_icon"));
        // This activity is not finished here, so it stays below the error page. The error page's
        // retry brings it back with CLEAR_TOP.
        startActivity(it);
    }

    @Override
    public void jumpToBtDeviceListPage() {
        Intent intent = new Intent(this, BtDeviceListActivity.class);
        intent.putExtra("device_config_icon", getIntent().getStringExtra("device_config_icon"));
        startActivity(intent);
        // Finished after launching the list, so pressing back from the list does not return to the
        // search.
        this.finish();
    }

    @Override
    public void showOpenBluetoothTimeout() {
        // Shows the toast and then closes the screen right away.
        new MToast(this, R.string.bt_not_open_exit);
        this.finish();
    }

    @Override
    public void exit() {
        finish();
    }


    @Override
    public boolean isSupportBluetooth() {
        boolean rel = true;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            new MToast(this, getString(R.string.device_not_support_bluetooth));
            rel = false;
        } else {
            rel = mBluetoothAdapter.isEnabled();
        }
        return rel;
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
