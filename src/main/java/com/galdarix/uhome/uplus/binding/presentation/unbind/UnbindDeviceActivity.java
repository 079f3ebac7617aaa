/*
 * Shows a bottom-anchored, three-step dialog for unbinding a device and passes the user's choices
 * to a presenter. The first screen offers continue or cancel. Continuing swaps in a second screen
 * whose next button works only once the agreement box is ticked, and that button asks the
 * presenter to unbind. The presenter then drives the third, loading screen through the view
 * callbacks, and ends the activity with a toast on success, on error or when device info is
 * missing.
 */
package com.galdarix.uhome.uplus.binding.presentation.unbind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class UnbindDeviceActivity extends Activity implements View.OnClickListener, UnbindDeviceContract.View {

    /**
     * Intent extra key for the id that is read in onCreate and later passed to the presenter's
     * unbind.
     */
    public static final String INTENT_KEY_IDENTIFY = "device_id";
    private UnbindDeviceContract.Presenter presenter;
    private Context mContext;

    private ImageView mLoadingIv;
    private Button mNextBtn;
    private Button mCancleBtn;
    private Button mLeftBtn;
    private Button mRightBtn;
    private CheckBox mCheckBox;
    private View contentView;
    private String deviceId;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is full width but only as tall as its content, and bottom gravity places it
        // at the foot of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        mContext = this;
        deviceId = getIntent().getStringExtra(INTENT_KEY_IDENTIFY);
        setFirstContentView();
        // The presenter's constructor calls setPresenter on this view, so this line is what fills
        // the presenter field that onClick's unbind and cancel branches use.
        new UnbindDevicePresenter(mContext, this, deviceId, DeviceBindInjection.provideUnbindDevice());
    }

    private void setFirstContentView() {
        // Each step inflates a fresh layout and replaces the content view, so button fields kept
        // from an earlier step point at views that are no longer shown.
        contentView = LayoutInflater.from(UnbindDeviceActivity.this).inflate(R.layout.dev_unbind_first, null, false);
        setContentView(contentView);
        mLeftBtn = (Button) contentView.findViewById(R.id.continue_unbind_btn);
        mRightBtn = (Button) contentView.findViewById(R.id.cancle_unbind_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    private void setSecondContentView() {
        contentView = LayoutInflater.from(UnbindDeviceActivity.this).inflate(R.layout.dev_unbind_second, null, false);
        setContentView(contentView);
        mNextBtn = (Button) contentView.findViewById(R.id.next_step_btn);
        // Next stays disabled, with no click listener, until the box is ticked for the first time.
        mNextBtn.setEnabled(false);
        mCheckBox = (CheckBox) contentView.findViewById(R.id.chk_agree);
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                analyseClick(AnalyticsEvents.CODE_DEV_UNBIND_I_KNOWN);
                mNextBtn.setEnabled(true);
                // The listener is set again on every tick, which just replaces the same listener.
                mNextBtn.setOnClickListener(this);
            } else {
                mNextBtn.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_unbind_btn) {  //继续解绑
            analyseClick(AnalyticsEvents.CODE_DEV_UNBIND_CON);
            setSecondContentView();
        } else if (id == R.id.cancle_unbind_btn) {  //取消解绑
            analyseClick(AnalyticsEvents.CODE_DEV_UNBIND_CANCLE);
            finish();
        } else if (id == R.id.next_step_btn) {  //下一步
            // The box is checked again, so a click goes ahead only while agreement is still
            // ticked.
            if (mCheckBox.isChecked()) {
                analyseClick(AnalyticsEvents.CODE_DEV_UNBIND_I_KNOWN_NEXT);
                presenter.unbind(deviceId);
            }
        } else if (id == R.id.cancle_btn) {   //取消
            // cancle_btn exists only in the third layout, so this runs while the presenter's
            // delayed unbind may still be pending and removes it before closing.
            analyseClick(AnalyticsEvents.CODE_DEV_UNBIND_CANCLE_CONFIRM);
            presenter.cancelUnbind();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//屏蔽返回键
        // Returning false without calling super means the default back handling for this key never
        // starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        finish(); //用户离开时关闭页面
        super.onUserLeaveHint();
    }

    // -----------------------MVP- View-----------------------------//

    @Override
    public void showUnbindingUI() {
        // Third step: the cancel button wired here stays usable until the presenter calls
        // hideCancelOperation as the real request begins.
        contentView = LayoutInflater.from(UnbindDeviceActivity.this).inflate(R.layout.dev_unbind_third, null, false);
        setContentView(contentView);
        mLoadingIv = (ImageView) contentView.findViewById(R.id.unbind_loading);
        mCancleBtn = (Button) contentView.findViewById(R.id.cancle_btn);
        mCancleBtn.setOnClickListener(this);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.unbind_anim);
        // The rotation repeats with no end, so it runs until the activity finishes.
        rotation.setRepeatCount(Animation.INFINITE);
        mLoadingIv.startAnimation(rotation);
    }

    @Override
    public void showUnbindSuccess() {
        new MToast(mContext, R.string.unbind_succeed);
        finish();
    }

    @Override
    public void showUnbindError() {
        new MToast(mContext, R.string.unbind_error);
        finish();
    }

    @Override
    public void hideCancelOperation() {
        // Depends on showUnbindingUI having set mCancleBtn first, which the presenter's unbind
        // does. INVISIBLE keeps the button's space, so the layout does not shift.
        mCancleBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNullDeviceInfoError() {
        new MToast(mContext, R.string.unbind_null_device_info);
        finish();
    }

    @Override
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // Until this is set, analyseClick sends nothing; the presenter supplies it after the
        // unbind request emits.
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void setPresenter(UnbindDeviceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 统计
     *
     * @param actionCode 统计行为代码
     */
    private void analyseClick(String actionCode) {
        // With no device info yet, the click is not recorded at all.
        if(deviceInfo != null) {
            String devNo = deviceInfo.getProduct().getBarcode();
            Map<String, String> map = new HashMap<>();
            map.put("devNo", devNo);
            map.put(Analytics.ACTION_CODE_KEY, actionCode);
            Analytics.onEvent(this, "t_user_click", map);
        }
    }

    /**
     * Action codes sent under Analytics.ACTION_CODE_KEY, one for each tracked button or checkbox.
     */
    private static class AnalyticsEvents {
        /**
         *  1004180004 设备解绑继续解绑按钮
         *  1004180005 设备解绑取消解绑按钮
         *  1004180006 设备解绑我已知晓
         *  1004180007 设备解绑下一步
         *  1004180008 设备解绑取消确定按钮
         */

        public static final String CODE_DEV_UNBIND_CON = "1004180004";
        public static final String CODE_DEV_UNBIND_CANCLE = "1004180005";
        public static final String CODE_DEV_UNBIND_I_KNOWN = "1004180006";
        public static final String CODE_DEV_UNBIND_I_KNOWN_NEXT = "1004180007";
        public static final String CODE_DEV_UNBIND_CANCLE_CONFIRM = "1004180008";
    }

}
