/*
 * Drives the family circle list screen from its view's calls: each user action starts one use case
 * through run, which subscribes on the io scheduler, delivers on the main thread and reports
 * network or other failures to the view. Loaded pages are flagged for the current account before
 * they are shown, and like, comment and delete results are applied to the Post objects in place
 * before the view is told. Paging state is the lastTime field, set from each response, and every
 * request goes into one CompositeDisposable that exit and cancelRequest clear.
 */
package com.galdarix.uhome.uplus.circle.presentation.list;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.circle.data.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeleteCommentBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeletePostBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostList;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishLikeTo;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyList;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The family circle list: pages of posts (newest first, later pages from the last page's time),
 * likes, comments and deletes on them, the unread new-message count kept by the circle's push
 * receiver, and the user's families for the family chat. Paging and the post flags work as on the
 * search page.
 */
class PostListPresenter implements PostListContract.Presenter {

    /** A full page means more may follow. */
    static final int POST_LOAD_COUNT = 10;

    /**
     * Milliseconds are followed by three literal zeros, so a clock time of 08:15:30.042 is sent as
     * "08:15:30.042000" after the date part.
     */
    private static final SimpleDateFormat LIMIT_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.US);

    private final PostListContract.View view;
    private final Context context;
    private final GetFamilyList getFamilyList;
    private final GetPostList getPostList;
    private final GetCurrentAccount getCurrentAccount;
    private final GetCurrentUser getCurrentUser;
    private final PublishLikeTo publishLikeTo;
    private final PublishComment publishComment;
    private final DeletePostBy deletePostBy;
    private final DeleteCommentBy deleteCommentBy;
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * The server's boundary time for the last page received; loadMorePosts continues from it, and
     * it stays null until a page arrives.
     */
    private String lastTime;

    PostListPresenter(PostListContract.View view, Context context, GetFamilyList getFamilyList,
                      GetPostList getPostList, GetCurrentAccount getCurrentAccount,
                      GetCurrentUser getCurrentUser, PublishLikeTo publishLikeTo,
                      PublishComment publishComment, DeletePostBy deletePostBy,
                      DeleteCommentBy deleteCommentBy) {
        this.view = view;
        // Only the application context is kept, for the database lookup in checkUnreadPost, so an
        // activity passed in is not retained through this field.
        this.context = context.getApplicationContext();
        this.getFamilyList = getFamilyList;
        this.getPostList = getPostList;
        this.getCurrentAccount = getCurrentAccount;
        this.getCurrentUser = getCurrentUser;
        this.publishLikeTo = publishLikeTo;
        this.publishComment = publishComment;
        this.deletePostBy = deletePostBy;
        this.deleteCommentBy = deleteCommentBy;
        // Registers itself with the view so that the view's actions come back to this presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshPostList() {
        // A refresh asks for the newest posts up to now with the INIT flag, and its result
        // replaces the shown list.
        loadPostList(false, LIMIT_TIME_FORMAT.format(new Date()), GetPostList.LoadFlag.INIT);
    }

    @Override
    public void loadMorePosts() {
        // Continues from the last page's time with the UPWARDS flag; before any page has loaded it
        // falls back to the current time.
        loadPostList(true, lastTime == null ? LIMIT_TIME_FORMAT.format(new Date()) : lastTime,
                GetPostList.LoadFlag.UPWARDS);
    }

    private void loadPostList(boolean more, String limitTime, GetPostList.LoadFlag flag) {
        // List loads pass showLoading false, so no loading indicator covers them.
        run(getPostList.executeUseCase(new GetPostList.RequestValues(POST_LOAD_COUNT, limitTime, flag)),
                response -> {
                    List<Post> posts = response.getPostList();
                    boolean hasMore = markPosts(posts);
                    // lastTime is overwritten on every page, refresh included, so the next
                    // loadMorePosts starts after whichever page arrived last.
                    lastTime = response.getLastDataTime();
                    if (more) {
                        view.showMorePosts(posts, hasMore);
                    } else {
                        view.showPostList(posts, hasMore);
                    }
                }, false);
    }

    /** Sets the delete, my-like and my-comment flags; true when the page came back full. */
    private boolean markPosts(List<Post> posts) {
        // Blocks for the current account's id, which is compared with the post's author, with each
        // like and with each comment.
        String uid = getCurrentAccount.executeUseCase().blockingSingle().getId();
        for (Post post : posts) {
            post.setIsDeletable(uid.equals(post.getUserId()));
            // Reset first, so a post keeps the flag only when a like by this account is found.
            post.setIsMyLike(false);
            if (post.getLikeList() != null) {
                for (Like like : post.getLikeList()) {
                    if (uid.equals(like.getUserId())) {
                        post.setIsMyLike(true);
                        break;
                    }
                }
            }
            if (post.getCommentList() != null) {
                for (Comment comment : post.getCommentList()) {
                    comment.setIsMyComment(uid.equals(comment.getUserId()));
                }
            }
        }
        // Example: 10 posts back means more may follow, while 7 means the end was reached.
        return posts.size() == POST_LOAD_COUNT;
    }

    @Override
    public void checkUnreadPost() {
        // Both the account lookup and the database count run inside the callable, so both happen
        // on the io thread.
        requests.add(Observable.fromCallable(() -> FamilyCircleNewMessageDao.getInstance(context)
                .queryUnreadCounts(getCurrentAccount.executeUseCase().blockingSingle().getId()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // A zero count hides any tip already shown; a failure only prints its stack
                    // trace and leaves the tip as it was.
                    if (count > 0) {
                        view.showUnreadTip(count);
                    } else {
                        view.disposeUnreadTip();
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void addPost() {
        view.showAddPost();
    }

    @Override
    public void removePost(Post post) {
        // The id must parse as a long, or parseLong throws before any request is made. The view
        // drops the post only when the delete completes; on error the completion action never
        // runs.
        run(deletePostBy.executeUseCase(Long.parseLong(post.getId())), v -> { }, true,
                () -> view.disposePost(post));
    }

    @Override
    public void likePost(Post post) {
        // After the request completes, a local Like is built from the account's id and name and
        // the current user's avatar, then appended to the post's like list, which is created when
        // missing.
        run(publishLikeTo.executeUseCase(Long.parseLong(post.getId())), v -> { }, true, () -> {
            Account account = getCurrentAccount.executeUseCase().blockingSingle();
            Like like = new Like();
            like.setUserId(account.getId());
            like.setAvatar(getCurrentUser.executeUseCase().blockingSingle().getAvatarUrl());
            like.setUserName(userName(account));
            post.setIsMyLike(true);
            if (post.getLikeList() == null) {
                post.setLikeList(new ArrayList<>());
            }
            post.getLikeList().add(like);
            view.showLikePost(like, post);
        });
    }

    @Override
    public void dislikePost(Post post) {
        // On completion removes the first like by this account from the post; if none is found,
        // the view gets null as the removed like. The post's like list must exist at this point.
        run(publishLikeTo.executeUseCase(Long.parseLong(post.getId())), v -> { }, true, () -> {
            String uid = getCurrentAccount.executeUseCase().blockingSingle().getId();
            Like removed = null;
            for (Iterator<Like> it = post.getLikeList().iterator(); it.hasNext(); ) {
                Like like = it.next();
                if (uid.equals(like.getUserId())) {
                    it.remove();
                    removed = like;
                    break;
                }
            }
            post.setIsMyLike(false);
            view.showDislikePost(removed, post);
        });
    }

    @Override
    public void addComment(String content, Comment commentTo, Post post) {
        long postId = Long.parseLong(post.getId());
        // Without a target the comment goes to the post itself; a reply also carries the target
        // comment's id and its author's id and name.
        PublishComment.Request request = commentTo == null
                ? new PublishComment.Request(content, null, postId, null, null)
                : new PublishComment.Request(content, commentTo.getId(), postId,
                commentTo.getUserId(), commentTo.getUserName());
        // The comment is built in onNext because the response supplies its id and create time; the
        // rest comes from the request and the current account.
        run(publishComment.executeUseCase(request), response -> {
            Account account = getCurrentAccount.executeUseCase().blockingSingle();
            Comment comment = new Comment();
            comment.setId(response.getCommentId());
            comment.setCreateTime(response.getCreateTime());
            comment.setContent(content);
            comment.setUserId(account.getId());
            comment.setUserName(userName(account));
            if (commentTo != null) {
                comment.setRepliedUserId(commentTo.getUserId());
                comment.setRepliedUserName(commentTo.getUserName());
            }
            comment.setIsMyComment(true);
            if (post.getCommentList() == null) {
                post.setCommentList(new ArrayList<>());
            }
            post.getCommentList().add(comment);
            view.showComment(comment, post);
        }, true);
    }

    @Override
    public void removeComment(Comment comment, Post post) {
        run(deleteCommentBy.executeUseCase(new DeleteCommentBy.Request(Long.parseLong(post.getId()), comment.getId())),
                v -> { }, true, () -> {
                    // The comment is removed from the post's list by equals, and the view is told
                    // only after the delete completes.
                    post.getCommentList().remove(comment);
                    view.disposeComment(comment, post);
                });
    }

    @Override
    public void openUnreadPostList() {
        view.showUnreadPostList();
    }

    @Override
    public void openPostDetails(Link link, Post post) {
        view.showPostDetails(link, post);
    }

    @Override
    public void goBack() {
        view.goBack();
    }

    @Override
    public void exit() {
        // clear disposes every running request but leaves the container usable for later calls.
        requests.clear();
    }

    @Override
    public void openSearchBox() {
        view.showSearchBox();
    }

    @Override
    public void enterLeboScreen() {
        view.jumpLeboScreenView();
    }

    @Override
    public void toViewFamilyList() {
        run(getFamilyList.executeUseCase(), view::showFamilyList, true);
    }

    @Override
    public void enterChatTo(Family family) {
        view.jumpToChatPageBy(family);
    }

    @Override
    public void cancelRequest() {
        // The indicator is hidden here because a disposed request reaches neither its error
        // handler nor its complete handler.
        requests.clear();
        view.showLoadingIndicator(false);
    }

    /**
     * Shorthand for a request with nothing to do on completion.
     */
    private <T> void run(Observable<T> request, Consumer<T> onNext, boolean showLoading) {
        run(request, onNext, showLoading, () -> { });
    }

    /** Runs the request off the main thread; the loading indicator covers it when asked. */
    private <T> void run(Observable<T> request, Consumer<T> onNext, boolean showLoading,
                         io.reactivex.functions.Action onComplete) {
        // Turned on before subscribing; both the error and the complete handler turn it off,
        // whether or not this call turned it on.
        if (showLoading) {
            view.showLoadingIndicator(true);
        }
        requests.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, error -> {
                    view.showLoadingIndicator(false);
                    // A failed host lookup is shown as no network; any other error gets the
                    // general fail tip.
                    if (error instanceof UnknownHostException) {
                        view.showNetUnconnected();
                    } else {
                        view.showFailTip();
                    }
                    error.printStackTrace();
                }, () -> {
                    view.showLoadingIndicator(false);
                    // Runs on the main thread, after the indicator is hidden.
                    onComplete.run();
                }));
    }

    /** The account name, else the phone number with its middle four digits masked. */
    private static String userName(Account account) {
        String name = account.getName();
        if (TextUtils.isEmpty(name)) {
            // Keeps the first three characters and everything from index 7 on, so "12345678901"
            // becomes "123****8901"; a phone shorter than seven characters makes substring throw.
            name = account.getPhone().substring(0, 3) + "****" + account.getPhone().substring(7);
        }
        return name;
    }
}
