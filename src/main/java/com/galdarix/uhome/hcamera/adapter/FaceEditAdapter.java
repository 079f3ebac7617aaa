/*
 * Shows face groups as a single-choice list, each row with a round thumbnail, the group name and a
 * check icon, with the first group checked at the start. A Boolean list kept parallel to the
 * groups records which row is checked. Binding reads it to pick each row's icon. Tapping a check
 * icon rewrites the list so only that row is true, redraws every row and reports the position to
 * the listener.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.hcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸设置adapter
 */
public final class FaceEditAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FaceGroupBean> faceGroups;
    /**
     * One flag per group, at the same index as faceGroups; it is filled once in the constructor,
     * so its size is the list's size at that moment.
     */
    List<Boolean> selected = new ArrayList<>();
    /**
     * Called on every check-icon tap without a null check, so it has to be assigned before the
     * user can tap.
     */
    public OnFaceSelectListener listener;

    public FaceEditAdapter(Context context, List<FaceGroupBean> list) {
        this.context = context;
        faceGroups = list;
        initSelection();
    }

    /**
     * 默认第一个选中
     */
    private void initSelection() {
        // For three groups this gives [true, false, false]; an empty list gives no flags and no
        // checked row.
        for (int i = 0; i < faceGroups.size(); i++) {
            if (i == 0) {
                selected.add(true);
            } else {
                selected.add(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return faceGroups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FaceEditViewHolder viewHolder = (FaceEditViewHolder) holder;
        FaceGroupBean bean = faceGroups.get(position);
        // The image address is the first face's base URL and image name joined as plain strings,
        // and the image is circle-cropped into the thumbnail.
        Glide.with(context)
                .load(bean.getFirstFaceInfo().getEvnUrl() + bean.getFirstFaceInfo().getImage())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(viewHolder.faceImage);
        viewHolder.nameText.setText(bean.getSetName());

        if (selected.get(position)) {
            viewHolder.checkIcon.setImageResource(R.drawable.icon_choic_duo);
        } else {
            viewHolder.checkIcon.setImageResource(R.drawable.icon_not_choice);
        }
        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Tapping row 2 of four sets the flags to [false, false, true, false]; tapping a
                // row that is already checked keeps it checked, so one row always stays selected.
                for (int i = 0; i < selected.size(); i++) {
                    if (i == position) {
                        selected.set(i, true);
                    } else {
                        selected.set(i, false);
                    }
                }
                // A full refresh is needed because the row that was checked before, wherever it
                // is, must redraw with the unchecked icon.
                notifyDataSetChanged();

                listener.onFaceSelected(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_face_edit, parent, false);
        return new FaceEditViewHolder(view);
    }

    public final class FaceEditViewHolder extends RecyclerView.ViewHolder {

        ImageView faceImage, checkIcon;
        TextView nameText;

        public FaceEditViewHolder(View itemView) {
            super(itemView);
            faceImage = itemView.findViewById(R.id.iv_face);
            nameText = itemView.findViewById(R.id.tv_face_name);
            checkIcon = itemView.findViewById(R.id.iv_face_selsect);
        }
    }

    public interface OnFaceSelectListener {
        void onFaceSelected(int position);
    }
}
