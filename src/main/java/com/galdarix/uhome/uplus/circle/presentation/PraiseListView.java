/*
 * Converts the circle module's likes into the older widget's FavortItem rows and hands them to the
 * parent view, which draws them.
 */
package com.galdarix.uhome.uplus.circle.presentation;

import android.content.Context;
import android.util.AttributeSet;

import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.circle.domain.model.Like;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle pages' like line: the older pages' view fed with the circle module's likes.
 */
public class PraiseListView extends com.galdarix.uhome.uplus.ui.widget.PraiseListView {

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a fresh list in the given order, copying only each like's user id, name and avatar,
     * then replaces the parent's data through setDatas; an empty list leaves the line empty.
     */
    public void setLikeList(List<Like> likes) {
        List<FavortItem> items = new ArrayList<>();
        for (Like like : likes) {
            FavortItem item = new FavortItem();
            item.setUserId(like.getUserId());
            item.setUsername(like.getUserName());
            item.setAvatar(like.getAvatar());
            items.add(item);
        }
        setDatas(items);
    }
}
