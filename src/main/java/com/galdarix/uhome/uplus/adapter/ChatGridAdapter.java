/*
 * Binds a grid of family members, plus optional add and delete tiles, to avatar cells, and tracks
 * which members are picked for deletion. getView chooses each cell's picture and label from the
 * member's own data, with saved preferences as a fallback, and shows a tick only while the state
 * is not NORMAL. reload sets the state and clears the picks, and togglePosition adds or removes
 * picks but only in DELETE state. cleanAllInvited and hideDelete change the shared list in place.
 * Each of them then calls notifyDataSetChanged so the grid redraws.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.ui.FamilyInfoActivity;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatGridAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;
    private DisplayImageOptions options;
    /**
     * Members picked for deletion. Matching uses List.contains and remove, so it relies on
     * User.equals. The list is emptied whenever the state changes.
     */
    private List<User> deleteList = new ArrayList<User>();
    private static final String TAG = "ChatGridAdapter";
    /**
     * Current grid mode. Any value other than NORMAL turns on tick indicators, driven by
     * deleteList.
     */
    FamilyInfoActivity.State mState = FamilyInfoActivity.State.NORMAL;
    /**
     * Logged-in user, captured once at construction. cleanAllInvited compares ids against it, so a
     * later login change is not seen.
     */
    private User mCurrentUser;

    public ChatGridAdapter(Context context, List<User> list) {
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
                    R.layout.gridview_item, parent, false);
            holder.name = (TextView) convertView
                    .findViewById(R.id.gridview_text);
            holder.indicator = (ImageView) convertView.findViewById(R.id.gridview_indicator);
            holder.mVerify = (TextView) convertView.findViewById(R.id.user_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.photo = (ImageView) convertView
                .findViewById(R.id.gridview_img);

        // Status 2 marks the same members that cleanAllInvited removes. Their cells show the
        // user_status label.
        if (bean.getStatus() == 2) {
            holder.mVerify.setVisibility(View.VISIBLE);
        } else {
            holder.mVerify.setVisibility(View.GONE);
        }

        String name = bean.getName();
        if (!TextUtils.isEmpty(name)) {

            // The add and delete tiles are told apart only by comparing the member's name with the
            // localized add and delete strings. A real member with that exact name would get the
            // tile icon.
            if (name.equals(context.getString(R.string.add))) {
                holder.photo.setImageResource(R.drawable.user_add);
            } else if (name.equals(context.getString(R.string.delete))) {
                holder.photo.setImageResource(R.drawable.user_clean);
            } else {
                ImageLoader.getInstance().displayImage(bean.getAvatar(),
                        holder.photo, options);

            }
        } else {
            // With no name, the avatar URL is used if present. Otherwise the avatar saved in
            // preferences under "userAvatar" is used.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoader.getInstance().displayImage(bean.getAvatar(),
                        holder.photo, options);

            } else {
                //接口未返回头像数据的，使用登陆用户保存的数据头像
                String avatar = PreferencesUtils.getString(context, "userAvatar");
                ImageLoader.getInstance().displayImage(avatar, holder.photo,
                        options);
            }

        }

        // Label precedence is the note name, then the name, then the saved "userName" preference,
        // and last the saved "mobile" preference.
        String noteName = bean.getNoteName();
        if (!TextUtils.isEmpty(noteName)) {
            holder.name.setText(noteName);
        } else {
            if (!TextUtils.isEmpty(name)) {
                holder.name.setText(name);
            } else {
                if (!TextUtils.isEmpty(PreferencesUtils.getString(
                        context, "userName"))) {
                    holder.name.setText(PreferencesUtils
                            .getString(context,
                                    "userName"));
                } else {
                    holder.name.setText(PreferencesUtils.getString(context,
                            "mobile"));
                }

            }
        }


        //如果状态是正常状态
        if (mState == FamilyInfoActivity.State.NORMAL) {
            holder.indicator.setVisibility(View.GONE);
        } else {
            //如果不是，则更新选择状态
            updateSelected(bean, holder);
        }

        //------------------------------小冰数据
        if (bean!=null){
            String id=bean.getId();
            Log.d(TAG,"czf user.getId="+id);
            // The member whose id equals MS_ROBOT, ignoring case, overrides the avatar set above.
            // It uses the xiaobing drawable when it has no avatar URL, and the xiao_bing string as
            // its label unless a note name exists.
            if (id!=null && id.equalsIgnoreCase("MS_ROBOT")){
                String combodydtes=bean.getAvatar();
                if (!TextUtils.isEmpty(combodydtes)) {
                    ImageLoader.getInstance().displayImage(combodydtes,
                            holder.photo, options);

                }else{
                    holder.photo.setImageResource(R.drawable.xiaobing);
                }
                if (TextUtils.isEmpty(noteName)){
                    holder.name.setText(R.string.xiao_bing);
                }

            }
        }

        //-------------------------------------------------------------------
        return convertView;
    }

    /**
     * 更新选择状态
     */
    private void updateSelected(User item, Holder holder) {
        // The tick shows only for members currently in deleteList.
        if (deleteList.contains(item)) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载界面状态
     */
    public void reload(FamilyInfoActivity.State state) {
        this.mState = state;
        // Switching state always discards earlier picks, so picks never carry over between modes.
        deleteList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 单击事件
     */
    public void togglePosition(int pos) {
        User item = list.get(pos);
        // Outside DELETE state a click changes no picks but still triggers a redraw.
        if (mState == FamilyInfoActivity.State.DELETE) {
            if (deleteList.contains(item)) {
                deleteList.remove(item);
            } else {
                deleteList.add(item);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清除所有邀请成员
     */
    public void cleanAllInvited() {
        // The loop walks backward so that removing index i does not shift entries that have not
        // been checked yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            User user = list.get(i);
            if (user.getStatus() == 2) {
                list.remove(i);
            } else {
                String id = user.getId();
                // Removes the logged-in user and the MS_ROBOT member as well as status-2 members.
                // The grid is left with the other non-invited members only.
                if (id != null && (id.equals(mCurrentUser.getId())||id.equalsIgnoreCase("MS_ROBOT"))) {
                    list.remove(i);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 隐藏多余增加和删除
     */
    public void hideDelete() {
        // Removes the last two entries. With 5 entries, i starts at 4 and temp is 4, so indexes 4
        // and 3 go. The list needs at least two entries.
        int i = list.size() - 1;
        int temp = i;
        for (; i >= temp - 1; i--) {
            list.remove(list.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * 获取所有待删除用户列表
     */
    public List<User> getDeleteList() {
        // Returns the internal list itself, so changes made by the caller alter the picks the
        // adapter draws.
        return this.deleteList;
    }

    private class Holder {
        TextView name;
        ImageView photo;
        ImageView indicator;
        TextView mVerify;
    }

}
