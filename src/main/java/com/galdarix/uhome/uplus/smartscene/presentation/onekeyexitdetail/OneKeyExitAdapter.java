/*
 * Backs the device-category list of the one-key-exit detail screen with one row per DeviceBean,
 * bound through OneKeyExitViewHolder.updateUI. The list reference is held as given, so the row
 * count and contents follow that list. Every position reports the single view type S_NORMAL_ITEM.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

import java.util.List;

public class OneKeyExitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OneKeyExitDetailActivity mActivity;
    //数据
    private List<DeviceBean> mDeviceBeanArrayList = null;
    /**
     * This is the only view type; creation and binding act on this value alone.
     */
    private final static int S_NORMAL_ITEM = 1;
    
    public OneKeyExitAdapter(OneKeyExitDetailActivity activity, List<DeviceBean> devices) {
        super();

        this.mDeviceBeanArrayList = devices;
        this.mActivity = activity;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // getItemViewType always returns S_NORMAL_ITEM, so this branch is the one taken.
       if (viewType == S_NORMAL_ITEM) {
           return new OneKeyExitViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.smart_scene_one_key_exit_detail_item, parent, false));
       }
       return null;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case S_NORMAL_ITEM:
                // The cast holds because holders of this type are created as OneKeyExitViewHolder
                // above.
                OneKeyExitViewHolder workHolder = (OneKeyExitViewHolder) holder;
                workHolder.updateUI(mDeviceBeanArrayList.get(position));
                break;
        }
    }
    
    /**
     * 不同类型子item类型的创建
     */
    @Override
    public int getItemViewType(int position) {
        return S_NORMAL_ITEM;
    }
    
    @Override
    public int getItemCount() {
        return mDeviceBeanArrayList.size();
    }
}
