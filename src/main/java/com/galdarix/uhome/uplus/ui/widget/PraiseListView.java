package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the users who liked a post, in one line separated by commas.
 */
public class PraiseListView extends TextView {

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<FavortItem> datas) {
        List<String> names = new ArrayList<>();
        for (FavortItem item : datas) {
            names.add(item.getUsername());
        }
        setText(TextUtils.join(", ", names));
    }
}
