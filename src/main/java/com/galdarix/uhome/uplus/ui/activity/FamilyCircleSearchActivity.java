/*
 * Shows a search screen for family-circle posts: the user types a term, sees matching posts in a
 * RecyclerView that pages on pull-up, and can comment on, reply to, like, or delete comments and
 * posts from the results. The activity is the view for SearchCirclePresenter: taps call presenter
 * methods (getData, loadMoreData, comment, favor, deleteComment, deleteCircle), and the presenter
 * answers through the sus* and fail callbacks. Between a request and its success callback, the
 * fields userItem, userGroupPostion, userChildPostion and comment hold the target. So
 * showCommentPop, favor or showDeleteDialog must run before the matching sus* callback. Each
 * success edits the local list in place, refreshes the affected row and posts an empty Intent on
 * RxBus.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.familycircle.SearchCirclePresenter;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.business.familycircle.contract.SearchCircleContract;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.adapter.FamilyCircleSearchAdapter;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.CommentListView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.SystemUtils;

import java.util.ArrayList;

public class FamilyCircleSearchActivity extends Activity implements SearchCircleContract.FamilyView {

    private TextView mSearchBtn;
    private BanPastingEditText mSearchEdt;
    private RecyclerView mRecycle;
    /**
     * Backing list handed to the adapter; susLoad refills this same instance rather than replacing
     * it, so the adapter's reference stays valid.
     */
    private ArrayList<CircleItem> circleItems;
    private TextView emtry;
    private FamilyCircleSearchAdapter adapter;
    private SearchCirclePresenter presenter;
    private MProgressDialog mProgressDialog;
    private EditText editText;
    private LinearLayout edittextbody;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the post whose input bar is open; the layout listener scrolls this row
     * so it sits above the input bar when the keyboard appears.
     */
    private int postion;
    private int userGroupPostion;
    /**
     * -1 means the action targets the post itself; otherwise it is the index into userItem's
     * comments being replied to or deleted.
     */
    private int userChildPostion;
    private CircleItem userItem;
    /**
     * Height of the selected row, trimmed in updateEditTextBodyVisible so that scrolling lines up
     * the tapped comment rather than the whole row.
     */
    private int mItemHeight;
    private String comment;
    private ImageView sendIv;
    private ImageView cleanImg;
    private XRefreshView xRefreshView;//刷新框架
    /**
     * Kept as a field so the sheet's own delete and cancel buttons can dismiss it.
     */
    BottomSheetDialog tt;
    /**
     * True while the search box is blank after trimming; decides whether the top button cancels or
     * searches.
     */
    private boolean isback=true;

   /**
    * Builds the launch Intent for this screen; callers start it themselves.
    */
   public static Intent getIntent(Context context){
      Intent intent=new Intent(context,FamilyCircleSearchActivity.class);
       return intent;
   }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_circle_search);
        presenter = new SearchCirclePresenter();
        presenter.setView(this);
        presenter.setContext(this);
        circleItems = new ArrayList<>();
        emtry = (TextView) findViewById(R.id.emtry);
        emtry.setVisibility(View.GONE);
        mSearchEdt = (BanPastingEditText) findViewById(R.id.search_edt);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        cleanImg = (ImageView) findViewById(R.id.img_clear_account);
        cleanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mSearchEdt.setText("");
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // With a blank box the button acts as cancel: the first tap only hides an open
                 // keyboard, and a later tap finishes the activity.
                 if(isback){
                     if(SystemUtils.isKeyBoardShow(FamilyCircleSearchActivity.this)){
                         SystemUtils.hideSoftInput(FamilyCircleSearchActivity.this,mSearchEdt);
                     }else{
                         finish();
                     }
                 }else {
                     // isback is false only when the trimmed text is non-empty, so the presenter
                     // always gets a non-blank term here.
                     String con=mSearchEdt.getText().toString().trim();
                     presenter.getData(con);
                 }

            }
        });
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        layoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(layoutManager);
        // The adapter gets this activity as its FamilyView so rows can call showCommentPop, favor
        // and showDeleteDialog.
        adapter = new FamilyCircleSearchAdapter(circleItems, this);
        adapter.setFamilyView(this);
        // Only pull-up loading is enabled: no pull-to-refresh, no auto-load on reaching the
        // bottom, and loading starts when the user releases the drag.
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);// 是否滚动到底部自动加载
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.enableReleaseToLoadMore(true);// 释放立刻刷新
        xRefreshView.enableRecyclerViewPullUp(false);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        mRecycle.setAdapter(adapter);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        mSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, so "   " still shows "取消" and hides the
                // clear icon.
                if (editable.toString().trim().length() == 0) {
                    cleanImg.setVisibility(View.INVISIBLE);
                    mSearchBtn.setText("取消");
                    isback=true;
                } else {
                    cleanImg.setVisibility(View.VISIBLE);
                    isback=false;
                    mSearchBtn.setText("检索");
                }
            }
        });

        sendIv = (ImageView) findViewById(R.id.sendIv);//发表
        sendIv.setEnabled(true);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the input bar and keyboard before sending; passing -1 clears the selected
                // row position.
                updateEditTextBodyVisible(View.GONE, -1, -1);
                if (null != presenter) {
                    String content = editText.getText().toString().trim();
                    comment = content;
                    if (content.length() > 0) {
                        // -1 sends a top-level comment on the post; otherwise the reply carries
                        // the id and name of the comment's author.
                        if (userChildPostion == -1) {
                            presenter.comment(content, userItem.getHomeGroupId(), null, null);
                        } else {
                            CommentItem item = userItem.getComments().get(userChildPostion);
                            presenter.comment(content, userItem.getHomeGroupId(), item.getUserId(), item.getUsername());
                        }

                    }
                } else {
                    Toast.makeText(FamilyCircleSearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**************刷新加载更多***************/
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Appending goes through susLoadMore, or through fail with LOADMORE.
                presenter.loadMoreData();
            }
        });
        /*************刷新加载更多 end ************/

        /*************编辑 start ************/
        mRecycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the input bar is open, a touch on the list only closes it and is consumed,
                // so it does not scroll or tap a row.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, -1, -1);
                    return true;
                }
                return false;

            }
        });
        final View panenlayout = findViewById(R.id.body);
        panenlayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                //这里就是布局改变后的回调, 布局属性参见上面的参数就可以了

                if (SystemUtils.isKeyBoardShow(FamilyCircleSearchActivity.this) && (oldBottom - bottom > 400)) {

                    // Puts the row's top at a y where its bottom meets the input bar, then moves
                    // it down 48dp. Example: panel 1800, bar 150, row 600 and 48dp = 144 px give
                    // 1800-150-600+144 = 1194.
                    int yOffset = panenlayout.getHeight() - edittextbody.getHeight()
                            - mItemHeight + SystemUtils.dip2px(FamilyCircleSearchActivity.this, 48);
                    layoutManager.scrollToPositionWithOffset(postion, yOffset);
                } else if ((bottom - oldBottom) > 400) {
                    if (edittextbody.getVisibility() == View.VISIBLE)
                        edittextbody.setVisibility(View.GONE);
                }


            }
        });
    }



    @Override
    public void susLoad(ArrayList<CircleItem> circleItems, int count) {
        xRefreshView.stopRefresh();
        // Clear and addAll keep the list instance shared with the adapter.
        this.circleItems.clear();
        this.circleItems.addAll(circleItems);
        adapter.notifyDataSetChanged();
        // Fewer than 10 results marks loading complete. For example, 7 results stop further
        // pull-up loading, while exactly 10 leave it enabled.
        if (circleItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.setLoadComplete(false);
        }
        emtry.setVisibility(View.GONE);
        // The empty view appears only when a search returns no posts.
        if (circleItems.size() == 0) {
            emtry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void susLoadMore(ArrayList<CircleItem> newFriendCircleItems, ArrayList<CircleItem> circleItems, int count) {
        // The new page from the circleItems argument is appended to the shown list.
        this.circleItems.addAll(circleItems);
        adapter.notifyDataSetChanged();
        // A short page of fewer than 10 ends paging; a full page just ends the current load so
        // another pull-up can fetch more.
        if (circleItems.size() < 10)
            xRefreshView.setLoadComplete(true);
        else {
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void fail(CommentConfig.errorType errorType, String errorMsg) {
        // Each failure type undoes its own UI state: a failed load-more stops the footer spinner,
        // and a failed comment, like or delete closes the progress dialog.
        switch (errorType) {
            case REFRESH:
                emtry.setVisibility(View.GONE);
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            case COMMENT:
                if(mProgressDialog!=null)
                    mProgressDialog.dismiss();
                break;
            case FAVER:
                if(mProgressDialog!=null)
                    mProgressDialog.dismiss();
                break;
            case DELETE:
                if(mProgressDialog!=null)
                    mProgressDialog.dismiss();
                break;
            default:

                break;
        }
        // A failure other than REFRESH shows the empty view if nothing is listed, while a REFRESH
        // failure leaves it hidden.
        if (errorType != CommentConfig.errorType.REFRESH && circleItems.isEmpty())
            emtry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Suppresses the transition animation when this screen pauses.
        overridePendingTransition(0, 0);
    }


    @Override
    public void showCommentPop(CommentConfig.commentType commentType, CircleItem circleItem, final int groupPostion, int childPostion) {
        // Stores the target so the send button, the delete confirmation and the later success
        // callbacks act on the same post and comment.
        this.userItem = circleItem;
        userGroupPostion = groupPostion;
        userChildPostion = childPostion;
        // ME_TO_OHTER opens the input bar to comment or reply; any other type opens a bottom sheet
        // for deleting the tapped comment.
        if (commentType.equals(CommentConfig.commentType.ME_TO_OHTER)) {
            if (childPostion != -1) {
                // A reply hint names the comment's author, for example "回复Tom:", while a top-level
                // comment gets a generic hint.
                editText.setHint("回复" + circleItem.getComments().get(childPostion).getUsername() + ":");
            } else {
                editText.setHint("说点什么...");
            }
            updateEditTextBodyVisible(View.VISIBLE, groupPostion, childPostion);
        } else {
            tt = new BottomSheetDialog(FamilyCircleSearchActivity.this, R.style.BottomSheetDialogStyle);
            View contentView = LayoutInflater.from(FamilyCircleSearchActivity.this).inflate(R.layout.dialog_circle_comment_other, null);
            contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tt != null && tt.isShowing()) {
                        tt.dismiss();
                    }
                    AlertDialogUtil.showDialog(FamilyCircleSearchActivity.this, "确定要删除此条评论吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE://取消
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE://确定
                                    dialog.dismiss();

                                    // Reads userItem and userChildPostion when the user confirms,
                                    // so it deletes whichever comment was last selected.
                                    presenter.deleteComment(userItem.getComments().get(userChildPostion).getCommentId(), userItem.getHomeGroupId());

                                    break;
                            }
                        }
                    });

                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tt != null && tt.isShowing()) {
                        tt.dismiss();
                    }
                }
            });

            tt.setContentView(contentView);
            // The parent is the bottom sheet's container view; its behavior and layout params
            // control how the sheet opens.
            View parent = (View) contentView.getParent();

            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // Measures with unspecified size so the content reports its natural height, which
            // becomes the peek height and opens the whole sheet at once.
            contentView.measure(0, 0);

            parent.setBackgroundColor(Color.TRANSPARENT);
            //设置高度
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            // Top gravity with a transparent container keeps only the inflated content visible.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);

            tt.show();
        }
    }

    /**
     * Shows or hides the comment input bar. It also records the row position and trims
     * mItemHeight, which the layout listener needs to scroll the row above the keyboard.
     */
    public void updateEditTextBodyVisible(int visibility, int groupPostion, int childPostion) {
        if (postion != -1)
            postion = groupPostion;
        postion = groupPostion;
        // Turns the adapter position into an index among the visible children; if the row is off
        // screen the view is null and mItemHeight keeps its old value.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = layoutManager.getChildAt(groupPostion - firstPosition);
        if (selectCircleItem != null) {
            mItemHeight = selectCircleItem.getHeight();
        }

        if (childPostion != -1) {
            // 偏移特定条目到指定位置
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(childPostion);
                if (selectCommentItem != null) {
                    //对于非(CircleItem和ListView（评论和点赞列表）)类型的ViewHolder，都需要减去它们的高度
                    int selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks up from the comment view to the row, adding the space below each child
                    // inside its parent. Example: a comment with bottom 300 in a 400-high list
                    // adds 100, and the list with bottom 900 in a 1000-high row adds 100. The row
                    // height 1000 becomes 800, so the scroll aligns the tapped comment's bottom.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                    mItemHeight -= selectCommentItemOffset;
                }
            }
        }
        edittextbody.setVisibility(visibility);
        // Opening focuses the input and shows the keyboard; closing hides the keyboard for the
        // input.
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            //弹出软键盘
            SystemUtils.showKeyBoard(FamilyCircleSearchActivity.this, editText);
        } else if (View.GONE == visibility) {
            SystemUtils.hideSoftInput(this, editText);
        }
    }

    @Override
    public void favor(CircleItem circleItem, int postion) {
        // Stores the post and position so susFavor updates the right row.
        userItem = circleItem;
        userGroupPostion = postion;
        presenter.favor(circleItem.getHomeGroupId());
    }


    @Override
    public void susDeleteComment() {
        // Removes the comment chosen in showCommentPop and redraws only that post's row.
        userItem.getComments().remove(userChildPostion);
        adapter.notifyItemChanged(userGroupPostion);
        // An empty Intent on RxBus tells subscribers that circle data changed.
        RxBus.getDefault().post(new Intent());
    }

    @Override
    public void susComment(String commentID) {
        User user = UserManager.getInstance(FamilyCircleSearchActivity.this).getCurrentUser();
        // Characters 3 to 6 of the mobile number are masked when the user has no name, so
        // "13812345678" becomes "138****5678"; this needs a mobile of at least 7 characters.
        String mobileMiddle=user.getMobile().substring(3,7);
        // Rebuilds the new comment locally from the current user and the text sent, instead of
        // reloading the search.
        if (userChildPostion == -1) {
            CommentItem commentItem = new CommentItem();
            commentItem.setComment(comment);
            commentItem.setCommentId(commentID);
            commentItem.setUserId(user.getId());
            commentItem.setUsername(TextUtils.isEmpty(user.getName())?user.getMobile().replace(mobileMiddle,"****"):user.getName());
            userItem.getComments().add(commentItem);
            adapter.notifyItemChanged(userGroupPostion);
        } else {

            CommentItem item = userItem.getComments().get(userChildPostion);
            CommentItem commentItem = new CommentItem();
            commentItem.setCommentId(commentID);
            commentItem.setComment(comment);
            commentItem.setUserId(user.getId());
            commentItem.setUsername(TextUtils.isEmpty(user.getName())?user.getMobile().replace(mobileMiddle,"****"):user.getName());
            // A reply also records the author of the comment it answers, taken from the stored
            // child position.
            commentItem.setRepliedUserId(item.getUserId());
            commentItem.setRepliedUserName(item.getUsername());
            userItem.getComments().add(commentItem);
            adapter.notifyItemChanged(userGroupPostion);
        }
        RxBus.getDefault().post(new Intent());
    }

    @Override
    public void susFavor(String faverID) {
        // "like" means the like was added; any other value is taken as removal of the current
        // user's like.
        if (!"like".equals(faverID)) {
            User user = UserManager.getInstance(FamilyCircleSearchActivity.this).getCurrentUser();
            // Removes only the first like by the current user and stops at once, so the cached
            // size j never goes past the shortened list.
            for (int i = 0, j = userItem.getLikes().size(); i < j; i++) {
                String id = userItem.getLikes().get(i).getUserId();
                if (id.equals(user.getId())) {
                    userItem.getLikes().remove(i);
                    break;
                }
            }
            adapter.notifyItemChanged(userGroupPostion);
        } else {
            User user = UserManager.getInstance(FamilyCircleSearchActivity.this).getCurrentUser();
            FavortItem item = new FavortItem();
            item.setAvatar(user.getAvatar());
            item.setUserId(user.getId());
            String mobileMiddle=user.getMobile().substring(3,7);
            // The new like uses the same masked display name as comments.
            item.setUsername(TextUtils.isEmpty(user.getName())?user.getMobile().replace(mobileMiddle,"****"):user.getName());
            userItem.getLikes().add(item);
            adapter.notifyItemChanged(userGroupPostion);
        }
        RxBus.getDefault().post(new Intent());
    }

    @Override
    public void susDeleteCircle() {
        // Removes the deleted post from the shared list and animates just that one row away.
        circleItems.remove(userGroupPostion);
        adapter.notifyItemRangeRemoved(userGroupPostion, 1);
        RxBus.getDefault().post(new Intent());
    }

    /**
     * Stores the target post and position, then deletes only after the user confirms.
     */
    @Override
    public void showDeleteDialog(final CircleItem circleItem, int postion) {
        this.userItem = circleItem;
        userGroupPostion = postion;
        AlertDialogUtil.showDialog(this, "确认要删除？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE://取消
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE://确定
                        dialog.dismiss();
                        presenter.deleteCircle(circleItem.getHomeGroupId());
                        break;
                }
            }
        });
    }

    @Override
    public void showProssessDialog() {
        // The progress dialog is created on first use and reused afterwards.
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        mProgressDialog.show(0);
    }

    @Override
    public void dissProssessDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open keyboard and consumes the key; only when no keyboard is shown
        // does it go to the default handling, which leaves the screen.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            if(SystemUtils.isKeyBoardShow(FamilyCircleSearchActivity.this)){
                SystemUtils.hideSoftInput(FamilyCircleSearchActivity.this,mSearchEdt);
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
