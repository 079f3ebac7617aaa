/*
 * Inflates one fancycoverflow_device item and keeps references to its root, image and text views.
 * The caller fills the image and text and then adds the root to the cover flow.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

public class FancyCoverFlowItemCreater {
	private final static String TAG = "FancyCoverFlowItemCreater";
	private LinearLayout layoutDevice;
	private ImageView imgDevice;
	private TextView txtDevice;

	public FancyCoverFlowItemCreater(Context context, ViewGroup coverFlow) {
		Log.d(TAG, "czf FancyCoverFlowItemCreater begin");
		// coverFlow is passed as parent without attaching, so layout params are generated for it
		// but the caller must add the view.
		layoutDevice = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fancycoverflow_device, coverFlow,false);
		imgDevice = (ImageView) layoutDevice.findViewById(R.id.img_device);
		txtDevice = (TextView) layoutDevice.findViewById(R.id.txt_device);
	}
	public LinearLayout getLayoutDevice() {
		return layoutDevice;
	}
	public ImageView getImgDevice(){
		return imgDevice;
	}
	public TextView getTxtDevice(){
		return txtDevice;
	}
}
