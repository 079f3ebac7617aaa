/*
 * Lists air conditioners as tabs and highlights the one whose MAC matches the default saved in
 * preferences under wristband_aircondition_default. The matching index is worked out in the
 * constructor and again in updateDefaultDevicePosition. getView and getDefaultDevicePosition both
 * treat a missing match as the first tab, so the drawn highlight and the reported position agree.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

public class BtWristbandAirConditionerAdapter extends BaseAdapter {
    private List<UpLegacyDevice> airConditions;
    private Context mContext;
    /**
     * Index of the saved default device, or -1 when nothing is saved or the saved MAC is not in
     * the list.
     */
    private int defaultDevicePosition = -1;

    public BtWristbandAirConditionerAdapter(Context context, List<UpLegacyDevice> airConditions) {
        mContext = context;
        this.airConditions = airConditions;
        String wristbandAirConditionerDefault = PreferencesUtils.getString(mContext, "wristband_aircondition_default");
        defaultDevicePosition = getExistMacInDevice(wristbandAirConditionerDefault);
    }

    @Override
    public int getCount() {
        return airConditions.size();
    }

    @Override
    public Object getItem(int i) {
        return airConditions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UpLegacyDevice item = (UpLegacyDevice) getItem(i);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A fresh row is inflated on every call, so the view passed in is not reused.
        view = inflater.inflate(R.layout.adapter_wristband_aircondition, null);
        View rel = view.findViewById(R.id.rel_wristband_aircondition);
        // With no match, row 0 is drawn as selected. For example, a saved MAC that is absent from
        // a list of three highlights the first tab.
        if (defaultDevicePosition == -1) {
            if (i == 0) {
                rel.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_selected);
            } else {
                rel.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_default);
            }
        } else {
            if (defaultDevicePosition == i) {
                rel.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_selected);
            } else {
                rel.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_default);
            }
        }
        TextView name = (TextView) view.findViewById(R.id.tv_wristband_aircondition_name);
        name.setText(item.getName());
        return view;
    }

    /**
     * Returns the index of the first device whose MAC equals the given string. An empty or null
     * string, or no match, gives -1.
     */
    private int getExistMacInDevice(String macs) {
        if (!TextUtils.isEmpty(macs)) {
            for (int i = 0; i < airConditions.size(); i++) {
                UpLegacyDevice item = airConditions.get(i);
                if (macs.equals(item.getMac())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public int getDefaultDevicePosition() {
        // Maps -1 to 0, which is the tab getView highlights when there is no saved default.
        return defaultDevicePosition == -1 ? 0 : defaultDevicePosition;
    }

    public List<UpLegacyDevice> getAirConditions() {
        return airConditions;
    }

    /**
     * Re-reads the saved MAC after it changes. It does not redraw, so notifyDataSetChanged must be
     * called for the new highlight to show.
     */
    public void updateDefaultDevicePosition() {
        String wristbandAirConditionerDefault = PreferencesUtils.getString(mContext, "wristband_aircondition_default");
        defaultDevicePosition = getExistMacInDevice(wristbandAirConditionerDefault);
    }
}
