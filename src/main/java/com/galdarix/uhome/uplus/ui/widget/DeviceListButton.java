/*
 * RelativeLayout wrapper that inflates device_list_button_item and exposes setters for its icon
 * and its two text lines. Each text line can be set from a String or from a resource id.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class DeviceListButton extends RelativeLayout {

    private ImageView itemImage;
    private TextView itemUp;
    private TextView itemDown;

    public DeviceListButton(Context context) {
        this(context,null);
    }
    
    public DeviceListButton(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DeviceListButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        // Inflated with a null parent, so the root's layout_ attributes are ignored when it is
        // added.
        View view=LayoutInflater.from(context).inflate(R.layout.device_list_button_item, null);
        addView(view);//实例化对象，added to the view hierarchy
        itemImage=(ImageView)findViewById(R.id.item_image);
        itemUp=(TextView)findViewById(R.id.item_up);
        itemDown=(TextView)findViewById(R.id.item_down);
    }
    
    public void setIcon(int resId){
        itemImage.setImageResource(resId);
    }
    
    public void setItemUp(String str){
        itemUp.setText(str);
    }
    
    public void setItemDown(String str){
        itemDown.setText(str);
    }
    
    public void setItemUp(int resid){
        // getText keeps any styling in the string resource, unlike getString.
        itemUp.setText(getResources().getText(resid));
    }
    
    public void setItemDown(int resid){
        itemDown.setText(getResources().getText(resid));
    }
}
