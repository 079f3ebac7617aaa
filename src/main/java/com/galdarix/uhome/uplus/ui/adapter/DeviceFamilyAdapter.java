package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.family.MyFamily;

import java.util.List;

/**
 * The families to choose from in the device list's family dialog, one name per row. It shows the
 * caller's list itself, so a refill of that list followed by notifyDataSetChanged shows the new
 * families.
 */
public class DeviceFamilyAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MyFamily> mFamilies;

    public DeviceFamilyAdapter(Context context, List<MyFamily> families) {
        mContext = context;
        mFamilies = families;
    }

    @Override
    public int getCount() {
        return mFamilies.size();
    }

    @Override
    public Object getItem(int position) {
        return mFamilies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_device_family, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(mFamilies.get(position).getName());
        return convertView;
    }
}
