/*
 * Shows a popup of wheel pickers for picking one time, a time range or a temperature, and turns
 * the chosen wheel positions back into display strings. The constructor inflates the layout and
 * then runs initPop, initViews and initDatas in that order, because the picker setup in initDatas
 * needs the views that initViews finds. showAtLocation chooses which picker groups are visible and
 * stores the mode in type. getContentText later reads that same mode to decide which pickers to
 * format. While the popup is open the host activity window is dimmed to half alpha, and the
 * dismiss listener restores it.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

public class DateTimePopupWindow extends PopupWindow{

	private Activity mContext;
	/**
	 * Mode stored by the last showAtLocation call and read by getContentText: 0 is one time, 1 a
	 * time range, 2 a temperature. It stays 0 until the first show.
	 */
	private int type = 0;//0定时1周期2设置温度
	
	/**
	 * Label arrays loaded from resources. Each picker's value is used as an index into its array,
	 * so a picker's max value must stay below that array's length.
	 */
	private String[] halfs,hours,minutes,temps,tempShadows;
	
	private View contentView;
	
	private NewNumberPicker halfForwardView;
	private NewNumberPicker hourForwardView;
	private NewNumberPicker minuteForwardView;
	private NewNumberPicker halfAfterView;
	private NewNumberPicker hourAfterView;
	private NewNumberPicker minutesAfterView;
	private NewNumberPicker tempView;
	private NewNumberPicker tempViewShadow;
	private TextView pickerCenter;
	private LinearLayout layoutForward,layoutAfter,layoutTemp;
	
	public DateTimePopupWindow(Activity context){
        this.mContext = context;  
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_device_control_widget, null);  
        initPop();
        initViews();
        initDatas();
        
    }  
	
    private void initPop(){
        //绑定布局  
        this.setContentView(contentView);  
          
        //设置弹出窗体的宽和高  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
          
        //设置弹出窗体可点击  
        this.setFocusable(true);    
          
        //设置弹出窗体的背景   
        this.setOutsideTouchable(true);  
        // Outside touch is enabled together with a non-null background so that a tap outside the
        // popup can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
           
        // Restores full window alpha on any dismissal, including an outside tap, undoing the 0.5
        // dim set when the popup is shown.
        this.setOnDismissListener(new PopDismissListener());
    }
    
    
    public void showAtLocation(View parent, int gravity, int x, int y, int type){
    	// Passes isShrs as false, so type 2 shows the shadow temperature picker.
    	showAtLocation(parent, gravity, x, y, type,false);
    }
    
    public void showAtLocation(View parent, int gravity, int x, int y, int type,boolean isShrs){
    	// The popup is shown first, and the visibility changes below are then applied to content
    	// that is already on screen.
    	super.showAtLocation(parent, gravity, x, y);  
    	// An unknown type leaves the group visibilities from the previous show unchanged, but it
    	// is still stored in type.
    	switch (type) {
		case 0://定时
			pickerCenter.setText("");
			layoutForward.setVisibility(View.VISIBLE);
			layoutAfter.setVisibility(View.GONE);
			layoutTemp.setVisibility(View.GONE);
			break;
		case 1://周期
			// Range mode shows both time groups, with the center label placed between them.
			pickerCenter.setText("至");
			layoutForward.setVisibility(View.VISIBLE);
			layoutAfter.setVisibility(View.VISIBLE);
			layoutTemp.setVisibility(View.GONE);
			break;
		case 2://温度
			pickerCenter.setText("");
			layoutForward.setVisibility(View.GONE);
			layoutAfter.setVisibility(View.GONE);
			layoutTemp.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
    	// Only the visible temperature picker changes here. For type 2, getContentText reads
    	// the visible picker and refreshTempView writes tempView.
    	if(isShrs){
    		// tempView has 26 positions and tempViewShadow has 41, as set in initDatas.
    		tempView.setVisibility(View.VISIBLE);
    		tempViewShadow.setVisibility(View.GONE);
    	} else {
    		tempView.setVisibility(View.GONE);
    		tempViewShadow.setVisibility(View.VISIBLE);
    	}
    	this.type = type;
    	// Dimmed after the popup is shown. PopDismissListener sets alpha back to 1.0.
    	backgroundAlpha(0.5f);
    }
    
    /**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host activity window, not the popup. The attributes are
		// fetched, edited and written back, because only setAttributes applies the change.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}
	
	private void initViews() {
		// Each id must exist in the inflated layout, because initDatas calls methods on every view
		// found here.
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
		halfs = mContext.getResources().getStringArray(R.array.device_control_half);
		hours = mContext.getResources().getStringArray(R.array.device_control_hour);
		minutes = mContext.getResources().getStringArray(R.array.device_control_minute);
		temps = mContext.getResources().getStringArray(R.array.device_control_temp);
		tempShadows = mContext.getResources().getStringArray(R.array.device_control_temp_shadow);
		// Labels are set before the ranges. Each picker's index then maps into the same array that
		// getContentText reads.
		halfForwardView.setDisplayedValues(halfs);
		hourForwardView.setDisplayedValues(hours);
		minuteForwardView.setDisplayedValues(minutes);
		halfAfterView.setDisplayedValues(halfs);
		hourAfterView.setDisplayedValues(hours);
		minutesAfterView.setDisplayedValues(minutes);
		tempView.setDisplayedValues(temps);
		tempViewShadow.setDisplayedValues(tempShadows);
		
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
		
		// Index ranges are 2 half-day positions, 12 hours and 60 minutes, so the hours and minutes
		// arrays must hold at least 12 and 60 entries.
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
		
		// Temperature ranges are 26 and 41 positions, which must fit within the lengths of temps
		// and tempShadows.
		tempView.setMinValue(0);
		tempView.setMaxValue(25);
		
		tempViewShadow.setMinValue(0);
		tempViewShadow.setMaxValue(40);
	}
	
	/**
	 * 
	 * @param curBtn 最新的textview
	 */
	public String getContentText(TextView curBtn){
		String result = "";
		switch (type) {
		case 0://定时
			result = halfs[halfForwardView.getValue()].toString()+" "+hours[hourForwardView.getValue()].toString()+":"+minutes[minuteForwardView.getValue()].toString();
			break;
		case 1://周期
			result = halfs[halfForwardView.getValue()].toString()+" "+hours[hourForwardView.getValue()].toString()+":"+minutes[minuteForwardView.getValue()].toString()+"-"+
						halfs[halfAfterView.getValue()].toString()+ " "+hours[hourAfterView.getValue()].toString()+":"+minutes[minutesAfterView.getValue()].toString();
			break;
		case 2://温度
			// Reads whichever temperature picker showAtLocation left visible, so the result
			// follows the last isShrs flag.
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
	
	/**
	 * Moves the start-time pickers to match strings such as those getContentText builds. Any noon
	 * value other than 上午 selects index 1. Hour and minute must equal an array entry exactly: with
	 * no match the picker keeps its position, with duplicate entries the last matching index wins,
	 * and a null hour or minute throws NullPointerException.
	 */
	public void refreshForwardView(String noon,String hour,String minute){
		if("上午".equals(noon)){
			halfForwardView.setValue(0, true);
		}else{
			halfForwardView.setValue(1, true);
		}
		for(int i = 0;i< hours.length ;i++){
			if(hour.equals(hours[i])){
				hourForwardView.setValue(i, true);
			}
		}
		for(int i = 0;i< minutes.length ;i++){
			if(minute.equals(minutes[i])){
				minuteForwardView.setValue(i, true);
			}
		}
	}
	/**
	 * Uses the same matching as refreshForwardView, applied to the end-time pickers through the
	 * one-argument setValue.
	 */
	public void refreshAfterView(String noon,String hour,String minute){
		if("上午".equals(noon)){
			halfAfterView.setValue(0);
		}else{
			halfAfterView.setValue(1);
		}
		for(int i = 0;i< hours.length ;i++){
			if(hour.equals(hours[i])){
				hourAfterView.setValue(i);
			}
		}
		for(int i = 0;i< minutes.length ;i++){
			if(minute.equals(minutes[i])){
				minutesAfterView.setValue(i);
			}
		}
	}
	
	/**
	 * Only sets tempView, matching temp exactly against temps. An unmatched value leaves tempView
	 * where it was, and tempViewShadow is never changed here.
	 */
	public void refreshTempView(String temp){
		for(int i = 0;i< temps.length ;i++){
			if(temp.equals(temps[i])){
				tempView.setValue(i);
			}
		}
	}
	
	class PopDismissListener implements OnDismissListener{  
        @Override  
        public void onDismiss() {  
            backgroundAlpha(1.0f);  
        }  
    }
}
