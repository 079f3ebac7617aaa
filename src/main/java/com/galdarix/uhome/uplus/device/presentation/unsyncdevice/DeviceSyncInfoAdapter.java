/*
 * Renders each DevSyncDataInfo as a row showing "class2 brand", model and barcode, with a detail
 * section that can be expanded or collapsed. Selection lives in the saveData map keyed by barcode,
 * which is shared with the activity. getView derives each row's colors and icons from the map. The
 * click handler instead reads a row's state back from its title color, so that color and the map
 * must stay in step. Toggling the choose icon adds or removes the row's map entry and enables the
 * save button only while the map is non-empty. setSaveData must be called before any choose click,
 * because the click handler uses saveData without a null check.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;
import java.util.Map;

public class DeviceSyncInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutItem;
    private List<DevSyncDataInfo> dataInfos;
    private Map<String, DevSyncDataInfo> saveData;
    private Button mSaveButton;

    /**
     * The view must be a Button; anything else fails the cast here.
     */
    public DeviceSyncInfoAdapter(Context context, List<DevSyncDataInfo> itemList, View view) {
        mContext = context;
        dataInfos = itemList;
        mSaveButton = (Button) view;
    }

    /**
     * Returns the live map, including every edit made by row clicks, not a snapshot.
     */
    public Map<String, DevSyncDataInfo> getSaveData() {
        return saveData;
    }

    public void setSaveData(Map<String, DevSyncDataInfo> saveData) {
        this.saveData = saveData;
    }

    @Override
    public int getCount() {
        return dataInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return dataInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the record.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Colors and icons are rebound from saveData, and the expanded section is collapsed.
        if (null == convertView) {
            layoutItem = LayoutInflater.from(mContext);
            // The row is inflated with no parent, and the holder below caches its views so
            // recycled rows skip the findViewById calls.
            convertView = layoutItem.inflate(R.layout.device_syncinfo_listitem, null);
            holder = new ViewHolder();
            holder.devTitle = convertView.findViewById(R.id.dev_choose_title);
            holder.devChooseIcon = convertView.findViewById(R.id.dev_choose_icon);
            holder.mLayout = convertView.findViewById(R.id.dev_choose_view);
            holder.devShowIcon = convertView.findViewById(R.id.arrow_loc_info);
            holder.devModel = convertView.findViewById(R.id.dev_choose_typeValue);
            holder.devProNo = convertView.findViewById(R.id.dev_choose_numValue);
            holder.mChooseView = convertView.findViewById(R.id.dev_choose_iconView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String temp1 = dataInfos.get(position).getClass2();
        String temp2 = dataInfos.get(position).getBrand();
        // Example: class2 "Washer" and brand "Acme" give "Washer Acme". A null part shows as the
        // text "null".
        String value = temp1 + " " + temp2;
        holder.devTitle.setText(value);
        holder.devModel.setText(dataInfos.get(position).getModel());
        holder.devProNo.setText(dataInfos.get(position).getBarcode());
        // A row counts as chosen when its barcode is a map key, so rows that share a barcode show
        // the same state.
        boolean chosen = saveData != null && saveData.containsKey(dataInfos.get(position).getBarcode());
        holder.mLayout.setVisibility(View.GONE);
        holder.devTitle.setTextColor(mContext.getResources().getColor(chosen ? R.color.light_blue : R.color.server_rec_subtitle));
        holder.devChooseIcon.setImageResource(chosen ? R.drawable.sync_device_blue : R.drawable.sync_device_whilte);
        holder.devShowIcon.setImageResource(chosen ? R.drawable.sync_check_up : R.drawable.sync_uncheck_up);
        // New listeners are made on every bind, so a recycled view always acts on its current
        // position rather than the row it showed before.
        holder.devShowIcon.setOnClickListener(new ViewClickItem(position, holder.devShowIcon, holder));
        holder.devChooseIcon.setOnClickListener(new ViewClickItem(position, holder.devChooseIcon, holder));
        holder.mChooseView.setOnClickListener(new ViewClickItem(position, holder.mChooseView, holder));
        return convertView;
    }

    private class ViewHolder {
        TextView devTitle;
        ImageView devChooseIcon;
        View mChooseView;
        ImageView devShowIcon;
        //隐藏的内容布局
        View mLayout;
        TextView devModel;
        TextView devProNo;
    }

    private class ViewClickItem implements View.OnClickListener {

        /**
         * Position and holder are fixed when the row is bound; the handler uses them instead of
         * searching for the clicked row.
         */
        private int mPosition;
        private View contentView;
        private ViewHolder mHolder;

        private ViewClickItem(int position, View currentView, ViewHolder holder) {
            mPosition = position;
            contentView = currentView;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.arrow_loc_info) {
                // Selection is inferred from the title color rather than from saveData, so it
                // relies on getView and the choose branch keeping that color in step with the map.
                boolean rowChosen = mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.light_blue);
                // Expanding uses the "down" arrow variants and collapsing uses the "up" ones. In
                // both cases the chosen or unchosen look is reapplied so the expand state does not
                // change the selection.
                if (mHolder.mLayout.getVisibility() == View.GONE) {
                    mHolder.mLayout.setVisibility(View.VISIBLE);
                    if (rowChosen) {
                        mHolder.devShowIcon.setImageResource(R.drawable.sync_check_down);
                        mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
                        mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
                    } else {
                        mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_down);
                        mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                        mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
                    }
                } else {
                    mHolder.mLayout.setVisibility(View.GONE);
                    mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                    if (rowChosen) {
                        mHolder.devShowIcon.setImageResource(R.drawable.sync_check_up);
                        mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
                        mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
                    } else {
                        mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_up);
                        mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                        mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
                    }
                }
            } else if (id == R.id.dev_choose_icon || id == R.id.dev_choose_iconView) {
                // The same color test decides the toggle: blue means chosen, so a click deselects
                // the row, and any other color selects it.
                if (mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.light_blue)) {
                    mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                    mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
                    mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_up);
                    // Removing by barcode also deselects every other row with the same barcode in
                    // the map, though their colors only update on their next bind.
                    saveData.remove(dataInfos.get(mPosition).getBarcode());
                    // The save button stays enabled only while at least one record is still
                    // selected.
                    if (saveData.size() > 0) {
                        mSaveButton.setEnabled(true);
                    } else {
                        mSaveButton.setEnabled(false);
                    }
                } else {
                    mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
                    mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
                    mHolder.devShowIcon.setImageResource(R.drawable.sync_check_up);
                    // Builds a fresh record with just these six fields copied, so any other field
                    // of the list item is not sent in the bind request.
                    DevSyncDataInfo dt = new DevSyncDataInfo();
                    dt.setBarcode(dataInfos.get(mPosition).getBarcode());
                    dt.setClass1(dataInfos.get(mPosition).getClass1());
                    dt.setClass2(dataInfos.get(mPosition).getClass2());
                    dt.setProdNo(dataInfos.get(mPosition).getProdNo());
                    dt.setModel(dataInfos.get(mPosition).getModel());
                    dt.setBrand(dataInfos.get(mPosition).getBrand());
                    saveData.put(dataInfos.get(mPosition).getBarcode(), dt);
                    // After the put the map holds at least one entry, so this branch always
                    // enables the button.
                    if (saveData.size() > 0) {
                        mSaveButton.setEnabled(true);
                    } else {
                        mSaveButton.setEnabled(false);
                    }
                }
            }
        }
    }
}
