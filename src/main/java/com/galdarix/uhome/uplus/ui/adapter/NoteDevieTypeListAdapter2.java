/*
 * Lists note device type names as plain text rows, reusing convertView when one is given. The
 * NoteInfo constructor argument is not stored, so no row is marked. Each row's tag is set to its
 * NoteDeviceInfo, replacing any earlier tag on a recycled view, so code handling a row can read
 * the device type back through getTag.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.NoteDeviceInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;

import java.util.List;

/**
 * <pre>
 * 设备类型Adapter2
 * 
 * </pre>
 */
public class NoteDevieTypeListAdapter2 extends BaseAdapter {

    private Context mContext;

    private List<NoteDeviceInfo> mNoteDeviceInfos;

    /**
     * @param pContext the context
     * @param pNoteDeviceInfoList the note device info list
     */
    public NoteDevieTypeListAdapter2(Context pContext,
            List<NoteDeviceInfo> pNoteDeviceInfoList, NoteInfo mNoteInfo) {
        this.mContext = pContext;
        this.mNoteDeviceInfos = pNoteDeviceInfoList;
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

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_note_type_item, parent, false);
        }

        // Looked up on every call because the tag holds the data item, not a view holder.
        TextView textView = (TextView)convertView.findViewById(R.id.text);
        textView.setText(deviceInfo.getDevName());

        convertView.setTag(deviceInfo);
        return convertView;
    }

}
