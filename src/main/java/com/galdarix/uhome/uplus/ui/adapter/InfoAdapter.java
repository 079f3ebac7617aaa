/*
 * Shows a device's detail fields as title and value rows, with every value read from one
 * DevDetailData. hideShowItems builds the titles: seven rows including the device code when the
 * owner flag is true, six rows without it otherwise. getSubTitle maps each position to a data
 * field using the same split. The owner flag is shared by both, so isDeviceOwner and hideShowItems
 * must be given the same value to keep titles and values aligned. The manager flag, fixed in the
 * constructor, decides whether rows show an arrow.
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
import com.galdarix.uhome.uplus.data.DevDetailData;

public class InfoAdapter extends BaseAdapter {

    /**
     * Starts true, so the constructor builds the seven-row title list; it changes only through
     * isDeviceOwner.
     */
    private boolean mIsDeviceOwner = true;

    private boolean mIsManager;

    private DevDetailData mData;

    private String[] titles;

    private LayoutInflater layoutInflater;

    public InfoAdapter(Context context, DevDetailData data,
            boolean isManager) {
        mData = data;
        mIsManager = isManager;
        layoutInflater = LayoutInflater.from(context);
        hideShowItems(mIsDeviceOwner);

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's value text rather than a data object; it may be null when the matching
        // field is null.
        return getSubTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_info, null);
            holder = new ViewHolder();
            holder.itemTitle = (TextView) convertView
                    .findViewById(R.id.item_title);
            holder.itemSubTitle = (TextView) convertView
                    .findViewById(R.id.item_sub_title);
            holder.itemArrow = (ImageView) convertView
                    .findViewById(R.id.item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemTitle.setText(titles[position]);
        // getSubTitle passes field values through unchanged and may return null; null is shown as
        // empty text so a recycled row does not keep its old value.
        if (null != getSubTitle(position)) {
            holder.itemSubTitle.setText(getSubTitle(position));
        } else {
            holder.itemSubTitle.setText("");
        }
        if (!mIsManager) {
            holder.itemArrow.setVisibility(View.GONE);
        } else {
            // Positions 0 to 6 cover every row of either title list, so for a manager each row
            // gets the arrow; the GONE branch is reached only for positions outside that range.
            if (position < 0 || position > 6) {
                holder.itemArrow.setVisibility(View.GONE);
            } else {
                holder.itemArrow.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private String getSubTitle(int position) {
        String subTitle = "";
        switch (position) {
            case 0:// 设备名称
                subTitle = mData.getName();
                break;
            case 1:// 设备位置
                subTitle = mData.getDeviceLoca();
                break;
            case 2:// 品牌
                subTitle = mData.getBrand();
                break;
            case 3:// 类型
                subTitle = mData.getClass2();
                break;
            case 4:// 型号
                subTitle = mData.getModel();
                break;
            // Position 5 is the device code only in the seven-row list; in the six-row list it is
            // the last row, product category, so it uses setDeviceCategory just as case 6 does.
            case 5:// 设备编码
                String devNo = mData.getDevNo();
                if (mIsDeviceOwner) {
                    if (TextUtils.isEmpty(devNo)) {
                        subTitle = "";
                    } else {
                        // Takes the last two characters: for "ABC123UP" that is "UP", so the code
                        // shows as empty, while "ABC12345" is shown in full.
                        String substring = devNo.substring(devNo.length() - 2,
                                devNo.length());
                        if ("UP".equals(substring)) {
                            subTitle = "";
                        } else {
                            subTitle = devNo;
                        }
                    }
                } else {
                    subTitle = setDeviceCategory();
                }
                break;
            case 6:// 产品类别
                subTitle = setDeviceCategory();
                break;
            default:
                break;
        }
        return subTitle;
    }

    private static class ViewHolder {
        TextView itemTitle;
        TextView itemSubTitle;
        ImageView itemArrow;
    }

    /**
     * 非设备主人时隐藏设备编码
     */
    public void hideShowItems(boolean isDeviceOwner) {
        // Both arrays share their first five titles; only the device code row differs.
        if (isDeviceOwner) {
            titles = new String[] {"设备名称", "设备位置", "品牌", "类型", "型号", "设备编码",
                    "产品类别"
            };
        } else {
            titles = new String[] {"设备名称", "设备位置", "品牌", "类型", "型号", "产品类别"};
        }

        // Makes an attached list ask getCount again and redraw with the new row set.
        notifyDataSetChanged();
    }

    /**
     * Maps the category code to a label: "wifi" gives 智能, "nonintel" gives 非智能, any other code
     * gives an empty string, and a null category returns null.
     */
    public String setDeviceCategory() {
        String subTitle = "";
        if (null != mData.getCategory()) {
            if (mData.getCategory().equals("wifi")) {
                subTitle = "智能";
            } else if (mData.getCategory().equals("nonintel")) {
                subTitle = "非智能";
            } else {
                subTitle = "";
            }
        } else {
            subTitle = mData.getCategory();
        }
        return subTitle;
    }

    /**
     * Stores only the flag read by getSubTitle; the titles change only when hideShowItems runs.
     */
    public void isDeviceOwner(boolean isDeviceOwner) {
        this.mIsDeviceOwner = isDeviceOwner;
    }

}
