/*
 * A compound button with an icon and a label, inflated from device_item, whose Status sets the
 * enabled and selected state of the whole group. setStatus turns the status into calls to
 * setEnabled and setSelected. Both overrides pass the flag down to the image and the text, so
 * their own state drawables and colors follow it.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class ControlButton extends LinearLayout {

    private ImageView itemImage;

    private TextView itemName;

    public enum Status {
        DISABLE,
        NORMAL,
        SELECTED
    }

    private Status status;

    public ControlButton(Context context) {
        this(context, null);
    }

    public ControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Removes any existing children so that the inflated item is the only child, and the
        // findViewById calls below find its image and text.
        removeAllViews();

        // Inflated with no parent, so addView gives it default LinearLayout params instead of the
        // layout root's own params.
        View view = LayoutInflater.from(context).inflate(R.layout.device_item, null);
        addView(view);

        itemImage = (ImageView) findViewById(R.id.item_image);
        itemName = (TextView) findViewById(R.id.item_name);
    }

    public void setBackgroud(int icon) {
        itemImage.setBackgroundDrawable(getResources().getDrawable(icon));
    }

    public void setIcon(int icon) {
        itemImage.setImageResource(icon);
    }

    public void setName(int name) {
        itemName.setText(getResources().getString(name));
    }

    public void setName(String name) {
        itemName.setText(name);
    }

    public void setTextColor(int color) {
        // Expects a color resource id, not a color value.
        itemName.setTextColor(getResources().getColor(color));
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;

        resfreshStatus();
    }

    /**
     * DISABLE gives disabled and unselected, NORMAL gives enabled and unselected, and SELECTED
     * gives enabled and selected. A null status counts as enabled and unselected.
     */
    private void resfreshStatus() {
        setEnabled(Status.DISABLE != status);
        setSelected(Status.SELECTED == status);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        itemImage.setEnabled(enabled);
        itemName.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        itemImage.setSelected(selected);
        itemName.setSelected(selected);
    }

}
