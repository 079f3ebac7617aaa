/*
 * Lays out a list of links as images: one link becomes a single image with a capped height, and
 * several become rows of square cells, three per row, or two per row when there are exactly four.
 * Sizes come from a width caught once in onMeasure and kept in a static field shared by every
 * instance. Until that width is known, setList builds only an empty placeholder, and the first
 * measure with a positive width runs setList again. Type 1 links load their url directly; other
 * links load a page thumbnail and size a label from it. Taps go to one ItemClickListener with the
 * link's index.
 */
package com.galdarix.uhome.uplus.circle.presentation;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.community.R;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Static, so once any instance measures a positive width, every later instance reuses it and
     * skips measuring; this class never resets it, even if the available width changes.
     */
    public static int measuredWidth = 0;
    private int imageSize = 0;
    /**
     * Three dp of spacing between cells, converted with CircleUtil when the instance is created.
     */
    private int imageSpacing = CircleUtil.dp(getContext(), 3);
    /**
     * addImageRows overwrites this before each multi-image layout, and createImageView reads it to
     * decide which cell params to use.
     */
    private int columnCount = 3;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 单张图最大高度
     */
    private int maxSingleImageHeight;

    /**
     * 单张图使用
     */
    private LayoutParams singleImageParams;
    /**
     * 多张图时每行第一张使用
     */
    private LayoutParams squareImageParams;
    /**
     * 多张图时每行其余图片使用（带左边距）
     */
    private LayoutParams spacedImageParams;
    /**
     * 每一行
     */
    private LayoutParams rowParams;

    private List<? extends Link> links;
    private ItemClickListener onItemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 添加图片集合
     */
    public void setList(List<? extends Link> resList) throws IllegalArgumentException {
        // A null list throws before any state changes; an empty list is accepted and shows no
        // images.
        if (resList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        links = resList;

        // Example: a width of 300 px with 9 px spacing gives cells of (300 - 18) / 3 = 94 px and a
        // single-image maximum height of 300 * 2 / 3 = 200 px.
        if (measuredWidth > 0) {
            // 计算每张图的宽度，它们都是正方形
            imageSize = (measuredWidth - imageSpacing * 2) / 3;
            // MultiImageView宽度的三分之二作为单张图的最大显示高度
            maxSingleImageHeight = measuredWidth * 2 / 3;
            // 初始化布局参数
            initLayoutParams();
        }
        // Runs even when the width is unknown; in that case it builds only a placeholder, and
        // onMeasure calls setList again once a width arrives.
        rebuildViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 由于初始化MultiImageView时并不能获取其具体宽度，所以在onMeasure中获取。但由于此方法会被重复执行，故只获取一次。
         */
        if (measuredWidth == 0) {
            // An UNSPECIFIED spec yields 0, so the width stays unknown and the check repeats on
            // the next measure.
            int parentWidth = resolveSpecSize(widthMeasureSpec);
            if (parentWidth > 0) {
                measuredWidth = parentWidth;
                // 宽度确定后，用已有的图片集合重新布局
                if (links != null && links.size() > 0) {
                    // Rebuilding here swaps in the real children before super measures them, so
                    // the first measure pass already uses the final cell sizes.
                    setList(links);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * EXACTLY and AT_MOST both return the spec size; UNSPECIFIED returns 0, which onMeasure treats
     * as no width yet.
     */
    private int resolveSpecSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // 具体的值和match_parent
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // wrap_content
            result = specSize;
        }
        return result;
    }

    /**
     * 初始化布局参数
     */
    private void initLayoutParams() {
        // All four params come from imageSize and imageSpacing, so they must be created again
        // whenever those values change; the image builders read them only after the width is
        // known.
        singleImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        squareImageParams = new LayoutParams(imageSize, imageSize);
        spacedImageParams = new LayoutParams(imageSize, imageSize);
        spacedImageParams.setMargins(imageSpacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 根据图片个数重置View
     */
    private void rebuildViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Every rebuild discards the old children, so repeated setList calls never stack images.
        removeAllViews();
        if (measuredWidth == 0) {
            // 宽度未知时添加一个空View占位
            View view = new View(getContext());
            addView(view);
            return;
        }

        // 图片个数为0时，不显示
        if (links == null || links.size() == 0) {
            return;
        }

        // 一张图
        if (links.size() == 1) {
            addView(createImageView(0, false));
            return;
        }

        // 多张图
        addImageRows();
    }

    private void addImageRows() {
        int imageCount = links.size();
        // 4张图时每行2张，否则每行3张
        if (imageCount == 4) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }

        /**
         *  1、根据图片个数动态添加行
         */
        // 计算行数（向上取整）
        int rowCount = imageCount / columnCount + (imageCount % columnCount > 0 ? 1 : 0);
        // The row count is rounded up. Example: 7 images at 3 per row give 7 / 3 + 1 = 3 rows, and
        // 4 images at 2 per row give 2 rows.
        for (int i = 0; i < rowCount; i++) {
            // 一行一行的添加
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);
            // Rows after the first get top padding equal to the cell spacing, matching the left
            // margin between cells.
            if (i != 0) {
                rowLayout.setPadding(0, imageSpacing, 0, 0);
            }
            /**
             *  2、根据图片个数动态添加 每行的图片
             */
            int columnCount = imageCount % MultiImageView.this.columnCount == 0 ? MultiImageView.this.columnCount : imageCount % MultiImageView.this.columnCount;
            if (i != rowCount - 1) {
                columnCount = MultiImageView.this.columnCount;
            }
            addView(rowLayout);

            // Positions run row by row. Example: with 3 per row, row 1 column 1 is index 4.
            int rowOffset = i * MultiImageView.this.columnCount;// 行偏移
            for (int j = 0; j < columnCount; j++) {
                int position = j + rowOffset;
                rowLayout.addView(createImageView(position, true));
            }
        }
    }

    private View createImageView(final int i, boolean showChat) {
        // Both callers pass only indexes below links.size(), so this get stays in range.
        final Link link = links.get(i);
        // Inflated without a parent, so the root's XML layout params are dropped and have to be
        // set explicitly below.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_circle_img_url, null);
        if (showChat) {
            // A cell whose index is a multiple of the column count starts a row and gets no left
            // margin.
            itemView.setLayoutParams((i % columnCount == 0) ? squareImageParams : spacedImageParams);
        } else {
            itemView.setLayoutParams(singleImageParams);
        }
        final TextView label = (TextView) itemView.findViewById(R.id.text);
        label.setVisibility(View.GONE);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
        imageView.setId(link.hashCode());

        // The listener captures the index so the callback can report which link was tapped.
        imageView.setOnClickListener(new ImageClickListener(i));

        if (showChat) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The single image keeps its aspect ratio, and its height is capped at two thirds of
            // the measured width.
            imageView.setMaxHeight(maxSingleImageHeight);
        }

        // Link type 1 loads its url directly; every other type loads a page thumbnail from an
        // external thumbnail url and uses a link placeholder image.
        if (link.getLinkType() == 1) {
            Glide.with(getContext()).load(link.getLinkUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.ic_error_img)
                    .placeholder(R.drawable.ic_error_img).into(imageView);
        } else {
            RequestListener listener = new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide go on to show the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Example: a 400 by 600 drawable with a maximum height of 200 gives a label
                    // width of 400 * 200 / 600 = 133; a drawable no taller than the cap keeps its
                    // own width.
                    int height = ((android.graphics.drawable.Drawable) resource).getMinimumHeight();
                    int width = ((android.graphics.drawable.Drawable) resource).getMinimumWidth();

                    int targetWidth = width;
                    if (height > maxSingleImageHeight) {
                        targetWidth = width * maxSingleImageHeight / height;
                    }
                    // The label becomes visible only after a thumbnail loads successfully.
                    label.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                    layoutParams.width = targetWidth;
                    label.setLayoutParams(layoutParams);
                    // Returning false lets Glide go on to put the image into the view.
                    return false;
                }
            };
            // Uri.encode percent-encodes the link url before it is appended as the q parameter.
            String url = "http://www.myip.cn/webthumb.php?q=" + Uri.encode(link.getLinkUrl());
            Glide.with(getContext()).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.iv_distribution_link)
                    .placeholder(R.drawable.iv_distribution_link)
                    .listener(listener)
                    .into(imageView);
        }

        return itemView;
    }

    private class ImageClickListener implements OnClickListener {
        private int position;

        ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The listener is read when the tap happens, so one set after the views were built is
            // still used.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }
}
