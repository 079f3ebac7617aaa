/*
 * A bubble holding a device name, a status text and a list-hint icon, whose colours are picked
 * from a Status value. The child layout is inflated into the bubble after BubbleLinearLayout has
 * set its padding and drawable, and the bubble starts in the UNLINKED colours. setDeviceStatus
 * changes the text and the bubble colours in one call.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class DeviceStatusBubbleLayout extends BubbleLinearLayout {

    /**
     * Each value selects a colour array in setBvBg; UNLINKED uses the fallback unlink array.
     */
    public enum Status {
        OFFLINE,
        NORMAL,
        WARNING,
        UNLINKED
    }

    private TextView tvName;
    private TextView tvStatus;
    private ImageView ivDevListHint;

    public DeviceStatusBubbleLayout(Context context) {
        this(context, null);
    }

    public DeviceStatusBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the super constructor, so the bubble drawable already exists when
        // setBvBg calls setBackgroundColors.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ws_device_status_bubble_layout, this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivDevListHint = (ImageView) findViewById(R.id.iv_list_hint);
        // Sets the starting colours before any status has been reported.
        setBvBg(Status.UNLINKED);
    }

    public void setDeviceListHintVisible(boolean b) {
        if(b) {
            ivDevListHint.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the icon's space from the layout, not just its drawing.
            ivDevListHint.setVisibility(View.GONE);
        }
    }

    public void setDeviceName(String deviceName) {
        tvName.setText(deviceName);
    }

    public void setDeviceStatus(String status, Status statusCode) {
        tvStatus.setText(status);
        setBvBg(statusCode);
    }

    private void setBvBg(Status status) {
        // A null status leaves the colours unchanged, even though setDeviceStatus has already
        // replaced the text.
        if(status != null) {
            // Fallback array, used for UNLINKED and for any value without its own case.
            int colors = R.array.ws_colors_bubble_unlink;
            switch (status) {
                case OFFLINE:
                    colors = R.array.ws_colors_bubble_offline;
                    break;
                case NORMAL:
                    colors = R.array.ws_colors_bubble_normal;
                    break;
                case WARNING:
                    colors = R.array.ws_colors_bubble_warning;
                    break;
            }
            setBackgroundColors(colors);
        }
    }
}
