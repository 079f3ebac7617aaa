/*
 * Shows the family-circle feed as a passive view that a presenter drives, and forwards every user
 * gesture to that presenter. onCreate builds all widgets first, then creates PostListPresenter
 * with this activity and the use cases, starts it and begins the first refresh. The presenter
 * answers through the View methods, which render lists, tips and dialogs or open other screens.
 * PostListAdapter holds the posts, and like and comment callbacks only redraw it. One comment bar
 * at the bottom is shared by all posts; it is rebound to a target each time it opens and closes on
 * the next touch of the list.
 */
package com.galdarix.uhome.uplus.circle.presentation.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleInjection;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.CommentListView;
import com.galdarix.uhome.uplus.circle.presentation.add.AddPostActivity;
import com.galdarix.uhome.uplus.circle.presentation.image.PostImageActivity;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.LeboMainActivity;
import com.galdarix.uhome.uplus.circle.presentation.search.SearchPostActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyCircleNewMessageActivity;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewHeader;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.CustomPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.vdn.annotation.Page;

import java.util.List;

@Page(name = "PostList.html", url = "PostList.html")
public class PostListActivity extends Activity implements PostListAdapter.Listener, PostListContract.View {
    /**
     * Container of the comment bar; its visibility is the only record of whether comment input is
     * open, and the list's touch listener reads it.
     */
    private LinearLayout editTextBody;
    private EditText commentEdit;
    private ImageView sendButton;
    private PostListAdapter postAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Runs the deferred keyboard show and the delayed scroll; removeCallbacksAndMessages(null) in
     * showKeyboard clears every task pending on it.
     */
    private Handler handler = new Handler();
    private XRefreshView refreshView;
    private TextView newMessageText;

    private ImageView newMessageIcon;

    private ImageView myFamilyButton;

    /**
     * Compared in onActivityResult to recognise a return from the add-post screen started by
     * showAddPost.
     */
    private int requestCode = 0x1E;

    private FloatingActionButton fab;
    private PostListContract.Presenter presenter;
    private MProgressDialog progressDialog;
    /**
     * Replaced on each showFamilyList call; the previous popup is dismissed before the new one is
     * built.
     */
    private CustomPopupWindow familiesPopup;

    /**
     * Holds the most recent comment menu so dismissCommentSheet can close it; it is null until the
     * first menu is shown.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void setPresenter(PostListContract.Presenter presenter) {
        // Delegates to setPresenter3, which does the only assignment of the presenter field.
        setPresenter3(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.fragment_family_circle);
        // Order matters: initRecyclerView must run before initHeaderView, which needs postAdapter
        // and recyclerView, and before initRefreshView, which puts a touch listener on
        // recyclerView.
        initBackButton();
        initLeboButton();
        initProgressDialog();
        initFab();
        initMyFamilyButton();
        initNewMessageIcon();
        initSearch();
        initRecyclerView();
        initHeaderView();
        initInputViews();
        initRefreshView();
        // Nothing else here assigns the presenter field, so the calls below rely on this
        // constructor passing the presenter back through setPresenter.
        new PostListPresenter(this,
                this,
                FamilyInjection.provideGetFamilyList(),
                FamilyCircleInjection.provideGetPostList(),
                UserInjection.provideGetCurrentAccount(),
                UserInjection.provideGetCurrentUser(),
                FamilyCircleInjection.providePublishLikeTo(),
                FamilyCircleInjection.providePublishComment(),
                FamilyCircleInjection.provideDeletePostById(),
                FamilyCircleInjection.provideDeleteCommentBy());
        presenter.start();
        // Shows the refresh header; its onRefresh listener from initRefreshView asks the presenter
        // for the first page.
        refreshView.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the unread tip updates after returning from other screens.
        presenter.checkUnreadPost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.exit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the soft keyboard so it does not stay open over the next screen.
        CircleUtil.hideKeyboard(this, commentEdit);
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void jumpLeboScreenView() {
        Intent intent = new Intent(this, LeboMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        if (isShow) {
            progressDialog.show(0);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showFailTip() {
        // Stops the pull spinner so it does not keep turning after a failed request.
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
        new MToast(this, "操作失败，请稍后重试");
    }

    @Override
    public void showNetUnconnected() {
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
        new MToast(this, R.string.network_erro);
    }

    @Override
    public void showFamilyList(List<Family> families) {
        // Closing the old popup first keeps two family lists from stacking on each other.
        if (familiesPopup != null && familiesPopup.isShowing()) {
            familiesPopup.dismiss();
        }
        familiesPopup = new CustomPopupWindow(this, R.layout.view_families_select_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        familiesPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        familiesPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View pop_view = familiesPopup.getContentView();
        RecyclerView familiesSelectRv = (RecyclerView) pop_view.findViewById(R.id.rv_families_select);

        FamilyListRecyclerViewAdapter adapter = new FamilyListRecyclerViewAdapter(getApplicationContext(), families,
                position -> selectFamily(families, position));
        familiesSelectRv.setLayoutManager(new LinearLayoutManager((this), LinearLayoutManager.VERTICAL, false));
        familiesSelectRv.setAdapter(adapter);

        familiesPopup.showAsDropDown(myFamilyButton, 0, 0);
    }

    /**
     * Asks the presenter to open the chat for the chosen family, which may lead to
     * jumpToChatPageBy, and then closes the popup.
     */
    void selectFamily(List<Family> families, int position) {
        presenter.enterChatTo(families.get(position));
        familiesPopup.dismiss();
    }

