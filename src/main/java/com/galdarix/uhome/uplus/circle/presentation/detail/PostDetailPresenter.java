/*
 * Drives the post detail screen. Each action runs a domain use case on the io scheduler, receives
 * its result on the Android main thread, updates the Post model in place and then tells the view.
 * Loading, deleting, liking, unliking, commenting and removing a comment each show the loading
 * indicator first and share proError, which hides it again and picks a network or generic failure
 * tip. Ownership flags on the post, its likes and its comments are set by comparing ids with the
 * current user's id. start loads the post id given to the constructor.
 */
package com.galdarix.uhome.uplus.circle.presentation.detail;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeleteCommentBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeletePostBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostDetail;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishLikeTo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class PostDetailPresenter implements PostDetailContract.Presenter {

    private final static SimpleDateFormat LIMIT_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US);
    public static final String RET_CODE_SUCCESS = "00000";
    public static final int POST_LOAD_COUNT = 10;
    private PostDetailContract.View view;
    private Context context;

    private DeletePostBy deletePostBy;
    private PublishComment publishComment;
    private GetPostDetail getPostDetail;
    private GetCurrentAccount getCurrentAccount;
    private GetCurrentUser getCurrentUser;
    private PublishLikeTo publishLikeTo;
    /**
     * The id loaded by start; calling loadPost with another id does not change this field.
     */
    private long postId;
    private DeleteCommentBy deleteCommentBy;

    public PostDetailPresenter(PostDetailContract.View view, Context context, long postId,
                               GetPostDetail getPostDetail, GetCurrentAccount getCurrentAccount,
                               GetCurrentUser getCurrentUser, PublishComment publishComment,
                               DeletePostBy deletePostBy,
                               DeleteCommentBy deleteCommentBy,
                               PublishLikeTo publishLikeTo) {
        this.view = view;
        this.context = context;
        this.postId = postId;
        this.deletePostBy = deletePostBy;
        this.publishComment = publishComment;
        this.getCurrentAccount = getCurrentAccount;
        this.getCurrentUser = getCurrentUser;
        this.deleteCommentBy = deleteCommentBy;
        this.publishLikeTo = publishLikeTo;
        this.getPostDetail = getPostDetail;
        // Registers itself on the view here, so constructing the presenter is enough to wire the
        // pair.
        this.view.setPresenter(this);
    }

    /**
     * Builds the display name for a new like or comment: the account name, or, when that is empty,
     * a masked phone that keeps the first 3 characters and everything from index 7 on. For
     * example, 12345678901 becomes 123****8901. The phone must have at least 7 characters, or
     * substring throws.
     */
    private static String getUserName(Account account) {
        String name = account.getName();
        if (TextUtils.isEmpty(name)) {
            name = account.getPhone().substring(0, 3) + "****" + account.getPhone().substring(7);
        }
        return name;
    }

    @Override
    public void start() {
        loadPost(postId);
    }

    @Override
    public void openPreviousPage() {
        view.showPreviousPage();
    }

    /**
     * 从服务器加载帖子数据。
     *
     * @param postId 帖子id。
     */
    @Override
    public void loadPost(long postId) {
        // Long.MIN_VALUE marks a missing id, so no request is made.
        if (postId == Long.MIN_VALUE) {
            view.showFailTip();
            return;
        }
        // The indicator is hidden again by onComplete on success or by proError on failure.
        view.showLoadingIndicator(true);
        getPostDetail.executeUseCase(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Post>() {
                    @Override
                    public void onComplete() {
                        view.showLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(Post response) {
                        // processPost runs before showPost so the view already sees the deletable,
                        // my-like and my-comment flags.
                        processPost(response);
                        view.showPost(response);
                    }
                });
    }

    /**
     * Marks the post deletable when the current user wrote it, marks it liked when any like
     * carries the user's id, and flags each comment the user wrote. The current user is fetched
     * with a blocking call, which here runs on the main thread inside onNext. A null like list or
     * comment list is skipped.
     */
    private void processPost(Post post) {
        String userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId();
        post.setIsDeletable(userId.equals(post.getUserId()));
        // Reset first so the flag is true only when a matching like is found below.
        post.setIsMyLike(false);
        if (post.getLikeList() != null) {
            for (Like like : post.getLikeList()) {
                if (userId.equals(like.getUserId())) {
                    post.setIsMyLike(true);
                    break;
                }
            }
        }
        if (post.getCommentList() != null) {
            for (Comment comment : post.getCommentList()) {
                comment.setIsMyComment(userId.equals(comment.getUserId()));
            }
        }
    }

    @Override
    public void openPostDetails(Link link, Post post) {
        view.showPostDetails(link, post);
    }

    @Override
    public void removePost(final Post post) {
        view.showLoadingIndicator(true);
        // Post ids are strings in the model; parseLong throws NumberFormatException for a
        // non-numeric id.
        deletePostBy.executeUseCase(Long.parseLong(post.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Void aVoid) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onComplete() {
                        // The delete stream emits no items; completion is the success signal, and
                        // the view removes the post only then.
                        view.disposePost(post);
                        view.showLoadingIndicator(false);
                    }
                });
    }

    @Override
    public void likePost(final Post post) {
        view.showLoadingIndicator(true);
        publishLikeTo.executeUseCase(Long.parseLong(post.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onComplete() {
                        // Success is signalled by completion alone, so the new like is built
                        // locally from the current account and user rather than read from a
                        // response.
                        Like like = new Like();
                        // Both blocking reads run on the main thread, since this callback is
                        // observed there.
                        Account account = getCurrentAccount.executeUseCase().blockingSingle();
                        User user = getCurrentUser.executeUseCase().blockingSingle();
                        like.setUserId(account.getId());
                        like.setAvatar(user.getAvatarUrl());
                        like.setUserName(getUserName(account));
                        post.setIsMyLike(true);
                        // A post with no likes yet may have a null list, so the list is created
                        // before adding.
                        if (post.getLikeList() == null) {
                            post.setLikeList(new ArrayList<>());
                        }
                        post.getLikeList().add(like);
                        view.showLikePost(like, post);
                        view.showLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    @Override
    public void dislikePost(final Post post) {
        view.showLoadingIndicator(true);
        // Sends the same publishLikeTo request as likePost; only the local update on completion
        // differs.
        publishLikeTo.executeUseCase(Long.parseLong(post.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onComplete() {
                        // Removes the first like whose user id equals the current user's id and
                        // passes that like to the view.
                        String userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId();
                        Like like = null;
                        for (Iterator<Like> iterator = post.getLikeList().iterator(); iterator.hasNext(); ) {
                            like = iterator.next();
                            if (like.getUserId().equals(userId)) {
                                iterator.remove();
                                break;
                            }
                        }
                        post.setIsMyLike(false);
                        view.showDislikePost(like, post);
                        view.showLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    @Override
    public void addComment(final String content, final Comment parent, final Post post) {
        view.showLoadingIndicator(true);
        PublishComment.Request request;
        // A top-level comment sends null for the parent id and the replied-user fields; a reply
        // carries the parent's id, user id and user name.
        if (parent == null) {
            request = new PublishComment.Request(content, null, Long.parseLong(post.getId()), null, null);
        } else {
            request = new PublishComment.Request(content, parent.getId(), Long.parseLong(post.getId()), parent.getUserId(), parent.getUserName());
        }
        publishComment.executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PublishComment.Response>() {
                    @Override
                    public void onComplete() {
                        // Completion arrives after onNext has already added the comment, so the
                        // indicator is hidden last.
                        view.showLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(PublishComment.Response response) {
                        // Builds the displayed comment from the server's new id and create time
                        // plus the local text and the current account, so the view can show it
                        // without reloading the post.
                        Account account = getCurrentAccount.executeUseCase().blockingSingle();
                        Comment comment = new Comment();
                        comment.setId(response.getCommentId());
                        comment.setCreateTime(response.getCreateTime());
                        comment.setContent(content);
                        comment.setUserId(account.getId());
                        comment.setUserName(getUserName(account));
                        // Reply target fields are set only for replies, matching the request built
                        // above.
                        if (parent != null) {
                            comment.setRepliedUserId(parent.getUserId());
                            comment.setRepliedUserName(parent.getUserName());
                        }
                        comment.setIsMyComment(true);
                        if (post.getCommentList() == null) {
                            post.setCommentList(new ArrayList<>());
                        }
                        post.getCommentList().add(comment);
                        view.showComment(comment, post);
                    }
                });
    }

    @Override
    public void removeComment(final Comment comment, final Post post) {
        view.showLoadingIndicator(true);
        deleteCommentBy.executeUseCase(new DeleteCommentBy.Request(Long.parseLong(post.getId()), comment.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onComplete() {
                        view.showLoadingIndicator(false);
                        // The comment is removed only after the server confirms; List.remove
                        // matches with Comment.equals, so the instance passed in must match one in
                        // the list.
                        post.getCommentList().remove(comment);
                        view.disposeComment(comment, post);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proError(e);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(Void response) {
                    }
                });
    }

    private void proError(Throwable throwable) {
        // This is the shared error path. The indicator is hidden first so it does not stay on
        // after a failure. UnknownHostException, thrown when a host name cannot be resolved, shows
        // the unconnected tip; every other error shows the fail tip.
        view.showLoadingIndicator(false);
        if (throwable instanceof UnknownHostException) {
            view.showNetUnconnected();
        } else {
            view.showFailTip();
        }
        throwable.printStackTrace();
    }
}
