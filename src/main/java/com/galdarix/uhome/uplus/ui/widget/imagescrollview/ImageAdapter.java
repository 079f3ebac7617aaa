/*
 * Feeds a grid of picked media: one tile per entry of the pictures list, plus a trailing add tile.
 * getItemViewType marks the position equal to the list size as the add tile. onBindViewHolder
 * fills the other tiles by entry type: type 2 gets a thumbnail from its path, and type 4 gets a
 * link preview. Taps on tiles, delete icons and the add tile go out through four listener
 * interfaces, called without null checks. The list is held by reference, so the owner changes it
 * and then notifies the adapter.
 */
package com.galdarix.uhome.uplus.ui.widget.imagescrollview;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.ImageUtil;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, the add tile's image stays hidden whatever the count. It is read only during
     * binding, so a change shows after the next bind.
     */
    private boolean neverShow = false;
    /**
     * View type for the trailing add tile; every other position gets ITEM_TYPE_PIC.
     */
    private int ITEM_TYPE_ADD = 1000;
    private int ITEM_TYPE_PIC = 2000;
    private Context mContext;
    /**
     * Shared with the owner and not copied; its size decides which position is the add tile.
     */
    private List<LocalImageHelper.LocalFile> pictures;
    private List<String> names;

    private ImageAdapter.OnDeleteListener onDeleteListener;
    private ImageAdapter.OnItemClickListener onItemClickListener;
    private ImageAdapter.OnAddListener onAddListener;
    private ImageAdapter.OnShowLinkListener onShowLinkListener;

    public ImageAdapter(Context mContext, List<LocalImageHelper.LocalFile> pictures, List<String> names) {
        this.mContext = mContext;
        this.pictures = pictures;
        this.names = names;
    }

    public boolean isNeverShow() {
        return neverShow;
    }

    public void setNeverShow(boolean neverShow) {
        this.neverShow = neverShow;
    }

    public void setOnDeleteListener(ImageAdapter.OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAddListener(ImageAdapter.OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public void setOnShowLinkListener(ImageAdapter.OnShowLinkListener onShowLinkListener) {
        this.onShowLinkListener = onShowLinkListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate the same layout and differ only in which branch of
        // onBindViewHolder fills them.
        return viewType == ITEM_TYPE_PIC ? new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_image_item, parent, false)) : new ImageAddViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The add tile hides the link widgets and the delete icon, which a recycled picture tile
        // may have left visible.
        if (ITEM_TYPE_ADD == getItemViewType(position)) {
            ((ImageAdapter.ImageAddViewHolder) holder).imageView.setImageResource(R.drawable.iv_add_pic);
            ((ImageAdapter.ImageAddViewHolder) holder).link.setVisibility(View.GONE);
            ((ImageAdapter.ImageAddViewHolder) holder).linkPic.setVisibility(View.GONE);
            ((ImageAdapter.ImageAddViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddListener.onClick();
                }
            });
            ((ImageAdapter.ImageAddViewHolder) holder).deleteImageView.setVisibility(View.GONE);
            // Shows the add image only while the picture count is under the helper's total and it
            // is not suppressed. With a total of 9 and 9 pictures the image hides, but the tile's
            // click listener stays set.
            if (pictures.size() < (LocalImageHelper.getInstance().getTotalSize()) && (!neverShow)) {
                ((ImageAdapter.ImageAddViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            } else {
                ((ImageAdapter.ImageAddViewHolder) holder).imageView.setVisibility(View.GONE);
            }

        } else {
            ((ImageAdapter.ImageViewHolder) holder).deleteImageView.setVisibility(View.VISIBLE);
            // Type 2 is a local image and type 4 is a link; only these two cases set the image,
            // the item click and the link widgets.
            switch (pictures.get(position).getType()) {
                case 2:
                    ImageUtil.loadThumbnail(pictures.get(position).getPath(), ((ImageViewHolder) holder).imageView, R.drawable.about_us_logo);
                    ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the holder's position at click time rather than the bound
                            // position, so the index is current after earlier items are inserted
                            // or removed.
                            onItemClickListener.onClick(holder.getAdapterPosition());
                        }
                    });
                    ((ImageViewHolder) holder).link.setVisibility(View.GONE);
                    ((ImageViewHolder) holder).linkPic.setVisibility(View.GONE);
                    break;
                // A type 4 entry keeps its link in the path field; the path is encoded before
                // being appended as a query parameter, and the same path goes to
                // onShowLinkListener.
                case 4:
                    // Link items show a remotely rendered page thumbnail. The placeholder shows
                    // while it loads and the link drawable if it fails. DATA caches the
                    // downloaded data.
                    Glide.with(mContext)
                            .load("http://www.myip.cn/webthumb.php?q=" + Uri.encode(pictures.get(position).getPath()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .into(((ImageViewHolder) holder).imageView);
                    ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NO_POSITION arrives while the holder is no longer tied to an adapter
                            // item, for example during its removal; such taps are ignored.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                onShowLinkListener.onClick(pictures.get(current).getPath());
                            }
                        }
                    });
                    ((ImageViewHolder) holder).link.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).linkPic.setVisibility(View.VISIBLE);
                    break;
            }

            ((ImageViewHolder) holder).deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the current position, so the owner removes the right entry even
                    // after earlier deletions have shifted the list.
                    onDeleteListener.onDelete(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows one item.
        return pictures.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 pictures, positions 0 to 2 are pictures and position 3 is the add tile.
        return position == pictures.size() ? ITEM_TYPE_ADD : ITEM_TYPE_PIC;
    }

    /**
     * Looks up the tile's views once per inflation, so binding avoids repeated findViewById calls.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteImageView;
        TextView textView;
        TextView link;
        ImageView linkPic;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image_preview);
            deleteImageView = (ImageView) itemView.findViewById(R.id.iv_image_preview_delete);
            textView = (TextView) itemView.findViewById(R.id.tv_image_name);
            link = (TextView) itemView.findViewById(R.id.tv_image_preview_link);
            linkPic = (ImageView) itemView.findViewById(R.id.iv_image_preview_link);
        }
    }

    /**
     * Same lookups over the same layout as ImageViewHolder, kept as a separate type so the add
     * branch can cast to it.
     */
    class ImageAddViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteImageView;
        TextView textView;
        TextView link;
        ImageView linkPic;

        public ImageAddViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image_preview);
            deleteImageView = (ImageView) itemView.findViewById(R.id.iv_image_preview_delete);
            textView = (TextView) itemView.findViewById(R.id.tv_image_name);
            link = (TextView) itemView.findViewById(R.id.tv_image_preview_link);
            linkPic = (ImageView) itemView.findViewById(R.id.iv_image_preview_link);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Receives the path field of the tapped type 4 entry.
     */
    public interface OnShowLinkListener {
        void onClick(String link);
    }

    public interface OnAddListener {
        void onClick();
    }
}
