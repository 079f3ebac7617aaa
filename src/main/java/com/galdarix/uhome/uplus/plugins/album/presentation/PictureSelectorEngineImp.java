/*
 * Gives the picture selector a Glide-backed ImageEngine and a result listener that only writes to
 * the log. Both objects are created fresh on each call and keep no state between calls.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * The picture selector's engine when the selector is rebuilt by the system: images load with
 * Glide, and a result that arrives then has no caller left and is only logged.
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView,
                                  SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadFolderImage(Context context, String url, ImageView imageView) {
                // Folder covers and grid cells use centerCrop to fill their views. The two
                // loadImage forms keep Glide's default scaling.
                Glide.with(context).load(url).centerCrop().into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).centerCrop().into(imageView);
            }
        };
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the size of the result is logged, for example "3 item(s)" for a three-item
                // list. The items themselves go nowhere.
                UpPluginLog.logger().info("PictureSelectorEngineImp result after restore: {} item(s)", result.size());
            }

            @Override
            public void onCancel() {
                UpPluginLog.logger().info("PictureSelectorEngineImp cancelled after restore");
            }
        };
    }
}
