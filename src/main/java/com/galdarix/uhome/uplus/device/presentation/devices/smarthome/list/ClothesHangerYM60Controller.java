/*
 * Renders a clothes hanger card in the device list and turns its buttons into move commands. The
 * constructor inflates the card and keeps a typed ClothesHangerYM60VM, the same instance it gives
 * the base controller. onCreate binds the views and click listeners. onVMChanged redraws the
 * buttons, the badges and three minute counts shown as hh:mm text. onClick either sends an up,
 * pause or down code to the view model or opens the detail screen from the status text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail.ClothesHangerYM60VM;

public class ClothesHangerYM60Controller extends DeviceListBaseController{

    private TextView mTvStatus;
    private ClothesHangerYM60VM mClothesHangerYM60VM;
    private ImageView mBtnUp;
    private ImageView mBtnDown;
    private ImageView mBtnPause;

    private TextView mTvUpName;
    private TextView mTvDownName;
    private TextView mTvPauseName;
    /**
     * Move codes passed to execMoveStatus: the up, down and pause buttons each send one of these
     * three values.
     */
    private static final String MOVEUP ="2";
    private static final String MOVEDOWN ="3";
    private static final String MOVEPAUSE ="1";
    /**
     * Placeholder text shown for all three times while the device is offline, read once from
     * resources in the constructor.
     */
    private final String emptStr;
    /**
     * Last parsed minute counts. They are refreshed only while online, and offline renders show
     * emptStr instead of them.
     */
    private int disinTimeInt;
    private int dryTimeInt;
    private int parchTimeInt;

    public ClothesHangerYM60Controller(Activity activity, DeviceInfo info){
        super(activity,new ClothesHangerYM60VM(activity,info));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_clotheshanger,null);
        emptStr = activity.getString(R.string.device_attr_default_value);
        // The cast is to the view model built in the super call, so this field and getDeviceVM
        // refer to one object.
        mClothesHangerYM60VM = (ClothesHangerYM60VM)getDeviceVM();
    }

    private void initViews(){
        // The power button is hidden on this card, though onVMChanged still sets its enabled state
        // and icon.
        mBtnPower.setVisibility(View.GONE);
        mTvStatus = (TextView)mRootView.findViewById(R.id.tv_status);

        mBtnUp = (ImageView)mRootView.findViewById(R.id.iv_up);
        mTvUpName = (TextView) mRootView.findViewById(R.id.tv_up_name);

        mBtnPause = (ImageView)mRootView.findViewById(R.id.iv_pause);
        mTvPauseName = (TextView)mRootView.findViewById(R.id.tv_pause_name);

        mBtnDown = (ImageView)mRootView.findViewById(R.id.iv_down);
        mTvDownName = (TextView)mRootView.findViewById(R.id.tv_down_name);

        // Tapping the status text opens the detail screen, and the three buttons send move
        // commands, all routed through onClick below.
        mTvStatus.setOnClickListener(this);

        mBtnUp.setOnClickListener(this);

        mBtnPause.setOnClickListener(this);

        mBtnDown.setOnClickListener(this);
    }
    /**
     * Re-renders the whole card from the view model: enable flags, alarm badge, connection icon,
     * the three times, and each button's icon, background and text colour. It uses views bound in
     * initViews without null checks, so onCreate must have run first.
     */
    @Override
    protected void onVMChanged(){

        super.onVMChanged();

        mBtnUp.setEnabled(mClothesHangerYM60VM.getUpVM().isEnable);

        mBtnPause.setEnabled(mClothesHangerYM60VM.getPauseVM().isEnable);

        mBtnDown.setEnabled(mClothesHangerYM60VM.getDownVM().isEnable);

        mBtnPower.setEnabled(mClothesHangerYM60VM.getPower().isEnable);

        mViewWarning.setVisibility(mClothesHangerYM60VM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(R.drawable.liangba_liebiao);

        mViewWifi.setImageResource(mClothesHangerYM60VM.getDeviceStatusIcon());

        // 消毒、烘干、晾干时间（分钟）
        if (mClothesHangerYM60VM.isOnline()) {
            // While online these getters must return decimal integer strings, since
            // Integer.parseInt throws NumberFormatException otherwise, for example on an empty
            // value.
            disinTimeInt =  Integer.parseInt(mClothesHangerYM60VM.getDisinTime());
            dryTimeInt =  Integer.parseInt(mClothesHangerYM60VM.getDryTime());
            parchTimeInt =  Integer.parseInt(mClothesHangerYM60VM.getParchTime());
        }

        String disinTime = mClothesHangerYM60VM.isOnline()? formatShowTime(disinTimeInt):emptStr;
        String dryTime = mClothesHangerYM60VM.isOnline()?formatShowTime(dryTimeInt):emptStr;
        String parchTime = mClothesHangerYM60VM.isOnline()?formatShowTime(parchTimeInt):emptStr;

        // The format string receives the times in the order disinTime, dryTime, parchTime. For
        // example, 30, 45 and 125 minutes become 00:30, 00:45 and 02:05.
        mTvStatus.setText(String.format(activity.getString(R.string.liangba_card_status),disinTime,dryTime,parchTime));
        mBtnUp.setImageResource(mClothesHangerYM60VM.getUpVM().icon);
        mBtnUp.setBackgroundResource(mClothesHangerYM60VM.getUpVM().background);
        mTvUpName.setTextColor(activity.getResources().getColor(mClothesHangerYM60VM.getUpVM().textColor));

        mBtnDown.setImageResource(mClothesHangerYM60VM.getDownVM().icon);
        mBtnDown.setBackgroundResource(mClothesHangerYM60VM.getDownVM().background);
        mTvDownName.setTextColor(activity.getResources().getColor(mClothesHangerYM60VM.getDownVM().textColor));

        mBtnPause.setImageResource(mClothesHangerYM60VM.getPauseVM().icon);
        mBtnPause.setBackgroundResource(mClothesHangerYM60VM.getPauseVM().background);
        // Only the pause label's text comes from the view model; the up and down labels keep their
        // layout text and get only their colour here.
        mTvPauseName.setText(mClothesHangerYM60VM.getPauseVM().text);
        mTvPauseName.setTextColor(activity.getResources().getColor(mClothesHangerYM60VM.getPauseVM().textColor));

        mBtnPower.setImageResource(mClothesHangerYM60VM.getPower().icon);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Views are bound after the base setup so that mBtnPower, set up by the base controller,
        // can be hidden.
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }
    @Override
    public void onClick(View view) {
        // Base click handling runs first. The ids are then matched in turn, and any other id does
        // nothing more here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_up) {
            mClothesHangerYM60VM.execMoveStatus(MOVEUP);
        } else if (id == R.id.iv_pause) {
            mClothesHangerYM60VM.execMoveStatus(MOVEPAUSE);
        } else if (id == R.id.iv_down) {
            mClothesHangerYM60VM.execMoveStatus(MOVEDOWN);
        }
    }


    // 将分钟数转换成 时:分 格式显示出来。
    private String formatShowTime(int value) {

        // Splits the minutes into hours and remainder and zero-pads each part to two digits. For
        // example, 125 gives hour 2 and min 5, so the result is 02:05, and 600 gives 10:00. Hours
        // are not capped, so 6000 minutes shows 100:00.
        int hour = value / 60;
        int min = value % 60;
        String minStr ;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        String hourStr ;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }
        String showTime = hourStr + ":" + minStr;
        return showTime;
    }
}
