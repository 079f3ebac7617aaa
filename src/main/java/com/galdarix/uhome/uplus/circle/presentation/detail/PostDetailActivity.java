/*
 * Shows one post with its links, likes and comments as a one-item list, and lets the user like,
 * dislike, comment, reply and delete. onCreate builds the views, then constructs
 * PostDetailPresenter, whose constructor binds itself back through setPresenter before start is
 * called. User actions from PostListAdapter.Listener are forwarded to the presenter, and the
 * presenter's results come back through the View methods, which mostly just redraw the adapter.
 * The bottom comment bar is shared state: each showCommentInput call rebinds its send button to
 * the current target, and hideCommentInput clears and hides it.
 */
package com.galdarix.uhome.uplus.circle.presentation.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.circle.FamilyCircleInjection;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.CommentListView;
import com.galdarix.uhome.uplus.circle.presentation.image.PostImageActivity;
import com.galdarix.uhome.uplus.circle.presentation.list.PostListAdapter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewHeader;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.Collections;

/**
 * 帖子详情页面
 */
public class PostDetailActivity extends Activity
        implements PostDetailContract.View,PostListAdapter.Listener {

    /**
     * Stays null until the PostDetailPresenter constructor calls setPresenter, so
     * presenter.start() and every click handler depend on that constructor having run first.
     */
    private PostDetailContract.Presenter presenter;

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PostListAdapter postAdapter;

    private LinearLayout bottomInputLayout; //底部评论输入框
    private EditText commentEditText;
    private ImageView sendImageView;
    private BottomSheetDialog commentMenuDialog; //评论菜单
    /**
     * Created with the activity on the main thread, so its runnables run on the UI thread; it
     * defers the keyboard request and the delayed scroll.
     */
    private Handler handler = new Handler();

    private MProgressDialog progressDialog;

    @Override
    public void setPresenter(PostDetailContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_family_circle_detail);

        findViewById(R.id.back_iocn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPreviousPage();
            }
        });

        progressDialog = new MProgressDialog(this);
        initRecyclerView();
        initRefreshView();
        initInputViews();

        Intent intent = getIntent();
        // Long.MIN_VALUE is the value used when the intent has no "postId" extra, and it is passed
        // to the presenter unchanged.
        long postId = intent.getLongExtra("postId",Long.MIN_VALUE);
        // 构造函数通过 setPresenter 回调绑定 presenter
        new PostDetailPresenter(this, this, postId,
                FamilyCircleInjection.provideGetPostDetail(),UserInjection.provideGetCurrentAccount(),
                UserInjection.provideGetCurrentUser(),FamilyCircleInjection.providePublishComment(),
                FamilyCircleInjection.provideDeletePostById(),FamilyCircleInjection.provideDeleteCommentBy(),
                FamilyCircleInjection.providePublishLikeTo());
        // Must follow the constructor above; if the constructor did not call setPresenter, this
        // line throws a NullPointerException.
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回时，如果软键盘显示则关闭软键盘，否则按默认处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CircleUtil.isSoftInputShown(this)) {
                CircleUtil.hideSoftInput(this, commentEditText);
                // Returning true consumes the back press, so the first press only closes the
                // keyboard and a second press leaves the page.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showPreviousPage() {
        finish();
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        if (show) {
            progressDialog.show(0);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showFailTip() {
        MToast toast = new MToast(this, "操作失败，请稍后重试");
    }

    @Override
    public void showNetUnconnected() {
        MToast toast = new MToast(this, R.string.network_erro);
    }

    @Override
    public void showPost(Post post) {
        refreshView.stopRefresh();
        refreshView.setLoadComplete(true); //不允许加载更多数据

        // Replaces the adapter's contents with a one-element list, so the page always shows just
        // this post.
        postAdapter.setPostList(Collections.singletonList(post));
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPostDetails(Link link, Post post) {
        // Link type 1 opens the in-app image viewer with all of the post's links so the user can
        // page through them; any other type is normalized and handed to the system as an
        // ACTION_VIEW intent.
        if (link.getLinkType() == 1) {
            startActivity(PostImageActivity.createIntent(this, link.getLinkUrl(), post.getLinkList()));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CircleUtil.normalizeUrl(link.getLinkUrl()))));
        }
    }

    @Override
    public void disposePost(Post post) {
        postAdapter.removePost(post);
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLikePost(Like like, Post post) {
        // Passes no data to the adapter and only redraws, so the new like or comment state must
        // already be in the Post objects the adapter holds; the three methods below work the same
        // way.
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDislikePost(Like like, Post post) {
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showComment(Comment comment, Post post) {
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void disposeComment(Comment comment, Post post) {
        postAdapter.notifyDataSetChanged();
    }

    public void bindPresenter(PostDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOpenPostLink(Link link, Post post) {
        presenter.openPostDetails(link, post);
    }

    @Override
    public void onLikePost(Post post) {
        presenter.likePost(post);
    }

    @Override
    public void onClickCommentContent(Comment comment, Post post, int commentIndex, int postPosition) {
        // The user's own comment opens the delete menu; anyone else's comment opens the input bar
        // as a reply to that comment.
        if (comment.isMyComment()) {
            showCommentMenu(comment, post);
        } else {
            showCommentInput(comment, post, commentIndex, postPosition);
        }
    }

    @Override
    public void onClickCommentButton(Post post, int postPosition) {
        // A null comment means a comment on the post itself, and Integer.MIN_VALUE fails the
        // commentIndex >= 0 check in scrollToComment, so the scroll uses the whole post's height.
        showCommentInput(null, post, Integer.MIN_VALUE, postPosition);
    }

    @Override
    public void onDislikePost(Post post) {
        presenter.dislikePost(post);
    }

    @Override
    public void onDeletePost(Post post) {
        presenter.removePost(post);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        postAdapter = new PostListAdapter(this, this);
        postAdapter.setCustomLoadMoreView(new RefreshViewFooter(this));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);
        // While the input bar is visible, a touch on the list only hides it and is consumed, so
        // that first tap does not also scroll or click an item.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bottomInputLayout.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.x_refresh);
        refreshView.setCustomHeaderView(new RefreshViewHeader(this));
        // Infinite damping and a zero head distance keep the header from moving, and the flags
        // below switch off both pull-to-refresh and load-more; the listener is deliberately empty.
        refreshView.setDampingRatio(Float.MAX_VALUE);
        refreshView.setHeadMoveLargestDistence(0);
        refreshView.setLoadComplete(true);
        refreshView.setMoveForHorizontal(false);
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.enableRecyclerViewPullUp(false);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
    }

    private void initInputViews() {
        bottomInputLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        commentEditText = (EditText) findViewById(R.id.circleEt);
        sendImageView = (ImageView) findViewById(R.id.sendIv);
    }

    /**
     * Each call replaces the send listener so that it captures this call's comment and post; the
     * text is trimmed, and if it is empty a toast appears and nothing is sent.
     */
    private void showCommentInput(final Comment comment, final Post post, final int commentIndex, final int postPosition) {
        bottomInputLayout.setVisibility(View.VISIBLE);
        sendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEditText.getText().toString().trim();
                if (content.length() > 0) {
                    // content has already been read, so clearing the field here does not affect
                    // what is passed to addComment.
                    hideCommentInput();
                    presenter.addComment(content, comment, post);
                } else {
                    Toast.makeText(PostDetailActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        commentEditText.setHint(comment == null ? "说点什么..." : "回复" + comment.getUserName() + ":");
        commentEditText.requestFocus();
        // Posted rather than called directly, so the keyboard request runs after the focus change
        // has been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showKeyboardAndScroll(commentIndex, postPosition);
            }
        });
    }

    private void showKeyboardAndScroll(final int commentIndex, final int postPosition) {
        // With a null handler the result may arrive on a non-UI thread, which is why the scroll is
        // posted back to handler; the 500 ms delay gives the layout time to shrink around the
        // keyboard.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                //当键盘弹出时，计算点击的评论与输入框的距离，并滚动到合适位置
                if (resultCode == InputMethodManager.RESULT_SHOWN) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToComment(commentIndex, postPosition);
                        }
                    }, 500);
                }
            }
        };

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, 0, receiver);
    }

    /**
     * Example: list height 1600, input bar 120, tapped comment 60 px tall and 900 px below the
     * post's top gives commentItemHeight 960 and dy = 1600 - 120 - 960 = 520. The post's top then
     * sits at 520, so the comment's bottom ends at 1480, which is just above the input bar.
     */
    private void scrollToComment(int commentIndex, int postPosition) {
        int topPostPosition = layoutManager.findFirstVisibleItemPosition();
        int offsetPostPosition = postPosition - topPostPosition;
        // getChildAt indexes only the attached, visible children, so the absolute adapter position
        // is first converted to an offset from the first visible item.
        View topPostView = layoutManager.getChildAt(offsetPostPosition);
        CommentListView commentListView = (CommentListView) topPostView.findViewById(R.id.commentList);
        int commentItemHeight = topPostView.getHeight();
        if (commentListView != null && commentIndex >= 0) {
            View selectCommentItemView = commentListView.getChildAt(commentIndex);

            int selectCommentItemViewHeight = selectCommentItemView.getHeight();
            // Adds the comment's own height to its Y offset within the post, so commentItemHeight
            // becomes the distance from the post's top to the bottom of the tapped comment.
            commentItemHeight = selectCommentItemViewHeight
                    + (int) getViewOffsetY(selectCommentItemView, 5); //点击的评论与Y轴的距离;
        }
        int dy = recyclerView.getHeight() - bottomInputLayout.getHeight() - commentItemHeight;
        layoutManager.scrollToPositionWithOffset(postPosition, dy);
    }
    //累加评论项及其上层父视图的Y坐标
    private float getViewOffsetY(View commentItemView, int offsetHierarchy) {
        float totalY = 0;
        View parentView = commentItemView;
        // Each getY is relative to the view's own parent, so walking upward and adding gives a
        // cumulative offset. For example, Y values of 40, 200 and 300 over three levels sum to
        // 540; the call above walks five levels, which are the item and four ancestors.
        for(int i = 0; i < offsetHierarchy; i++) {
            totalY += parentView.getY();
            parentView = (View) parentView.getParent();
        }
        return totalY;
    }

    private void hideCommentInput() {
        // Clearing the text here means the next comment or reply always starts with an empty
        // field.
        commentEditText.setText("");
        bottomInputLayout.setVisibility(View.GONE);
        CircleUtil.hideSoftInput(this, commentEditText);
    }

    /**
     * 显示评论菜单
     */
    private void showCommentMenu(final Comment comment, final Post post) {
        // A new dialog is built on each call, and the field keeps only the latest one, which
        // dismissCommentMenu closes.
        commentMenuDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_circle_comment_other, null);

        dialogView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirmation dialog appears, and removeComment runs
                // only when the positive button is pressed.
                dismissCommentMenu();
                AlertDialogUtil.showDialog(PostDetailActivity.this, "确定要删除此条评论吗？",
                        "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    presenter.removeComment(comment, post);
                                }
                            }
                        });
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommentMenu();
            }
        });
        commentMenuDialog.setContentView(dialogView);

        // The bottom sheet wraps the inflated view in a container; measuring with 0,0
        // (UNSPECIFIED) gives the menu's natural height, which becomes the peek height so the
        // sheet opens fully in one step.
        View menuView = (View) dialogView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(menuView);
        dialogView.measure(0, 0);
        menuView.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(dialogView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) menuView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        menuView.setLayoutParams(layoutParams);

        commentMenuDialog.show();
    }

    private void dismissCommentMenu() {
        // Guards the case where no menu has been built yet and the case where it is already
        // closed.
        if (commentMenuDialog != null && commentMenuDialog.isShowing()) {
            commentMenuDialog.dismiss();
        }
    }

}
