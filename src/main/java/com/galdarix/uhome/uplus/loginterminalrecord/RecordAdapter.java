/*
 * Adapts a list of login terminals to ListView rows, each showing a display name and the last
 * action time. Rows are inflated once and recycled through a ViewHolder stored as the view tag, so
 * findViewById runs only for new rows. The list is held by reference, so changes the owner makes
 * appear after notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.loginterminalrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.user.data.net.UserTerminalResponse;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<UserTerminalResponse.Terminal> itemList;

    private Context context;

    public RecordAdapter(Context context, List<UserTerminalResponse.Terminal> data) {
        this.context = context;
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
        // Uses the position as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // layoutInflater.from(context) calls the static LayoutInflater.from. attachToRoot is
            // false so that the ListView adds the row itself.
            convertView = layoutInflater.from(context).inflate(R.layout.adapter_login_terminal, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows were built by this adapter, so their tag is always the ViewHolder set
            // above.
            holder = (ViewHolder) convertView.getTag();
        }

        UserTerminalResponse.Terminal item = itemList.get(position);

        setViewData(item, holder);

        return convertView;
    }

    private void setViewData(UserTerminalResponse.Terminal itemData, ViewHolder viewHolder) {
        // Falls back to the client id only when the name is null; an empty name is shown as it is.
        viewHolder.name.setText(itemData.getClientName()== null ? itemData.getClientId() : itemData.getClientName());
        viewHolder.lastLoginDate.setText(itemData.getActionTime());
    }



    public List<UserTerminalResponse.Terminal> getItemList() {
        return itemList;
    }

    /**
     * Swapping the list here does not notify the ListView, and it stops sharing the list held by
     * the activity; call notifyDataSetChanged afterwards.
     */
    public void setItemList(List<UserTerminalResponse.Terminal> itemList) {
        this.itemList = itemList;
    }

    static class ViewHolder {

        private View convertView;

        private TextView name;

        private TextView os;

        private TextView lastLoginDate;

        public ViewHolder(View view) {
            this.convertView = view;
            name = (TextView) convertView.findViewById(R.id.login_terminal_name);
            // The os view is looked up, but no row data is written to it.
            os = (TextView) convertView.findViewById(R.id.login_terminal_os);
            lastLoginDate = (TextView) convertView.findViewById(R.id.login_terminal_last_login_date);
        }
    }
}
