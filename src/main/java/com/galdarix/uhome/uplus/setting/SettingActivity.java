/*
 * Settings screen acting as the View of SettingContract: row clicks are reported to Analytics and
 * forwarded to the presenter, and the presenter calls back through the View methods to navigate,
 * show toasts and dialogs, and update the version and no-disturb rows. onCreate runs initView
 * before presenter.start and initListener after it. The no-disturb range goes from
 * editNoDisturbTimeRange to a bottom-sheet picker and returns through saveNoDisturbTimeRange; the
 * update dialog's download choice returns through openDownloadPage.
 */
package com.galdarix.uhome.uplus.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.version.VersionInjection;
import com.galdarix.uhome.uplus.loginterminalrecord.RecordActivity;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.ui.AboutUsActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

/**
 * 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener, SettingContract.View {
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Assigned only in setPresenter; every click handler and dialog callback dereferences it.
     */
    private SettingContract.Presenter presenter;
    private Context mContext;
    /**
     * mNoticeTime is the notice_time view shown only while no-disturb is on; mTime is the separate
     * notic_time text whose click opens the time picker.
     */
    private View fixPasswordView, loginTerminal, aboutUsView, verisonView, shakeSetView, mNoticeTime;
    private ImageView backIcon;
    private ImageView verIcon;
    private TextView mNewVersion;
    private TextView mTime;
    private CheckBox mNoticeCb;
    private BottomSheetDialog bottomSheetDialog;
    private MProgressDialog mProgressDialog;

    //修改密码
    private static final int MODIFY_PASSWORD = 2018;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.setting_activity);
        //注入context
        VersionInjection.injectContext(this);
        UserInjection.injectContext(this);
        //presenter
        new SettingPresenter(this, this,
                VersionInjection.provideGetNewestVersionCode(), VersionInjection.provideCheckVersion(),
                UserInjection.provideGetCurrentUserNoDisturb(), UserInjection.provideSetUserNoDisturb());
        // presenter is set only through setPresenter, so presenter.start() relies on the
        // SettingPresenter constructor having called it; initView comes first so the views and
        // progress dialog exist for any view callback that start triggers.
        initView();
        presenter.start();
        // Because listeners are attached after start, a setChecked made during start does not
        // reach changeNoDisturbEnable.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every click is reported before dispatch; only the shake row has an event code in
        // eventMap.
        Analytics.onClickView(mContext, v.getId(), AnalyticsEvents.eventMap);
        int id = v.getId();
        if (id == R.id.shake_set_bar) { //摇周边设置
            presenter.openShakePage();
        } else if (id == R.id.login_terminal) { //登录终端
            presenter.openLoginTerminalPage();
        } else if (id == R.id.verison_bar) { //app版本更新
            presenter.checkAppUpdate();
        } else if (id == R.id.about_us_bar) { //关于我们
            presenter.openAboutUsPage();
        } else if (id == R.id.fix_password_bar) { //修改登录密码
            presenter.openModifyPasswordPage();
        } else if (id == R.id.back_iocn) { //返回
            presenter.goBack();
        } else if (id == R.id.notic_time) { //编辑免打扰时间
            presenter.editNoDisturbTimeRange();
        }
    }

    public void initView() {
        mNewVersion = (TextView) findViewById(R.id.is_newest);
        verIcon = (ImageView) findViewById(R.id.next_icon_2);
        shakeSetView = findViewById(R.id.shake_set_bar);
        verisonView = findViewById(R.id.verison_bar);
        fixPasswordView = findViewById(R.id.fix_password_bar);
        aboutUsView = findViewById(R.id.about_us_bar);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        loginTerminal = findViewById(R.id.login_terminal);
        mNoticeCb = (CheckBox) findViewById(R.id.notice);
        mNoticeTime = findViewById(R.id.notice_time);
        mTime = (TextView) findViewById(R.id.notic_time);
        // The version hint and arrow stay hidden, and the row clickable, until setAppHasNewVersion
        // sets them.
        mNewVersion.setVisibility(View.INVISIBLE);
        verIcon.setVisibility(View.INVISIBLE);
        verisonView.setEnabled(true);
        // The time text is wired here rather than in initListener; its clicks reach the notic_time
        // branch of onClick.
        mTime.setOnClickListener(this);
        mProgressDialog = new MProgressDialog(mContext);
    }

    private void initListener() {
        shakeSetView.setOnClickListener(this);
        verisonView.setOnClickListener(this);
        fixPasswordView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        loginTerminal.setOnClickListener(this);
        mNoticeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires for user taps and also when setNoDisturbEnable changes the checked state.
                presenter.changeNoDisturbEnable(isChecked);
            }
        });
    }


    //展示更新dialog
    private void showAppUpdate(boolean isForceUpdate, String describtion, String downloadurl) {
        // 2: 双按钮, 1: 单按钮
        int type = 2;
        // The left button only records the cancel event; the right one asks the presenter to open
        // the download page.
        MAlertDialog dialog = new MAlertDialog(mContext, type, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    Analytics.onEvent(mContext, AnalyticsEvents.UPDATE_CANCLE_CHOOSE);
                } else if (id == R.id.right_btn) {
                    presenter.openDownloadPage();
                }
            }
        });
        dialog.show();
        // type is fixed at 2 above, so the else branch runs: cancel and download buttons on a
        // normally dismissable dialog; type 1 would show one button and block dismissal.
        if (type == 1) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getRightButton().setText(R.string.download);
        } else {
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.download);
        }
        dialog.getTitle().setText(R.string.descovery_new_version);
        dialog.getMsg().setText(describtion);
    }

    //展示时间选择器dialog
    public void showTimePickerDialog(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        // creating a BottomSheetDialog
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pick_wake_up_dialog, null);
        View cancl = contentView.findViewById(R.id.cancl);


        View ok = contentView.findViewById(R.id.done);

        //时间选择
        final NewNumberPicker starth = (NewNumberPicker) contentView.findViewById(R.id.start_h);
        final NewNumberPicker startm = (NewNumberPicker) contentView.findViewById(R.id.start_m);
        final NewNumberPicker endh = (NewNumberPicker) contentView.findViewById(R.id.end_h);
        final NewNumberPicker endm = (NewNumberPicker) contentView.findViewById(R.id.end_m);

        // Bounds are set before each value, so the incoming hour and minute land within 0..23 and
        // 0..59.
        starth.setMaxValue(23);
        starth.setMinValue(0);
        starth.setValue(startTimeH);
        startm.setMaxValue(59);
        startm.setMinValue(0);
        startm.setValue(startTimeM);
        endh.setMaxValue(23);
        endh.setMinValue(0);
        endh.setValue(endTimeH);
        endm.setMaxValue(59);
        endm.setMinValue(0);
        endm.setValue(endTimeM);
        starth.setFocusable(true);
        starth.setFocusableInTouchMode(true);
        startm.setFocusable(true);
        startm.setFocusableInTouchMode(true);
        endh.setFocusable(true);
        endh.setFocusableInTouchMode(true);
        endm.setFocusable(true);
        endm.setFocusableInTouchMode(true);

        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断时间，开始时间和结束时间不能相等
                if (starth.getValue() == endh.getValue() && startm.getValue() == endm.getValue()) {
                    new MToast(SettingActivity.this, "不能选择相同时间");
                } else {
                    bottomSheetDialog.dismiss();
                    // The sheet is dismissed first, then the presenter receives the four values as
                    // start hour, start minute, end hour, end minute.
                    presenter.saveNoDisturbTimeRange(starth.getValue(), startm.getValue(), endh.getValue(), endm.getValue());
                }
            }
        });

        bottomSheetDialog.setContentView(contentView);
        // hack bottom sheet behavior
        View parent = (View) contentView.getParent();
        // The sheet's container exists only after setContentView, so this lookup must follow it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural height, which
        // becomes the peek height so the sheet opens fully instead of partly collapsed.
        contentView.measure(0, 0);
        // Color 0 is fully transparent, so only the content's own background shows.
        parent.setBackgroundColor(0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Pins the sheet to the top of the coordinator, centered horizontally.
        params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        bottomSheetDialog.show();

    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // The dialog is created in initView; the guard covers any call that arrives before it.
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void setNoDisturbEnable(boolean isEnable) {
        if (isEnable) {
            mNoticeTime.setVisibility(View.VISIBLE);
        } else {
            mNoticeTime.setVisibility(View.GONE);
        }
        // setChecked runs only on a real change; when it does, the checkbox listener forwards the
        // same value to presenter.changeNoDisturbEnable.
        if (mNoticeCb.isChecked() != isEnable)
            mNoticeCb.setChecked(isEnable);
    }

    @Override
    public void setNoDisturbTimeRange(String timeRange) {
        mTime.setText(timeRange);
    }

    @Override
    public void showEditNoDisturbTimeRange(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        showTimePickerDialog(startTimeH, startTimeM, endTimeH, endTimeM);
    }

    @Override
    public void setAppHasNewVersion(boolean isHasNewVersion) {
        if (isHasNewVersion) {
            mNewVersion.setVisibility(View.VISIBLE);
            mNewVersion.setText(getString(R.string.find_version));
            mNewVersion.setTextColor(getResources().getColor(R.color.new_version_hint));
            verIcon.setVisibility(View.VISIBLE);
            // The row stays clickable only while an update is available, so clicks reach
            // checkAppUpdate.
            verisonView.setEnabled(true);
        } else {
            mNewVersion.setVisibility(View.VISIBLE);
            mNewVersion.setText(getString(R.string.newest_version));
            verIcon.setVisibility(View.INVISIBLE);
            // A disabled row no longer delivers clicks, so checkAppUpdate is not triggered once
            // the app is newest.
            verisonView.setEnabled(false);
        }
    }

    @Override
    public void showAPPUpdateTips(boolean isForceUpdate, String describtion, String downloadurl) {
        showAppUpdate(isForceUpdate, describtion, downloadurl);
    }

    @Override
    public void showNetworkUnconectedError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showRetryInfoTips() {
        new MToast(SettingActivity.this, R.string.operation_failure);
    }


    @Override
    public void jumpAboutUsPage() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @Override
    public void jumpShakePage() {
        // Started by action string, resolved through intent filters of installed activities; with
        // no match, startActivity throws ActivityNotFoundException.
        startActivity(new Intent("com.galdarix.uhome.uplus.shake.presentation.shakesetting.ShakeSettingActivity"));
    }

    @Override
    public void jumpModifyPasswordPage() {
        startActivity(new Intent("com.galdarix.uhome.uplus.account.presentation.modifypassword.ModifyPasswordActivity"));
    }


    @Override
    public void jumpLoginTerminalPage() {
        startActivity(new Intent(this, RecordActivity.class));
    }

    @Override
    public void jumpDownloadPage(String downloadurl) {
        // The URL is handed to whatever installed app handles its scheme.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(downloadurl)));
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A toast is shown only for MODIFY_PASSWORD with RESULT_OK; any other result is ignored.
        if (requestCode == MODIFY_PASSWORD && resultCode == RESULT_OK) {
            new MToast(SettingActivity.this, R.string.repwd_success);
        }
    }

    /**
     * 事件统计配置
     */
    private static class AnalyticsEvents {
        //点击摇周边按钮
        private static final SparseArray<String> eventMap = new SparseArray<String>() {
            {
                // The key is the clicked view id that onClick passes to Analytics.onClickView; the
                // value is that click's event code.
                put(R.id.shake_set_bar, "1006002001");
            }
        };

        //更新提示框取消按钮
        public static final String UPDATE_CANCLE_CHOOSE = "1005009030";

    }

}
