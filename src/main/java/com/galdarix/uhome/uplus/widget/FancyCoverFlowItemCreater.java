/*
 * Builds one cover-flow item view by inflating the device layout and keeping references to its
 * image and label, which callers fill through the getters.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;

/**
 * 
 * fancycoverflow 单个设备view
 */
public class FancyCoverFlowItemCreater {
	private static final String TAG = "FancyCoverFlowItemCreater";
	
	private LinearLayout layoutDevice;
    private ImageView imgDevice;
    private TextView txtDevice;
    
    
    /**
     * The parent is passed only so its layout params apply. Since attachToRoot is false, the
     * caller must add getLayoutDevice() to a container itself.
     */
    public FancyCoverFlowItemCreater(Context context, ViewGroup parent) {
		Log.d(TAG, "czf FancyCoverFlowItemCreater begin");
		// 创建一个设备的LinearLayout
		layoutDevice = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.fancycoverflow_device, parent, false);
		// 获取图像的对象 
		imgDevice = (ImageView) layoutDevice.findViewById(R.id.img_device);
		// 获取设备文字的对象
		txtDevice = (TextView) layoutDevice.findViewById(R.id.txt_device);
	}
    
    public LinearLayout getLayoutDevice() {
		return layoutDevice;
	}
    
    public ImageView getImgDevice() {
    	return imgDevice;
    }
    
    public TextView getTxtDevice() {
    	return txtDevice;
    }
    
}
