package com.galdarix.uhome.uplus.device.presentation.editinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.BanPastingEditText;

/**
 * The drop-down for the device model on the edit page: an input line for a model of one's own
 * (manual_brand_value_pop inside manual_brand_view_pop) above the list of known models (list),
 * all in layout_parent. It takes focus so the input can be typed into, and closes on a touch
 * outside.
 */
public class DeviceInfoPopupWindow extends PopupWindow {

    public DeviceInfoPopupWindow(Context context) {
        super(context);
        LinearLayout parent = new LinearLayout(context);
        parent.setId(R.id.layout_parent);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundColor(Color.WHITE);

        RelativeLayout inputRow = new RelativeLayout(context);
        inputRow.setId(R.id.manual_brand_view_pop);
        BanPastingEditText input = new BanPastingEditText(context);
        input.setId(R.id.manual_brand_value_pop);
        input.setSingleLine(true);
        inputRow.addView(input, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(inputRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(context);
        list.setId(R.id.list);
        parent.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(parent);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
