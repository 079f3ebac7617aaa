/*
 * Shows group members in a grid, marks members whose isManager value is 2 with a status label, and
 * supports a multi-select delete mode. In VIEW_STATE_DELETE, togglePosition adds or removes the
 * tapped member in deleteList and its user id in deleteListid, keeping the two lists in step for
 * callers that need either the objects or the ids. getView draws the indicator from deleteList,
 * and the add and delete pseudo-entries are found by name and given fixed icons. cleanAllInvited
 * and hideDelete edit the caller's list in place.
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
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupGridAdapter extends BaseAdapter {

    private static final String TAG = "ChatGridAdapter";
    private List<GroupUsers> list = new ArrayList<GroupUsers>();
    private List<GroupUsers> deleteList = new ArrayList<GroupUsers>();
    /**
     * User ids of the members in deleteList, added and removed together with those members.
     */
    private List<String> deleteListid = new ArrayList<String>();
    public static final int VIEW_STATE_NORMAL = 0;
    public static final int VIEW_STATE_DELETE = 1;
    public int viewState = VIEW_STATE_NORMAL;

    private DisplayImageOptions options;

    private Context context;

    public ChatGroupGridAdapter(Context context, List<GroupUsers> list) {
        this.context = context;
        this.list = list;
        this.deleteList.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupUsers mUser = list.get(position);
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.gridview_text);
            holder.indicator = (ImageView) convertView.findViewById(R.id.gridview_indicator);
            holder.mVerify = (TextView) convertView.findViewById(R.id.user_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.gridview_img);

        // Only an isManager value of exactly 2 shows the status label. Any other value hides it,
        // which also clears the label on a recycled row.
        if(mUser.getIsManager()==2){
            holder.mVerify.setVisibility(View.VISIBLE);
        }else{
            holder.mVerify.setVisibility(View.GONE);
        }

        if (viewState == VIEW_STATE_NORMAL) {
            holder.indicator.setVisibility(View.GONE);
        } else {
            updateSelected(mUser, holder);
        }

        String name = mUser.getNickname();

        // The nickname also serves as the key for the add and delete pseudo-entries.
        if (context.getString(R.string.add).equals(name)) {
            photo.setImageResource(R.drawable.user_add);
        } else if (context.getString(R.string.delete).equals(name)) {
            photo.setImageResource(R.drawable.user_clean);
        } else {

            if (!TextUtils.isEmpty(mUser.getAvatar())) {
                ImageLoader.getInstance().displayImage(mUser.getAvatar(), photo, options);
            } else if ("MS_CORTANA".equals(mUser.getUserId())) {
                photo.setImageResource(R.drawable.xiaona);
            } else {
                photo.setImageResource(R.drawable.chat_default_photo);
            }
        }

        // 备注名
        String noteName = mUser.getNickname();
        if (!TextUtils.isEmpty(noteName)) {
            // 设置备注名
            holder.name.setText(noteName);
        } else {
            if ("MS_CORTANA".equals(mUser.getUserId())) {
                // 小冰
                holder.name.setText(R.string.xiao_bing);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    holder.name.setText(name);
                } else {
                    holder.name.setText(mUser.getUserId());
                }
            }
        }

        return convertView;

    }

    private void updateSelected(GroupUsers group, Holder holder) {
        if (deleteList.contains(group)) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    public void cleanDeleteList() {
        deleteList.clear();
        deleteListid.clear();
    }

    public void togglePosition(int pos) {
        GroupUsers mUser = list.get(pos);
        // Marking here keeps earlier selections, so several members can be chosen. Outside delete
        // mode the grid is only refreshed.
        if (viewState == VIEW_STATE_DELETE) {
            if (deleteList.contains(mUser)) {
                deleteList.remove(mUser);
                // List.remove with a String argument removes that id object, not an entry at an
                // index.
                deleteListid.remove(mUser.getUserId());
            } else {
                deleteList.add(mUser);
                deleteListid.add(mUser.getUserId());

            }
        }
        notifyDataSetChanged();

    }

    public void cleanAllInvited() {
        // Walks backwards so that removals do not shift unvisited indices. Members with isManager
        // 1 are removed. Other members are removed when their id is the current user's or
        // MS_CORTANA in any letter case, and null ids are kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            GroupUsers mUser = list.get(i);
            if (mUser.getIsManager() == 1) {
                list.remove(i);
            } else {
                String tag = mUser.getUserId();
                if (tag != null) {
                    if (tag.equals(UserManager.getInstance(context).getCurrentUser().getId()) || tag.equalsIgnoreCase("MS_CORTANA")) {
                        list.remove(i);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private class Holder {
        TextView name;
        ImageView indicator;
        TextView mVerify;
    }

    public void hideDelete() {
        int allCount = list.size() - 1;
        // Needs at least two entries: a size of 1 gives allCount 0 and nothing is removed, and an
        // empty list gives -1. With five entries, indices 4 and then 3 are removed.
        if (allCount > 0) {
            for (int i = allCount; i >= allCount - 1; i--) { // 移除末尾的两个条目
                list.remove(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returned directly, not copied, so callers see later toggles.
     */
    public List<GroupUsers> getDeleteList() {
        return deleteList;
    }

    public List<String> getDeleteListid() {
        return deleteListid;
    }
}
