/*
 * Lists the user's families as rows of names in a RecyclerView. A red dot appears on a row when
 * the message database reports unread messages for that family's id. Tapping a name calls the
 * FamilyGroupCallback given at construction with the row position. The list is kept by reference
 * and read on every bind.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.MessageXnDao;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;

import java.util.List;

public class FamiliesAdapter extends RecyclerView.Adapter<FamiliesAdapter.FamilyGroupViewHolder> {

    private Context mContext;
    private List<MyFamily> myFamilyList;

    private FamilyGroupCallback familyGroupCallback;

    public FamiliesAdapter(Context mContext, List<MyFamily> myFamilyList, FamilyGroupCallback familyGroupCallback) {
        this.mContext = mContext;
        this.myFamilyList = myFamilyList;
        this.familyGroupCallback = familyGroupCallback;
    }

    @Override
    public FamilyGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's XML layout params are not applied, and the
        // RecyclerView supplies default ones.
        return new FamilyGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_families_select, null));
    }

    @Override
    public void onBindViewHolder(final FamilyGroupViewHolder holder, final int position) {
        //家庭名字少于5个字时TextView不获取焦点，较长的名字依靠焦点实现跑马灯效果
        holder.textView.setText(myFamilyList.get(position).getName());
        // A four-character name is made non-focusable. Names of five or more characters keep the
        // layout's focusable setting, which the marquee scrolling needs.
        if (myFamilyList.get(position).getName().length() < 5) {
            holder.textView.setFocusable(false);
        }
        //如果有未读消息则点亮图标
        if (MessageXnDao.getInstance(mContext).queryUnreadMessageCounts(myFamilyList.get(position).getId()) > 0) {
            holder.redPointImageView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointImageView.setVisibility(View.GONE);
        }
        // Only the name text is clickable, not the whole row. The callback is called without a
        // null check, so it must be non-null at construction.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyGroupCallback.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myFamilyList.size();
    }

    class FamilyGroupViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        RedPointImageView redPointImageView;

        public FamilyGroupViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_family_group_name);
            redPointImageView = (RedPointImageView) itemView.findViewById(R.id.riv_family_new_message);
        }
    }

    public interface FamilyGroupCallback {
        void callBack(int position);
    }
}
