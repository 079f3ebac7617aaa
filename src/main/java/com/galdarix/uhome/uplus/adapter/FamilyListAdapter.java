/*
 * Binds family members to list rows showing avatar, name, note name and a status label, and tracks
 * picked members. In NORMAL state, rows show a next arrow, except for status-2 members. In any
 * other state, status-2 rows are hidden and ticks reflect deleteList. togglePosition picks freely
 * in DELETE state and picks only one member in TRANSMIT state. reload switches state and clears
 * the picks. cleanAllInvited and invalidate change the data and then redraw.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.ui.FamilyManagerActivity;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyListAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;
    private DisplayImageOptions options;
    private List<User> deleteList = new ArrayList<User>();

    /**
     * Current list mode. DELETE and TRANSMIT decide how togglePosition treats picks, and any
     * non-NORMAL value shows ticks.
     */
    FamilyManagerActivity.State mState = FamilyManagerActivity.State.NORMAL;
    private User mCurrentUser;

    public FamilyListAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        mCurrentUser = UserManager.getInstance(context).getCurrentUser();
        deleteList.clear();
        options = ImageUtils.getHeadImageOptions();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        User bean = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.family_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.mRemark = (TextView) convertView.findViewById(R.id.remark);
            holder.mVerify = (TextView) convertView.findViewById(R.id.user_status);
            holder.nextIcon = (ImageView) convertView.findViewById(R.id.next_icon);
            holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
          holder = (Holder) convertView.getTag();
        }
        holder.photo = (ImageView) convertView
                .findViewById(R.id.user_icon);

        // The avatar always comes from the image loader, with no fallback, unlike the grid
        // adapter.
        ImageLoader.getInstance().displayImage(bean.getAvatar(),
                    holder.photo, options);

        holder.name.setText(bean.getName());
        holder.mRemark.setText(bean.getNoteName());

        if (bean.getStatus() == 2) {
            holder.mVerify.setVisibility(View.VISIBLE);
        } else {
            holder.mVerify.setVisibility(View.GONE);
        }
        // Rows are recycled, so visibility is reset to visible on every bind before the state
        // logic may hide the row again.
        convertView.setVisibility(View.VISIBLE);

        if (mState == FamilyManagerActivity.State.NORMAL) {
            // In NORMAL state, status-2 members get an invisible arrow that still keeps its space,
            // so they cannot be opened like other members.
            if (bean.getStatus() == 2) {
                convertView.setVisibility(View.VISIBLE);
                holder.nextIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.nextIcon.setVisibility(View.VISIBLE);
            }
            holder.indicator.setVisibility(View.GONE);
        } else {
            // Outside NORMAL state, status-2 rows are hidden from view but still counted by
            // getCount and present in the list.
            if (bean.getStatus() == 2) {
                convertView.setVisibility(View.GONE);
            }
            holder.nextIcon.setVisibility(View.INVISIBLE);
            updateSelected(bean, holder);
        }
        return convertView;
    }

    /**
     * 更新选择状态
     */
    private void updateSelected(User item, Holder holder) {
        if (deleteList.contains(item)) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载界面状态
     */
    public void reload(FamilyManagerActivity.State state) {
        this.mState = state;
        // Changing state always empties the picks, so DELETE picks never leak into TRANSMIT.
        deleteList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 单击事件
     */
    public void togglePosition(int pos) {
        User item = list.get(pos);
        // DELETE state toggles each member in and out, so several can be picked.
        if (mState == FamilyManagerActivity.State.DELETE) {
            if (deleteList.contains(item)) {
                deleteList.remove(item);
            } else {
                deleteList.add(item);
            }
        }else if(mState== FamilyManagerActivity.State.TRANSMIT){
            //只能单选
            if(!deleteList.contains(item)){
                deleteList.clear();
                deleteList.add(item);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 清除所有邀请成员
     */
    public void cleanAllInvited() {
        // The loop walks backward so that index removals do not skip the entry that slides into
        // place. Only status-2 members are removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            User user = list.get(i);
            if (user.getStatus() == 2) {
                list.remove(i);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 获取所有待删除用户列表
     */
    public List<User> getDeleteList() {
        // Returns the live pick list, not a copy.
        return this.deleteList;
    }

    public void invalidate(List<User> users) {
        // Replaces the backing list without clearing deleteList, so picks from the old list may
        // remain.
        this.list=users;
        this.notifyDataSetChanged();
    }
    private class Holder {
        TextView name;
        TextView mRemark;
        ImageView photo;
        ImageView indicator;
        ImageView nextIcon;
        TextView mVerify;
    }

}
