/*
 * A wash-tip list dialog with no window title, built like CustomWashDialog and inflating the same
 * view_custom_wash_dialog layout. It has its own static cache, so this dialog and CustomWashDialog
 * are each cached for the same Activity without replacing each other. getInstance reuses the
 * cached dialog while the Activity is the same object, and otherwise builds a new one. The new
 * dialog's initDialog binds the caller's list and click listener to a WashTipAdapter and the
 * ListView.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdResponse;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class CustomWashDialogDown extends Dialog {

    private Activity mContext;
    private TextView dialogTitle;
    private ListView dialogListView;
    private CustomWashDialogDown.WashTipAdapter washTipAdapter;
    private View contentView;
    private AdapterView.OnItemClickListener mListener;
    /**
     * Kept by reference rather than copied, and shared with the adapter; null is allowed.
     */
    List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washTipsUpList;

    /**
     * Separate from CustomWashDialog's cache, and reassigned whenever a different Activity asks.
     */
    private static CustomWashDialogDown instance;

    /**
     * Only the first call from an Activity builds the dialog. Later calls from that same Activity
     * return that same dialog and ignore their title, list and listener.
     */
    public static CustomWashDialogDown getInstance(@NonNull Activity context, String title,
                                               List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washTipsUplist,
                                               AdapterView.OnItemClickListener listener){
        // Reuse depends on comparing the Activity by reference. An Activity recreated after a
        // configuration change, such as a rotation, is a different object and gets a new dialog.
        if(instance == null || instance.mContext != context){
            instance = new CustomWashDialogDown(context,title,washTipsUplist,listener);
        }
        return instance;
    }

    private CustomWashDialogDown(@NonNull Activity context, String title,
                             List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washTipsUplist,
                             AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        washTipsUpList = washTipsUplist;
        mListener = listener;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_wash_dialog, null);
        initDialog(title);
    }

    private void initDialog(String title) {
        // Must come before setContentView, because features can't be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        dialogListView = (ListView) contentView.findViewById(R.id.dialog_listview);
        // The adapter reads the same list object as washTipsUpList.
        washTipAdapter = new WashTipAdapter(mContext, washTipsUpList);
        dialogListView.setAdapter(washTipAdapter);
        dialogListView.setOnItemClickListener(mListener);
        dialogTitle.setText(title);
    }

    public class WashTipAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> itemList;

        public WashTipAdapter(Context context, List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> objects) {
            mLayoutInflater = LayoutInflater.from(context);
            itemList = objects;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the dialog can open with no tips.
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Delegates to List.get, so an out-of-range position throws.
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated with no parent and gets a ViewHolder cached in its tag. A
                // reused row takes its holder back from the tag.
                convertView = mLayoutInflater.inflate(R.layout.adapter_device_family, null);
                holder = new ViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AllDeviceWashMachineCmdResponse.ValueBeanExtend itemName = itemList.get(position);
            // The name is set on every bind, so a recycled row doesn't keep stale text.
            holder.itemName.setText(itemName.getName());
            return convertView;
        }

        class ViewHolder {
            TextView itemName;
        }
    }
}
