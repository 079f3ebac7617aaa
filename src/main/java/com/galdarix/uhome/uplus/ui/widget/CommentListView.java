/*
 * Rebuilds its rows from a comment list on each setDatas call, creating one TextView per comment
 * with a tap handler that reports that row's index.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;

import java.util.List;

/**
 * A post's comments, one row per comment ("name: text", or "name回复other: text" for a reply).
 * Row i is child i, and a tap on it reports i to the listener.
 */
public class CommentListView extends LinearLayout {

    private OnItemClickListener onItemClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows stack top to bottom.
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CommentItem> datas) {
        // Earlier rows are removed first, so an empty list leaves the view empty.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            CommentItem item = datas.get(i);
            TextView row = new TextView(getContext());
            // A non-empty replied name makes a reply row: user "A" replying to "B" with "ok" reads
            // "A回复B: ok".
            String name = TextUtils.isEmpty(item.getRepliedUserName()) ? item.getUsername()
                    : item.getUsername() + "回复" + item.getRepliedUserName();
            row.setText(name + ": " + item.getComment());
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setDatas still gets taps;
                    // with none set, taps are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
