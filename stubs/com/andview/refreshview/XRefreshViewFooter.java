package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/*
 * Stand-in for XRefreshView's default load-more footer (com.huxq17.xrefreshview), which no
 * registry serves: an empty row at the end of the list.
 */
public class XRefreshViewFooter extends LinearLayout {

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
