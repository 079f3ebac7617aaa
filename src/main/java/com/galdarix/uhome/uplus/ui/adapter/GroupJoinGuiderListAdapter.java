/*
 * Shows its own copy of a group list as code-built cells and keeps the selection in a second list.
 * bindImages replaces the shown groups and redraws. onBindViewHolder loads the icon, tints
 * selected cells and sets a tap listener that calls toggle, which changes the selection and
 * redraws every cell. Selection is matched by Group equality through contains and remove, and
 * bindImages leaves it unchanged.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.im.entity.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended groups of the join guide as a grid of icon and name; a tap selects or unselects
 * a group (a selected cell is dimmed). Select mode 1 allows up to maxSelectNum groups, any other
 * mode one. The guide joins the selected groups.
 */
public class GroupJoinGuiderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MODE_MULTIPLE = 1;
    private final Context context;
    private final int maxSelectNum;
    private final int selectMode;
    private final List<Group> groups = new ArrayList<>();
    private final List<Group> selectedGroups = new ArrayList<>();

    public GroupJoinGuiderListAdapter(Context context, int maxSelectNum, int selectMode, boolean showCamera, boolean enablePreview) {
        this.context = context;
        this.maxSelectNum = maxSelectNum;
        this.selectMode = selectMode;
    }

    public void bindImages(List<Group> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own selection list, so it reflects later taps.
     */
    public List<Group> getSelectedImages() {
        return selectedGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Icons are square at a third of the parent's width, e.g. 360 px in a 1080 px list; before
        // layout the width is 0, and the icon wraps its content instead.
        int size = parent.getWidth() / 3;
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(icon, new LinearLayout.LayoutParams(size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        cell.addView(name);
        // An empty subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Group group = groups.get(position);
        LinearLayout cell = (LinearLayout) holder.itemView;
        ImageView icon = (ImageView) cell.getChildAt(0);
        Glide.with(context).load(group.getGroupIcon()).into(icon);
        ((TextView) cell.getChildAt(1)).setText(group.getGroupName());
        // The tint is set or cleared on every bind because a recycled cell may still carry the
        // previous group's state.
        if (selectedGroups.contains(group)) {
            icon.setColorFilter(Color.parseColor("#80000000"));
        } else {
            icon.clearColorFilter();
        }
        // The listener is replaced on each bind, so a tap always acts on the group now shown in
        // the cell.
        cell.setOnClickListener(v -> toggle(group));
    }

    private void toggle(Group group) {
        // A tap on a selected group unselects it. In single mode any other tap replaces the
        // selection. In multiple mode it adds the group only while fewer than maxSelectNum are
        // picked, so with maxSelectNum 3 a fourth tap changes nothing and no redraw happens.
        if (selectedGroups.remove(group)) {
            notifyDataSetChanged();
        } else if (selectMode != MODE_MULTIPLE) {
            selectedGroups.clear();
            selectedGroups.add(group);
            notifyDataSetChanged();
        } else if (selectedGroups.size() < maxSelectNum) {
            selectedGroups.add(group);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
