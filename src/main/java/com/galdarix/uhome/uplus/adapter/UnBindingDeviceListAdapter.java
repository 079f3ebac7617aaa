/*
 * Lists supported device types, each shown as a name and a disabled-style icon. Rows come either
 * from two parallel string resource arrays, identifiers and names, or from a list supplied by the
 * caller. getView reuses a ViewHolder stored as the row's tag, records the bound pair on it, and
 * has fillIn pick the icon from the identifier.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.device.DeviceConstants;

import java.util.ArrayList;
import java.util.List;

public class UnBindingDeviceListAdapter extends BaseAdapter {

    /**
     * Each pair holds a device type identifier as the key and a display name as the value.
     */
    private List<KeyValuePair> mData = new ArrayList<KeyValuePair>();

    private Context context;

    private LayoutInflater inflater;

    public UnBindingDeviceListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        Resources resource = context.getResources();
        String[] identifiers = resource
                .getStringArray(R.array.support_device_identifier);
        String[] names = resource.getStringArray(R.array.support_device_name);
        // Pairs the arrays by index, so the names array needs at least as many entries as the
        // identifiers array.
        for (int i = 0; i < identifiers.length; i++) {
            mData.add(new KeyValuePair(identifiers[i], names[i]));
        }
    }

    public UnBindingDeviceListAdapter(Context context, List<KeyValuePair> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        context.getResources();
        // Keeps the caller's list reference as is, so later changes to that list appear on the
        // next redraw.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.device_list_item_unbinding, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KeyValuePair pair = (KeyValuePair) mData.get(position);
        // Storing the pair on the holder lets code that has the row view read the bound pair
        // through getKeyValuePair on its tag.
        holder.setKeyValuePair(pair);
        // 填充数据
        fillIn(pair, holder);

        return convertView;
    }

    private void fillIn(KeyValuePair pair, ViewHolder holder) {
        String identifier = pair.getKey();
        String name = pair.getValue();
        holder.name.setText(name);
        // Identifiers are matched ignoring case against DeviceConstants type ids and the literal
        // "ThirdDevice". The first match wins.
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            holder.icon.setImageResource(R.drawable.icon_air_box_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            holder.icon.setImageResource(R.drawable.icon_air_purifier_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
            holder.icon.setImageResource(R.drawable.icon_air_conditioner_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            holder.icon.setImageResource(R.drawable.icon_air_magic_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
            holder.icon.setImageResource(R.drawable.icon_refrigerator_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
            holder.icon
                    .setImageResource(R.drawable.icon_pulsator_washing_machine_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
            holder.icon
                    .setImageResource(R.drawable.icon_drum_washing_machine_disable);
        } else if (identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
            holder.icon.setImageResource(R.drawable.icon_water_heater_disable);
        } else if(identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)){
                holder.icon.setImageResource(R.drawable.icon_rangehood_disable);
        }else if(identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)){
                holder.icon.setImageResource(R.drawable.icon_disinfection_disable);
        }else if(identifier
                .equalsIgnoreCase("ThirdDevice")){
                holder.icon.setImageResource(R.drawable.icon_tonometer_disable);
            }else if(identifier
                .equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)){
            holder.icon.setImageResource(R.drawable.icon_xdg_nor);
        }else {
            // Any identifier that is not listed falls back to the air conditioner icon.
            holder.icon.setImageResource(R.drawable.icon_air_conditioner_disable);
        }

    }

    /**
     * Holds the icon and name views of one row, found once at inflation. It also holds the pair
     * bound to the row most recently.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView name;
        KeyValuePair keyValuePair;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.img_device);
            name = (TextView) convertView.findViewById(R.id.txt_device_name);
        }

        public void setKeyValuePair(KeyValuePair keyValuePair) {
            this.keyValuePair = keyValuePair;
        }

        public KeyValuePair getKeyValuePair() {
            return keyValuePair;
        }

    }

}
