/*
 * Feeds a list of DeviceBean entries into a RecyclerView, one row per entry, using a single row
 * layout. The adapter keeps the list it was given and the activity whose context inflates each
 * row. onBindViewHolder hands each bean to OneKeyExitViewHolder.updateUI, which fills the row's
 * views.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.onekeyrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail.OneKeyExitDetailActivity;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

import java.util.ArrayList;

/**
 * 一键离家设备列表的适配器
 */

public class OneKeyExitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                    implements View.OnClickListener {
    /**
     * The only view type. getItemViewType returns it for every position, so onCreateViewHolder
     * always takes its inflate branch and onBindViewHolder always casts the holder.
     */
    private static final int S_NORMAL_ITEM = 0x1;

    private OneKeyExitDetailActivity mActivity;
    /**
     * The constructor stores the caller's list by reference, and getItemCount reads its size on
     * each call.
     */
    private ArrayList<DeviceBean> mDeviceBeanArrayList;

    public OneKeyExitAdapter(OneKeyExitDetailActivity activity, ArrayList<DeviceBean> DeviceBeanArrayList) {
        mDeviceBeanArrayList = DeviceBeanArrayList;
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than S_NORMAL_ITEM, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View view;

        if (viewType == S_NORMAL_ITEM) {
            // attachToRoot is false, so the row takes the parent's layout params while
            // RecyclerView does the attaching.
            view = LayoutInflater.from(mActivity).inflate(R.layout.smart_scene_one_key_exit_detail_item, parent, false);
            holder = new OneKeyExitViewHolder(view);
        }

        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        return S_NORMAL_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == S_NORMAL_ITEM) {
            OneKeyExitViewHolder OneKeyExitViewHolder = (OneKeyExitViewHolder) holder;
            // The position indexes straight into the list, so it must be below getItemCount.
            OneKeyExitViewHolder.updateUI(mDeviceBeanArrayList.get(position), this);
        }
    }


    @Override
    public int getItemCount() {
        return mDeviceBeanArrayList.size();
    }

    @Override
    public void onClick(View v) {


    }


}
