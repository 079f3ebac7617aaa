/*
 * Hands controllers the fixed views of the device detail layout. Each view is looked up by id on
 * the activity passed in and cast to its view type, so the activity must already have a content
 * view that holds these ids.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

/**
 * UI相关view转变为icontroller层获取
 */
public class DeviceDetailViewAgent {
	/**
	 * findViewById returns null when the id is absent from the current layout, and the cast passes
	 * that null through; a view of another type under the id would throw ClassCastException.
	 */
	public static ViewGroup getLayoutTitle(Activity actvity){
		return (ViewGroup)actvity.findViewById(R.id.layout_title);
	}
	
	public static TextView getTitleView(Activity actvity){
		return (TextView)actvity.findViewById(R.id.title_center);
	}
	
	public static ImageView getTitleOperateView(Activity actvity){
		return (ImageView)actvity.findViewById(R.id.title_right);
	}
	
	public static ViewGroup getLayoutTop(Activity actvity){
		return (ViewGroup)actvity.findViewById(R.id.layout_top);
	}
	
	public static ViewGroup getLayoutMain(Activity actvity){
		return (ViewGroup)actvity.findViewById(R.id.layout_main);
	}
	
	public static ViewGroup getLayoutExtend(Activity actvity){
		return (ViewGroup)actvity.findViewById(R.id.layout_extend);
	}

    public static ViewGroup getLayoutWeb(Activity actvity){
        return (ViewGroup)actvity.findViewById(R.id.layout_web);
    }
	
	public static ImageView getDevieIconView(Activity actvity){
		return (ImageView)actvity.findViewById(R.id.device_icon);
	}
}
