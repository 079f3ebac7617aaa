/*
 * Renders a list of binding steps in a RecyclerView, one row per step with a status icon and a
 * text line. initRateModelList copies in a list of steps and marks the first one as executing.
 * onBindViewHolder then maps each step's status to an icon, an animation and a text colour. The
 * executing row gets a looping animation on its icon, and every other status clears it, because
 * holders are reused between rows.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.binding.R;

import java.util.ArrayList;
import java.util.List;

public class BindStepAdapter extends RecyclerView.Adapter<BindStepAdapter.ModelHolder> {

    private final Context mContext;
    /**
     * Holds references to the caller's BindStepInfo objects, not copies, so status changes made
     * elsewhere on those objects show up at the next bind.
     */
    private final List<BindStepInfo> rateModelList = new ArrayList<>();

    BindStepAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the contents and sets the first entry to EXECUTING, which also changes the caller's
     * object. A null or empty list leaves the adapter empty. No change notification is sent here,
     * so rows refresh only when the adapter is told to.
     */
    void initRateModelList(List<BindStepInfo> list) {
        rateModelList.clear();
        if (list != null) rateModelList.addAll(list);
        if (rateModelList.size() > 0)
            rateModelList.get(0).setStatus(BindStepInfo.Status.EXECUTING);
    }

    @Override
    public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.binding_rate_item, parent, false);
        return new ModelHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelHolder holder, int position) {
        BindStepInfo rateModel = rateModelList.get(position);
        holder.bindTip.setText(rateModel.getText());
        // EXECUTING uses the same black text as a pending step; only the animated loading icon
        // tells them apart.
        if (rateModel.getStatus() == BindStepInfo.Status.EXECUTING) {
            holder.bindTip.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            startAnimation(holder);
        } else if (rateModel.getStatus() == BindStepInfo.Status.SUNCCESS) {
            // A recycled holder may still run the loading animation from an executing row, so each
            // non-executing branch clears it before showing its own icon.
            holder.startIv.clearAnimation();
            holder.startIv.setVisibility(View.VISIBLE);
            holder.startIv.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_complete));
            holder.bindTip.setTextColor(ContextCompat.getColor(mContext,R.color.light_black));
        } else if (rateModel.getStatus() == BindStepInfo.Status.FAILURE) {
            holder.startIv.clearAnimation();
            holder.startIv.setVisibility(View.VISIBLE);
            holder.startIv.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_retry));
            holder.bindTip.setTextColor(ContextCompat.getColor(mContext,R.color.bind_warning_bg1));
        } else {
            holder.startIv.clearAnimation();
            // INVISIBLE rather than GONE keeps the icon's space, so pending rows stay aligned with
            // the others.
            holder.startIv.setVisibility(View.INVISIBLE);
            holder.bindTip.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return rateModelList.size();
    }

    private void startAnimation(ModelHolder holder) {
        // Clearing first keeps a rebind of the same holder from leaving the old animation
        // attached.
        holder.startIv.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.device_binding_anim);
        // Loops the loaded animation without end. It stops only when a later bind of this holder
        // clears it.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        holder.startIv.setVisibility(View.VISIBLE);
        holder.startIv.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_blue_loading));
        holder.startIv.startAnimation(anim);
    }

    static class ModelHolder extends RecyclerView.ViewHolder {
        ImageView startIv;
        TextView bindTip;

        ModelHolder(View itemView) {
            super(itemView);
            startIv = itemView.findViewById(R.id.rate_start_iv);
            bindTip = itemView.findViewById(R.id.rate_content);
        }
    }
}
