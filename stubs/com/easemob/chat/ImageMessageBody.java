package com.easemob.chat;

import android.graphics.BitmapFactory;

import java.io.File;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public class ImageMessageBody extends FileMessageBody {

    private int width;
    private int height;

    public ImageMessageBody(File file) {
        super(file);
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** No server makes thumbnails here: the image stands for its own thumbnail. */
    public String getThumbnailUrl() {
        return getLocalUrl();
    }
}
