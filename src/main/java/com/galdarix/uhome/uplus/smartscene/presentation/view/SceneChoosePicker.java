/*
 * Bottom popup picker with one, two or three scroll wheels: a device list, a property list and a
 * temperature list, the last two both built from ScopeItem descriptions. The constructor chosen
 * sets flag and the data, then init inflates the layout, shows the radio group for that mode,
 * builds the PopupWindow and loads each non-null list into its wheel. Radio tab changes switch
 * which wheel is visible. Tapping Complete dismisses the popup and calls the listener that matches
 * flag with the items at the wheels' selected indices. The setDefault and set*Item methods work on
 * the wheels that init creates.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.ScopeItem;
import com.galdarix.uhome.uplus.smartscene.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneChoosePicker implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "SceneChoosePicker";

    /**
     * Mode values stored in flag: 1 is a device wheel only, 2 adds a property wheel, 3 adds a
     * temperature wheel as well.
     */
    public static final int SCENCE_DEVICE = 1;
    public static final int SCENCE_AIR = 2;
    public static final int SCENCE_TEMP = 3;

    private static final int mTabFlagDevice = SCENCE_DEVICE;
    private static final int mTabFlagAir = SCENCE_AIR;
    private static final int mTabFlagTemp = SCENCE_TEMP;

    private int flag = mTabFlagDevice; //用于标识展示模式是单选，双选还是三选

    private OnChooseDeviceResultListener mOnChooseDeviceResultListener;
    private OnChooseDeviceAndAirListener mOnChooseDeviceAndAirListener;
    private OnChooseDeviceAirAndTempListener mOnChooseDeviceAirAndTempListener;

    private List<DeviceInfo> mDataDevice;
    private List<ScopeItem> mDataAir;
    private List<ScopeItem> mDataTemp;
    /**
     * Label for the property tab; only the two-list constructor sets it, and init applies it when
     * it is non-null.
     */
    private String mSecondValue;

    private Context mContext;

    private PopupWindow mPopWindow;
    private RelativeLayout mOutRel;
    private TextView mCompleteTV;
    private TextView mCancleTV;
    private RadioGroup mRadioGroupOne, mRadioGroupTwo,mRadioGroupThree;
    private RadioButton mPropertyRadioBtn,mTwoDeviceRadioBtn,mThreeDeviceRadioBtn;
    private View mContentView;

    private WheelView mWhellViewDevice;
    private WheelView mWhellViewAir;
    private WheelView mWhellViewTemp;

    //滚轮的配置
    private float lineSpaceMultiplier = 2.5f;
    /**
     * Styling applied to every wheel by initWhellView; padding -1 and offset 3 are passed straight
     * to WheelView.
     */
    private int padding = -1;
    private int textSize = 16;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF333333;
    private int offset = 3;
    private boolean cycleDisable = true;
    /**
     * One DividerConfig instance is shared by all wheels; initWhellView sets its ratio to 0 on
     * each call.
     */
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();

    /**
     * Single mode: only mDataDevice is set, so the property and temperature wheels stay empty and
     * both tab groups are hidden.
     */
    public SceneChoosePicker(Context context, List<DeviceInfo> deviceInfos) {//单选
        flag = mTabFlagDevice;
        mContext = context;
        mDataDevice = deviceInfos;
        init();
    }

    /**
     * Two-list mode; a non-null propertyOptionValue becomes the text of the property tab.
     */
    public SceneChoosePicker(Context context, List<DeviceInfo> deviceItems,
                             List<ScopeItem> airItems, String propertyOptionValue) {//双选
        flag = mTabFlagAir;
        mContext = context;
        mDataDevice = deviceItems;
        mDataAir = airItems;
        mSecondValue = propertyOptionValue;
        init();
    }

    /**
     * Three-list mode; no tab text is set here, so the layout's own labels are kept.
     */
    public SceneChoosePicker(Context context, List<DeviceInfo> deviceItems,
                             List<ScopeItem> airItems, List<ScopeItem> tempItems) {//三选
        flag = mTabFlagTemp;
        mContext = context;
        mDataDevice = deviceItems;
        mDataAir = airItems;
        mDataTemp = tempItems;
        init();
    }

    /**
     * Removes every occurrence of the text "null" from each description, writes the cleaned text
     * back into the ScopeItem itself, and returns the strings in list order so that wheel index i
     * matches scopeItems.get(i). For example, "25nullC" becomes "25C" both in the wheel and in the
     * item.
     */
    private List<String> scopeItemToList(List<ScopeItem> scopeItems) {
        List<String> items = new ArrayList<String>();
        for (ScopeItem item : scopeItems) {
            item.setDesc(item.getDesc().replaceAll("null", ""));
            items.add(item.getDesc().replaceAll("null", ""));
        }
        return items;
    }

    /**
     * Maps each device to its display name in list order, so wheel index i is mDataDevice.get(i);
     * the complete callbacks rely on this.
     */
    private List<String> deviceItemToList(List<DeviceInfo> deviceItems) {
        List<String> items = new ArrayList<String>();
        for (DeviceInfo item : deviceItems) {
            items.add(item.getBasic().getDisplayName());
        }
        return items;
    }

    /**
     * 初始化WheelView的配置
     */
    public void init() {
        // Must run first, because every step below uses the views and mContentView that it looks
        // up.
        initView();
        if (mSecondValue != null){
            mPropertyRadioBtn.setText(mSecondValue);
        }

        // Tapping the outer layout dismisses the popup without calling any listener.
        mOutRel.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        });

        // Only the radio group for the current mode is shown and listened to. The device button is
        // checked before the listener is attached, so onCheckedChanged does not fire for this
        // starting state.
        if (flag == mTabFlagAir) {
            mRadioGroupThree.setVisibility(View.GONE);
            mRadioGroupTwo.setVisibility(View.VISIBLE);
            mTwoDeviceRadioBtn.setChecked(true);
            mRadioGroupTwo.setOnCheckedChangeListener(this);
        } else if(flag == mTabFlagTemp){
            mRadioGroupThree.setVisibility(View.VISIBLE);
            mRadioGroupTwo.setVisibility(View.GONE);
            mThreeDeviceRadioBtn.setChecked(true);
            mRadioGroupThree.setOnCheckedChangeListener(this);
        } else {
            mRadioGroupThree.setVisibility(View.GONE);
            mRadioGroupTwo.setVisibility(View.GONE);
        }

        mPopWindow = new PopupWindow(mContentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        // A PopupWindow needs a background for outside touches to dismiss it on older Android
        // versions, so an empty BitmapDrawable is set together with outside-touchable.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);

        mWhellViewDevice = (WheelView) mContentView.findViewById(R.id.wheel_view_device);
        mWhellViewAir = (WheelView) mContentView.findViewById(R.id.wheel_view_air);
        mWhellViewTemp = (WheelView) mContentView.findViewById(R.id.wheel_view_temperature);

        // Each wheel is filled only if its list is non-null; initWhellView also resets its
        // selection to 0.
        if (mDataDevice != null) {
            mWhellViewDevice.setItems(deviceItemToList(mDataDevice));
            initWhellView(mWhellViewDevice);
        }
        if (mDataAir != null) {
            mWhellViewAir.setItems(scopeItemToList(mDataAir));
            // An empty property list shows radio group one instead of the two-tab group, so the
            // user cannot switch to an empty property wheel.
            if (mDataAir.size() < 1){
                mRadioGroupOne.setVisibility(View.VISIBLE);
                mRadioGroupTwo.setVisibility(View.GONE);
            }
            initWhellView(mWhellViewAir);
        }
        if (mDataTemp != null) {
            mWhellViewTemp.setItems(scopeItemToList(mDataTemp));
            initWhellView(mWhellViewTemp);
        }
    }

    /**
     * 初始化Picker View
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.smart_scene_bottom_popwindow, null);
        mCancleTV = (TextView) mContentView.findViewById(R.id.tv_cancle);
        mCancleTV.setOnClickListener(this);
        mCompleteTV = (TextView) mContentView.findViewById(R.id.tv_complete);
        mCompleteTV.setOnClickListener(this);
        mRadioGroupOne = (RadioGroup) mContentView.findViewById(R.id.rg_one_choose);
        mRadioGroupTwo = (RadioGroup) mContentView.findViewById(R.id.rg_two_choose);
        mRadioGroupThree = (RadioGroup) mContentView.findViewById(R.id.rg_three_choose);
        mPropertyRadioBtn = (RadioButton) mContentView.findViewById(R.id.rb_two_air);
        mTwoDeviceRadioBtn = (RadioButton) mContentView.findViewById(R.id.rb_two_device);
        mThreeDeviceRadioBtn = (RadioButton) mContentView.findViewById(R.id.rb_three_device);
        mOutRel = (RelativeLayout) mContentView.findViewById(R.id.rel_layout_out);
    }


    /**
     * Applies the shared styling, sizes the wheel to the full screen width from ScreenUtils, and
     * selects index 0.
     */
    private void initWhellView(WheelView mWheelView) {
        mWheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        mWheelView.setPadding(padding);
        mWheelView.setTextSize(textSize);
        mWheelView.setTextColor(textColorNormal, textColorFocus);
        dividerConfig.setRatio(0);
        mWheelView.setDividerConfig(dividerConfig);
        mWheelView.setOffset(offset);
        mWheelView.setDividerColor(Color.parseColor("#CDCDCD"));
        mWheelView.setCycleDisable(cycleDisable);
        mWheelView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.widthPixels(mContext), ViewGroup.LayoutParams.WRAP_CONTENT));
        mWheelView.setSelectedIndex(0);
    }

    /**
     * 打开popwindow
     */
    public void openPopWindow() {
        // Shows the popup at the bottom edge, full width and sized to its content as set in init.
        if (mPopWindow != null) {
            mPopWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses the popup. Complete dismisses it and then reports the selection,
        // which is read from the wheels after they are hidden.
        int i = v.getId();
        if (i == R.id.tv_cancle) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }

        }
        if (i == R.id.tv_complete) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            onComplete();
        }
    }

    /**
     * Reports only in single mode with a listener set. The size check skips the call when the
     * selected index is past the list, for example an empty list with index 0.
     */
    private void isDevice() {
        if (flag == mTabFlagDevice && mOnChooseDeviceResultListener != null
                && mDataDevice.size() > mWhellViewDevice.getSelectedIndex()) {
            mOnChooseDeviceResultListener.complete(mDataDevice.get(mWhellViewDevice.getSelectedIndex()));
        }
    }

    private void isAir() {
        // Unlike the other two, this always calls the listener in two-list mode and passes null
        // for a list whose size does not exceed the selected index. For example, an empty property
        // list gives complete(device, null).
        if (flag == mTabFlagAir && mOnChooseDeviceAndAirListener != null) {
            mOnChooseDeviceAndAirListener.complete(mDataDevice.size() > mWhellViewDevice.getSelectedIndex() ?
                            mDataDevice.get(mWhellViewDevice.getSelectedIndex()) : null,
                    mDataAir.size() > mWhellViewAir.getSelectedIndex() ?
                            mDataAir.get(mWhellViewAir.getSelectedIndex()) : null);
        }
    }

    private void isTemp() {
        // Calls back only when all three selected indices fall inside their lists; otherwise
        // nothing is reported.
        if (flag == mTabFlagTemp && mOnChooseDeviceAirAndTempListener != null
                && mDataDevice.size() > mWhellViewDevice.getSelectedIndex()
                && mDataAir.size() > mWhellViewAir.getSelectedIndex()
                && mDataTemp.size() > mWhellViewTemp.getSelectedIndex()) {

            mOnChooseDeviceAirAndTempListener.complete(mDataDevice.get(mWhellViewDevice.getSelectedIndex()),
                    mDataAir.get(mWhellViewAir.getSelectedIndex()),
                    mDataTemp.get(mWhellViewTemp.getSelectedIndex()));
        }
    }

    /**
     * Runs all three checks; each one tests flag, so at most one listener is called for each
     * completion.
     */
    private void onComplete() {
        isDevice();
        isAir();
        isTemp();
    }

    public void setOnChooseDeviceResultListener(OnChooseDeviceResultListener listener) {
        this.mOnChooseDeviceResultListener = listener;
    }

    public void setOnChooseDeviceAndAirListener(OnChooseDeviceAndAirListener listener) {
        this.mOnChooseDeviceAndAirListener = listener;
    }

    public void setOnChooseDeviceAirAndTempListener(OnChooseDeviceAirAndTempListener listener) {
        this.mOnChooseDeviceAirAndTempListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Maps the checked button of the visible group to a wheel: 1 is device, 2 is property, 3
        // is temperature. Single mode never reaches here, because no listener is attached to any
        // group in that mode.
        if (flag == mTabFlagAir) {
            if (i == R.id.rb_two_device) {
                onTabChange(1);
            }else if (i == R.id.rb_two_air) {
                onTabChange(2);
            }
        } else if (flag == mTabFlagTemp){
            if (i == R.id.rb_three_device) {
                onTabChange(1);
            }else if (i == R.id.rb_three_air) {
                onTabChange(2);
            }else if (i == R.id.rb_three_temperature) {
                onTabChange(3);
            }
        }
    }

    /**
     * Shows exactly one of the three wheels; any other value leaves visibility unchanged.
     */
    private void onTabChange(int postition) {
        if (postition == 1) {
            mWhellViewDevice.setVisibility(View.VISIBLE);
            mWhellViewAir.setVisibility(View.GONE);
            mWhellViewTemp.setVisibility(View.GONE);
        } else if (postition == 2) {
            mWhellViewDevice.setVisibility(View.GONE);
            mWhellViewAir.setVisibility(View.VISIBLE);
            mWhellViewTemp.setVisibility(View.GONE);
        } else if (postition == 3) {
            mWhellViewDevice.setVisibility(View.GONE);
            mWhellViewAir.setVisibility(View.GONE);
            mWhellViewTemp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two-list form; each name is looked up in its own list, and a null argument leaves that wheel
     * as it was.
     */
    public void setDefaultSelected(String deviceName, String deviceProperty){
        this.setDefaultDeviceSelected(deviceName);
        this.setDefaultAirSelected(deviceProperty);
    }

    public void setDefaultSelected(String deviceName, String deviceProperty, String tempProperty){
        this.setDefaultDeviceSelected(deviceName);
        this.setDefaultAirSelected(deviceProperty);
        this.setDefaultTempSelected(tempProperty);
    }

    /**
     * Selects the first device whose display name equals deviceName; with no match the wheel moves
     * to index 0. A null list or name returns early and keeps the current selection.
     */
    public void setDefaultDeviceSelected(String deviceName){
        if (mDataDevice == null || deviceName == null){
            return;
        }
        int selectedIndex = 0;
        for (int i = 0; i < mDataDevice.size(); i++){
            if (mDataDevice.get(i).getBasic().getDisplayName().equals(deviceName)){
                selectedIndex = i;
                break;
            }
        }
        mWhellViewDevice.setSelectedIndex(selectedIndex);
    }

    /**
     * Compares against descriptions that scopeItemToList has already cleaned in place, so text
     * that still contains "null" matches nothing and selects index 0.
     */
    public void setDefaultAirSelected(String deviceProperty){
        if (mDataAir == null || deviceProperty == null){
            return;
        }
        int selectedIndex = 0;
        for (int i = 0; i < mDataAir.size(); i++){
            if (mDataAir.get(i).getDesc().equals(deviceProperty)){
                selectedIndex = i;
                break;
            }
        }
        // Makes the property wheel visible directly rather than through onTabChange, so the other
        // wheels' visibility and the checked tab are not changed.
        mWhellViewAir.setVisibility(View.VISIBLE);
        mWhellViewAir.setSelectedIndex(selectedIndex);
    }

    /**
     * Same lookup for the temperature list; no match selects index 0, and a null list or value
     * keeps the current selection.
     */
    public void setDefaultTempSelected(String tempProperty){
        if (mDataTemp == null || tempProperty == null){
            return;
        }
        int selectedIndex = 0;
        for (int i = 0; i < mDataTemp.size(); i++){
            if (mDataTemp.get(i).getDesc().equals(tempProperty)){
                selectedIndex = i;
                break;
            }
        }
        mWhellViewTemp.setSelectedIndex(selectedIndex);
    }

    /**
     * Replaces the device list; the callbacks then index into the new list, while the wheel's
     * selected index is not reset here.
     */
    public void setDeviceItem(List<DeviceInfo> deviceInfos){
        mDataDevice = deviceInfos;
        mWhellViewDevice.setItems(deviceItemToList(mDataDevice));
        mWhellViewDevice.setVisibility(View.GONE);
        mWhellViewDevice.setVisibility(View.VISIBLE);
    }

    /**
     * The new descriptions are cleaned in place, as scopeItemToList does, before they appear on
     * the wheel.
     */
    public void setAirItem(List<ScopeItem> airItems){
        mDataAir = airItems;
        mWhellViewAir.setItems(scopeItemToList(airItems));
    }

    public void setTempItem(List<ScopeItem> tempItems){
        mDataTemp = tempItems;
        mWhellViewTemp.setItems(scopeItemToList(tempItems));
    }

    /**
     * Single-mode callback with the device at the selected index.
     */
    public interface OnChooseDeviceResultListener {
        void complete(DeviceInfo deviceInfo);
    }

    /**
     * Two-list callback; either argument is null when its selected index is outside its list.
     */
    public interface OnChooseDeviceAndAirListener {
        void complete(DeviceInfo deviceInfo, ScopeItem air);
    }

    /**
     * Three-list callback; it is only called when all three selected indices fall inside their
     * lists.
     */
    public interface OnChooseDeviceAirAndTempListener {
        void complete(DeviceInfo deviceInfo, ScopeItem air,
                      ScopeItem temp);
    }
}
