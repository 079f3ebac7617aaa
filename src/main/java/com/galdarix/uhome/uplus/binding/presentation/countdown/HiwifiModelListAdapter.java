/*
 * Feeds a list view one row per HiwifiModelItem, showing its model text in the platform's
 * single-line text row. getItem hands back the item at a tapped position so the page can read the
 * chosen model.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelItem;

import java.util.List;

/**
 * One row per router model of the chosen type: the model name. The page reads the tapped
 * HiwifiModelItem back through getItem.
 */
class HiwifiModelListAdapter extends BaseAdapter {

    private final Context context;
    private final List<HiwifiModelItem> modelItemList;

    HiwifiModelListAdapter(Context context, List<HiwifiModelItem> modelItemList) {
        this.context = context;
        this.modelItemList = modelItemList;
    }

    @Override
    public int getCount() {
        return modelItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names the same item only while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is; only a null one is inflated, with
            // attachToRoot false so the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(modelItemList.get(position).getModel());
        return convertView;
    }
}
