/*
 * Shows one family-circle post, fetched by the id passed in the launch intent, and lets the
 * current user like it, comment, reply to a comment, delete their own comment or delete the post.
 * Network work goes through the presenter, which answers through the view callbacks (susLoad,
 * susComment, susFavor, susDeleteComment, susDeleteCircle, fail). Each success callback edits the
 * in-memory circleItem and its views, then posts an empty Intent on RxBus. circleItem is set only
 * in susLoad, and the comment, delete and popup actions read it afterwards. userChildPostion is
 * chosen when the input opens or a comment is tapped, and it is read again when sending, when
 * deleting and in the success callbacks.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.familycircle.CircleDetailPresenter;
import com.galdarix.uhome.uplus.business.familycircle.bean.ActionItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.UrlItem;
import com.galdarix.uhome.uplus.business.familycircle.contract.CircleDetailContract;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.CommentListView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.circle.presentation.MultiImageView;
import com.galdarix.uhome.uplus.circle.presentation.image.PostImageActivity;
import com.galdarix.uhome.uplus.ui.widget.PraiseListView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.SnsPopupWindow;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Acts as the presenter's view and as the single click listener for the back icon, the delete
 * button, the popup button and the send icon.
 */
public class FamilyCircleDetailActivity extends Activity implements CircleDetailContract.FamilyView, View.OnClickListener {

    /**
     * Intent extra key; the post id is stored under it as a long.
     */
    public static final String BUNDLE_ID = "bundle_id";
    /**
     * Rebuilt on each tap of the user's own comment, and kept here so the sheet's own buttons can
     * dismiss it.
     */
    BottomSheetDialog bottomSheetDialog;
    public TextView timeTv, deleteBtn;
    public MultiImageView multiImageView;
    public EmojiconTextView contentTv;
    public ImageView headIv, snsBtn;
    public TextView nameTv;
    public PraiseListView praiseListView;
    public CommentListView commentList;
    public LinearLayout digCommentBody;
    public View digLine;
    public SnsPopupWindow snsPopupWindow;
    private CircleDetailContract.Presenter presenter;
    private EditText editText;
    /**
     * Null until susLoad runs; the success callbacks then change its like and comment lists in
     * place instead of reloading.
     */
    private CircleItem circleItem;
    /**
     * Text of the last comment sent, kept because susComment receives only the new comment id from
     * the presenter.
     */
    private String comment;
    /**
     * Index into circleItem's comment list of the comment being replied to or deleted; -1 means a
     * top-level comment on the post.
     */
    private int userChildPostion = -1;
    private ScrollView mScroll;
    /**
     * Height of the post body, minus the distance from a chosen comment row to the body's bottom;
     * the layout listener uses it to work out how far to scroll when the keyboard opens.
     */
    private int mItemHeight;
    private ImageView sendIv;
    private LinearLayout edittextbody;

    private MProgressDialog mProgressDialog;

    /**
     * Builds the launch intent; it has parameters, so it does not replace the inherited
     * no-argument getIntent() used in onCreate.
     */
    public static Intent getIntent(Context context,long id) {
        Intent intent = new Intent(context,FamilyCircleDetailActivity.class);
        intent.putExtra(BUNDLE_ID,id);
        return intent;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_circle_detail);

        // The view and context are attached before getData, so the presenter has somewhere to
        // deliver susLoad or fail.
        presenter = new CircleDetailPresenter();
        presenter.setContext(this);
        presenter.setView(this);


