/*
 * A two-button popup, like and comment, shown just left of an anchor view and centred on it
 * vertically. Callers must set both actions before showPopupWindow, because each call reads their
 * titles and icons into the buttons. Calling showPopupWindow while the popup is visible dismisses
 * it instead, so the same call toggles it. A click dismisses the popup and then passes the
 * matching Action to that action's own listener.
 */
package com.galdarix.uhome.uplus.circle.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.util.SystemUtils;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {

    private Action likeAction;
    private Action commentAction;
    private Rect rect = new Rect();
    /**
     * Reused buffer that receives the anchor's screen x and y on each show.
     */
    private int[] pos = new int[2];
    private TextView likeButton;
    private TextView commentButton;
    public CommentPopupWindow(Context context) {
        super();
        View view = LayoutInflater.from(context).inflate(R.layout.comment_action_popupwindow, null);
        // Clicks are handled on the like and comment containers; the likeBtn and commentBtn text
        // views only display the action's title and icon.
        view.findViewById(R.id.like).setOnClickListener(this);
        view.findViewById(R.id.comment).setOnClickListener(this);
        likeButton = (TextView)view.findViewById(R.id.likeBtn);
        commentButton = (TextView)view.findViewById(R.id.commentBtn);
        setContentView(view);
        // The fixed size set here is what getWidth and getHeight return when showPopupWindow
        // computes the position.
        setWidth(SystemUtils.dip2px(context, 150));
        setHeight(SystemUtils.dip2px(context, 30));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A transparent background (colour 0) is set because on older platform versions a
        // PopupWindow only dismisses on outside touches when it has a background drawable.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.social_pop_anim);
    }

    public void showPopupWindow(View parent){
        parent.getLocationOnScreen(pos);
        rect.set(pos[0], pos[1], pos[0] + parent.getWidth(), pos[1] + parent.getHeight());
        likeButton.setText(likeAction.getTitle());
        likeButton.setCompoundDrawablesWithIntrinsicBounds(likeAction.getDrawable(), null, null, null);
        commentButton.setText(commentAction.getTitle());
        commentButton.setCompoundDrawablesWithIntrinsicBounds(commentAction.getDrawable(), null, null, null);
        if (isShowing()) {
            dismiss();
        } else {

            // x puts the popup's right edge 5 dp left of the anchor, and y centres it on the
            // anchor. Example: anchor at (600, 1000) and 100 px tall, popup 300 by 60 px, 5 dp =
            // 10 px: x = 600 - 300 - 10 = 290, y = 1000 - (60 - 100) / 2 = 1020, so both centres
            // sit at 1050.
            this.showAtLocation(parent, Gravity.NO_GRAVITY, pos[0] - getWidth() - SystemUtils.dip2px(
                    parent.getContext(), 5), pos[1] - (getHeight() - parent.getHeight()) / 2);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is already dismissed when the listener runs.
        this.dismiss();
        int id = v.getId();
        // Each action needs a non-null listener, or the click throws here.
        if(id == R.id.like){
            likeAction.getListener().onAction(likeAction);
        }else if(id == R.id.comment){
            commentAction.getListener().onAction(commentAction);
        }
    }

    public Action getLikeAction() {
        return likeAction;
    }

    public void setLikeAction(Action likeAction) {
        this.likeAction = likeAction;
    }

    public Action getCommentAction() {
        return commentAction;
    }

    public void setCommentAction(Action commentAction) {
        this.commentAction = commentAction;
    }


    /**
     * Bundles an icon, a title and a click listener; the no-argument constructor leaves all three
     * null, so the setters must fill them before the popup is shown.
     */
    public static class Action {
        private Drawable drawable;
        private CharSequence title;
        private Listener listener;
        public Action(){

        }

        public Action(CharSequence title, Drawable drawable, Listener listener) {
            this.drawable = drawable;
            this.title = title;
            this.listener = listener;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public CharSequence getTitle() {
            return title;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public Listener getListener() {
            return listener;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public interface Listener{
            void onAction(Action action);
        }

    }
}
