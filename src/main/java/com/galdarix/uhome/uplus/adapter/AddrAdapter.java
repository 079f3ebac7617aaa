/*
 * Feeds a list with address entries, one row per AddrInfo showing name, phone and address, plus a
 * default marker when isDefault is 1. The adapter keeps the caller's list itself rather than a
 * copy, so the row count and the items always follow that list's current contents.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.AddrInfo;

import java.util.List;

public class AddrAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddrInfo> addrLists;

    public AddrAdapter(Context mContext, List<AddrInfo> addrLists) {
        this.mContext = mContext;
        this.addrLists = addrLists;
    }

    @Override
    public int getCount() {
        return addrLists.size();
    }

    @Override
    public Object getItem(int position) {
        return addrLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an entry's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddrInfo addr = addrLists.get(position);

        // A recycled row is reused as is. Every text and the marker visibility are set again
        // below, so nothing from the previously shown address remains.
        if (null == convertView) {
            // Inflating with a null parent means the layout_* attributes on the row's XML root are
            // not applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addr_list_item, null);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_addr_item_name);
        TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_addr_item_phone);
        TextView tvDefault = (TextView) convertView.findViewById(R.id.tv_addr_item_default);
        TextView tvAddr = (TextView) convertView.findViewById(R.id.tv_addr_item_addr);

        tvName.setText(addr.getName());
        tvPhone.setText(addr.getPhone());
        tvAddr.setText(addr.getAddress());
        // Only the value 1 shows the marker. Any other value hides it with GONE, so it takes no
        // space in the row.
        if (addr.getIsDefault() == 1){
            tvDefault.setVisibility(View.VISIBLE);
        }else {
            tvDefault.setVisibility(View.GONE);
        }

        return convertView;
    }

}
