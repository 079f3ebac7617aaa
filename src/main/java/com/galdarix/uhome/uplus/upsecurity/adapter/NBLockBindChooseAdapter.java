/*
 * RecyclerView adapter that lists scanned locks from a caller-supplied list of NBLockBean. Each
 * row shows the lock's MAC with a "Mac:" prefix, its signal strength in dBm under a fixed label,
 * and a fixed lock-name string. A tap on a row passes that row's adapter position to an optional
 * listener. The list is stored as given, so later changes to it appear only after the caller
 * notifies the adapter.
 */
package com.galdarix.uhome.uplus.upsecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.bean.NBLockBean;

import java.util.List;

public class NBLockBindChooseAdapter extends RecyclerView.Adapter<NBLockBindChooseAdapter.LockBindHolder> {

    private Context mContext;
    /**
     * Stored by reference, not copied. It may be null, which getItemCount treats as an empty list.
     */
    private List<NBLockBean> mNBLockBeanList;
    private OnItemClickListener onItemClickListener;

    public NBLockBindChooseAdapter(Context mContext, List<NBLockBean> mList) {
        this.mContext = mContext;
        this.mNBLockBeanList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public LockBindHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nb_lock_list_layout,viewGroup,false);
        return new LockBindHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LockBindHolder viewHolder, final int position) {
        NBLockBean mLockBean = mNBLockBeanList.get(position);
        // A MAC of "AA:BB" and a dBm of -60 render as "Mac:AA:BB" and "蓝牙信号:-60dBm".
        viewHolder.tv_mac.setText("Mac:" + mLockBean.getMac());
        viewHolder.tv_blue.setText("蓝牙信号:" + mLockBean.getdBm() + "dBm");
        viewHolder.tv_name.setText(R.string.nb_lock_name);
        viewHolder.ll_viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the GrowingIO auto-tracking SDK before the tap is
                // dispatched.
                ViewClickInjector.viewOnClick(this, v);
                if(onItemClickListener != null){
                    // Passes the position captured when this row was bound. With no listener set,
                    // the tap does nothing.
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNBLockBeanList == null ? 0 : mNBLockBeanList.size();
    }

    /**
     * Caches the four row views so onBindViewHolder avoids repeated findViewById lookups.
     */
    class LockBindHolder extends RecyclerView.ViewHolder{
        private TextView tv_mac;
        private TextView tv_blue;
        private TextView tv_name;
        private RelativeLayout ll_viewRoot;

        public LockBindHolder(@NonNull View itemView) {
            super(itemView);
            // The casts require these ids to be a RelativeLayout and TextViews in the row layout;
            // any other type throws ClassCastException.
            ll_viewRoot = (RelativeLayout) itemView.findViewById(R.id.ll_viewRoot);
            tv_mac = (TextView) itemView.findViewById(R.id.tv_mac);
            tv_blue = (TextView) itemView.findViewById(R.id.tv_blue);
            tv_name = (TextView) itemView.findViewById(R.id.tv_lock_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
