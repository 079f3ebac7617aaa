/*
 * Shows a list of face images and reports a tapped row's position and face to a listener. Each
 * row's image address is built by joining the face's getEvnUrl() and getImage() values, and Glide
 * loads it into the row's image view. The click handler lives in the view holder, so it reads the
 * adapter position at tap time rather than the position the row was bound at. itemClickListener is
 * a package-visible field with no setter here, so it has to be assigned before any row is tapped.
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
 * 相册编辑
 */

public final class FaceEditorAdapter extends RecyclerView.Adapter<FaceEditorAdapter.EditorFaceViewHolder> {

    /**
     * Replaced by the parent's context in onCreateViewHolder, so once a holder exists Glide loads
     * are tied to the RecyclerView's context rather than the one passed in.
     */
    private Context context;
    List<FaceBean> faces;
    ItemClickListener itemClickListener;

    public FaceEditorAdapter(Context context, List<FaceBean> faces){
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EditorFaceViewHolder holder, int position) {
        // The two strings are joined with no separator, so any slash between base and image name
        // must already be part of one of them.
        Glide.with(context).load(faces.get(position).getEvnUrl()+faces.get(position).getImage()).into(holder.imageView);

    }

    @NonNull
    @Override
    public EditorFaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new EditorFaceViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_editor_face,parent,false));
    }

    public final class EditorFaceViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public EditorFaceViewHolder(final View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_editor_list);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    // getAdapterPosition returns NO_POSITION while the item is being removed or a
                    // layout is pending, and returning then keeps faces from being indexed with
                    // -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick(position,faces.get(position));
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position,FaceBean faceBean);
    }

}
