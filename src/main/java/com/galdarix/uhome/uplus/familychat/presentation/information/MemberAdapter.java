/*
 * Builds the grid cells for a list of family members, each cell showing a portrait and a display
 * name. Three user ids are treated specially: "MS_CORTANA" gets a fixed assistant icon and a
 * string-resource name, while "add" and "del" get button icons and an empty label. Every other
 * member loads their portrait URL through the image loader. In delete mode, a member is
 * highlighted by a selection indicator after refreshListBySelected picks them. refreshList
 * replaces the contents, sets the mode and clears that selection.
 */
package com.galdarix.uhome.uplus.familychat.presentation.information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.familychat.presentation.FamilyImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends BaseAdapter{
    /**
     * Built once, with the default chat photo as placeholder, and reused for every portrait load.
     */
    private DisplayImageOptions options;
    private Context context;
    private List<Member> memberList;
    /**
     * When false, every indicator is hidden whatever the selection; it changes only through
     * refreshList.
     */
    private boolean isDeleteStatus;
    /**
     * Matched by user id, so a different object with the same id also highlights; null means
     * nothing is selected.
     */
    private Member selectedUser;

    public MemberAdapter(Context context, List<Member> memberList) {
        this.context = context;
        this.memberList = memberList;
        options = FamilyImageUtils.getHeadImageOptions(R.drawable.ic_chat_default_photo);
    }

    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever refreshList reorders or replaces
        // members.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Member user = memberList.get(position);
        Holder holder;
        // Child views are looked up only on fresh inflation. A recycled view reuses the Holder in
        // its tag and keeps its old indicator and image, so every branch below sets both again.
        if (view==null){
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_member_item, parent, false);
            holder.name = (TextView) view.findViewById(R.id.gridview_text);
            holder.indicator = (ImageView) view.findViewById(R.id.gridview_indicator);
            holder.mVerify = (TextView) view.findViewById(R.id.user_status);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (!isDeleteStatus){
            holder.indicator.setVisibility(View.GONE);
        } else {
            updateSelected(user, holder);
        }

        // Special entries: the assistant, the "add" and the "del" buttons
        ImageView photo = (ImageView) view.findViewById(R.id.gridview_img);
        String userId = user.getUserId();
        if ("MS_CORTANA".equals(userId)) {
            photo.setImageResource(R.drawable.ic_chat_head_cortana);
        } else if ("add".equals(userId)){
            photo.setImageResource(R.drawable.ic_user_add);
        } else if ("del".equals(userId)){
            photo.setImageResource(R.drawable.ic_user_clean);
        } else {
            // A null or empty portrait URL shows the default photo; otherwise the loader shows the
            // placeholder from options until the image arrives.
            if (!TextUtils.isEmpty(user.getPortraits())){
                ImageLoader.getInstance().displayImage(user.getPortraits(), photo, options);
            } else {
                photo.setImageResource(R.drawable.ic_chat_default_photo);
            }
        }

        String name = getName(user);
        holder.name.setText(name);

        return view;
    }

    private String getName(Member user) {
        String name = user.getName();
        if ("MS_CORTANA".equals(user.getUserId())) {
            name = context.getString(R.string.cortana_zngj);
        } else if ("add".equals(user.getUserId()) || "del".equals(user.getUserId())){
            name = "";
        } else {
            if (TextUtils.isEmpty(name)){
                // Fall back to the mobile number with its middle digits masked
                name = user.getMobile();
                // Expects a mobile of at least 7 characters; for example "13812345678" becomes
                // "138" + "****" + "5678".
                name = name.substring(0,3) + "****" + name.substring(7, name.length());
            }
        }
        return name;
    }

    public void refreshList(List<Member> memberList, boolean isDeleteStatus){
        this.isDeleteStatus = isDeleteStatus;
        // Copies into the adapter's existing list rather than swapping the reference.
        this.memberList.clear();
        this.memberList.addAll(memberList);
        // Cleared so a member picked from the previous list is not highlighted in the new one.
        selectedUser = null;
        notifyDataSetChanged();
    }

    public void refreshListBySelected(Member user){
        this.selectedUser = user;
        notifyDataSetChanged();
    }

    private void updateSelected(Member user, Holder holder){
        // Assumes the selected member's user id is non-null.
        if (selectedUser != null && selectedUser.getUserId().equals(user.getUserId())){
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }

    }

    private class Holder {
        TextView name;
        TextView mVerify;
        ImageView indicator;
    }
}
