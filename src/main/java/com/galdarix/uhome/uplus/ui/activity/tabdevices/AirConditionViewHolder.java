/*
 * Holds the views of an air-conditioner card in a recycler list: temperature buttons and label,
 * mode and speed buttons with their popup panels and grids, and status texts. The constructor only
 * stores the item view, so every field stays null until assigned elsewhere. DeviceCardHelper reads
 * mBongWristbandView and mModeGridView, so these two must be set before a load call.
 */
package com.galdarix.uhome.uplus.ui.activity.tabdevices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.ui.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;

public class AirConditionViewHolder extends RecyclerView.ViewHolder {
    // 温度的低，添加按钮
    public ImageView mTempLess;
    public ImageView mTempAdd;
    //模式，风速
    public ImageView mBtnMode;
    public ImageView mBtnSpeed;
    public View mLayoutMode;
    public View mLayoutSpeed;
    public TextView mTvModeName;
    public TextView mTvSpeedName;

    // 温度
    public TextView mTvTemp;
    // 模式气泡，风速气泡
    public ItemPopupWindow mModePanel;
    public ItemPopupWindow mSpeedPanel;

    public NoScrollGridView mModeGridView;
    public NoScrollGridView mSpeedGridView;
    //BONG手环标志
    public ImageView mBongWristbandView;
    // 提示文字
    public TextView mTvSign;
    // 通讯状态文字
    public TextView mTvStatus;

    public AirConditionViewHolder(View itemView) {
        super(itemView);
    }

}
