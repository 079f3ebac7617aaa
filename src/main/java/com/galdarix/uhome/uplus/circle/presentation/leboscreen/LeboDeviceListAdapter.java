/*
 * Binds a list of LeboDeviceInfo entries to RecyclerView rows that show each device's name and a
 * connection icon, and passes row taps to a Listener. The list given to the constructor is kept
 * and changed in place by setCastDeviceInfoList and addcastDeviceInfoList, and neither of them
 * calls a notify method. onCreateViewHolder inflates the device item layout, and onBindViewHolder
 * fills each row by its position in the list.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.community.R;

import java.util.List;

public class LeboDeviceListAdapter  extends BaseRecyclerAdapter<LeboDeviceListAdapter.DeviceViewHolder> {
    private Listener listener;
    private List<LeboDeviceInfo> castDeviceInfoList;
    private Context context;

    /**
     * The list and listener must be non-null: the list is read for every count and bind, and the
     * listener is called on every row tap.
     */
    public LeboDeviceListAdapter( Context context,List<LeboDeviceInfo> castDeviceInfoList,Listener listener) {
        this.context = context;
        this.castDeviceInfoList = castDeviceInfoList;
        this.listener = listener;
    }

    /**
     * Clears the list object held since construction instead of swapping in the argument, so the
     * caller's original list changes too; passing null or an empty list leaves it empty.
     */
    public void setCastDeviceInfoList(List<LeboDeviceInfo> castDeviceInfoList) {
        this.castDeviceInfoList.clear();
        addcastDeviceInfoList(castDeviceInfoList);
    }

    public void addcastDeviceInfoList(List<LeboDeviceInfo>castDeviceInfoList) {
        // A null or empty argument adds nothing and does not touch the current entries.
        if (castDeviceInfoList == null || castDeviceInfoList.isEmpty()) {
            return;
        }
        this.castDeviceInfoList.addAll(castDeviceInfoList);

    }

    @Override
    public DeviceViewHolder getViewHolder(View view) {
        return new DeviceViewHolder(view);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int i, boolean b) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_lebo_device_item, parent, false);
        return new DeviceViewHolder(itemView);
    }

    /**
     * Looks up the name text and status icon once per row view so that binding does not search the
     * view tree again.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;
        ImageView connectStatue ;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.id_lebo_device_name);
            connectStatue = (ImageView) itemView.findViewById(R.id.id_lebo_device_statue) ;
        }
    }


    @Override
    public void onBindViewHolder(DeviceViewHolder holderView, final int position, boolean b) {
        holderView.deviceName.setText(castDeviceInfoList.get(position).getCastDeviceInfo().getHpplayLinkName());
        // The icon's selected state mirrors isConnect, so the icon can show connected and
        // unconnected devices differently.
        if(castDeviceInfoList.get(position).isConnect()){
            holderView.connectStatue.setSelected(true);
        }else{
            holderView.connectStatue.setSelected(false);
        }
        // The lambda captures the position at bind time and looks up the entry again when the row
        // is tapped, so it reports whatever the list holds at that index at that moment.
        holderView.itemView.setOnClickListener(view -> {
            listener.leboDeviceConnect(castDeviceInfoList.get(position));
        });
    }

    @Override
    public int getAdapterItemCount() {
        return castDeviceInfoList.size();
    }

    public interface Listener {
        void leboDeviceConnect(LeboDeviceInfo leboDeviceInfo);
    }
}
