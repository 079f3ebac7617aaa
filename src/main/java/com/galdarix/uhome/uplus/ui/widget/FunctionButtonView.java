/*
 * Control button whose caption switches between two string resources with its selected and enabled
 * state, with a separate status text above it. setStatus maps the int constants to enabled and
 * selected flags. When both caption ids are non-zero, setSelected shows the selected or unselected
 * caption, and disabling forces the unselected one. The status text can be set from a String or a
 * resource and hidden without removing it from the layout flow. Touches are never intercepted
 * here, so child views receive them.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

/**
 * 设备控制页面控制按钮View
 */
public class FunctionButtonView extends LinearLayout {

	public final static int NORMAL   = 0;//普通状态
	public final static int SELECTED = 1;//选中状态
	public final static int DISABLE  = 2;//禁用状态
	
	private FrameLayout mFrameLayout;
	private ImageView mImageView;
	private TextView deviceStatusText;
	private TextView controlStatusText;
	private Context mContext;
	/**
	 * Defaults to two zeros, which turns off caption switching until setControlText supplies
	 * non-zero ids.
	 */
	private int[] resArray = new int[2];
	
	public FunctionButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as root, so the layout's children are attached directly.
		layoutInflater.inflate(R.layout.functionbuttonview, this);
		mFrameLayout = (FrameLayout) findViewById(R.id.fl_layout);
		mImageView = (ImageView) findViewById(R.id.img_cell);
		deviceStatusText = (TextView) this.findViewById(R.id.img_cell_text);
		controlStatusText = (TextView) findViewById(R.id.txt_cell);
		controlStatusText.setClickable(false);
	}

	/**
	 * 设置按钮的图片
	 */
	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	/**
	 * resIds[0]:未选中状态的文字
	 * resIds[1]:选中状态的文字
	 */
	public void setControlText(int[] resIds) {
		resArray = resIds;
		// {R1, 0} always shows R1; {R1, R2} shows R2 when the image is selected, otherwise R1; a
		// zero first id changes nothing.
		if (resIds != null && resIds[0] != 0) {
			if(resIds[1] == 0){
				controlStatusText.setText(mContext.getText(resArray[0]));
			}else{
				controlStatusText.setText(mContext.getText(mImageView.isSelected() ? resArray[1] : resArray[0]));
			}	
		}
	}
	
	/** 设置功能按钮上面显示的设置信息或者状态 */
	public void setStatusText(int resid) {
		deviceStatusText.setText(mContext.getText(resid));
	}

	/** 设置功能按钮上面显示的设置信息或者状态 */
	public void setStatusText(String status) {
		deviceStatusText.setText(status);
	}

	/**
	 * 功能:不拦截触摸事件，交由子View处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/** 
	 * 控制开关显示文本信息的显示
	 */
	public void setStatusVisiable(boolean flag) {
		if (flag) {
			deviceStatusText.setVisibility(View.VISIBLE);
		} else {
			deviceStatusText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置状态（正常、选中、禁用）
	 */
	public void setStatus(int status) {
		// Any value other than NORMAL or SELECTED is handled as DISABLE.
		if (status == NORMAL) {// 正常
			setEnabled(true);
			setSelected(false);
		} else if (status == SELECTED) {// 选中
			setEnabled(true);
			setSelected(true);
		} else {// 禁用
			// Both calls leave the caption at resArray[0] when switching is enabled.
			setSelected(false);
			setEnabled(false);
		}

	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mFrameLayout.setEnabled(enabled);
		mImageView.setEnabled(enabled);
		// 控制view文字状态表示
		if (resArray[1] != 0 && resArray[0] != 0) {
			if(!enabled){
				controlStatusText.setText(mContext.getText(resArray[0]));
			}
		}
	}
	
	@Override
	public void setSelected(boolean selected) {		
		super.setSelected(selected);
		// 控制view文字状态表示
		if (resArray[1] != 0 && resArray[0] != 0) {
			if(selected){
				controlStatusText.setText(mContext.getText(resArray[1]));
			}else{
				controlStatusText.setText(mContext.getText(resArray[0]));
			}
		}
	}

}
