package com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Thumbnails of the pictures being picked for a post.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /** Shows the local picture at path in view, scaled down, with placeholder until it loads. */
    public static void loadThumbnail(String path, ImageView view, int placeholder) {
        Glide.with(view.getContext()).load(new File(path)).placeholder(placeholder).error(placeholder)
                .centerCrop().into(view);
    }
}
