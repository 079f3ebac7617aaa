/*
 * Fills one ListView row per address entry with the name, the phone, a joined address line and a
 * default badge. Each call reuses the recycled row view when one is given, otherwise it inflates
 * addr_list_item, and then it looks up the text views again.
 */
package com.galdarix.uhome.uplus.ui.adapter;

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
        // Ids are positions, so an item's id changes when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddrInfo addr = addrLists.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addr_list_item,null);
        }
        TextView tvName = convertView.findViewById(R.id.tv_addr_item_name);
        TextView tvPhone = convertView.findViewById(R.id.tv_addr_item_phone);
        TextView tvDefault = convertView.findViewById(R.id.tv_addr_item_default);
        TextView tvAddr = convertView.findViewById(R.id.tv_addr_item_addr);
        tvName.setText(addr.getName());
        tvPhone.setText(addr.getPhone());
        String province, city, area, address;
        province = addr.getProvince();
        city = addr.getCity();
        area = addr.getArea();
        address = addr.getAddress();
        // The parts are joined by single spaces, e.g. "P", "C", "A", "D" gives "P C A D", and a
        // null part shows as the text null.
        tvAddr.setText(province + " " + city + " " + area + " " + address);
        // Only an isDefault of 1 shows the badge, and both branches set visibility so a recycled
        // row does not keep the previous entry's state.
        if (1 == addr.getIsDefault()) {
            tvDefault.setVisibility(View.VISIBLE);
        } else {
            tvDefault.setVisibility(View.GONE);
        }
        return convertView;
    }
}
