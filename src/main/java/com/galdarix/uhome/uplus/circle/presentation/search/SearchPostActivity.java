/*
 * Drives a search screen for circle posts, acting as the view half of a presenter pair: onCreate
 * wires up widgets, builds a SearchPostPresenter with the use cases it needs, and starts it. User
 * actions such as searching, paging, liking, commenting and deleting go to the presenter, and the
 * presenter answers through the show and dispose callbacks, which update the shared
 * PostListAdapter. A bottom input bar handles new comments and replies. After the keyboard opens,
 * the list is scrolled so the target post or comment sits just above that bar. Comment deletion
 * goes through a bottom-sheet menu and then a confirm dialog.
 */
package com.galdarix.uhome.uplus.circle.presentation.search;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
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
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.List;

public class SearchPostActivity extends Activity implements PostListAdapter.Listener, SearchPostContract.View {

    private SearchPostContract.Presenter presenter;
    private BanPastingEditText searchEdit;
    private TextView searchButton;
    private ImageView clearView;
    private PostListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private MProgressDialog progressDialog;
    private XRefreshView refreshView;
    private LinearLayout editBodyLayout;
    private ImageView sendView;
    private EditText commentEdit;
    private LinearLayoutManager layoutManager;
    private BottomSheetDialog commentMenu;
    /**
     * Created on the main thread with the activity, so it is used to move work from the keyboard
     * result callback back onto the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts true to match the empty search box; afterTextChanged keeps it in step with the text,
     * and the search button reads it to choose between searching and leaving.
     */
    private boolean cancelMode = true;

    @Override
    public void setPresenter(SearchPostContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and showing this window on non-secure displays, for as
        // long as the activity lives.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_family_circle_search);

        progressDialog = new MProgressDialog(this);
        initEmptyView();
        initSearchEdit();
        initSearchButton();
        initClearButton();
        initRecyclerView();
        initRefreshView();
        // The init calls run in this order because initRefreshView attaches a touch listener to
        // recyclerView, so initRecyclerView must run first. That listener reads editBodyLayout,
        // which initCommentViews sets before any touch can arrive.
        initCommentViews();

        new SearchPostPresenter(this,
                this,
                FamilyCircleInjection.provideSearchPostByKeyWord(),
                UserInjection.provideGetCurrentAccount(),
                UserInjection.provideGetCurrentUser(),
                FamilyCircleInjection.providePublishComment(),
                FamilyCircleInjection.provideDeletePostById(),
                FamilyCircleInjection.provideDeleteCommentBy(),
                FamilyCircleInjection.providePublishLikeTo());

        // The presenter field is assigned only through setPresenter or bindPresenter, never
        // directly here. This call therefore relies on the presenter built above having handed
        // itself back through setPresenter.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing zero for both animations turns off the transition animation when this screen
        // goes to the background or closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the keyboard is up, the first Back only hides it and consumes the key. Only a
        // later Back reaches the default handling and closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && CircleUtil.isSoftInputShown(this)) {
            CircleUtil.hideSoftInput(this, searchEdit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
    public void showEmptyResult(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailTip() {
        new MToast(this, "操作失败，请稍后重试");
    }

    @Override
    public void showNetUnconnected() {
        new MToast(this, R.string.network_erro);
    }

    @Override
    public void showPostList(List<Post> posts, boolean canLoadMore) {
        // A new search result replaces the whole list. The footer is marked complete when the
        // presenter says no further page exists, so pulling up no longer triggers loading.
        refreshView.stopRefresh();
        refreshView.setLoadComplete(!canLoadMore);
        adapter.setPostList(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMorePosts(List<Post> posts, boolean canLoadMore) {
        // With more pages it only ends the current load-more animation. Otherwise it locks the
        // footer as complete. In both cases the new posts are appended after the existing ones.
        if (canLoadMore) {
            refreshView.stopLoadMore();
        } else {
            refreshView.setLoadComplete(true);
        }
        adapter.addPostList(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPostDetails(Link link, Post post) {
        // Link type 1 opens the in-app image viewer, which receives the post's full link list
        // along with the tapped URL. Any other type is formatted by CircleUtil and handed to the
        // system as an ACTION_VIEW intent.
        if (link.getLinkType() == 1) {
            startActivity(PostImageActivity.createIntent(this, link.getLinkUrl(), post.getLinkList()));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CircleUtil.formatLinkUrl(link.getLinkUrl()))));
        }
    }

    @Override
    public void disposePost(Post post) {
        adapter.removePost(post);
        adapter.notifyDataSetChanged();
    }

    /**
     * These like and comment callbacks only redraw the list. None of them adds or removes an
     * adapter item here.
     */
    @Override
    public void showLikePost(Like like, Post post) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDislikePost(Like like, Post post) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showComment(Comment comment, Post post) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void disposeComment(Comment comment, Post post) {
        adapter.notifyDataSetChanged();
    }

    public void bindPresenter(SearchPostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOpenPostLink(Link link, Post post) {
        presenter.openPostDetails(link, post);
    }

    @Override
    public void onDislikePost(Post post) {
        presenter.dislikePost(post);
    }

    @Override
    public void onClickCommentContent(Comment comment, Post post, int commentIndex, int postIndex) {
        // Tapping your own comment opens the delete menu. Tapping anyone else's opens the input
        // bar as a reply to that comment.
        if (comment.isMyComment()) {
            showCommentMenu(comment, post);
        } else {
            showCommentInput(comment, post, commentIndex, postIndex);
        }
    }

    @Override
    public void onClickCommentButton(Post post, int postIndex) {
        // Integer.MIN_VALUE is a negative comment index, so scrollToComment takes its whole-post
        // branch and aligns the post itself above the input bar.
        showCommentInput(null, post, Integer.MIN_VALUE, postIndex);
    }

    @Override
    public void onLikePost(Post post) {
        presenter.likePost(post);
    }

    @Override
    public void onDeletePost(Post post) {
        presenter.removePost(post);
    }

    private void initEmptyView() {
        emptyView = (TextView) findViewById(R.id.emtry);
        emptyView.setVisibility(View.GONE);
    }

    private void initSearchEdit() {
        searchEdit = (BanPastingEditText) findViewById(R.id.search_edt);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. In that case the clear icon hides and the
                // button switches to its cancel label and cancel mode.
                if (s.toString().trim().isEmpty()) {
                    clearView.setVisibility(View.INVISIBLE);
                    searchButton.setText("取消");
                    cancelMode = true;
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    searchButton.setText("检索");
                    cancelMode = false;
                }
            }
        });
    }

    private void initSearchButton() {
        searchButton = (TextView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In search mode the trimmed text goes to the presenter. In cancel mode the
                // keyboard is hidden first, and the presenter is asked to go back, which reaches
                // showPreviousPage and finishes.
                if (!cancelMode) {
                    presenter.searchPost(searchEdit.getText().toString().trim());
                } else {
                    CircleUtil.hideSoftInput(SearchPostActivity.this, searchEdit);
                    presenter.openPreviousPage();
                }
            }
        });
    }

