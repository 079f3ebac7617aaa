/*
 * Lists face groups with a toggleable check icon and keeps the chosen rows as adapter positions in
 * selectedPositions. A tap flips the icon's activated state, adds or removes that row's position,
 * then calls selectionListener, which must be set beforehand. onBindViewHolder restores the icon
 * from selectedPositions, so recycled rows show the right state. getSelectedFaceGroups maps the
 * stored positions back to groups; because selection is kept by index, if faceGroups is reordered
 * the stored positions point at whatever groups then hold those indices.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择
 */

public final class FaceGroupSelectAdapter extends RecyclerView.Adapter<FaceGroupSelectAdapter.FaceGroupViewHolder> {

    private Context context;
    List<FaceGroupBean> faceGroups;
    /**
     * Boxed positions in tap order; the contains checks in the click handler keep each position at
     * most once.
     */
    List<Integer> selectedPositions = new ArrayList<>();
    SelectionListener selectionListener;

    public FaceGroupSelectAdapter(Context context, List<FaceGroupBean> faceGroups){
        this.context = context;
        this.faceGroups = faceGroups;
    }

    /**
     * For example tapping row 3 then row 0 stores [3, 0] and returns groups 3 and 0 in that order;
     * with nothing selected the result is an empty list.
     */
    public List<FaceGroupBean> getSelectedFaceGroups(){
        List<FaceGroupBean> selected = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            selected.add(faceGroups.get(selectedPositions.get(i)));
        }
        return selected;
    }


    @Override
    public int getItemCount() {
        return faceGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FaceGroupViewHolder holder, int position) {
        FaceGroupBean faceGroup = faceGroups.get(position);
        holder.nameText.setText(faceGroup.getSetName());
        Glide.with(context).load(faceGroup.getFirstFaceInfo().getEvnUrl()+faceGroup.getFirstFaceInfo().getImage()).into(holder.coverImage);

        // position is autoboxed, and contains compares by Integer equality, so it matches the
        // stored values.
        boolean isSelected = selectedPositions.contains(position);
        holder.choiceIcon.setActivated(isSelected);

    }

    @NonNull
    @Override
    public FaceGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new FaceGroupViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_face_del_list,parent,false));
    }

    public final class FaceGroupViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView coverImage;
        ImageView choiceIcon;

        public FaceGroupViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_face_list);
            coverImage = itemView.findViewById(R.id.iv_face_list);
            choiceIcon = itemView.findViewById(R.id.iv_choice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);

                    // The icon's current state, not the list, decides whether this tap selects or
                    // deselects; binding from selectedPositions keeps the two in step.
                    if(choiceIcon.isActivated()){
                        choiceIcon.setActivated(false);
                        if(selectedPositions.contains(getAdapterPosition())){
                            // Integer.valueOf selects List.remove(Object); with a plain int,
                            // remove would treat the position as an index into selectedPositions
                            // and drop a different entry.
                            selectedPositions.remove(Integer.valueOf(getAdapterPosition()));
                        }
                    }else{
                        choiceIcon.setActivated(true);
                        if(!selectedPositions.contains(getAdapterPosition())){
                            selectedPositions.add(getAdapterPosition());
                        }
                    }
                    selectionListener.onSelectionChanged();

                }
            });
        }
    }
    /**
     * Package-private, so only classes in this package can implement it and assign
     * selectionListener.
     */
    interface SelectionListener{
        void onSelectionChanged();
    }
}
