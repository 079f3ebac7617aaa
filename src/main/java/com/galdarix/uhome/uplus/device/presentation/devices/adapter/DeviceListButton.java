/*
 * Composite list cell that inflates an icon and two text lines into itself and exposes setters for
 * them, taking either plain strings or string resource IDs.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class DeviceListButton extends RelativeLayout {

    private ImageView itemImage;
    private TextView itemUp;
    private TextView itemDown;

    public DeviceListButton(Context context) {
        this(context, null);
    }

    public DeviceListButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is inflated with no parent and then added here, making this view its parent.
        // The child lookups below only find their views after addView.
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.device_list_button_item, null);

        addView(view);

        itemImage = (ImageView) findViewById(R.id.item_image);
        itemUp = (TextView) findViewById(R.id.item_up);
        itemDown = (TextView) findViewById(R.id.item_down);
    }

    /*
     * 图标
     */
    public void setIcon(int res) {
        itemImage.setImageResource(res);
    }

    public void setItemUp(String upText) {
        itemUp.setText(upText);
    }

    public void setItemDown(String downText) {
        itemDown.setText(downText);
    }

    /**
     * The resource overloads use getText, so styled text in the string resource is kept. An
     * unknown ID throws Resources.NotFoundException.
     */
    public void setItemUp(int upText) {
        itemUp.setText(getResources().getText(upText));
    }

    public void setItemDown(int downText) {
        itemDown.setText(getResources().getText(downText));
    }
}
