/*
 * Lists login terminals, one row per HDQrcodeLoginResult, showing the device name, the operating
 * system with its version, and the time. getView inflates the row layout only when no view is
 * recycled, keeps its text views in a ViewHolder stored as the view's tag, and then has
 * setViewData fill them from the item at that position.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDQrcodeLoginResult;

import java.util.List;

/**
 * 登录终端首页列表填充
 */
public class LoginTerminalAdapter extends BaseAdapter {

    private List<HDQrcodeLoginResult> itemList;
    private Context context;
    private LayoutInflater layoutInflater;

    public LoginTerminalAdapter(Context ctx, List<HDQrcodeLoginResult> data) {
        context = ctx;
        itemList = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            // Inflating against parent with attachToRoot false applies the layout params from the
            // row XML without adding the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_login_terminal, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HDQrcodeLoginResult item = itemList.get(position);
        setViewData(item, holder);

        return convertView;
    }

    private void setViewData(HDQrcodeLoginResult itemData, ViewHolder viewHolder) {
        viewHolder.name.setText(itemData.getDeviceName());
        // The OS name and its version are joined with a single space.
        viewHolder.os.setText(itemData.getOs() + " " + itemData.getOsVersion());
        viewHolder.lastLoginDate.setText(itemData.getTime());
    }

    public List<HDQrcodeLoginResult> getItemList() {
        return itemList;
    }

    /**
     * Replaces only the list reference; notifyDataSetChanged must be called afterwards for the
     * list to redraw with the new rows.
     */
    public void setItemList(List<HDQrcodeLoginResult> itemList) {
        this.itemList = itemList;
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {

        private TextView name;
        private TextView os;
        private TextView lastLoginDate;
        private View convertView;

        public ViewHolder(View v) {
            convertView = v;
            name = (TextView) convertView.findViewById(R.id.login_terminal_name);
            os = (TextView) convertView.findViewById(R.id.login_terminal_os);
            lastLoginDate = (TextView) convertView.findViewById(R.id.login_terminal_last_login_date);
        }
    }
}
