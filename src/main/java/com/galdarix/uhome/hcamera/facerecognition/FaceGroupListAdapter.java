/*
 * Lists face groups, each row showing the group's set name and a cover image taken from the
 * group's first face. The cover address is getEvnUrl() plus getImage() of getFirstFaceInfo(),
 * loaded with Glide. Unlike the editor adapter, the click listener is attached in onBindViewHolder
 * and captures the bound position, so a tap passes groups.get(position) for the index the row was
 * bound at. listener must be assigned before any row is tapped.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.hcamera.R;

import java.util.List;

/**
 * 相册管理
 */

public final class FaceGroupListAdapter extends RecyclerView.Adapter<FaceGroupListAdapter.GroupViewHolder> {

    private Context context;
    List<FaceGroupBean> groups;
    GroupClickListener listener;

    public FaceGroupListAdapter(Context context, List<FaceGroupBean> groups){
        this.context = context;
        this.groups = groups;
    }
    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, final int position) {
        FaceGroupBean face = groups.get(position);
        holder.nameText.setText(face.getSetName());
        // getFirstFaceInfo() is dereferenced twice with no null check, so every group in the list
        // needs a first face for binding to finish.
        Glide.with(context).load(face.getFirstFaceInfo().getEvnUrl()+face.getFirstFaceInfo().getImage()).into(holder.coverImage);
        // Each bind replaces the previous listener, so a recycled row reports the position it was
        // most recently bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                listener.onGroupClick(groups.get(position));
            }
        });

    }


    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same context swap as the other adapters, so Glide uses the RecyclerView's context for
        // later binds.
        context = parent.getContext();
        return new GroupViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_face_list,parent,false));
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView coverImage;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_face_list);
            coverImage = itemView.findViewById(R.id.iv_face_list);
        }
    }

    public interface GroupClickListener {
        void onGroupClick(FaceGroupBean faces);

    }
}
