/*
 * Shows cast devices as rows of a refreshable recycler list, one row per entry of a list the
 * caller owns and keeps editing, so the adapter reads it live on every bind and count. Each row
 * shows the device's link name and, for an entry flagged as connected, a selected icon and a
 * visible status mark. Tapping a row hands that entry to the Listener, which decides what
 * connecting means.
 */
package com.galdarix.uhome.uplus.community.videoplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.LeboDeviceInfo;
import com.galdarix.uhome.uplus.community.R;

import java.util.List;

public class PushScreenDeviceAdapter extends BaseRecyclerAdapter<PushScreenDeviceAdapter.DeviceViewHolder> {

    private Context context;

    /**
     * Not copied: this is the same list object the caller mutates, so the caller must notify the
     * adapter after changing it.
     */
    private List<LeboDeviceInfo> castDeviceInfoList;

    private Listener listener;

    public PushScreenDeviceAdapter(Context context, List<LeboDeviceInfo> castDeviceInfoList, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.castDeviceInfoList = castDeviceInfoList;
    }

    @Override
    public DeviceViewHolder getViewHolder(View view) {
        return new DeviceViewHolder(view);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.com_video_lebo_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holderView, int position, boolean isItem) {
        holderView.deviceName.setText(castDeviceInfoList.get(position).getCastDeviceInfo().getHpplayLinkName());
        // Both branches set the icon and the status mark because holders are reused; without the
        // else branch a recycled row could still look connected.
        if (castDeviceInfoList.get(position).isConnect()){
            holderView.deviceIcon.setSelected(true);
            holderView.connectStatue.setVisibility(View.VISIBLE);
        }else {
            holderView.deviceIcon.setSelected(false);
            holderView.connectStatue.setVisibility(View.GONE);
        }
        // The position is fixed when the row is bound, but the entry at that position is read from
        // the list only when the row is tapped.
        holderView.itemView.setOnClickListener(view -> {
            listener.leboDeviceConnect(castDeviceInfoList.get(position));
        });
    }

    @Override
    public int getAdapterItemCount() {
        return castDeviceInfoList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView deviceIcon;
        TextView deviceName;
        ImageView connectStatue;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.id_com_video_device_icon);
            deviceName = itemView.findViewById(R.id.id_video_lebo_device_name);
            connectStatue = itemView.findViewById(R.id.id_com_video_device_statue);
        }
    }

    public interface Listener{
        void leboDeviceConnect(LeboDeviceInfo leboDeviceInfo);
    }

}
