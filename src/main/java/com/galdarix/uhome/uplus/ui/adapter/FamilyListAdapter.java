/*
 * Lists family members in a `BaseAdapter` with avatar, name and note name, and keeps a separate
 * selection for deletion. `togglePosition` adds or removes the member at a position in
 * `deleteList`, and `getView` shows an indicator on selected members. `cleanAllInvited` drops
 * members whose home status is 2, and `invalidate` swaps in a new member list. The selection is
 * matched with `List.contains`, so it depends on `User.equals`, and it survives both of these
 * calls.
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
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyListAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;
    /**
     * Members chosen for deletion. Lookups and removals use `User.equals`.
     */
    private List<User> deleteList = new ArrayList<User>();

    private DisplayImageOptions options;// display options for family member photos
    public FamilyListAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        deleteList.clear();
        options = ImageUtils.getHeadImageOptions();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the id, so ids change when members are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FamilyListAdapter.Holder holder;
        User user = this.list.get(position);
        // Views are recycled: a new row inflates the layout and stores its holder in the tag, and
        // a reused row takes the holder back from the tag.
        if (convertView == null) {
            holder = new FamilyListAdapter.Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.family_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.mRemark = (TextView) convertView.findViewById(R.id.remark);
            holder.mVerify = (TextView) convertView.findViewById(R.id.user_status);
            holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // The photo view is looked up on every call because the creation branch does not set it.
        holder.photo = (ImageView) convertView.findViewById(R.id.user_icon);
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.photo, options);
        holder.name.setText(user.getName());
        holder.mRemark.setText(user.getNoteName());
        holder.mVerify.setVisibility(View.GONE);
        convertView.setVisibility(View.VISIBLE);
        updateSelected(user, holder);
        convertView.setTag(holder);
        return convertView;
    }
    private void updateSelected(User user, Holder holder) {
        // `INVISIBLE` keeps the indicator's space, so rows do not shift when members are selected.
        if(deleteList.contains(user)){
            holder.indicator.setVisibility(View.VISIBLE);
        }else{
            holder.indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggling the same position twice returns the selection to where it started.
     */
    public void togglePosition(int pos) {
        User item = list.get(pos);
        if(deleteList.contains(item)){
            deleteList.remove(item);
        }else{
            deleteList.add(item);
        }
        notifyDataSetChanged();
    }
    /**
     * 移除所有处于邀请入群状态的成员
     */
    public void cleanAllInvited(){
        // Iterates backwards so that removing index i does not shift an unchecked element into i.
        for(int i = list.size()-1;i>=0;i--){
            if(list.get(i).getHomeStatus() == 2){
                list.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void invalidate(List<User> fml) {
        // `deleteList` is not cleared here, so it can still hold users that are absent from the
        // new list.
        this.list = fml;
        notifyDataSetChanged();
    }

    /**
     * 获取到删除的集合
     */
    public List<User> getDeleteList() {
        // Returns the live selection list itself, so changes the caller makes also affect the
        // indicators.
        return deleteList;
    }

    private class Holder{
        ImageView photo;
        TextView name;
        TextView mRemark;
        TextView mVerify;
        ImageView indicator;
    }
}
