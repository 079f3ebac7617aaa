/*
 * Holds the views of one device card in the list and fills them from a ServiceDevice. The
 * constructor looks up each child view once, and bindData then sets the name, device icon, state
 * badge and up to three status rows. Holders are reused for other devices, so every branch in
 * bindData sets either the content or the visibility, and nothing from an earlier device stays on
 * screen.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.holders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDevice;

public class ItemCardCommon extends RecyclerView.ViewHolder {

    /**
     * Card container; the three LinearLayouts below are status rows, each pairing a status text
     * with its label.
     */
    RelativeLayout itemLayoutCard;/*设备卡片*/
    LinearLayout itemLayout1;
    LinearLayout itemLayout2;
    LinearLayout itemLayout3;
    ImageView imgDevice;
    ImageView itemWifi;
    TextView txtDeviceName;
    TextView txtStatus1;
    TextView txtStatus2;
    TextView txtStatus3;
    TextView txtLabel1;
    TextView txtLabel2;
    TextView txtLabel3;

    public ItemCardCommon(View itemView) {
        super(itemView);
        itemLayoutCard = (RelativeLayout) itemView.findViewById(R.id.item_layout_card);
        itemLayout1 = (LinearLayout) itemView.findViewById(R.id.item_layout1);
        itemLayout2 = (LinearLayout) itemView.findViewById(R.id.item_layout2);
        itemLayout3 = (LinearLayout) itemView.findViewById(R.id.item_layout3);
        imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
        itemWifi = (ImageView) itemView.findViewById(R.id.item_wifi);
        txtDeviceName = (TextView) itemView.findViewById(R.id.txt_device_name);
        txtStatus1 = (TextView) itemView.findViewById(R.id.txt_status1);
        txtStatus2 = (TextView) itemView.findViewById(R.id.txt_status2);
        txtStatus3 = (TextView) itemView.findViewById(R.id.txt_status3);
        txtLabel1 = (TextView) itemView.findViewById(R.id.txt_label1);
        txtLabel2 = (TextView) itemView.findViewById(R.id.txt_label2);
        txtLabel3 = (TextView) itemView.findViewById(R.id.txt_label3);
    }

    /**
     * Must run on every bind, because the views may still show the last device this holder
     * displayed.
     */
    public void bindData(ServiceDevice serviceDevice) {


        // A null or empty location gives no suffix; a location "Kitchen" gives "(Kitchen)", so a
        // device named "Fridge" shows as "Fridge(Kitchen)".
        String deviceLoca;
        if (TextUtils.isEmpty(serviceDevice.getDeviceLocation())) {
            deviceLoca = "";
        } else {
            deviceLoca = "(" + serviceDevice.getDeviceLocation() + ")";
        }
        // The alarm check comes first, so a device that is both alarming and offline shows the
        // warning icon, not the offline one.
        if (serviceDevice.isAlarm) {
            itemWifi.setImageResource(R.drawable.icon_device_home_warning);
        } else if (serviceDevice.isOffline()) {
            itemWifi.setImageResource(R.drawable.ic_device_state_offline);

        } else {
            itemWifi.setImageResource(R.drawable.ic_device_state_running);
        }
        txtDeviceName.setText(serviceDevice.getDeviceName() + deviceLoca);

        // getDeviceIcnId is passed to setImageResource, so it must be a drawable resource id.
        imgDevice.setImageResource(serviceDevice.getDeviceIcnId());

        // Only the status text decides whether the row is shown; a null or empty status hides the
        // whole row, while the label is set unchanged even if it is empty.
        if (!TextUtils.isEmpty(serviceDevice.statusTxt1)) {
            itemLayout1.setVisibility(View.VISIBLE);
            txtStatus1.setText(serviceDevice.statusTxt1);
            txtLabel1.setText(serviceDevice.labelTxt1);

        } else {

            itemLayout1.setVisibility(View.GONE);
        }

        // Same rule as row 1, applied to the second status and label pair.
        if (!TextUtils.isEmpty(serviceDevice.statusTxt2)) {
            itemLayout2.setVisibility(View.VISIBLE);
            txtStatus2.setText(serviceDevice.statusTxt2);
            txtLabel2.setText(serviceDevice.labelTxt2);

        } else {

            itemLayout2.setVisibility(View.GONE);

        }

        // Same rule again for the third pair, so a device with one status shows one row.
        if (!TextUtils.isEmpty(serviceDevice.statusTxt3)) {
            itemLayout3.setVisibility(View.VISIBLE);
            txtStatus3.setText(serviceDevice.statusTxt3);
            txtLabel3.setText(serviceDevice.labelTxt3);

        } else {

            itemLayout3.setVisibility(View.GONE);
        }
    }


}
