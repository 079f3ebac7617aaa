/*
 * Lists device model strings in a refreshable RecyclerView and reports the tapped model to an
 * optional listener. setList must be called before the count or any bind is requested, because
 * both read the list without a null check. Each bound row's root view forwards its position and
 * model string to the listener if one is set.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.R;

import java.util.List;

public class ChoiceModelAdapter extends BaseRecyclerAdapter<ChoiceModelAdapter.ModelHolder>{
    private Context mContext;
    private List<String> deviceModelList;
    /**
     * Optional callback; taps are silently ignored while it is null.
     */
    private ChoiceModelAdapter.OnItemClick onItemClick;

    public ChoiceModelAdapter(Context context){
        mContext = context;
    }

    public void setOnItemClick(ChoiceModelAdapter.OnItemClick viewClick) {
        this.onItemClick = viewClick;
    }

    @Override
    public ModelHolder getViewHolder(View view) {
        return new ModelHolder(view);
    }

    @Override
    public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params, and
        // the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_model_item, parent, false);
        return new ModelHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelHolder holder, final int position, boolean isItem) {
        // The position and model are captured at bind time, so the listener reports the values
        // from when the row was last bound.
        final String deviceModel = deviceModelList.get(position);
        holder.deviceModel.setText(deviceModelList.get(position));
        holder.modelRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onViewClick(position, deviceModel);
                }
            }
        });
    }


    class ModelHolder extends RecyclerView.ViewHolder
    {
        ImageView modelArr;
        TextView deviceModel;
        View modelRoot;

        public ModelHolder(View view) {
            super(view);
            modelArr = (ImageView)view.findViewById(R.id.model_arr);
            deviceModel = (TextView)view.findViewById(R.id.device_model);
            modelRoot = view.findViewById(R.id.model_root);
        }
    }

    public void setList(List<String> deviceModelList){
        // Only the reference is stored and no refresh is triggered, so notifying the adapter is
        // left to the caller.
        this.deviceModelList = deviceModelList;
    }

    @Override
    public int getAdapterItemCount() {
        return deviceModelList.size();
    }

    public static interface OnItemClick {
        public void onViewClick(int position, String deviceModel);
    }
}
