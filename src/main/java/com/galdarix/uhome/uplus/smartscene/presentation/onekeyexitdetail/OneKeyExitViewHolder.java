/*
 * Binds one DeviceBean to a RecyclerView row, showing its name, description, text status and an
 * icon. The constructor builds a lookup from type id strings to drawable resources once per
 * holder. Each updateUI call finds the row's child views, fills the three text views, then picks
 * the icon by checking the bean's id list against that lookup. The view fields stay null until the
 * first updateUI call.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class OneKeyExitViewHolder extends RecyclerView.ViewHolder {

    private ImageView mDeviceIcon;
    private TextView mDeviceTitle;
    private TextView mDeviceStatus;
    private TextView mDeviceTextStatus;

    private View root;

    /**
     * Keys are matched by exact string equality, several keys share one drawable, and an id that
     * is not present yields null from get.
     */
    private Map<String, Integer> deviceIconMap;

    public OneKeyExitViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        configDeviceIcon();
    }

    /**
     * Runs on every updateUI call, so the child views are looked up again each time the row is
     * bound.
     */
    private void initViews() {
        mDeviceIcon = (ImageView) root.findViewById(R.id.device_icon);
        mDeviceTitle = (TextView) root.findViewById(R.id.device_name);
        mDeviceStatus = (TextView) root.findViewById(R.id.device_status);
        mDeviceTextStatus = (TextView) root.findViewById(R.id.device_text_status);
    }

    private void configDeviceIcon() {
        deviceIconMap = new HashMap<>();
        // A lookup only hits when the bean's id string is identical, including letter case and
        // length, since keys here are 32 or 64 characters long.
        deviceIconMap.put("0000000000000000c040000000041410", R.drawable.icon_air_conditioner);
        deviceIconMap.put("00000000000000008080000000041410", R.drawable.icon_air_conditioner);
        deviceIconMap.put("111c120024000810020200118000010000000000000000000000000000000000", R.drawable.icon_air_conditioner);
        deviceIconMap.put("111c120024000810330200118999990000000000000000000000000000000000", R.drawable.icon_air_magic);
        deviceIconMap.put("111c120024000810060500418001840000000000000000000000000000000000", R.drawable.icon_water_heater);
        deviceIconMap.put("111c120024000810060200418003270000000000000000000000000000000000", R.drawable.icon_water_heater);
        deviceIconMap.put("111c120024000810060500418002630000000000000000000000000000000000", R.drawable.icon_water_heater);
        deviceIconMap.put("111c120024000810061500418002634100000000000000000000000000000000", R.drawable.icon_water_heater);
        deviceIconMap.put("111c120024000810060200418003400000000000000000000000000000000000", R.drawable.icon_water_heater);
        deviceIconMap.put("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540", R.drawable.ic_devicelist_gateway_online);
        deviceIconMap.put("111c908524614084141200000000000000000000000000000000000000000000", R.drawable.ic_devicelist_sweeping_robot_online);
    }

    /**
     * Expects upDevice and its id list to be non-null, as both are used directly. Example: ids
     * ["x", a water-heater key, a gateway key] end with the gateway drawable.
     */
    public void updateUI(DeviceBean upDevice) {
        initViews();
        mDeviceTitle.setText(upDevice.name);
        mDeviceStatus.setText(upDevice.desc);
        mDeviceTextStatus.setText(upDevice.status);
        // Use the icon of the last type id that has a known drawable
        mDeviceIcon.setImageDrawable(null);
        for (int i = 0; i < upDevice.id.size(); i++) {
            Integer drawableId = deviceIconMap.get(upDevice.id.get(i));
            // No break here, so a later matching id overrides an earlier one. If none match, or
            // the list is empty, the icon is left cleared.
            if (drawableId != null) {
                mDeviceIcon.setImageResource(drawableId);
            }
        }
    }
}