    private void initClearButton() {
        clearView = (ImageView) findViewById(R.id.img_clear_account);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this icon and puts the
                // button back into cancel mode.
                searchEdit.setText("");
            }
        });
    }

    private void initRecyclerView() {
        adapter = new PostListAdapter(this, this);
        adapter.setCustomLoadMoreView(new RefreshViewFooter(this));
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.x_refresh);
        refreshView.setCustomHeaderView(new RefreshViewHeader(this));
        refreshView.setMoveForHorizontal(true);
        // Only pull-up loading is enabled. Pull-to-refresh is off, so onRefresh below is left
        // empty. A page loads when the user releases a pull-up, not automatically at the end of
        // the list.
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(false);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Answered through showMorePosts.
                presenter.loadMorePosts();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the comment bar is open, a touch on the list closes it and is consumed, so
                // that touch neither scrolls nor taps a row.
                if (editBodyLayout.getVisibility() == View.VISIBLE) {
                    hideCommentInput();

                    return true;
                }
                return false;

            }
        });
    }

    private void initCommentViews() {
        editBodyLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        commentEdit = (EditText) findViewById(R.id.circleEt);
        sendView = (ImageView) findViewById(R.id.sendIv);
    }

    private void showCommentInput(final Comment replyTo, final Post toPost, final int commentIndex, final int postIndex) {
        editBodyLayout.setVisibility(View.VISIBLE);
        // The send listener is replaced on every call, so it always posts to the reply target and
        // post from the latest call. Text is checked after trimming, and an empty entry only shows
        // a toast.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = commentEdit.getText().toString().trim();
                if (commentText.length() > 0) {
                    // hideCommentInput clears the edit box, but commentText has already been read,
                    // so clearing here does not lose the comment.
                    hideCommentInput();
                    presenter.addComment(commentText, replyTo, toPost);
                } else {
                    Toast.makeText(SearchPostActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentEdit.setHint(replyTo == null ? "说点什么..." : ("回复" + replyTo.getUserName() + ":"));
        commentEdit.requestFocus();

        // Posted rather than called directly, so the keyboard request runs on a later main-loop
        // pass, after requestFocus and the visibility change have been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showKeyboardThenScroll(commentIndex, postIndex);
            }
        });

    }

    private void showKeyboardThenScroll(final int commentIndex, final int postIndex) {
        // With a null handler, onReceiveResult may run off the main thread, so the scroll is
        // posted through the main-thread handler. Only a result of RESULT_SHOWN schedules it; any
        // other result leaves the list where it is. The 500 ms delay gives the window time to
        // resize for the keyboard before positions are measured.
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_SHOWN) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollToComment(commentIndex, postIndex);
                        }
                    }, 500);
                }
            }
        };

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentEdit, 0, resultReceiver);
    }

    private void scrollToComment(int commentIndex, int postIndex) {
        int first = layoutManager.findFirstVisibleItemPosition();
        // The scroll is skipped if the post row is not attached. Its child index is its adapter position minus
        // the first visible position, e.g. post 7 with first visible 5 is child 2.
        View postView = layoutManager.getChildAt(postIndex - first);
        if (postView == null) {
            return;
        }
        CommentListView commentListView = (CommentListView) postView.findViewById(R.id.commentList);
        // Default case, used for a negative commentIndex: the whole post height is kept, so the
        // post's bottom edge lands on the input bar.
        int offset = postView.getHeight();
        if (commentListView != null && commentIndex >= 0) {
            View commentView = commentListView.getChildAt(commentIndex);
            int commentHeight = commentView.getHeight();
            // For a reply, the offset is the comment's height plus its summed Y across five
            // levels. For example, a height of 60 and a summed Y of 300 give 360.
            offset = commentHeight + (int) getViewOffset(commentView, 5);
        }
        // This turns the offset into the post's top position within the list, so the chosen bottom
        // edge sits at the input bar's top. For example, with a 1600 list, a 120 bar and a 360
        // offset: 1600 - 120 - 360 = 1120. The post top is placed at 1120, and its bottom edge
        // reaches 1480.
        offset = recyclerView.getHeight() - editBodyLayout.getHeight() - offset;
        layoutManager.scrollToPositionWithOffset(postIndex, offset);
    }

    // Sums the Y positions of the view and its ancestors, numAncestor levels deep.
    private float getViewOffset(View v, int numAncestor) {
        int count = 0;
        float y = 0;
        View parent = v;
        // The first pass adds v's own Y, so a depth of 5 covers v plus four ancestors. Every one
        // of those levels must exist, because getParent is cast and read again with no check.
        while (count < numAncestor) {
            y += parent.getY();
            parent = (View) parent.getParent();
            count++;
        }
        return y;
    }

    private void hideCommentInput() {
        // It clears the text, hides the bar and then hides the keyboard. A later showCommentInput
        // therefore always starts with an empty box.
        commentEdit.setText("");
        editBodyLayout.setVisibility(View.GONE);
        CircleUtil.hideSoftInput(this, commentEdit);
    }

    private void showCommentMenu(final Comment toComment, final Post toPost) {
        // A new sheet is built on each call and kept in the field so dismissCommentMenu can close
        // it from the button handlers.
        commentMenu = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_circle_comment_other, null);
        sheetView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the confirm dialog opens. The comment is removed only
                // when the positive button is pressed; any other button just closes the dialog.
                dismissCommentMenu();
                AlertDialogUtil.showDialog(SearchPostActivity.this, "确定要删除此条评论吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            presenter.removeComment(toComment, toPost);
                        }
                    }
                });
            }
        });
        sheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCommentMenu();
            }
        });
        commentMenu.setContentView(sheetView);
        // After setContentView, the sheet's parent is the bottom-sheet container that
        // BottomSheetBehavior is attached to, so the behavior and layout params are read from it.
        View parent = (View) sheetView.getParent();
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with UNSPECIFIED specs, giving the layout's natural height. Using
        // that height as the peek height makes the sheet open fully without a drag.
        sheetView.measure(0, 0);
        parent.setBackgroundColor(Color.TRANSPARENT);
        mBehavior.setPeekHeight(sheetView.getMeasuredHeight());
        // The container's CoordinatorLayout params are changed to top, horizontally centred
        // gravity, and its background is made transparent so only the inflated layout is drawn.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
        commentMenu.show();
    }

    private void dismissCommentMenu() {
        // Does nothing if no menu has been built yet or the current one is already closed.
        if (commentMenu != null && commentMenu.isShowing()) {
            commentMenu.dismiss();
        }
    }
}
