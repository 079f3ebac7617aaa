package com.galdarix.uhome.uplus.business.familycircle.bean;

import android.graphics.drawable.Drawable;

/**
 * One button of a post's like/comment popup: its title and icon, which callers change in place
 * (for example "赞" becomes "取消" once the user has liked the post).
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
}
