/*
 * Feeds a list view from a list of Share objects that it holds by reference, so changes to that
 * list or to a Share's selected flag show on the next redraw. The adapter sets no listener on the
 * check box; the box only reflects each Share's selected state.
 */
package com.galdarix.uhome.uplus.familychat.presentation.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.domain.model.Share;

import java.util.List;

/**
 * The devices the joining member may share to the family: a row per device with its name and a
 * check box showing whether it is picked.
 */
class ShareDeviceAdapter extends BaseAdapter {

    private final Context context;
    private final List<Share> shares;

    ShareDeviceAdapter(Context context, List<Share> shares) {
        this.context = context;
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Share getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, and a new row is inflated only when
        // there is none. The box and the text are set every time, because a recycled row still
        // shows the device it held before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_share_devices, parent, false);
        }
        Share share = getItem(position);
        ((CheckBox) convertView.findViewById(R.id.cb_share_devices)).setChecked(share.isSelected());
        ((TextView) convertView.findViewById(R.id.tv_share_devices)).setText(share.getName());
        return convertView;
    }
}
