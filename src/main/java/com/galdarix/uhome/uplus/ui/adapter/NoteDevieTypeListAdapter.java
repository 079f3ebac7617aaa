/*
 * Shows the note device types as icon and name cells and marks the one matching the note's device
 * type code. Each getView call inflates a fresh row without reusing convertView, then picks the
 * icon and background from that comparison.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.NoteDeviceInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;

import java.util.List;

/**
 * <pre>
 * 设备类型Adapter
 * 
 * </pre>
 */
public class NoteDevieTypeListAdapter extends BaseAdapter {

    private Context mContext;

    private List<NoteDeviceInfo> mNoteDeviceInfos;

    /**
     * May be null, in which case no row is marked as selected.
     */
    private NoteInfo mNoteInfo;

    public NoteDevieTypeListAdapter(Context pContext, List<NoteDeviceInfo> pNoteDeviceInfoList,
            NoteInfo pNoteInfo) {
        this.mContext = pContext;
        this.mNoteDeviceInfos = pNoteDeviceInfoList;
        this.mNoteInfo = pNoteInfo;
    }

    @Override
    public int getCount() {
        return mNoteDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoteDeviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteDeviceInfo deviceInfo = (NoteDeviceInfo) getItem(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_type_list_item, null);

        ImageView iv = (ImageView) view.findViewById(R.id.img_device_type_icon);
        TextView tv = (TextView) view.findViewById(R.id.tv_device_type_name);
        // Codes are compared ignoring case. getIcon must hold at least two resource ids: index 1
        // is the selected icon and index 0 the default one.
        if (mNoteInfo != null && mNoteInfo.getDeviceTypeCode().equalsIgnoreCase(deviceInfo.getDevCode())) {
            iv.setImageResource(deviceInfo.getIcon()[1]);
            iv.setBackgroundResource(R.drawable.bg_note_device_selected);
        } else {
            iv.setImageResource(deviceInfo.getIcon()[0]);
            iv.setBackgroundResource(R.drawable.bg_note_device_default);
        }

        tv.setText(deviceInfo.getDevName());

        return view;
    }

}
