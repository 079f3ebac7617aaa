/*
 * Lists device controllers by name in simple selection rows, reusing each row's TextView through
 * the convertView tag. setCtrlList must be called before use, since getCount reads the list
 * directly. getItem and getItemId return nothing useful, so callers map a clicked position back to
 * their own controller list.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;

import java.util.List;

public class ThemePanelDeviceListAdapter extends BaseAdapter {
	
	private List<AbsDeviceController> ctrlList;
	private Context context;

	public ThemePanelDeviceListAdapter(Context _context) {
		this.context = _context;
	}
	
	public void setCtrlList(List<AbsDeviceController> ctrlList) {
		this.ctrlList = ctrlList;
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
		Item item = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.alertdialog_select_bottomitem, null);
			item = new Item();
			item.txtDeviceName = (TextView) convertView.findViewById(R.id.dialog_textview_value);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The shown name comes from each controller's device view model and is read again on every
		// bind.
		item.txtDeviceName.setText(ctrlList.get(position).getDeviceVM().getName());
		return convertView;
	}
	
	class Item {
		TextView txtDeviceName;
	}

}
