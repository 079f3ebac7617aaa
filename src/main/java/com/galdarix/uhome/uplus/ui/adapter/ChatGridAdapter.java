/*
 * Shows chat members in a grid with avatars and display names, and supports a delete mode in which
 * tapping a member marks it. The public viewState field chooses the mode: in VIEW_STATE_DELETE,
 * togglePosition updates deleteList and getView shows the indicator on the marked member. Two
 * pseudo-entries are recognised only by their name matching the add and delete string resources,
 * and they get fixed icons. The adapter works on the caller's list directly, so cleanAllInvited
 * and hideDelete remove items from that list too.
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
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatGridAdapter extends BaseAdapter {

    private static final String TAG = "ChatGridAdapter";
    private List<User> list = new ArrayList<User>();
    /**
     * Members marked in delete mode. togglePosition keeps at most one member here at a time.
     */
    private List<User> deleteList = new ArrayList<User>();
    public static final int VIEW_STATE_NORMAL = 0;
    public static final int VIEW_STATE_DELETE = 1;
    /**
     * Public so callers can switch modes, and getView reads it on every redraw.
     */
    public int viewState = VIEW_STATE_NORMAL;

    private DisplayImageOptions options;

    private Context context;

    public ChatGridAdapter(Context context, List<User> list) {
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

        User mUser = list.get(position);
        Holder holder = null;

        if (convertView == null) {
            // The Holder caches the name, indicator and status views on the row, so recycled rows
            // skip those lookups.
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

        // In normal mode the indicator is hidden whatever deleteList holds.
        if (viewState == VIEW_STATE_NORMAL) {
            holder.indicator.setVisibility(View.GONE);
        } else {
            updateSelected(mUser, holder);
        }

        String name = mUser.getName();

        // Any entry whose name exactly equals the add or delete string gets that fixed icon
        // instead of an avatar.
        if (context.getString(R.string.add).equals(name)) {
            photo.setImageResource(R.drawable.user_add);
        } else if (context.getString(R.string.delete).equals(name)) {
            photo.setImageResource(R.drawable.user_clean);
        } else {

            if (!TextUtils.isEmpty(mUser.getAvatar())) {
                ImageLoader.getInstance().displayImage(mUser.getAvatar(), photo, options);
            } else if ("MS_CORTANA".equals(mUser.getId())) {
                photo.setImageResource(R.drawable.xiaona);
            } else {
                photo.setImageResource(R.drawable.chat_default_photo);
            }
        }

        // 备注名
        String noteName = mUser.getNickName();
        if (!TextUtils.isEmpty(noteName)) {
            // 设置备注名
            holder.name.setText(noteName);
        } else {
            if ("MS_CORTANA".equals(mUser.getId())) {
                // 小冰
                holder.name.setText(R.string.xiao_bing);
            } else {
                // An empty name falls back to the current user's mobile number, trimmed.
                String pna = !TextUtils.isEmpty(name) ? name : UserManager.getInstance(context).getCurrentUser().getMobile().trim();
                // Text that looks like a phone number is masked by keeping the first three
                // characters and everything from the eighth on, so 12345678901 becomes
                // 123****8901.
                if (RegExpValidator.isPhone(pna)) {
                    pna = pna.substring(0, 3) + "****" + pna.substring(7, pna.length());
                }
                holder.name.setText(pna);
            }
        }

        return convertView;

    }

    private void updateSelected(User group, Holder holder) {
        if (deleteList.contains(group)) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    public void cleanDeleteList() {
        deleteList.clear();
    }

    public void togglePosition(int pos) {
        User mUser = list.get(pos);
        // Outside delete mode nothing is selected, but the grid is still refreshed. Marking a new
        // member clears the previous one, so at most one member is selected.
        if (viewState == VIEW_STATE_DELETE) {
            if (deleteList.contains(mUser)) {
                deleteList.remove(mUser);
            } else {
                deleteList.clear();
                deleteList.add(mUser);
            }
        }
        notifyDataSetChanged();

    }

    public void cleanAllInvited() {
        // Walks backwards so that removing an item does not shift the items still to be checked.
        // Entries whose id is the current user's, or MS_CORTANA in any letter case, are dropped,
        // and entries with null ids are kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            User mUser = list.get(i);
            String tag = mUser.getId();
            if (tag != null) {
                if (tag.equals(UserManager.getInstance(context).getCurrentUser().getId()) || tag.equalsIgnoreCase("MS_CORTANA")) {
                    list.remove(i);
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
        // Removes the last two entries, index size-1 and then size-2. Removing by object drops the
        // first equal element in the list.
        for (int i = allCount; i >= allCount - 1; i--) { // 移除末尾的两个条目
            list.remove(list.get(i));
        }
        notifyDataSetChanged();
    }

    public List<User> getDeleteList() {
        return deleteList;
    }
}
