/*
 * Backs a list of device detail rows, each pairing a fixed title with a subtitle read from
 * DevDetailData by position, plus an arrow whose visibility depends on the manager and supported
 * flags. hideShowItems picks the seven-row owner list or the six-row list without the device code,
 * and getCount follows it. Changing ownership takes two calls: isDeviceOwner sets the flag used
 * for row 5, and hideShowItems rebuilds the titles.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.presentation.R;

public class InfoAdapter extends BaseAdapter {
    private DevDetailData mData;
    private boolean mIsManager;
    private LayoutInflater layoutInflater;
    /**
     * True until isDeviceOwner changes it, so the constructor always starts with the seven-row
     * list.
     */
    private boolean mIsDeviceOwner = true;
    private boolean isSupport;
    private String[] titles;

    /**
     * @param context   上下文
     * @param data      设备详情数据结构
     * @param manager   是否管理员
     * @param isSupport 是否是支持的设备
     */
    public InfoAdapter(Context context, DevDetailData data,
                       boolean manager, boolean isSupport) {
        super();
        mData = data;
        mIsManager = manager;
        this.isSupport = isSupport;
        layoutInflater = LayoutInflater.from(context);
        hideShowItems(mIsDeviceOwner);
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are the subtitle strings, not the titles.
        return getSubTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_info, null);
            holder = new ViewHolder();
            holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.itemSubTitle = (TextView) convertView.findViewById(R.id.item_sub_title);
            holder.itemArrow = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemTitle.setText(titles[position]);
        //getSubTitle(position)不为空时设置
        if ((null != getSubTitle(position))) {
            holder.itemSubTitle.setText(getSubTitle(position));
        } else {
            holder.itemSubTitle.setText("");
        }
        if (mIsManager) {
            //如果是管理员0-6都有右箭头
            if (position >= 0 && position <= 6) {
                holder.itemArrow.setVisibility(View.VISIBLE);
            } else {
                holder.itemArrow.setVisibility(View.GONE);
            }
        } else {
            //如果不是管理员，支持的设备不需要右箭头
            if (isSupport) {
                holder.itemArrow.setVisibility(View.GONE);
            } else {
                holder.itemArrow.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Positions map to data fields; row 5 goes to getSubTitleByDevNo, which returns the category
     * when mIsDeviceOwner is false, matching the six-row titles where row 5 is the category.
     */
    private String getSubTitle(int position) {
        String subTitle = "";
        switch (position) {
            case 0:
                subTitle = mData.getName();
                break;
            case 1:
                subTitle = mData.getDeviceLoca();
                break;
            case 2:
                subTitle = mData.getBrand();
                break;
            case 3:
                subTitle = mData.getClass2();
                break;
            case 4:
                subTitle = mData.getModel();
                break;
            case 5:
                subTitle = getSubTitleByDevNo();
                break;
            case 6:
                subTitle = setDeviceCategory();
                break;
            // Positions past 6 yield an empty string.
            default:
                break;
        }
        return subTitle;
    }

    private String getSubTitleByDevNo() {
        String subTitle;
        String mDevNo = mData.getDevNo();
        if (mIsDeviceOwner) {
            //设备编码UP结尾不显示
            if (!TextUtils.isEmpty(mDevNo)) {
                // Codes ending in UP are hidden: "ABC123UP" shows as empty, while "ABC123" shows
                // as is.
                if ("UP".equals(mDevNo.substring(mDevNo.length() - 2, mDevNo.length()))) {
                    subTitle = "";
                } else {
                    subTitle = mDevNo;
                }
            } else {
                subTitle = "";
            }
        } else {
            subTitle = setDeviceCategory();
        }
        return subTitle;
    }

    public void hideShowItems(boolean deviceOwner) {

        if (deviceOwner) {
            titles = new String[]{"设备名称", "设备位置", "品牌",
                    "类型", "型号", "设备编码", "产品类别"};
        } else {
            titles = new String[]{"设备名称", "设备位置", "品牌",
                    "类型", "型号", "产品类别"};
        }
        // Refreshes the list so the count and rows follow the new titles.
        notifyDataSetChanged();
    }

    public String setDeviceCategory() {
        // A null category always gives the non-smart label; with a category, isNetProd "1" gives
        // smart, "0" gives non-smart, and any other value an empty string.
        String isNetProdStr = "";
        if (mData.getCategory() != null) {
            if ("1".equals(mData.getIsNetProd())) {
                isNetProdStr = "智能";
            } else if ("0".equals(mData.getIsNetProd())) {
                isNetProdStr = "非智能";
            }
        } else {
            isNetProdStr = "非智能";
        }

        return isNetProdStr;
    }

    public void isDeviceOwner(boolean deviceOwner) {
        // Only sets the flag read by getSubTitleByDevNo; titles and the list are not rebuilt until
        // hideShowItems runs.
        this.mIsDeviceOwner = deviceOwner;
    }

    private static class ViewHolder {
        TextView itemTitle;
        TextView itemSubTitle;
        ImageView itemArrow;
    }
}
