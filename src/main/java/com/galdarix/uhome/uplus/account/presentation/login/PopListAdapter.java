/*
 * Backs a dropdown of saved account names, each row showing a name and a delete icon. Rows reuse
 * their views through a ViewHolder stored as the view tag. Tapping a row's delete icon first asks
 * the presenter to remove that account, then removes it from the list passed to the constructor
 * and redraws. This changes both the caller's list and whatever the presenter removes.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.account.R;

import java.util.List;

 /**
  * 可删除数据的历史弹出框适配器
  */
 public class PopListAdapter extends BaseAdapter {
     private LoginContract.Presenter presenter;
     private Context mContext;
     /**
      * Held by reference, not copied, so removals made here also change the caller's list.
      */
     private List<UserNameData> mItemList;
     private LayoutInflater layoutInflater;
     private ListClearListener mListClearListener;

     public PopListAdapter(Context mContext, List<UserNameData> mItemList, LoginContract.Presenter presenter) {
         this.mContext = mContext;
         this.mItemList = mItemList;
         this.presenter = presenter;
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
         // The position serves as the id, so ids of later rows shift down after a removal.
         return position;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         if (convertView == null) {
             // The inflater is created only when a new row must be inflated, and recycled rows
             // skip it.
             layoutInflater = LayoutInflater.from(mContext);
             convertView = layoutInflater.inflate(R.layout.adapter_pop_item, null);
             holder = new ViewHolder();
             holder.itemTel = (TextView) convertView.findViewById(R.id.item_tel);
             holder.itemClean=(ImageView) convertView.findViewById(R.id.item_clean);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
         holder.itemTel.setText(mItemList.get(position).getName());
         // The listener is replaced on every bind, so a recycled row's click refers to the
         // position it now shows.
         holder.itemClean.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The presenter is told first, while the item is still at this position. Example:
                 // deleting position 1 of [a, b, c] passes b, leaving [a, c].
                 presenter.removeAccout(position,mItemList.get(position));
                 mItemList.remove(position);
                 notifyDataSetChanged();
             }
         });

         return convertView;
     }

     private class ViewHolder {
         TextView itemTel;
         ImageView itemClean;
     }
    public ListClearListener getListClearListener() {
        return mListClearListener;
    }

    public void setListClearListener(ListClearListener mListClearListener) {
        this.mListClearListener = mListClearListener;
    }

    public interface ListClearListener {
        void listClear();
    }
 }
