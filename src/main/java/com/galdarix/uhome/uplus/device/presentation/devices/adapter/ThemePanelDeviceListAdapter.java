/*
 * Lists device controllers by name in alertdialog_select_bottomitem rows, one row per
 * AbsDeviceController, and reads each name from the controller's device VM at bind time.
 * setCtrlList must be called before the list is laid out, since getCount reads ctrlList directly.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;

import java.util.List;

public class ThemePanelDeviceListAdapter extends BaseAdapter {
    private List<AbsDeviceController> ctrlList;
    private Context context;

    public void setCtrlList(List<AbsDeviceController> ctrlList) {
        this.ctrlList = ctrlList;
    }

    public ThemePanelDeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ctrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.alertdialog_select_bottomitem, null);
            item = new Item();
            item.txtDeviceName = (TextView) convertView.findViewById(R.id.dialog_textview_value);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        // The name is read on every bind, so a renamed device shows its new name after
        // notifyDataSetChanged without rebuilding the list.
        item.txtDeviceName.setText(ctrlList.get(position).getDeviceVM().getName());
        return convertView;
    }

    /**
     * Holds the one TextView so recycled rows skip findViewById.
     */
    class Item {
        TextView txtDeviceName;
    }
}
