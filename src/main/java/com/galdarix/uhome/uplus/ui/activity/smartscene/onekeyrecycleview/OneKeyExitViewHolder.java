/*
 * Fills one row of the device list from a DeviceBean: its name, description and status text, and
 * an icon picked by matching the bean's ids against fixed id strings. The constructor keeps only
 * the row's root view. The child views are looked up inside updateUI on each bind, so the view
 * fields stay null until the first bind.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.onekeyrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail.OneKeyExitDetailActivity;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

/**
 * 一键离家设备列表Item
 */

public class OneKeyExitViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so that initViews can look up the child views on each bind.
     */
    private View root;
    private TextView mDeviceTitle, mDeviceStatus, mDeviceTextStatus;
    private ImageView mDeviceIcon;

    public OneKeyExitViewHolder(View itemView) {
        super(itemView);
        root = itemView;
    }

    /**
     * Looks up the four child views by id in the row layout. Any setText or setImage call in
     * updateUI depends on this running first.
     */
    private void initViews() {
        mDeviceIcon = (ImageView) root.findViewById(R.id.device_icon);
        mDeviceTitle = (TextView) root.findViewById(R.id.device_name);
        mDeviceStatus = (TextView) root.findViewById(R.id.device_status);
        mDeviceTextStatus = (TextView) root.findViewById(R.id.device_text_status);
    }


    /**
     * Every id in the bean is checked in order, so when several ids match, the last match sets the
     * icon. When none match, the icon is cleared so a recycled row shows no icon.
     */
    public void updateUI(DeviceBean upDevice, OneKeyExitAdapter onekeyExitAdapter) {
        // Runs on every bind. It finds the same views each time, because root never changes.
        initViews();
        mDeviceTitle.setText(upDevice.name);
        mDeviceStatus.setText(upDevice.desc);
        mDeviceTextStatus.setText(upDevice.status);
        mDeviceIcon.setImageDrawable(null);
        //获取设备的id 对应各个品牌进行图标设置
        for (int i = 0; i < upDevice.id.size(); i++) {
            // A string switch compares with equals, and a null entry throws NullPointerException
            // here.
            switch (upDevice.id.get(i)) {
                case "0000000000000000c040000000041410":
                case "00000000000000008080000000041410":
                case "111c120024000810020200118000010000000000000000000000000000000000":
                    // This break leaves only the switch, not the loop, so a later id in the list
                    // can still replace this icon.
                    mDeviceIcon.setImageResource(R.drawable.icon_air_conditioner);
                    break;
                case "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540":
                    mDeviceIcon.setImageResource(R.drawable.ic_devicelist_gateway_online);
                    break;
                case "111c120024000810330200118999990000000000000000000000000000000000":
                    mDeviceIcon.setImageResource(R.drawable.icon_air_magic);
                    break;
                case "111c908524614084141200000000000000000000000000000000000000000000":
                    mDeviceIcon.setImageResource(R.drawable.ic_devicelist_sweeping_robot_online);
                    break;
                case "111c120024000810060500418001840000000000000000000000000000000000":
                case "111c120024000810060200418003270000000000000000000000000000000000":
                case "111c120024000810060500418002630000000000000000000000000000000000":
                case "111c120024000810061500418002634100000000000000000000000000000000":
                case "111c120024000810060200418003400000000000000000000000000000000000":
                    mDeviceIcon.setImageResource(R.drawable.icon_water_heater);
                    break;
            }

        }


    }
}
