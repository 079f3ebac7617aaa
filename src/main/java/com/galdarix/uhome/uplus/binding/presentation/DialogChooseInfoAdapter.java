/*
 * Feeds a choice dialog's list with one row per string, each row a single TextView inflated from a
 * row layout. Recycled rows keep their TextView in a ViewHolder stored as the view's tag, which
 * saves a lookup on reuse. Two settings change how rows look: setViewLocation picks the alignment
 * mode, and setSelectItem picks the highlighted position. getView reads both only when it draws a
 * row, so a change shows up the next time rows are drawn.
 */
package com.galdarix.uhome.uplus.binding.presentation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;

import java.util.List;

public class DialogChooseInfoAdapter extends BaseAdapter {
    private Context mContext;
    //数据集合
    private List<String> dataInfos;
    //视图容器
    private LayoutInflater layoutItem;

    /**
     * A value of 1 gives left-aligned, 50px-high rows with 16sp text; any other value centres the
     * text.
     */
    private int locValue = 0;
    /**
     * Positions start at 0, so -1 means no row is highlighted.
     */
    private int selectItem = -1;
    public DialogChooseInfoAdapter(Context context, List<String> itemList) {
        this.mContext = context;
        this.dataInfos = itemList;
    }

    @Override
    public int getCount() {
        return dataInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when the list offers no recycled view to reuse.
        if (convertView == null) {

            layoutItem=LayoutInflater.from(mContext);

            convertView = layoutItem.inflate(R.layout.alertdialog_select_bottomitem,null);
            holder = new ViewHolder();

            // Caching the TextView here means a recycled row skips findViewById in the else
            // branch.
            holder.devTitle = (TextView)convertView.findViewById(R.id.dialog_textview_value);
            // 为view设置标签
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.devTitle.setText(dataInfos.get(position));;
        if(locValue == 1){
            // setHeight takes pixels and setTextSize defaults to sp, so 50 and 16 are in different
            // units.
            holder.devTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.devTitle.setHeight(50);
            holder.devTitle.setTextSize(16);
        }else{
            holder.devTitle.setGravity(Gravity.CENTER);
        }
        // Only the selected row gets the grey background; every other row is reset to transparent,
        // because a recycled view may still carry an old highlight.
        if (position == selectItem) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private class ViewHolder {
        TextView devTitle;
    }

    public void setViewLocation(int value){
        this.locValue = value;
    }
}
