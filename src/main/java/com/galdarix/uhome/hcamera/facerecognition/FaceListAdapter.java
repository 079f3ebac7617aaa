/*
 * Shows up to ten face images in a grid and, while fewer than ten faces exist, appends one extra
 * cell with an add icon at the end. getItemCount, onBindViewHolder and the click handler each
 * derive where the add cell is from faces.size() and getItemCount(), so they agree only while
 * faces is changed together with a notify call. Only a tap on the add cell does anything; it calls
 * addListener, which must be set first.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.FaceBean;
import com.galdarix.uhome.hcamera.R;

import java.util.List;

/**
 * 九宫格相册Adapter
 */

public final class FaceListAdapter extends RecyclerView.Adapter<FaceListAdapter.FaceViewHolder> {

    private Context context;
    List<FaceBean> faces;
    AddClickListener addListener;

    public FaceListAdapter(Context context, List<FaceBean> faces){
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getItemCount() {

        // For example 3 faces give 4 cells, three images plus the add cell; 10 or more faces give
        // exactly 10 cells showing the first ten faces and no add cell.
        if(faces.size() >= 10) {
            return 10;
        }else{
            return faces.size()+1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {

        if(faces.size() < 10){
            // With fewer than ten faces getItemCount()-2 equals faces.size()-1, so this holds only
            // at the last position, faces.size(); with 3 faces the count is 4 and position 3 > 2
            // shows the add icon.
            if(position > getItemCount()-2){
                Glide.with(context).load(R.drawable.icon_add).into(holder.imageView);
            }else{
                // The placeholder is shown until the remote image arrives; the local add icon is
                // loaded without one.
                Glide.with(context).load(faces.get(position).getEvnUrl()+faces.get(position).getImage()).placeholder(R.drawable.icon_face_loading)
                        .into(holder.imageView);
            }
        }else {
            Glide.with(context).load(faces.get(position).getEvnUrl()+faces.get(position).getImage()).placeholder(R.drawable.icon_face_loading)
                    .into(holder.imageView);
        }
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new FaceViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_face,parent,false));
    }

    public final class FaceViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public FaceViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_editor_list);
            // The listener is on the image view rather than itemView, so only taps on the image
            // view itself reach this handler.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    // Only the trailing add cell reacts. addListener must be set before that cell is
                    // clicked.
                    if(faces.size() < 10 && getItemCount()-1 == getAdapterPosition()){
                        getAdapterPosition();
                        addListener.onAddClick();
                    }
                }
            });
        }
    }

    public interface AddClickListener {
        void onAddClick();
    }
}
