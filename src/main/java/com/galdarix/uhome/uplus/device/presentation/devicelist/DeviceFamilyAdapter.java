/*
 * Binds each Family of a list that the constructor keeps by reference to an inflated
 * adapter_device_family row, and writes only the family name into item_name. Because the reference
 * is kept, edits made to that list by its owner appear after notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.List;

/**
 * The family rows of the share dialog (CustomDialog): one name per family. The list is the
 * dialog's own, refilled before notifyDataSetChanged.
 */
public class DeviceFamilyAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Family> mFamilies;

    public DeviceFamilyAdapter(Context context, List<Family> families) {
        mContext = context;
        mFamilies = families;
    }

    @Override
    public int getCount() {
        // Unlike the adapters that test for null, this count reads the list directly, so the
        // constructor must be given a list.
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
            // Inflates with the parent so the row gets layout params, but false keeps it
            // unattached, as an adapter must return it. A recycled row is reused as it is, and
            // only its text is rewritten.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_device_family, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(mFamilies.get(position).getFamilyName());
        return convertView;
    }
}
