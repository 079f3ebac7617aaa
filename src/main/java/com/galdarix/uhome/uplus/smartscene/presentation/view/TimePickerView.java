/*
 * Horizontal hour-and-minute picker made of three WheelViews: hours, a one-item ":" separator, and
 * minutes. Construction fills the 24 hour labels and 60 minute labels through
 * DateUtils.getFormatDate, creates the wheels, and adds them to the row in that order. setSelected
 * positions the wheels by number, and getSelHour and getSelMin map the selected indices back to
 * those labels.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.smartscene.util.DateUtils;

public class TimePickerView extends LinearLayout {
    public static final int ITEM_OFF_SET = 3;
    public static final int TEXT_SIZE = 24;
    public static final int TEXT_COLOR_NORMAL = 0xFFBBBBBB;
    public static final int TEXT_COLOR_FOCUS = 0xFF333333;
    public static final int TEXT_PADDING = -1;
    public static final float LINE_SPACE_MULTIPLIER = 2.0F;
    private Context mContext;

    /**
     * Index i holds the label for value i, so a wheel's selected index equals the hour or minute;
     * the lengths 24 and 60 are the bounds used by setSelected.
     */
    private String[] hours = new String[24];
    private String[] minutes = new String[60];
    /**
     * Read by createWheelView while the constructor runs initView, so changing it after
     * construction does not affect the wheels already built.
     */
    protected boolean useWeight = true;
    private WheelView mHourWheelView;
    private WheelView mMinuteWheelView;

    public TimePickerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TimePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TimePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        initHoursAndMinutes();
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        mHourWheelView = createWheelView();
        mMinuteWheelView = createWheelView();
        mHourWheelView.setItems(hours);
        mMinuteWheelView.setItems(minutes);
        addHourView(mHourWheelView, mMinuteWheelView);
    }

    private void initHoursAndMinutes() {
        for (int i = 0; i < hours.length; i++) {
            hours[i] = DateUtils.getFormatDate(String.valueOf(i));
        }
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = DateUtils.getFormatDate(String.valueOf(i));
        }
    }

    /**
     * Builds a styled wheel that takes an equal weighted share of the row width, with cycling
     * enabled through setCycleDisable(false).
     */
    protected WheelView createWheelView() {
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setRatio(0);
        WheelView wheelView = new WheelView(mContext);
        wheelView.setLineSpaceMultiplier(LINE_SPACE_MULTIPLIER);
        wheelView.setPadding(TEXT_PADDING);
        wheelView.setTextSize(TEXT_SIZE);
        wheelView.setTextColor(TEXT_COLOR_NORMAL, TEXT_COLOR_FOCUS);
        wheelView.setDividerConfig(dividerConfig);
        wheelView.setOffset(ITEM_OFF_SET);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        wheelView.setCycleDisable(false);
        wheelView.setUseWeight(useWeight);
        return wheelView;
    }

    protected void addHourView(WheelView hourWheelView, WheelView minuteWheelView) {
        hourWheelView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        hourWheelView.setItems(hours);

        // The separator is its own non-cycling wheel holding only ":", with fixed 10 by 2 layout
        // params instead of a weight.
        WheelView tempWheelView = createWheelView();
        tempWheelView.setLayoutParams(new LinearLayout.LayoutParams(10, 2));
        tempWheelView.setTextSize(TEXT_SIZE);
        tempWheelView.setUseWeight(useWeight);
        tempWheelView.setCycleDisable(true);
        tempWheelView.setItems(new String[]{":"});

        minuteWheelView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        minuteWheelView.setItems(minutes);

        // Adds the fields rather than the parameters; in the call from initView these are the same
        // wheels.
        addView(mHourWheelView);
        addView(tempWheelView);
        addView(mMinuteWheelView);
    }

    public void setSelected(int hour, int minute) {
        // A value out of range is ignored and leaves that wheel where it was; for example,
        // setSelected(24, 30) only moves the minute wheel, to 30.
        if (hour > -1 && hour < 24) {
            mHourWheelView.setSelectedIndex(hour);
        }
        if (minute > -1 && minute < 60) {
            mMinuteWheelView.setSelectedIndex(minute);
        }
    }

    /**
     * Returns the formatted label at the selected index, not the number itself.
     */
    public String getSelHour() {
        return hours[mHourWheelView.getSelectedIndex()];
    }

    public String getSelMin() {
        return minutes[mMinuteWheelView.getSelectedIndex()];
    }

}
