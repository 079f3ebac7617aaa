package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.familycircle.bean.ActionItem;
import com.galdarix.uhome.uplus.circle.presentation.CommentPopupWindow;

import java.util.ArrayList;

/**
 * The like/comment popup of the older family-circle list: item 0 is the like button, item 1 the
 * comment button. Callers edit the items, then the popup shows them through
 * {@link CommentPopupWindow} and reports a click with the item and its position.
 */
public class SnsPopupWindow extends CommentPopupWindow {

    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context) {
        super(context);
        mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.ic_priase_no), "赞"));
        mActionItems.add(new ActionItem(context.getResources().getDrawable(R.drawable.ic_comment_lo), "评论"));
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void showPopupWindow(View parent) {
        setLikeAction(action(0));
        setCommentAction(action(1));
        super.showPopupWindow(parent);
    }

    private Action action(final int position) {
        final ActionItem item = mActionItems.get(position);
        return new Action(item.mTitle, item.mDrawable, new Action.Listener() {
            @Override
            public void onAction(Action action) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