        findViewById(R.id.back_iocn).setOnClickListener(this);
        headIv = (ImageView) findViewById(R.id.headIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        digLine = findViewById(R.id.lin_dig);
        contentTv = (EmojiconTextView) findViewById(R.id.contentTv);
        contentTv.setUseSystemDefault(true);
        timeTv = (TextView) findViewById(R.id.timeTv);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        snsBtn = (ImageView) findViewById(R.id.snsBtn);
        // Stays hidden until susLoad shows it, so the like/comment popup cannot open before
        // circleItem exists.
        snsBtn.setVisibility(View.GONE);
        snsBtn.setOnClickListener(this);
        praiseListView = (PraiseListView) findViewById(R.id.praiseListView);
        digCommentBody = (LinearLayout) findViewById(R.id.digCommentBody);
        commentList = (CommentListView) findViewById(R.id.commentList);
        // If the extra is missing, 0 is passed to the presenter.
        long id = getIntent().getLongExtra(BUNDLE_ID,0);
        presenter.getData(id);
        snsPopupWindow = new SnsPopupWindow(this);
        multiImageView = (MultiImageView) findViewById(R.id.multiImagView);

        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables send for any non-empty text, including spaces only; that case is rejected
            // later in onClick after trim.
            @Override
            public void afterTextChanged(Editable s) {
                sendIv.setEnabled(true);
                if (s.length() == 0){
                    sendIv.setEnabled(false);
                }
            }
        });
        // Assigned after the watcher is registered; the watcher only runs on edits, which come
        // after onCreate has finished.
        sendIv = (ImageView) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(this);
        // Starts disabled because the field starts empty.
        sendIv.setEnabled(false);


        mScroll = (ScrollView)findViewById(R.id.scroll);
        mScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom that shrinks by more than 400 px while the keyboard is up is taken as
                // the keyboard opening, so the view scrolls to keep the chosen item above the
                // input bar. Example: scroll height 1000, bar 120, mItemHeight 600, 48dp at
                // density 3 = 144 gives offset 1000-120-600+144 = 424.
                if(SystemUtils.isKeyBoardShow(FamilyCircleDetailActivity.this) && oldBottom - bottom > 400){
                    int offset = mScroll.getHeight() - edittextbody.getHeight() - mItemHeight + SystemUtils.dip2px(FamilyCircleDetailActivity.this,48);//软键盘偏移高度
                    mScroll.scrollTo(0,offset);
                }else if((bottom - oldBottom) > 400 && edittextbody.getVisibility() == View.VISIBLE)
                    edittextbody.setVisibility(View.GONE);}
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                // Back with the keyboard open only closes the input; it does not leave the screen.
                if (SystemUtils.isKeyBoardShow(this)) {
                    updateEditTextBodyVisible(View.GONE, -1);
                    return;
                } else {
                    this.finish();
                }
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
            case R.id.snsBtn:
                snsPopupWindow.showPopupWindow(v);
                break;
            case R.id.sendIv:
                // The input is hidden before the content check, so it closes even when the text is
                // rejected.
                updateEditTextBodyVisible(View.GONE, -1);
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    if (content.length() > 0) {

                        comment = content;
                        // -1 sends a plain comment; otherwise the author id and name of the
                        // comment at that index go along as the reply target.
                        if(userChildPostion == -1)
                            presenter.comment(content, circleItem.getHomeGroupId(),null,null);
                        else{
                            CommentItem item = circleItem.getComments().get(userChildPostion);
                            presenter.comment(content, circleItem.getHomeGroupId(),item.getUserId(),item.getUsername());
                        }
                        // Clearing the text fires the watcher, which disables send again.
                        editText.setText("");
                    } else {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void susLoad(CircleItem circleItem) {
        snsBtn.setVisibility(View.VISIBLE);
        this.circleItem = circleItem;
        boolean hasFavort;
        boolean hasComment;
        String name = circleItem.getUsername();
        String headImg = circleItem.getAvatar();
        String content = circleItem.getContent();
        String createTime = circleItem.getCreateTime();
        List<FavortItem> favortDatas = circleItem.getLikes();
        List<CommentItem> commentsDatas = circleItem.getComments();

        hasFavort = favortDatas != null && favortDatas.size() > 0;
        hasComment = commentsDatas != null && commentsDatas.size() > 0;
        nameTv.setText(name);
        // Drops everything from the first dot onwards, so a value like 10:15:30.123 is shown as
        // 10:15:30. With no dot the string is unchanged.
        int idx = createTime.indexOf(".");
        if(idx != -1)
            createTime = createTime.substring(0,idx);
        timeTv.setText(createTime);
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        Glide.with(this).load(headImg)
                .error(R.drawable.chat_default_photo)
                .placeholder(R.drawable.chat_default_photo)
                .transform(new RoundedCornersTransformation(10, 0))
                .into(headIv);

        User user = UserManager.getInstance(this)
                .getCurrentUser();
        // Only the post's author sees the delete button; this calls equals on the current user's
        // id.
        if (user.getId().equals(circleItem.getUserId())) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        // A tap on the user's own comment opens the delete sheet (ME_TO_ME); a tap on anyone
        // else's opens the reply input for that position.
        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CommentItem commentItem = circleItem.getComments().get(position);
                String commentUserId = commentItem.getUserId();
                String userId = UserManager.getInstance(FamilyCircleDetailActivity.this).getCurrentUser().getId();
                if (userId.equals(commentUserId)) {
                    showCommentPop(CommentConfig.commentType.ME_TO_ME,position);
                } else {
                    showCommentPop(CommentConfig.commentType.ME_TO_OHTER,position);
                }
            }
        });
        if (hasFavort || hasComment) {
            if (hasFavort) {
                praiseListView.setDatas(favortDatas);
                praiseListView.setVisibility(View.VISIBLE);
            } else {
                praiseListView.setVisibility(View.GONE);
            }
            if (hasComment) {
                commentList.setDatas(commentsDatas);
                commentList.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
            }
            // The container shows if either list has data; each list inside is shown or hidden
            // separately.
            digCommentBody.setVisibility(View.VISIBLE);
        } else {
            digCommentBody.setVisibility(View.GONE);
        }
        // The divider appears only when likes and comments are both present.
        digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);
        // Popup action 0 is the like toggle (see PopupItemClickListener), so its title and icon
        // are set to match whether the current user has already liked the post.
        if (favortDatas != null && isFav(favortDatas)) {

            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            snsPopupWindow.getmActionItems().get(0).mDrawable = getResources().getDrawable(R.drawable.icon_praise);
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable = getResources().getDrawable(R.drawable.ic_priase_no);
        }
        // Refreshes the popup so the changed action text and icon are shown.
        snsPopupWindow.update();
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener());
        // Link type 1 opens the in-app image viewer with the whole list; any other type opens the
        // URL from SystemUtils.getWebUrl with an ACTION_VIEW intent.
        final List<UrlItem> urlItems = circleItem.getUrls();
        if (urlItems != null && urlItems.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(urlItems);
            multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UrlItem item = urlItems.get(position);
                    if(item.getLinkType() == 1)
                        startActivity(PostImageActivity.createIntent(FamilyCircleDetailActivity.this, item.getLinkUrl(), urlItems));
                    else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SystemUtils.getWebUrl(item.getLinkUrl())));
                        startActivity(intent);
                    }
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void fail(CommentConfig.errorType errorType, String message) {
        switch (errorType){
            case REFRESH:
            case LOADMORE:
            case COMMENT:
            case FAVER:
            case DELETE:
                if(mProgressDialog != null)
                    mProgressDialog.dismiss();
                break;
        }
        new MToast(this,message);
    }


    /**
     * Maps popup positions to actions: 0 asks the presenter to toggle the like, and 1 opens an
     * empty input for a top-level comment.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {


        public PopupItemClickListener() {
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:
                    presenter.favor(circleItem.getHomeGroupId());
                    break;
                case 1:
                    // Reset so a reply target chosen earlier does not turn this new comment into a
                    // reply.
                    userChildPostion = -1;
                    editText.setHint("说点什么...");
                    updateEditTextBodyVisible(View.VISIBLE, -1);
                    break;
            }

        }
    }

    @Override
    public void showCommentPop(CommentConfig.commentType config, int childPostion) {
        userChildPostion = childPostion;
        if (config.equals(CommentConfig.commentType.ME_TO_OHTER)) {
            if (childPostion != -1) {
                // For a reply, the hint is built from the target comment's username.
                editText.setHint("回复" + circleItem.getComments().get(childPostion).getUsername() + ":");
            } else {
                editText.setHint("说点什么...");
            }
            updateEditTextBodyVisible(View.VISIBLE, childPostion);
        }else{
            // For the user's own comment, a bottom sheet with delete and cancel actions is shown
            // instead of the input.
            bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_circle_comment_other,null);
            contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bottomSheetDialog != null && bottomSheetDialog.isShowing())
                        bottomSheetDialog.dismiss();
                    AlertDialogUtil.showDialog(FamilyCircleDetailActivity.this, "确定要删除此条评论吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // The index is read when the confirm button is pressed and
                                    // comes from the position saved at the start of
                                    // showCommentPop.
                                    presenter.deleteComment(circleItem.getComments().get(userChildPostion).getCommentId(),circleItem.getHomeGroupId());
                                    break;
                            }
                        }
                    });

                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bottomSheetDialog != null && bottomSheetDialog.isShowing())
                        bottomSheetDialog.dismiss();
                }
            });
            bottomSheetDialog.setContentView(contentView);


            // setContentView wraps the content in the sheet's container, and the container is what
            // BottomSheetBehavior controls.
            View parent = (View) contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) measures with no size limit, giving the layout's natural height. That
            // height becomes the peek height, so the whole sheet shows at once instead of
            // half-collapsed.
            contentView.measure(0, 0);
            parent.setBackgroundColor(Color.TRANSPARENT);
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            // The container is set to top and horizontal-center gravity in its CoordinatorLayout,
            // on a transparent background.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.setLayoutParams(params);
            bottomSheetDialog.show();
        }
    }

    /**
     * Shows or hides the input bar and keyboard. First it records how much of the post body should
     * stay above the bar, and the layout listener reads that value when the keyboard resizes the
     * screen.
     */
    public void updateEditTextBodyVisible(int visibility, int childPostion) {

        View selectCircleItem = findViewById(R.id.content_body);
        if (selectCircleItem != null) {
            mItemHeight = selectCircleItem.getHeight();
        }
        // For a reply, the gap below the chosen comment row is subtracted. Starting at the row,
        // each step adds (parent height - child bottom) and moves up one level, stopping at
        // content_body. Example: a row ending at 200 in a list 300 high adds 100; the list ending
        // at 800 in a parent 900 high adds 100 more; a body 1000 high gives mItemHeight 800.
        if(childPostion != -1){//是否是回复评论
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(childPostion);
                if(selectCommentItem != null){
                    //选择的commentItem的view至selectCircleItem底部的距离
                    int selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do{
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if(parentView != null){
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    }while(parentView != null && parentView != selectCircleItem);
                    mItemHeight -= selectCommentItemOffset;
                }

            }
        }
        edittextbody.setVisibility(visibility);
        // Showing the bar also focuses the field and opens the keyboard; hiding it closes the
        // keyboard.
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            SystemUtils.showKeyBoard(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            SystemUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void susDeleteComment() {
        circleItem.getComments().remove(userChildPostion);
        commentList.setDatas(circleItem.getComments());
        RxBus.getDefault().post(new Intent());
        showCf();
    }

    @Override
    public void susComment(String commentid) {
        User user = UserManager.getInstance(this).getCurrentUser();
        // Takes characters 3 to 6 of the mobile number to mask it when the user has no name. For
        // 13812345678, "1234" is replaced, giving 138****5678; String.replace changes every copy
        // of that substring. It needs a number of at least 7 characters.
        String mobileMiddle = user.getMobile().substring(3,7);
        // Both branches add the new comment at the end of the list with the current user as
        // author. The reply branch also copies the target comment's author as the replied user.
        if(userChildPostion == -1){
            CommentItem comment = new CommentItem();
            comment.setComment(this.comment);
            comment.setCommentId(commentid);
            comment.setUserId(user.getId());
            comment.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobile().replace(mobileMiddle,"****"));
            circleItem.getComments().add(comment);
            commentList.setDatas(circleItem.getComments());
        }else{
            CommentItem commentOld = circleItem.getComments().get(userChildPostion);
            CommentItem comment = new CommentItem();
            comment.setCommentId(commentid);
            comment.setComment(this.comment);
            comment.setUserId(user.getId());
            comment.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobile().replace(mobileMiddle,"****"));
            comment.setRepliedUserId(commentOld.getUserId());
            comment.setRepliedUserName(commentOld.getUsername());
            circleItem.getComments().add(comment);
            commentList.setDatas(circleItem.getComments());
        }
        RxBus.getDefault().post(new Intent());
        showCf();
    }

    @Override
    public void susFavor(String favor) {
        User user = UserManager.getInstance(this).getCurrentUser();
        if ("like".equals(favor)) {//赞
            FavortItem item = new FavortItem();
            item.setAvatar(user.getAvatar());
            item.setUserId(user.getId());
            String mobileMiddle = user.getMobile().substring(3,7);
            item.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobile().replace(mobileMiddle,"****"));
            circleItem.getLikes().add(item);
            praiseListView.setDatas(circleItem.getLikes());
            //更新赞内容
            snsPopupWindow.getmActionItems().get(0).mTitle = "已赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable = getResources().getDrawable(R.drawable.icon_praise);
        } else {//取消赞
            int num = circleItem.getLikes().size();
            for (int i = 0; i < num; i++) {
                String id = circleItem.getLikes().get(i).getUserId();
                if (id.equals(user.getId())) {
                    circleItem.getLikes().remove(i);
                    break;
                }
            }
            //更新赞数据
            praiseListView.setDatas(circleItem.getLikes());
            //更新赞内容
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable = getResources().getDrawable(R.drawable.ic_priase_no);
        }
        // Other screens subscribed to RxBus get an empty Intent as a signal that this post
        // changed.
        RxBus.getDefault().post(new Intent());
        showCf();
    }

    /**
     * Works out section and divider visibility again after a local change. Unlike susLoad, it does
     * not rebind list data; each caller has already done that.
     */
    private void showCf() {
        boolean hasFavort;
        boolean hasComment;
        hasFavort = circleItem.getLikes() != null && circleItem.getLikes().size() > 0;
        hasComment = circleItem.getComments() != null && circleItem.getComments().size() > 0;
        digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);
        if (hasFavort || hasComment) {
            digCommentBody.setVisibility(View.VISIBLE);
            praiseListView.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            if (hasFavort) {
                praiseListView.setVisibility(View.VISIBLE);
            }
            if (hasComment) {
                commentList.setVisibility(View.VISIBLE);
            }
        } else {
            digCommentBody.setVisibility(View.GONE);
        }
    }

    @Override
    public void susDeleteCircle() {
        RxBus.getDefault().post(new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateEditTextBodyVisible(View.GONE, -1);
    }

    @Override
    public void showDeleteDialog() {
        AlertDialogUtil.showDialog(this, "确定要删除？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        presenter.deleteCircle(circleItem.getHomeGroupId());
                        break;
                }
            }
        });
    }

    @Override
    public void showProssessDialog() {
        if(mProgressDialog == null)
            mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(0);
    }

    @Override
    public void dissProssessDialog() {
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//监听返回键
            if (SystemUtils.isKeyBoardShow(this)) {//如果输入法开启就先关闭输入法
                updateEditTextBodyVisible(View.GONE, -1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans the likes in order for the current user's id and returns true at the first match; an
     * empty list gives false. Callers must pass a list that is not null.
     */
    public boolean isFav(List<FavortItem> favortDatas) {
        boolean result;
        String id = UserManager.getInstance(this).getCurrentUser()
                .getId();
        int num = favortDatas.size();
        for (int i = 0; i < num; i++) {
            if (id.equals(favortDatas.get(i).getUserId())) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }
}
