/*
 * Shows a full-width picker popup in one of three modes chosen at show time: a single time
 * (half-day, hour, minute), a time range made of two such groups, or a temperature. The
 * constructor inflates the layout, looks up the pickers, and then loads their labels and ranges;
 * initDatas needs the views found first. The six-argument showAtLocation stores the mode, switches
 * the visible layouts and temperature picker, and dims the host window. getContentText later turns
 * the current picker values of that mode into label text. The refresh methods preset pickers by
 * matching labels, and dismissing restores full opacity.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

public class DateTimePopupWindow extends PopupWindow {

    private Activity mContext;
    private NewNumberPicker halfForwardView;
    private NewNumberPicker hourForwardView;
    private NewNumberPicker minuteForwardView;
    private NewNumberPicker halfAfterView;
    private NewNumberPicker hourAfterView;
    private NewNumberPicker minutesAfterView;
    private NewNumberPicker tempView,tempViewShadow;
    private LinearLayout layoutForward;
    private LinearLayout layoutAfter;
    private LinearLayout layoutTemp;
    private View contentView;
    /**
     * Written by showAtLocation and read by getContentText. 0 is a single time, 1 a range and 2 a
     * temperature; any other value leaves the layouts unchanged and gives an empty result.
     */
    private int type = 0;
    /**
     * getContentText indexes these arrays by picker value, so each must cover its picker's range:
     * halfs 2 labels, hours 12, minutes 60, temps 26 and tempShadows 41.
     */
    private String[] halfs;
    private String[] hours;
    private String[] minutes;
    private String[] temps;
    private TextView pickerCenter;
    private String[] tempShadows;

    public DateTimePopupWindow(Activity context){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_device_control_widget, null);
        contentView = view;

        initPop();
        initViews();
        initDatas();
    }

    private void initPop()
    {
        setContentView(contentView);

        //设置popupwindow弹出宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
    }

    /**
     * Defaults isShrs to false, so in this overload the shadow temperature picker is the one
     * shown.
     */
    public void showAtLocation(View parent, int gravity, int x,int y,int type) {
        showAtLocation(parent, gravity, x, y, type, false);
    }

    public void showAtLocation(View parent, int gravity, int x,int y,int type, boolean isShrs) {
        super.showAtLocation(parent, gravity, x, y);

        // Saved so a later getContentText formats the same mode the user was shown.
        this.type = type;
        switch (type){
            case 0:
                pickerCenter.setText("");
                layoutForward.setVisibility(View.VISIBLE);
                layoutAfter.setVisibility(View.GONE);
                layoutTemp.setVisibility(View.GONE);
                break;
            case 1:
                // Range mode shows both picker groups, with a separator label in pickerCenter
                // between them. The other modes clear that label.
                pickerCenter.setText("至");
                layoutForward.setVisibility(View.VISIBLE);
                layoutAfter.setVisibility(View.VISIBLE);
                layoutTemp.setVisibility(View.GONE);
                break;
            case 2:
                pickerCenter.setText("");
                layoutForward.setVisibility(View.GONE);
                layoutAfter.setVisibility(View.GONE);
                layoutTemp.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // isShrs decides which temperature picker is visible whatever the mode. When isShrs is
        // true, tempView with values 0-25 shows; when false, tempViewShadow with 0-40 shows.
        // getContentText then reads whichever one is visible.
        if(isShrs) {
            tempView.setVisibility(View.VISIBLE);
            tempViewShadow.setVisibility(View.GONE);
        } else {
            tempView.setVisibility(View.GONE);
            tempViewShadow.setVisibility(View.VISIBLE);
        }

        // Dims only after the window is shown. PopDismissListener sets the alpha back to 1.
        backgroundAlpha( 0.5f );
    }

    /**
     * Edits the host Activity's window attributes, so the whole screen behind the popup fades, and
     * writes them back to apply the change.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    private void initViews(){
        pickerCenter = (TextView) contentView.findViewById(R.id.picker_center);
        layoutForward = (LinearLayout) contentView.findViewById(R.id.layout_datetime_forward);
        layoutAfter = (LinearLayout) contentView.findViewById(R.id.layout_datetime_after);
        layoutTemp = (LinearLayout) contentView.findViewById(R.id.layout_temperature);
        halfForwardView = (NewNumberPicker) contentView.findViewById(R.id.picker_half_forward);
        hourForwardView = (NewNumberPicker) contentView.findViewById(R.id.picker_hour_forward);
        minuteForwardView = (NewNumberPicker) contentView.findViewById(R.id.picker_minute_forward);
        halfAfterView = (NewNumberPicker) contentView.findViewById(R.id.picker_half_after);
        hourAfterView = (NewNumberPicker) contentView.findViewById(R.id.picker_hour_after);
        minutesAfterView = (NewNumberPicker) contentView.findViewById(R.id.picker_minute_after);
        tempView = (NewNumberPicker) contentView.findViewById(R.id.picker_temp);
        tempViewShadow = (NewNumberPicker) contentView.findViewById(R.id.picker_temp_shadow);
    }

    private void initDatas(){
        // The labels must be loaded before setDisplayedValues below, which hands each array to its
        // picker.
        halfs = mContext.getResources().getStringArray(R.array.device_control_half);
        hours = mContext.getResources().getStringArray(R.array.device_control_hour);
        minutes = mContext.getResources().getStringArray(R.array.device_control_minute);
        temps = mContext.getResources().getStringArray(R.array.device_control_temp);
        tempShadows = mContext.getResources().getStringArray(R.array.device_control_temp_shadow);

        /*初始化控件*/
        halfForwardView.setDisplayedValues(halfs);
        hourForwardView.setDisplayedValues(hours);
        minuteForwardView.setDisplayedValues(minutes);
        halfAfterView.setDisplayedValues(halfs);
        hourAfterView.setDisplayedValues(hours);
        minutesAfterView.setDisplayedValues(minutes);
        tempView.setDisplayedValues(temps);
        tempViewShadow.setDisplayedValues(tempShadows);

        //设置焦点
        halfForwardView.setFocusable(true);
        halfForwardView.setFocusableInTouchMode(true);
        hourForwardView.setFocusable(true);
        hourForwardView.setFocusableInTouchMode(true);
        minuteForwardView.setFocusable(true);
        minuteForwardView.setFocusableInTouchMode(true);
        halfAfterView.setFocusable(true);
        halfAfterView.setFocusableInTouchMode(true);
        hourAfterView.setFocusable(true);
        hourAfterView.setFocusableInTouchMode(true);
        minutesAfterView.setFocusable(true);
        minutesAfterView.setFocusableInTouchMode(true);
        tempView.setFocusable(true);
        tempView.setFocusableInTouchMode(true);
        tempViewShadow.setFocusable(true);
        tempViewShadow.setFocusableInTouchMode(true);

        //设置范围
        halfForwardView.setMinValue(0);
        halfForwardView.setMaxValue(1);
        hourForwardView.setMinValue(0);
        hourForwardView.setMaxValue(11);
        minuteForwardView.setMinValue(0);
        minuteForwardView.setMaxValue(59);
        halfAfterView.setMinValue(0);
        halfAfterView.setMaxValue(1);
        hourAfterView.setMinValue(0);
        hourAfterView.setMaxValue(11);
        minutesAfterView.setMinValue(0);
        minutesAfterView.setMaxValue(59);
        tempView.setMinValue(0);
        tempView.setMaxValue(25);
        tempViewShadow.setMinValue(0);
        tempViewShadow.setMaxValue(40);
    }

    public String getContentText(TextView curBtn){

        String result = "";
        switch (type){
            case 0:
                // All four branches of mode 0 build the same text from the forward pickers, so
                // curBtn, null or not, does not change the result. Example: values 1, 2 and 30
                // give halfs[1] + " " + hours[2] + ":" + minutes[30].
                if(curBtn != null && curBtn.getId() == R.id.btn_time_1){
                    result = halfs[halfForwardView.getValue()] + " " + hours[hourForwardView.getValue()] + ":" + minutes[minuteForwardView.getValue()];
                } else if (curBtn != null && curBtn.getId() == R.id.btn_time_2) {
                    result = halfs[halfForwardView.getValue()] + " " + hours[hourForwardView.getValue()] + ":" + minutes[minuteForwardView.getValue()];
                } else if (curBtn != null && (curBtn.getId() == R.id.btn_start_time || curBtn.getId() == R.id.btn_end_time)) {
                    result = halfs[halfForwardView.getValue()] + " " + hours[hourForwardView.getValue()] + ":" + minutes[minuteForwardView.getValue()];
                }else {
                    result = halfs[halfForwardView.getValue()] + " " + hours[hourForwardView.getValue()] + ":" + minutes[minuteForwardView.getValue()];
                }
                break;
            case 1:
                // Range text is the start time, then "-", then the end time, each written as half,
                // space, hour, colon, minute.
                result = halfs[halfForwardView.getValue()] + " " + hours[hourForwardView.getValue()] + ":" + minutes[minuteForwardView.getValue()] +
                        "-" + halfs[halfAfterView.getValue()] + " " + hours[hourAfterView.getValue()] + ":" + minutes[minutesAfterView.getValue()];
                break;
            case 2:
                // Reads whichever temperature picker the latest show made visible.
                if (tempView.getVisibility() == View.VISIBLE) {
                    result = temps[tempView.getValue()];
                } else {
                    result = tempShadows[tempViewShadow.getValue()];
                }
                break;
            default:
                break;
        }
        return result;
    }

    public void refreshForwardView(String noon,String hour,String minute){
        // Any value other than the fixed first-half label, null included, selects index 1.
        if ("上午".equals(noon)){
            halfForwardView.setValue(0, true);
        }else {
            halfForwardView.setValue(1, true);
        }
        // The loop does not stop at a match, so the last matching label wins. No match leaves the
        // picker as it was, and a null hour or minute throws.
        for (int i=0;i<hours.length;i++){
            if (hour.equals(hours[i])){
                hourForwardView.setValue(i, true);
            }
        }
        for (int i=0;i<minutes.length;i++){
            if (minute.equals(minutes[i])){
                minuteForwardView.setValue(i, true);
            }
        }
    }

    /**
     * Uses the same matching as refreshForwardView but drives the end-time pickers with the
     * one-argument setValue.
     */
    public void refreshAfterView(String noon,String hour,String minute){
        if ("上午".equals(noon)){
            halfAfterView.setValue(0);
        }else {
            halfAfterView.setValue(1);
        }
        for (int i=0;i<hours.length;i++){
            if (hour.equals(hours[i])){
                hourAfterView.setValue(i);
            }
        }
        for (int i=0;i<minutes.length;i++){
            if (minute.equals(minutes[i])){
                minutesAfterView.setValue(i);
            }
        }
    }

    /**
     * Sets only tempView, which getContentText reads when it is the visible picker. An unmatched label leaves the
     * value as it was, and a null temp throws.
     */
    public void refreshTempView(String temp){
        for (int i=0;i<temps.length;i++){
            if (temp.equals(temps[i])){
                tempView.setValue(i);
            }
        }
    }


    class PopDismissListener implements PopupWindow.OnDismissListener
    {
        public  void  onDismiss(){
            // Undoes the 0.5 dim that showAtLocation applied.
            backgroundAlpha(1f);
        }
    }
}
