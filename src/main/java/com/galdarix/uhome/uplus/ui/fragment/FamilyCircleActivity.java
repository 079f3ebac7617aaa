/*
 * Shows a paged, pull-to-refresh feed of family-circle posts and lets the user like posts,
 * comment, reply and delete posts or comments. A FamilyCirclePresenter does the network work and
 * this activity acts as its view. Click handlers call presenter methods, and the results come back
 * through the sus* and fail callbacks, which patch circleItems in place and redraw rows of
 * FamilyCircleAdapter. The fields userItem, userGroupPostion, userChildPostion and comment record
 * which post and comment an action targets, so showCommentPop, favor or showDeleteDialog must set
 * them before the matching callback arrives. RxBus events and a push receiver keep the feed
 * current, and a layout listener scrolls the chosen post above the soft keyboard.
 */
package com.galdarix.uhome.uplus.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.family.MyFamilyListResult;
import com.galdarix.uhome.uplus.business.familycircle.FamilyCirclePresenter;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.business.familycircle.contract.FamilyCircleContract;
import com.galdarix.uhome.uplus.business.im.PushReceiver;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.activity.ChatXnActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyCircleDistributionActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyCircleNewMessageActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyCircleSearchActivity;
import com.galdarix.uhome.uplus.ui.adapter.FamiliesAdapter;
import com.galdarix.uhome.uplus.ui.adapter.FamilyCircleAdapter;
import com.galdarix.uhome.uplus.ui.widget.CommentListView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 家圈,视图层实现类
 */
public class FamilyCircleActivity extends Activity implements FamilyCircleContract.FamilyView, DialogInterface.OnCancelListener {
    /**
     * These four type strings are matched against the apiType of each FamilyCircleNewMessageInfo
     * posted on RxBus. A like or unlike edits a post's likes list, and a comment add or delete
     * edits its comments list.
     */
    private String typeLike = "HOME_GROUP_USER_LIKE";
    private String typeUnlike = "HOME_GROUP_USER_UNLIKE";
    private String typeAdd = "HOME_GROUP_USER_COMMENT_ADD";
    private String typeDelete = "HOME_GROUP_USER_COMMENT_DELETE";
    private RecyclerView mRecycle;
    private CircleItem userItem;//保存当前操作的动态信息
    /**
     * Holds the comment picked when the delete dialog is confirmed. susDeleteComment removes this
     * exact object from userItem's comments rather than removing by index.
     */
    private CommentItem deletingComment;
    private FamilyCirclePresenter presenter;
    private int userGroupPostion;// 保存当前操作的Item的位置
    private int userChildPostion;//保存当前操作的评论或回复的位置(如果是动态则为-1)
    /**
     * Backing list shared with FamilyCircleAdapter. It is only assigned in initView and is
     * afterwards cleared and refilled in place, so the adapter keeps working on the same instance.
     */
    private ArrayList<CircleItem> circleItems;

    private FamiliesAdapter familiesAdapter;
    private CustomPopupWindow topLeftPopWindow;

    private String comment;//保存当前评论的内容
    private View mSearch;
    // 发表评论或回复
    private LinearLayout edittextbody;
    private EditText editText;
    private ImageView sendIv;

    private ImageView families;
    /**
     * layoutManager drives the feed and is used to find visible rows and to scroll.
     * linearLayoutManager is created anew for each family picker popup.
     */
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MProgressDialog mProgressDialog;
    private FloatingActionButton distribution;

