/*
 * Lists ServiceRecommend entries as rows with a title, a subtitle and an icon loaded by Universal
 * Image Loader from the entry's getIos2xUrl address. A row reuses its holder through convertView's
 * tag, and every bind resets the icon so no earlier row's image remains. setServiceRecommList must
 * be called before the adapter is shown, since getCount reads the list directly. getItem and
 * getItemId carry no data.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.ServiceRecommend;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceReommAdapter extends BaseAdapter {

	private List<ServiceRecommend> recommList;
	private LayoutInflater inflater;
	private Context context;

	public ServiceReommAdapter(Context _context) {
		this.context = _context;
		inflater = LayoutInflater.from(context);
	}

	public void setServiceRecommList(List<ServiceRecommend> recommList) {
		this.recommList = recommList;
	}

	@Override
	public int getCount() {
		return recommList.size();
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
			item = new Item();
			convertView = inflater.inflate(R.layout.service_bottom_mainitem,
					null);
			item.txtName = (TextView) convertView
					.findViewById(R.id.service_bottommain_top);
			item.txtDesc = (TextView) convertView
					.findViewById(R.id.service_bottommain_blow);
			item.imgIcn = (ImageView) convertView
					.findViewById(R.id.service_bottom_imageitem);
			item.viewRedPoint = convertView.findViewById(R.id.img_red_point);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The title goes to the upper text view and the subtitle to the lower one, both rewritten
		// on every bind.
		ServiceRecommend recommend = recommList.get(position);
		item.txtName.setText(recommend.getTitle());
		item.txtDesc.setText(recommend.getSubTitle());
		String url = recommend.getIos2xUrl();
		// With an empty URL the loader is not called and the default icon is shown.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(
					url,
					item.imgIcn,
					ImageUtils.getImageOptions(true, true,
							R.drawable.icon_server_default));
		} else {
			// Cancelling first stops a pending load from an earlier binding of this recycled view
			// from later replacing the default icon.
			ImageLoader.getInstance().cancelDisplayTask(item.imgIcn);
			item.imgIcn.setImageResource(R.drawable.icon_server_default);
		}
		return convertView;
	}

	class Item {
		TextView txtName;
		TextView txtDesc;
		ImageView imgIcn;
		View viewRedPoint;
	}

}
