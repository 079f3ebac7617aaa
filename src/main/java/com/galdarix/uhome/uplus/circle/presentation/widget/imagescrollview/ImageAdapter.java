/*
 * Shows the user's chosen pictures in a RecyclerView, followed by one trailing "add" cell.
 * getItemCount reports one more item than the picture list, and getItemViewType gives the last
 * position the add type; onCreateViewHolder and onBindViewHolder then branch on that type. Picture
 * cells load either a local thumbnail (type 2) or a remote link thumbnail (type 4), and send taps
 * to the item-click, show-link and delete listeners. The add cell sends taps to the add listener.
 * It hides its image once the list reaches LocalImageHelper's total size or neverShow is set.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview;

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
import com.galdarix.uhome.uplus.community.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list object is kept, not a copy, so changes to it appear on the next bind.
     * Its size also fixes where the add cell sits.
     */
    private List<LocalImageHelper.LocalFile> pictures;
    private List<String> names;
    private Context mContext;
    /**
     * When true, the add cell's image stays hidden even if fewer pictures than the limit are
     * present.
     */
    private boolean neverShow = false;
    private OnDeleteListener onDeleteListener;
    private OnItemClickListener onItemClickListener;
    private OnAddListener onAddListener;
    /**
     * Only the difference between these two values matters: getItemViewType returns one of them
     * and onCreateViewHolder compares against ITEM_TYPE_PIC.
     */
    private int ITEM_TYPE_ADD = 1000;
    private int ITEM_TYPE_PIC = 2000;
    private OnShowLinkListener onShowLinkListener;

    public boolean isNeverShow() {
        return neverShow;
    }

    public void setNeverShow(boolean neverShow) {
        this.neverShow = neverShow;
    }

    /**
     * Both lists are stored by reference. The picture list must not be null, because getItemCount
     * calls size on it.
     */
    public ImageAdapter(Context context, List<LocalImageHelper.LocalFile> pictureList, List<String> nameList) {
        this.mContext = context;
        this.pictures = pictureList;
        this.names = nameList;
    }

    /**
     * The delete listener is called without a null check, so it has to be set before any delete
     * icon can be tapped.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The add listener is called directly from the add cell's click handler, so it must be set
     * before the grid is shown.
     */
    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public void setOnShowLinkListener(OnShowLinkListener onShowLinkListener){
        this.onShowLinkListener = onShowLinkListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Both holder kinds inflate the same layout and look up the same view ids; only the class
        // differs, so the casts in onBindViewHolder match the requested type.
        return type == ITEM_TYPE_PIC ? new ImageViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.rv_image_item, viewGroup, false)) :
                new ImageAddViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.rv_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell reuses the picture layout, so the link views and the delete icon are hidden
        // explicitly.
        if (ITEM_TYPE_ADD == getItemViewType(position)) {
            ((ImageAddViewHolder) holder).imageView.setImageResource(R.drawable.iv_add_pic);
            ((ImageAddViewHolder)holder).link.setVisibility(View.GONE);
            ((ImageAddViewHolder)holder).linkPic.setVisibility(View.GONE);
            ((ImageAddViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddListener.onClick();
                }
            });
            ((ImageAddViewHolder) holder).deleteImageView.setVisibility(View.GONE);
            // With a total size of 9 and 9 pictures, 9 >= 9 hides the image. The cell itself still
            // takes its slot and its click listener stays attached.
            if (pictures.size() >= LocalImageHelper.getInstance().getTotalSize() || neverShow) {
                ((ImageAddViewHolder) holder).imageView.setVisibility(View.GONE);
            } else {
                ((ImageAddViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            }
        } else {
            ((ImageViewHolder) holder).deleteImageView.setVisibility(View.VISIBLE);
            //设置图片

            switch (pictures.get(position).getType()){
                // Type 2 entries are local files whose thumbnail is drawn by ImageUtil, with
                // about_us_logo as the fallback drawable.
                case 2:
                    ImageUtil.loadThumbnail(pictures.get(position).getPath(),((ImageViewHolder) holder).imageView,
                            R.drawable.about_us_logo);
                    ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time, not captured at bind time, so the
                            // listener sees the cell's current index even after items above it
                            // were removed.
                            onItemClickListener.onClick(holder.getAdapterPosition());
                        }
                    });
                    ((ImageViewHolder)holder).link.setVisibility(View.GONE);
                    ((ImageViewHolder)holder).linkPic.setVisibility(View.GONE);
                    break;
                case 4:
                    // Type 4 paths are appended to a remote thumbnail query and loaded by Glide.
                    // The placeholder shows while loading, the error drawable shows on failure,
                    // and DATA keeps the downloaded original in the disk cache.
                    Glide.with(mContext).load("http://www.myip.cn/webthumb.php?q="+Uri.encode(pictures.get(position).getPath())).
                            diskCacheStrategy(DiskCacheStrategy.DATA).error(R.drawable.iv_distribution_link).
                            placeholder(R.drawable.ic_error_img).
                            into(((ImageViewHolder) holder).imageView);
                    ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A holder that is being removed or awaiting layout reports
                            // NO_POSITION. The check skips the callback then, instead of indexing
                            // the list with -1.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                onShowLinkListener.onClick(pictures.get(current).getPath());
                            }
                        }
                    });
                    ((ImageViewHolder)holder).link.setVisibility(View.VISIBLE);
                    ((ImageViewHolder)holder).linkPic.setVisibility(View.VISIBLE);
                    break;
            }
                    ((ImageViewHolder) holder).deleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDeleteListener.onDelete(holder.getAdapterPosition());
                        }
                    });

        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell: an empty picture list still yields one item, the add
        // cell at position 0.
        return pictures.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 pictures, positions 0 to 2 are pictures and position 3 equals the size, so it
        // becomes the add cell.
        return position==pictures.size() ? ITEM_TYPE_ADD:ITEM_TYPE_PIC;
    }

    //删除图片接口
    public interface OnDeleteListener {
        void onDelete(int position);
    }


    //图片的列表项点击接口
    public interface OnItemClickListener {
        void onClick(int position);
    }

    //添加图片按钮的点击接口
    public interface OnAddListener {
        void onClick();
    }

    /**
     * Receives the stored path of a type-4 entry, not a position.
     */
    public interface OnShowLinkListener{
        void onClick(String url);
    }

    /**
     * Holder for picture cells; the link text and link icon are shown only for type-4 entries.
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
     * Holder for the trailing add cell. It binds the same ids as ImageViewHolder because both
     * inflate the same layout.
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
}
