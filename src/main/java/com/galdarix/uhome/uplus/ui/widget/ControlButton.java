/*
 * Compound button that inflates device_item into this LinearLayout and exposes setters for its
 * icon, background, caption and caption colour. A three-value Status is stored and turned into
 * enabled and selected flags. setEnabled and setSelected are overridden to push those flags to the
 * image and caption children, so their state-based drawables and colours follow the button. The
 * caption text size comes from a styled attribute, falling back to the control_button_text_size
 * dimension.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class ControlButton extends LinearLayout {
    public enum Status {
        DISABLE, NORMAL, SELECTED,
    }

    private ImageView itemImage;
    private TextView itemName;
    /**
     * Null until setStatus is called, so getStatus returns null before that.
     */
    private Status status;

    public ControlButton(Context context) {
        this(context,null);
    }
    
    public ControlButton(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        // Inflated with a null parent, so the root's layout_ attributes are ignored and addView
        // gives it default layout params.
        View view=LayoutInflater.from(context).inflate(R.layout.device_item, null);
        addView(view);//实例化对象，added to the view hierarchy
        itemImage=(ImageView)findViewById(R.id.item_image);
        itemName=(TextView)findViewById(R.id.item_name);
        TypedArray types = context.obtainStyledAttributes(attrs,R.styleable.ControlButton);
        int indexCount = types.getIndexCount();
        int textSize=context.getResources().getDimensionPixelSize(R.dimen.control_button_text_size);
        for(int i=0;i<indexCount;i++){
            int attr=types.getIndex(i);
            switch(attr){
            // Only styleable index 0 is read, as a pixel dimension replacing the default text
            // size; every other index is ignored.
            case 0:
                textSize=types.getDimensionPixelSize(attr, textSize);
                break;
            default:
                break;
            }
        }
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled again as
        // sp.
        itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    public void setBackgroud(int resId){
        itemImage.setBackgroundDrawable(getResources().getDrawable(resId));
    }
    
    public void setIcon(int resId){
        itemImage.setImageResource(resId);
    }
    
    public void setName(int resId){
        itemName.setText(getResources().getString(resId));
    }
    
    public void setName(String str){
        itemName.setText(str);
    }
    
    public void setTextColor(int resId){
        itemName.setTextColor(getResources().getColor(resId));
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status=status;
        resfreshStatus();
    }
    
    /** refresh view status according to the including status*/
    private void resfreshStatus(){
        // DISABLE gives disabled and unselected, NORMAL enabled and unselected, SELECTED enabled
        // and selected; a null status behaves like NORMAL.
        this.setEnabled(!Status.DISABLE.equals(status));
        this.setSelected(Status.SELECTED.equals(status));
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
