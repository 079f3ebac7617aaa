/*
 * Shows a list of saved user names, each row with a text and a clean icon; tapping the icon
 * deletes that name from the UserNameDao store and from the in-memory list. The list given to the
 * constructor is held and changed in place, so the caller's list shrinks too. A successful
 * deletion also blanks the stored account, quick account and password preferences. When the last
 * entry goes, the optional ListClearListener is told before the list redraws.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UserNameDao;
import com.galdarix.uhome.uplus.account.presentation.login.UserNameData;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

public class PopListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<UserNameData> mItemList;
	private ListClearListener mListClearListener;

	public PopListAdapter(Context context,List<UserNameData> itemList) {
		mContext = context;
		mItemList = itemList;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.adapter_pop_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.itemTel = (TextView) convertView .findViewById(R.id.item_tel);
			viewHolder.itemClean = (ImageView) convertView .findViewById(R.id.item_clean);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.itemTel.setText(mItemList.get(position).getName());
		// A new listener is set on every bind, so a recycled row's icon always deletes the
		// position that row currently shows.
		viewHolder.itemClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserNameDao userNameDao = new UserNameDao(mContext);
				// Only a return of 0 from delete, matched by both name and type, leads to the
				// removal and the preference reset; any other result leaves the list unchanged.
				if(userNameDao.delete(mItemList.get(position).getName(),mItemList.get(position).getType()) == 0)
				{
					mItemList.remove(position);
					PreferencesUtils.putString(mContext, "account", "");
					PreferencesUtils.putString(mContext, "accountQuick", "");
					PreferencesUtils.putString(mContext, "password" , "");
					// The listener fires only when it has been set, and it fires before
					// notifyDataSetChanged redraws the emptied list.
					if(mItemList.size() == 0 && mListClearListener != null)
					{
						mListClearListener.listClear();
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder
	{
		TextView itemTel;
		ImageView itemClean;
	}
	
	public interface ListClearListener
	{
		public void listClear();
	}

	public ListClearListener getListClearListener() {
		return mListClearListener;
	}

	public void setListClearListener(ListClearListener mListClearListener) {
		this.mListClearListener = mListClearListener;
	}
}