    @Override
    public void jumpToChatPageBy(Family family) {
        // An implicit intent by action name, limited by setPackage so only that package can
        // resolve it.
        Intent intent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity");
        intent.putExtra("familyId", family.getFamilyId());
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void showSearchBox() {
        Intent intent = new Intent(this, SearchPostActivity.class);
        startActivity(intent);
    }

    @Override
    public void showPostList(List<Post> posts, boolean canLoadMore) {
        refreshView.stopRefresh();
        // setLoadComplete takes the opposite of canLoadMore: when canLoadMore is false, the footer
        // is marked complete and pull-up stops loading pages.
        refreshView.setLoadComplete(!canLoadMore);
        postAdapter.setPostList(posts);
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMorePosts(List<Post> posts, boolean canLoadMore) {
        // Appends a page; if more remain, only the loading state ends, otherwise the footer is
        // marked complete.
        if (canLoadMore) {
            refreshView.stopLoadMore();
        } else {
            refreshView.setLoadComplete(true);
        }
        postAdapter.addPostList(posts);
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPostDetails(Link link, Post post) {
        // Link type 1 opens the in-app image viewer with the tapped URL and all of the post's
        // links; any other type goes to ACTION_VIEW with the URL formatted by CircleUtil.
        if (link.getLinkType() == 1) {
            Intent intent = PostImageActivity.createIntent(this, link.getLinkUrl(), post.getLinkList());
            startActivity(intent);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(CircleUtil.formatUrl(link.getLinkUrl())));
            startActivity(intent1);
        }
    }

    @Override
    public void showUnreadTip(int count) {
        // The unread count is put in front of a fixed suffix, then the tip in the list header is
        // made visible.
        newMessageText.setText(count + "条新消息");
        newMessageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void disposeUnreadTip() {
        newMessageText.setVisibility(View.GONE);
    }

    @Override
    public void showAddPost() {
        Intent intent = new Intent(this, AddPostActivity.class);
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void disposePost(Post post) {
        postAdapter.removePost(post);
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLikePost(Like like, Post post) {
        // The Like and Post arguments are not used; the whole list is redrawn.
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

    @Override
    public void showUnreadPostList() {
        Intent intent = new Intent(this, FamilyCircleNewMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Stores the presenter that every click handler and lifecycle method calls.
     */
    public void setPresenter3(PostListContract.Presenter presenter) {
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
    public void onClickCommentContent(Comment comment, Post post, int commentIndex, int postIndex) {
        // Tapping one's own comment opens the delete menu; tapping someone else's opens the reply
        // input aimed at that comment.
        if (comment.isMyComment()) {
            showCommentMenu(comment, post);
        } else {
            showCommentInput(comment, post, commentIndex, postIndex);
        }
    }

    @Override
    public void onClickCommentButton(Post post, int postIndex) {
        // A null comment gives the plain hint with no reply target, and Integer.MIN_VALUE fails
        // the commentIndex >= 0 test in scrollToComment, so the whole post is kept in view.
        showCommentInput(null, post, Integer.MIN_VALUE, postIndex);
    }

    @Override
    public void onDislikePost(Post post) {
        Analytics.onEvent(this, "1002100027");
        presenter.dislikePost(post);
    }

    @Override
    public void onDeletePost(Post post) {
        presenter.removePost(post);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes reload: RESULT_OK (-1) and RESULT_CANCELED (0) both fail this
        // test, so only a code of 1 or more from the add screen triggers a refresh.
        if (requestCode == this.requestCode && resultCode > 0) {
            showLoadingIndicator(true);
            presenter.refreshPostList();
        }
    }

    private void initBackButton() {
        ImageView iv_family_back = (ImageView) findViewById(R.id.id_family_back);
        iv_family_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.goBack();
            }
        });
    }

    private void initLeboButton() {
        TextView tv_family_lebo = (TextView) this.findViewById(R.id.id_family_lebo);
        tv_family_lebo.setOnClickListener(this::openLebo);
    }

    void openLebo(View view) {
        presenter.enterLeboScreen();
    }

    private void initProgressDialog() {
        progressDialog = new MProgressDialog(PostListActivity.this);
        // Cancelling the progress dialog also asks the presenter to cancel the request it is
        // waiting on.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.cancelRequest();
            }
        });
    }

    private void initFab() {
        fab = (FloatingActionButton) findViewById(R.id.id_community_family_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(PostListActivity.this, "1002100028");
                presenter.addPost();
            }
        });
    }

    private void initMyFamilyButton() {
        myFamilyButton = (ImageView) findViewById(R.id.id_family_my);
        myFamilyButton.setOnClickListener(this::onMyFamilyClick);
    }

    void onMyFamilyClick(View view) {
        Analytics.onEvent(this, "1002100034");
        presenter.toViewFamilyList();
    }

    private void initNewMessageIcon() {
        this.newMessageIcon = (ImageView) this.findViewById(R.id.iv_family_new_message);
        // Passes the icon to RedPointManager under the key FAMILIES, which then controls it.
        RedPointManager.getInstance().registerRedPointView("FAMILIES", newMessageIcon);
    }

    private void initSearch() {
        View searchView = findViewById(R.id.search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openSearchBox();
                // Zero animation resources remove the transition for the activity the presenter
                // has just started, provided it was launched within openSearchBox.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void initRecyclerView() {
        postAdapter = new PostListAdapter(this, this);
        postAdapter.setCustomLoadMoreView(new RefreshViewFooter(this));
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);
    }

    private void initHeaderView() {
        // The header takes the first adapter position, so scrollToComment finds post i at adapter
        // position i + 1.
        View headerView = postAdapter.setHeaderView(R.layout.item_header_family_circle, recyclerView);
        newMessageText = (TextView) headerView.findViewById(R.id.msg_no);
        newMessageText.setVisibility(View.GONE);
        newMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openUnreadPostList();
            }
        });
    }

    private void initInputViews() {
        editTextBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        sendButton = (ImageView) findViewById(R.id.sendIv);
        commentEdit = (EditText) findViewById(R.id.circleEt);
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.x_refresh);
        refreshView.setCustomHeaderView(new RefreshViewHeader(this));
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enableReleaseToLoadMore(true);
        // These switches let a pull-up on the RecyclerView trigger loadMorePosts, also after
        // loading was marked complete.
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                presenter.refreshPostList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadMorePosts();
            }

        });
        // While the comment bar is open, the first touch on the list only closes it and consumes
        // the event, so that touch neither scrolls nor clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTextBody.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each call replaces the send listener, so the bar always targets the latest comment and post,
     * and the reply hint names the comment's author.
     */
    private void showCommentInput(final Comment commentBean, final Post post, final int commentIndex, final int postIndex) {
        fab.setVisibility(View.GONE);
        editTextBody.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentString = commentEdit.getText().toString().trim();
                // Text that is empty after trimming only raises a toast and leaves the bar open.
                if (commentString.length() <= 0) {
                    Toast.makeText(PostListActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The text was already read, so hideCommentInput can clear the field before
                    // the presenter sends the comment.
                    hideCommentInput();
                    Analytics.onEvent(PostListActivity.this, "1002100029");
                    presenter.addComment(commentString, commentBean, post);
                }
            }
        });
        commentEdit.setHint(commentBean == null ? "说点什么..." : ("回复" + commentBean.getUserName() + ":"));
        commentEdit.requestFocus();
        // Posted rather than called directly, so requestFocus takes effect before the keyboard is
        // asked to show.
        this.handler.post(new Runnable() {
            public void run() {
                showKeyboard(commentIndex, postIndex);
            }
        });
    }

    private void showKeyboard(final int commentIndex, final int postIndex) {
        // With a null handler the result does not arrive on the main thread, so the scroll is
        // posted to handler.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_SHOWN) {
                    handler.removeCallbacksAndMessages(null);
                    // A 500 ms wait gives the keyboard time to resize the layout before heights
                    // are measured; any failure in measuring is logged and the scroll is skipped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                scrollToComment(commentIndex, postIndex);
                            } catch (Exception e) {
                                Log.e("PostListActivity", "ex = " + e, e);
                            }
                        }
                    }, 500);
                }
            }
        };
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.commentEdit, 0, resultReceiver);
    }

    private void scrollToComment(int commentIndex, int postIndex) {
        int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        // getChildAt counts only attached children, so the child index is the adapter position
        // minus the first visible one; for postIndex 3 and first visible position 2, the child is
        // 3 + 1 - 2 = 2.
        View postView = this.layoutManager.getChildAt(postIndex + 1 - firstVisiblePosition);
        CommentListView commentListView = (CommentListView) postView.findViewById(R.id.commentList);
        // Height that has to stay visible above the input box: the whole post, or the post up to the comment
        int visibleHeight = postView.getHeight();
        if (commentListView != null && commentIndex >= 0) {
            View commentView = commentListView.getChildAt(commentIndex);
            int commentViewHeight = commentView.getHeight();
            // The offset sums the Y of the comment view and four ancestors, which gives its
            // distance from the top of the post row.
            float commentViewTabHeight = this.getOffsetY(commentView, 5);
            visibleHeight = (int) commentViewTabHeight + commentViewHeight;
        }

        int recyclerHeight = this.recyclerView.getHeight();
        int inputHeight = this.editTextBody.getHeight();
        // dy places the row's top so the needed part ends just above the input bar: with a list of
        // 1600, a bar of 120 and 400 to show, dy is 1080 and the part ends at 1480.
        int dy = recyclerHeight - inputHeight - visibleHeight;
        this.layoutManager.scrollToPositionWithOffset(postIndex + 1, dy);
    }

    /**
     * Adds getY of the view and its deep - 1 ancestors, walking up one parent per step; the result
     * is a Y offset relative to the parent of the last view added.
     */
    private float getOffsetY(View view, int deep) {
        float offsetY = 0;
        for (int i = 0; i < deep; i++) {
            offsetY += view.getY();
            view = (View) view.getParent();
        }
        return offsetY;
    }

    private void hideCommentInput() {
        // Clearing the text makes the next opening start empty, whatever the target.
        commentEdit.setText("");
        fab.setVisibility(View.VISIBLE);
        editTextBody.setVisibility(View.GONE);
        CircleUtil.hideKeyboard(this, commentEdit);
    }

    private void showCommentMenu(final Comment comment, final Post post) {
        // A new sheet is built on each call and overwrites the field.
        bottomSheetDialog = new BottomSheetDialog(PostListActivity.this, R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(PostListActivity.this).inflate(R.layout.dialog_circle_comment_other, null);
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the confirm dialog opens; the comment is removed only on
                // the positive button.
                dismissCommentSheet();
                AlertDialogUtil.showDialog(PostListActivity.this, "确定要删除此条评论吗？", "取消", "确定", new DialogInterface.OnClickListener() {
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
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCommentSheet();
            }
        });

        bottomSheetDialog.setContentView(contentView);
        // setContentView wraps the content in the sheet container, which is the parent read here.
        View parent = (View) contentView.getParent();
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) uses UNSPECIFIED in both directions and gives the content's natural
        // height, which becomes the peek height so the whole menu shows at once.
        contentView.measure(0, 0);
        parent.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER;
        parent.setLayoutParams(lp);
        bottomSheetDialog.show();
    }

    /**
     * Checks for null and showing, so calling it before any menu exists or after it closed does
     * nothing.
     */
    private void dismissCommentSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }
}
