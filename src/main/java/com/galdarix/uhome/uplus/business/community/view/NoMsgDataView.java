/*
 * Shows an empty-state icon and text in a LinearLayout, chosen by a type code. Each constructor
 * inflates the same layout and looks up both views. setShowContent then maps one of the seven NO_
 * constants to a drawable and a string.
 */
package com.galdarix.uhome.uplus.business.community.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class NoMsgDataView extends LinearLayout {

    /**
     * The values setShowContent handles (the community fragments pass 4 to 7).
     */
    public static final int NO_LIKE = 1;
    public static final int NO_COMMENT = 2;
    public static final int NO_NOTICE = 3;
    public static final int NO_RELEASE = 4;
    public static final int NO_GROUP = 5;
    public static final int NO_ESSENCE = 6;
    public static final int NO_RECOMMEND_GROUP = 7;

    private ImageView imageView;
    private TextView textView;

    public NoMsgDataView(Context context) {
        super(context);
        initView(context);
    }

    public NoMsgDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoMsgDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this as the root, the layout's views are attached to this LinearLayout and the call
        // returns this, so the lookups search this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.com_msg_no_data_view, this);
        imageView = (ImageView) rootView.findViewById(R.id.id_com_message_no_icon);
        textView = (TextView) rootView.findViewById(R.id.id_com_message_no_text);
    }

    public void setShowContent(int type) {
        // Both start at 0, and stay 0 for any value that is not one of the seven constants.
        int imageResId = 0;
        int textResId = 0;
        switch (type) {
            case NO_LIKE:
                imageResId = R.drawable.com_message_no_like_icon;
                textResId = R.string.community_message_no_like;
                break;
            case NO_COMMENT:
                imageResId = R.drawable.com_message_no_comment_icon;
                textResId = R.string.community_message_no_comment;
                break;
            case NO_NOTICE:
                imageResId = R.drawable.com_message_no_notice_icon;
                textResId = R.string.community_message_no_notice;
                break;
            // Several types share icons: NO_RELEASE uses the comment icon, NO_GROUP and
            // NO_RECOMMEND_GROUP the notice icon, and NO_ESSENCE the like icon; only the strings
            // differ.
            case NO_RELEASE:
                imageResId = R.drawable.com_message_no_comment_icon;
                textResId = R.string.community_message_no_release;
                break;
            case NO_GROUP:
                imageResId = R.drawable.com_message_no_notice_icon;
                textResId = R.string.community_message_no_group;
                break;
            case NO_ESSENCE:
                imageResId = R.drawable.com_message_no_like_icon;
                textResId = R.string.community_message_no_essence;
                break;
            case NO_RECOMMEND_GROUP:
                imageResId = R.drawable.com_message_no_notice_icon;
                textResId = R.string.community_message_no_recommend_group;
                break;
        }
        // The drawable is set as the background, so it fills the ImageView's bounds instead of
        // following its scale type.
        imageView.setBackgroundResource(imageResId);
        textView.setText(textResId);
    }
}
