/*
 * ListView adapter over a list of Family objects, inflating one name row per family and reusing
 * recycled rows.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.smartscene.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The families of the title popup of the scene pages, one row with the family name each.
 */
public class FamilyAdapter extends BaseAdapter {

    private final Context context;
    private List<Family> families;

    public FamilyAdapter(Context context, List<Family> families) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later changes to it show after
        // notifyDataSetChanged; null becomes an empty list so getCount never fails.
        this.families = families == null ? new ArrayList<>() : families;
    }

    /** Replaces the rows; the caller calls notifyDataSetChanged. */
    public void setData(List<Family> families) {
        this.families = families == null ? new ArrayList<>() : families;
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Family getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not families.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, since the list view adds the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_device_family, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        name.setText(getItem(position).getFamilyName());
        return convertView;
    }
}