    private XRefreshView xRefreshView;
    private ImageView back;
    private TextView msg;
    /**
     * rxsub triggers refreshes and rxsub1 patches posts in place; onDestroy unsubscribes both.
     */
    private Subscription rxsub;
    private Subscription rxsub1;
    /**
     * Distance from the top of the chosen post's row down to its bottom, or down to the bottom of
     * the chosen comment when replying. It feeds the keyboard scroll offset.
     */
    private int mItemHeight;
    /**
     * List index of the post whose comment box is open, or -1 after the box closes. The keyboard
     * scroll targets adapter position postion + 1.
     */
    private int postion;
    /**
     * Bottom sheet for deleting a comment, rebuilt by each showCommentPop call whose type is not
     * ME_TO_OHTER.
     */
    BottomSheetDialog tt;
    private FamilyCircleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_family_circle);
        // initView must run first, because both subscriptions below use xRefreshView, circleItems
        // and adapter, which it creates.
        initView();
        // Any Intent posted on RxBus, whatever its content, restarts pull-to-refresh, and that
        // reloads the first page through presenter.getData.
        rxsub = RxBus.getDefault().toObservable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent bundle) {
                        xRefreshView.startRefresh();
                    }
                });

        // Applies a pushed change without reloading. It scans circleItems for the post whose
        // homeGroupId, as a string, equals info.getHomeId(), then edits that post's comments or
        // likes and redraws only its row.
        rxsub1 = RxBus.getDefault().toObservable(FamilyCircleNewMessageInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FamilyCircleNewMessageInfo>() {
                    @Override
                    public void call(FamilyCircleNewMessageInfo info) {
                        int num = circleItems.size();
                        for (int i = 0; i < num; i++) {
                            CircleItem circleItem = circleItems.get(i);
                            if (String.valueOf(circleItem.getHomeGroupId()).equals(info.getHomeId())) {
                                //此家圈是否在当前列表
                                if (typeAdd.equals(info.getApiType())) {
                                    // The comment is rebuilt from the pushed fields, including the
                                    // replied-to user, so a pushed reply keeps its target.
                                    CommentItem commentItem = new CommentItem();
                                    commentItem.setCommentId(info.getCommentId());
                                    commentItem.setComment(info.getContent());
                                    commentItem.setUserId(info.getPushUserId());
                                    commentItem.setUsername(info.getNickname());
                                    commentItem.setRepliedUserId(info.getRepliedUserId());
                                    commentItem.setRepliedUserName(info.getRepliedUserName());
                                    // A post with no comments yet may hold a null list, so one is
                                    // created before add.
                                    if (circleItem.getComments() == null) {
                                        circleItem.setComments(new ArrayList<CommentItem>());
                                    }
                                    circleItem.getComments().add(commentItem);
                                    // Adapter position 0 is the header view set in initView, so
                                    // list index i is redrawn at adapter position i + 1. For
                                    // example, the third post (i = 2) is row 3.
                                    adapter.notifyItemChanged(i + 1);
                                    // Returning after the first matching post ends the scan, so
                                    // each add or like event changes at most one post.
                                    return;
                                } else if (typeLike.equals(info.getApiType())) {
                                    FavortItem item = new FavortItem();
                                    item.setUserId(info.getPushUserId());
                                    item.setUsername(info.getNickname());
                                    if (circleItem.getLikes() == null) {
                                        circleItem.setLikes(new ArrayList<FavortItem>());
                                    }
                                    circleItem.getLikes().add(item);
                                    adapter.notifyItemChanged(i + 1);
                                    return;
                                } else if (typeDelete.equals(info.getApiType())) {
                                    if (circleItem.getComments() == null) {
                                        return;
                                    }
                                    // The comment is matched by commentId and the method returns
                                    // right after remove, since stepping a for-each on after
                                    // removing can throw ConcurrentModificationException. If
                                    // nothing matches, the scan goes on to later posts.
                                    for (CommentItem item : circleItem.getComments()) {
                                        if (item.getCommentId().equals(info.getCommentId())) {
                                            circleItem.getComments().remove(item);
                                            adapter.notifyItemChanged(i + 1);
                                            return;
                                        }
                                    }
                                } else if (typeUnlike.equals(info.getApiType())) {
                                    if (circleItem.getLikes() == null) {
                                        return;
                                    }
                                    // An unlike removes the first like whose userId equals the
                                    // pushing user's id, returning at once for the same reason.
                                    for (FavortItem item : circleItem.getLikes()) {
                                        if (item.getUserId().equals(info.getPushUserId())) {
                                            circleItem.getLikes().remove(item);
                                            adapter.notifyItemChanged(i + 1);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initView() {
        // 初始化主体
        presenter = new FamilyCirclePresenter();
        presenter.setView(this);
        presenter.setContext(this);
        circleItems = new ArrayList<>();
        mProgressDialog = new MProgressDialog(this);
        // Cancelling the progress dialog reaches onCancel, which cancels pending HTTP requests for
        // this activity.
        mProgressDialog.setOnCancelListener(this);
        // 分发功能
        distribution = (FloatingActionButton) findViewById(R.id.id_community_family_fab);
        // 家圈列表
        families = (ImageView) findViewById(R.id.id_family_my);

        back = (ImageView) findViewById(R.id.id_family_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        distribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(FamilyCircleActivity.this, "1002100028");
                Intent in = new Intent(FamilyCircleActivity.this, FamilyCircleDistributionActivity.class);
                startActivity(in);
            }
        });

        families.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(FamilyCircleActivity.this, "1002100034");
                mProgressDialog.show(R.string.please_wait);
                // Fetches the user's families behind a progress dialog. With exactly one family,
                // its chat opens directly with that family's id and name. Any other count,
                // including zero, shows the picker popup under this icon. On failure the dialog is
                // only dismissed.
                HomeManager.getInstance(FamilyCircleActivity.this).getFamilyList(new ResultHandler<MyFamilyListResult>() {
                    @Override
                    public void onSuccess(MyFamilyListResult myFamilyListResult) {
                        mProgressDialog.dismiss();
                        if (myFamilyListResult.getFamilyList().size() == 1) {
                            Intent intent = new Intent(FamilyCircleActivity.this, ChatXnActivity.class);
                            intent.putExtra("familyId", myFamilyListResult.getFamilyList().get(0).getId());
                            intent.putExtra("familyName", myFamilyListResult.getFamilyList().get(0).getName());
                            startActivity(intent);
                        } else {
                            showTopLeftPopWindow(myFamilyListResult.getFamilyList());
                        }
                    }

                    @Override
                    public void onFailure(HDError error, MyFamilyListResult errorMessage) {
                        mProgressDialog.dismiss();
                    }
                });


            }
        });

        mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论框显示时先收起评论框
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, -1, -1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key", false);
                    // A Bundle with "key" set to false is posted on RxBus each time the box is
                    // closed here, in onTouch, in onPause and in the layout listener. The first
                    // tap while the box is open only closes it; search opens on a later tap.
                    RxBus.getDefault().post(bundle);
                } else {
                    startActivity(FamilyCircleSearchActivity.getIntent(FamilyCircleActivity.this));
                    // Passing 0, 0 switches off the window transition animation for the search
                    // screen.
                    overridePendingTransition(0, 0);
                }
            }
        });
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        layoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(layoutManager);
        // circleItems was just created, so clearing it leaves it empty; the adapter is then built
        // on this same instance.
        circleItems.clear();
        adapter = new FamilyCircleAdapter(circleItems, this);
        adapter.setFamilyView(this);
        // setHeaderView returns the inflated header, so the unread-message label is looked up
        // inside it rather than in the activity layout.
        View mHeaderView = adapter.setHeaderView(R.layout.item_header_family_circle, mRecycle);
        msg = (TextView) mHeaderView.findViewById(R.id.msg_no);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FamilyCircleActivity.this, FamilyCircleNewMessageActivity.class);
                startActivity(intent);
            }
        });
        // Pull-up loading uses a release-to-load footer. Pulling up still works after
        // setLoadComplete(true), which susLoad and susLoadMore set when a page brings fewer than
        // 10 posts.
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        XRefreshViewFooter mFooterhView = new XRefreshViewFooter(this);
        adapter.setCustomLoadMoreView(mFooterhView);
        mRecycle.setAdapter(adapter);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        // Send starts disabled; the TextWatcher below turns it on whenever the text is non-empty.
        sendIv.setEnabled(false);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Trimmed text is used, so whitespace-only input shows the toast. The text is
                    // kept in comment because susComment builds the new CommentItem from it after
                    // success. A userChildPostion of -1 comments on the post itself; otherwise the
                    // reply names the author of the comment at that index in userItem.
                    String content = editText.getText().toString().trim();
                    if (content.length() > 0) {
                        comment = content;
                        if (userChildPostion == -1) {
                            presenter.comment(content, userItem.getHomeGroupId(), null, null);
                        } else {
                            CommentItem antherItem = userItem.getComments().get(userChildPostion);
                            presenter.comment(content, userItem.getHomeGroupId(), antherItem.getUserId(), antherItem.getUsername());
                        }
                        // The box is emptied as soon as the request is sent, not when it succeeds.
                        editText.setText("");
                    } else {
                        Toast.makeText(FamilyCircleActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled on any change and disabled only at length 0. Spaces alone
                // enable it, and the send handler then rejects them.
                sendIv.setEnabled(true);
                if (s.length() == 0) {
                    sendIv.setEnabled(false);
                }
            }
        });

        // onRefresh reloads the first page, answered by susLoad, and onLoadMore fetches the next
        // page, answered by susLoadMore. fail with REFRESH or LOADMORE ends either gesture.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadMoreData();
            }
        });

        // Starts the first load as soon as the screen is built.
        xRefreshView.startRefresh();

        //触摸列表时收起评论框
        mRecycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true when the box was open consumes the touch, so the same tap does
                // not also reach the list or an item.
                boolean stop = false;
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, -1, -1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key", false);
                    RxBus.getDefault().post(bundle);
                    stop = true;
                }
                return stop;
            }
        });

        final View view = findViewById(R.id.body);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //键盘显示且布局底部上移超过400像素时，认为软键盘弹起
                if (SystemUtils.isKeyBoardShow(FamilyCircleActivity.this) && oldBottom - bottom > 400) {
                    distribution.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key", true);
                    RxBus.getDefault().post(bundle);
                    // scrollToPositionWithOffset puts the top of row postion + 1 this many pixels
                    // below the list top. The value is body height minus box height minus
                    // mItemHeight, plus 48dp. For example, body 1800px, box 150px, mItemHeight
                    // 400px and 48dp = 144px at density 3 give 1394px.
                    int offset = view.getHeight() - edittextbody.getHeight() - mItemHeight + SystemUtils.dip2px(FamilyCircleActivity.this, 48);
                    layoutManager.scrollToPositionWithOffset(postion + 1, offset);

                } else if (bottom - oldBottom > 400) {
                    if (edittextbody.getVisibility() == View.VISIBLE) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key", false);
                        RxBus.getDefault().post(bundle);
                        edittextbody.setVisibility(View.GONE);
                        distribution.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        setFamilyCircleReceiver();
    }

    @Override
    public void susLoad(ArrayList<CircleItem> items, int weekTime) {
        xRefreshView.stopRefresh();
        circleItems.clear();
        circleItems.addAll(items);
        adapter.notifyDataSetChanged();
        if (items.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.setLoadComplete(false);
        }
    }

    @Override
    public void susLoadMore(ArrayList<CircleItem> oldItems, ArrayList<CircleItem> items, int weekTime) {
        // Appends the next page after the current posts. A short page of 3 marks loading complete,
        // while a full page of 10 only ends the load-more gesture.
        circleItems.addAll(items);
        adapter.notifyDataSetChanged();
        if (items.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void fail(CommentConfig.errorType errorType, String msg) {
        // Ends whichever gesture or progress dialog the failed operation started. The message
        // toast follows for every error type.
        switch (errorType) {
            case REFRESH:
                xRefreshView.stopRefresh();
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                break;
        }
        new MToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Dropping both bus subscriptions stops their callbacks from touching the views of a
        // destroyed activity.
        super.onDestroy();
        if (rxsub != null)
            rxsub.unsubscribe();
        if (rxsub1 != null)
            rxsub1.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the comment box, empties its text and hides the keyboard, then
        // posts the false "key" Bundle.
        updateEditTextBodyVisible(View.GONE, -1, -1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key", false);
        RxBus.getDefault().post(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is read from UplusApplication.fmlMsgUnread on every resume. Zero hides
        // the header label; 3 shows "3条新消息".
        if (UplusApplication.fmlMsgUnread == 0) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(UplusApplication.fmlMsgUnread + "条新消息");
            msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCommentPop(final CommentConfig.commentType config, final CircleItem item, final int groupPostion, final int childPostion) {
        // The target post and positions are saved first, because the send button, susComment and
        // the delete dialog all read userItem and userChildPostion later.
        userItem = item;
        userGroupPostion = groupPostion;
        userChildPostion = childPostion;
        if (config.equals(CommentConfig.commentType.ME_TO_OHTER)) {
            if (childPostion != -1) {// 回复某条评论，评论框提示回复某人
                editText.setHint("回复" + item.getComments().get(childPostion).getUsername() + ":");
            } else {// 评论动态
                editText.setHint("说点什么...");
            }
            updateEditTextBodyVisible(View.VISIBLE, groupPostion, childPostion);
        } else {// 弹出删除评论或回复的选项
            // A fresh sheet is built on each call. Its delete button closes the sheet and then
            // asks for confirmation.
            tt = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_circle_comment_other, null);
            contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tt != null && tt.isShowing()) {
                        tt.dismiss();
                    }
                    AlertDialogUtil.showDialog(FamilyCircleActivity.this, "确定要删除此条评论吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // The comment object is read at confirm time from the current
                                    // userChildPostion and stored, so that susDeleteComment can
                                    // remove it by identity.
                                    deletingComment = userItem.getComments().get(userChildPostion);
                                    presenter.deleteComment(deletingComment.getCommentId(), userItem.getHomeGroupId());
                                    break;
                            }
                        }
                    });

                }
            });

            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tt != null && tt.isShowing()) {
                        tt.dismiss();
                    }
                }
            });
            tt.setContentView(contentView);
            View parent = (View) contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) passes UNSPECIFIED specs, which yields the layout's natural height.
            // That height becomes the peek height, so the sheet opens showing all of its content.
            contentView.measure(0, 0);
            // The sheet's container is made transparent and its CoordinatorLayout gravity set to
            // top|center before show.
            parent.setBackgroundColor(Color.TRANSPARENT);
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER;
            parent.setLayoutParams(params);
            tt.show();
        }
    }

    /**
     * Opens or closes the comment box. When a post is given, it also measures how much of that
     * post's row lies above the point the keyboard scroll should reveal. groupId is the post's
     * list index and commentId is the comment's index, or -1. Closing passes -1, -1, which leaves
     * postion at -1.
     */
    public void updateEditTextBodyVisible(int visibility, int groupId, int commentId) {
        if (postion != -1) {
            postion = groupId;
        }
        postion = groupId;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // Visible children are counted from the first visible adapter position, and the header
        // shifts posts by one. For post 4 with first visible position 3, the child index is 2.
        View selectCircleItem = layoutManager.getChildAt(groupId + 1 - firstPosition);
        if (selectCircleItem != null) {
            mItemHeight = selectCircleItem.getHeight();
        }

        // For a reply, mItemHeight is cut back so it ends at the bottom of the chosen comment
        // instead of the bottom of the row.
        if (commentId != -1) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);

            if (commentLv != null) {

                View selectCommentItem = commentLv.getChildAt(commentId);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    int selectCommentItemOffset = 0;
                    // Walks up from the comment view towards the post row, adding at each level
                    // the gap between the child's bottom and its parent's height. For example, a
                    // comment bottom of 80 in a 100px list adds 20, and a list bottom of 250 in a
                    // 300px row adds 50. The total of 70 turns mItemHeight 300 into 230.
                    View parentView = selectCommentItem;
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
        // Showing the box hides the FAB, focuses the field and raises the keyboard. The layout
        // listener then scrolls once the keyboard has resized the body.
        if (visibility == View.VISIBLE) {
            distribution.setVisibility(View.GONE);
            editText.requestFocus();
            //弹出键盘
            SystemUtils.showKeyBoard(editText.getContext(), editText);

        } else if (View.GONE == visibility) {
            // 隐藏键盘
            editText.setText("");
            distribution.setVisibility(View.VISIBLE);
            SystemUtils.hideSoftInput(editText.getContext(), editText);

        }
    }

    @Override
    public void favor(CircleItem item, int groupPostion) {
        userItem = item;
        userGroupPostion = groupPostion;
        presenter.favor(item.getHomeGroupId());
    }

    @Override
    public void susDeleteComment() {
        // Removes the comment chosen at confirm time, wherever it now sits in userItem's list.
        userItem.getComments().remove(deletingComment);
        // Redraws only the affected post's row, shifted by one for the header.
        adapter.notifyItemChanged(userGroupPostion + 1);
    }

    // 评论成功
    @Override
    public void susComment(String commentid) {
        // The new comment shows the current user's name. When the name is empty, it shows the
        // mobile string with the four characters at indexes 3 to 6 replaced by "****", and
        // String.replace swaps every occurrence of that substring. The mobile string needs at
        // least 7 characters or substring throws.
        User user = UserManager.getInstance(this).getCurrentUser();
        String ne = user.getMobile().substring(3, 7);
        if (userChildPostion == -1) {// 评论的是动态
            CommentItem commentItem = new CommentItem();
            commentItem.setComment(comment);
            commentItem.setCommentId(commentid);
            commentItem.setUserId(user.getId());
            commentItem.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName()
                    : user.getMobile().replace(ne, "****"));
            if (userItem.getComments() == null) {
                userItem.setComments(new ArrayList<CommentItem>());
            }
            userItem.getComments().add(commentItem);
            adapter.notifyItemChanged(userGroupPostion + 1);
        } else {// 回复的评论
            // The replied-to user is taken from the comment at userChildPostion, which is expected
            // to still be the comment chosen when the box opened.
            CommentItem oldItem = userItem.getComments().get(userChildPostion);
            CommentItem commentItem = new CommentItem();
            commentItem.setCommentId(commentid);
            commentItem.setComment(comment);
            commentItem.setUserId(user.getId());
            commentItem.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName()
                    : user.getMobile().replace(ne, "****"));
            commentItem.setRepliedUserId(oldItem.getUserId());
            commentItem.setRepliedUserName(oldItem.getUsername());
            userItem.getComments().add(commentItem);
            adapter.notifyItemChanged(userGroupPostion + 1);
        }
        // Closing the box here also resets postion to -1 and clears the text.
        updateEditTextBodyVisible(View.GONE, -1, -1);
    }

    @Override
    public void susFavor(String favor) {
        // Any value other than "like" counts as an unlike. The first like whose userId matches the
        // current user is removed, and the loop breaks at once because the list has just shrunk
        // below num.
        if (!"like".equals(favor)) {// 若取消点赞
            User user = UserManager.getInstance(this).getCurrentUser();
            int num = userItem.getLikes().size();
            for (int i = 0; i < num; i++) {
                String id = userItem.getLikes().get(i).getUserId();
                if (id.equals(user.getId())) {
                    userItem.getLikes().remove(i);
                    break;
                }
            }
            adapter.notifyItemChanged(userGroupPostion + 1);
        } else {// 成功点赞
            User user = UserManager.getInstance(this).getCurrentUser();
            FavortItem item = new FavortItem();
            item.setAvatar(user.getAvatar());
            item.setUserId(user.getId());
            String ne = user.getMobile().substring(3, 7);
            // The like uses the same name, or masked mobile, fallback as susComment.
            item.setUsername(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobile().replace(ne, "****"));
            if (userItem.getLikes() == null) {
                userItem.setLikes(new ArrayList<FavortItem>());
            }
            userItem.getLikes().add(item);
            adapter.notifyItemChanged(userGroupPostion + 1);
        }

    }

    @Override
    public void susDeleteCircle() {
        // Removes the post at userGroupPostion, recorded by showDeleteDialog, and announces the
        // removal of adapter row userGroupPostion + 1. It then also calls notifyDataSetChanged,
        // which redraws everything.
        circleItems.remove(userGroupPostion);
        adapter.notifyItemRangeRemoved(userGroupPostion + 1, 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDeleteDialog(final CircleItem circleItem, int postion) {
        // Records the target for susDeleteCircle. The request itself uses the circleItem passed
        // in, while the later removal uses the recorded position.
        userItem = circleItem;
        userGroupPostion = postion;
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
        // Recreates the dialog if it is null before showing it.
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        mProgressDialog.show(0);
    }

    @Override
    public void dissProssessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void setFamilyCircleReceiver() {
        // Registers a push handler for data-change messages. A HOME_GROUP_USER_PUBLISH apiType
        // reloads the list. Any other apiType only shows the unread label with the current
        // UplusApplication.fmlMsgUnread, which this handler does not change.
        PushReceiver.setReceives("UPLUSSERVER_FAMILYCIRCLE_DATACHANGE", new OnReceiveInterface() {
            @Override
            public boolean receive(Context ctx, Message message) {
                if (message.getBody().getExtData().getApi().getApiType().equals("HOME_GROUP_USER_PUBLISH")) {
                    xRefreshView.startRefresh();
                } else {
                    msg.setText(UplusApplication.fmlMsgUnread + "条新消息");
                    msg.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    private void showTopLeftPopWindow(final List<MyFamily> myFamilyList) {
        // An open picker is dismissed before a new one is built, so only one shows at a time.
        if (topLeftPopWindow != null && topLeftPopWindow.isShowing()) {
            topLeftPopWindow.dismiss();
        }

        topLeftPopWindow = new CustomPopupWindow(this, R.layout.view_families_select_pop, -2, -2);
        topLeftPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        topLeftPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = topLeftPopWindow.getContentView();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_families_select);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        familiesAdapter = new FamiliesAdapter(getApplicationContext(), myFamilyList, new FamiliesAdapter.FamilyGroupCallback() {
            @Override
            public void callBack(int pos) {
                // Tapping row pos opens the chat for the family at that index, then closes the
                // popup.
                Intent intent = new Intent(FamilyCircleActivity.this, ChatXnActivity.class);
                intent.putExtra("familyId", myFamilyList.get(pos).getId());
                intent.putExtra("familyName", myFamilyList.get(pos).getName());
                startActivity(intent);
                topLeftPopWindow.dismiss();

            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(familiesAdapter);
        // The picker drops down directly under the families icon, with no offset.
        topLeftPopWindow.showAsDropDown(families, 0, 0);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Reached when the progress dialog is cancelled; it asks HttpRequestManager to cancel
        // requests for this activity.
        HttpRequestManager.cancelRequest(this);
    }
}
