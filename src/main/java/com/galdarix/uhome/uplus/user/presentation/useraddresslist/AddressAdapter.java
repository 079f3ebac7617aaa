/*
 * Adapts a list of address records to list rows, showing receiver name, phone, a space-joined full
 * address and a default marker. It keeps the list reference it was given, so the owner edits that
 * list in place and then calls notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

	private List<AddressInfo> addrLists;
	
	private Context mContext;
	
	public AddressAdapter(Context context, List<AddressInfo> addrLists) {
		mContext = context;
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
		// Row ids are just positions, so an id follows whatever address currently sits at that
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressInfo addr = addrLists.get(position);
		// Reuses a recycled row when one is given; inflation happens only for new rows, and the
		// text views are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.addr_list_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_addr_item_name);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_addr_item_phone);
		TextView tvDefault = (TextView) convertView.findViewById(R.id.tv_addr_item_default);
		TextView tvAddr = (TextView) convertView.findViewById(R.id.tv_addr_item_addr);
		tvName.setText(addr.getName());
		tvPhone.setText(addr.getPhone());
		String province = addr.getProvince();
		String city = addr.getCity();
		String area = addr.getArea();
		String address = addr.getAddress();
		// Joins the four parts with single spaces, e.g. province A, city B, area C and address D
		// give "A B C D".
		tvAddr.setText(province + " " + city + " " + area + " " + address);
		// Both branches set visibility, which matters because a recycled row may still carry the
		// previous item's state.
		if (addr.getIsDefault()) {
			tvDefault.setVisibility(View.VISIBLE);
		} else {
			tvDefault.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
