/*
 * Lists face group names, at most one of them highlighted, and tapping a name toggles its
 * highlight. selectedPosition holds the highlighted index, or -1 for none. Binding colours each
 * name by comparing its position with it. Each holder's click handler changes it, tells the
 * listener which group was picked or released, and redraws the list. setSelection lets the caller
 * set the highlight from outside and turn tapping on or off.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.hcamera.R;

import java.util.List;

public final class FaceGroupNameAdapter extends RecyclerView.Adapter {

    private Context context;
    public List<FaceGroupBean> groups;
    /**
     * -1 matches no adapter position, so no name is highlighted until setSelection or a tap
     * changes it.
     */
    private int selectedPosition = -1;
    /**
     * When false, taps are ignored, but the current highlight is still drawn.
     */
    private boolean selectable = true;
    public OnGroupSelectListener listener;

    public FaceGroupNameAdapter(Context context, List<FaceGroupBean> list) {
        this.context = context;
        groups = list;
    }

    /**
     * Passing -1 clears the highlight; unlike a tap, this makes no listener call.
     */
    public void setSelection(int position, boolean enable) {
        selectedPosition = position;
        selectable = enable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaceGroupNameViewHolder viewHolder = (FaceGroupNameViewHolder) holder;
        viewHolder.nameText.setText(groups.get(position).getSetName());

        if (selectedPosition == position) {
            viewHolder.nameText.setTextColor(Color.parseColor("#2183e2"));
        } else {
            viewHolder.nameText.setTextColor(Color.parseColor("#333333"));
        }

        // Positions 0, 4, 8 and so on hide the divider, and every other item shows it.
        if (position % 4 == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_face_group_name, parent, false);
        return new FaceGroupNameViewHolder(view);
    }

    public final class FaceGroupNameViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        View divider;

        public FaceGroupNameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            divider = itemView.findViewById(R.id.view);

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    // The holder has no position while its item is being removed or a layout is
                    // pending; indexing groups then would fail, so the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (selectable) {
                        // Tapping the highlighted name clears the highlight and reports false, and
                        // tapping any other name moves the highlight there and reports true. For
                        // example, with the highlight at 2, tapping 2 gives -1 and false, and
                        // tapping 5 gives 5 and true.
                        if (selectedPosition == getAdapterPosition()) {
                            selectedPosition = -1;
                            if (listener != null){
                                listener.onGroupSelected(groups.get(getAdapterPosition()), false);
                            }
                        } else {
                            selectedPosition = getAdapterPosition();
                            if (listener != null){
                                listener.onGroupSelected(groups.get(getAdapterPosition()), true);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(FaceGroupBean group, boolean selected);
    }
}
