/*
 * Drives the post search screen by running the search, delete, like and comment use cases on the
 * io scheduler and delivering their results to the view on the Android main thread. A search
 * stores the keyword and loads the first page from the current time. Each successful page records
 * the response's last data time, which later page loads pass as their limit so paging continues
 * from there. Every loaded post is marked with whether the current account may delete it, has
 * liked it and wrote each of its comments. Like, dislike and comment changes are applied to the
 * in-memory post only after the server request succeeds. Every failure goes through one handler
 * that hides the loading indicator and picks a network or generic tip.
 */
package com.galdarix.uhome.uplus.circle.presentation.search;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeleteCommentBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeletePostBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishLikeTo;
import com.galdarix.uhome.uplus.circle.domain.usecase.SearchPostByKeyWord;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class SearchPostPresenter implements SearchPostContract.Presenter {

  /**
   * Page size for each search request; a page of exactly this many posts is taken to mean more may
   * follow.
   */
  public static final int POST_LOAD_COUNT = 10;
  public static final String RET_CODE_SUCCESS = "00000";

  private SearchPostContract.View view;

  private Context context;

  private SearchPostByKeyWord searchPostByKeyWord;

  private GetCurrentAccount getCurrentAccount;

  private GetCurrentUser getCurrentUser;

  private DeletePostBy deletePostBy;

  private PublishComment publishComment;

  private DeleteCommentBy deleteCommentBy;

  private PublishLikeTo publishLikeTo;

  /**
   * Limit time for the next page, taken from the last successful response; null until the first
   * page arrives, in which case loadMorePosts uses the current time.
   */
  private String lastTime;

  /**
   * Keyword of the latest searchPost call, reused by loadMorePosts; searchPost must run first or
   * later pages are requested with a null keyword.
   */
  private String keyword;

  /**
   * Formats the limit time as milliseconds followed by a literal 000, giving six fractional
   * digits, so .123 is sent as .123000.
   */
  private static final SimpleDateFormat LIMIT_TIME_FORMAT = new SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.US);

  public SearchPostPresenter(SearchPostContract.View view, Context context,
                             SearchPostByKeyWord searchPostByKeyWord, GetCurrentAccount getCurrentAccount,
                             GetCurrentUser getCurrentUser, PublishComment publishComment,
                             DeletePostBy deletePostBy, DeleteCommentBy deleteCommentBy, PublishLikeTo publishLikeTo) {
    this.view = view;

    this.context = context;

    this.searchPostByKeyWord = searchPostByKeyWord;

    this.getCurrentAccount = getCurrentAccount;
    this.getCurrentUser = getCurrentUser;

    this.deletePostBy = deletePostBy;

    this.publishComment = publishComment;

    this.deleteCommentBy = deleteCommentBy;

    this.publishLikeTo = publishLikeTo;
    // Registered last, once every collaborator field is set, so any call the view makes on
    // receiving the presenter finds them ready.
    this.view.setPresenter(this);
  }

  /**
   * Uses the account name when present; otherwise masks the phone number by keeping its first
   * three characters and everything from index 7, so 12345678901 becomes 123****8901. In that case
   * the phone must have at least seven characters.
   */
  private static String getUserName(Account account) {
    String username = account.getName();
    if (TextUtils.isEmpty(username)) {
      username = account.getPhone()
              .substring(0, 3) + "****" + account.getPhone()
              .substring(7);
    }
    return username;
  }

  /**
   * Current time in the limit-time format, used as the starting limit for a new search.
   */
  public String getTime() {
    return LIMIT_TIME_FORMAT.format(new Date());
  }

  /**
   * Nothing is loaded here; results appear only after searchPost is called.
   */
  @Override
  public void start() {

  }

  @Override
  public void openPreviousPage() {
    view.showPreviousPage();
  }

  /**
   * Continues the current search in the UPWARDS direction from the stored limit time.
   */
  @Override
  public void loadMorePosts() {
    loadPostList(true, lastTime == null ? getTime() : lastTime,
            SearchPostByKeyWord.LoadFlag.UPWARDS);
  }

  @Override
  public void searchPost(String keyword) {
    this.keyword = keyword;
    // A new search always starts from now with the INIT flag, regardless of any stored lastTime.
    loadPostList(false, getTime(), SearchPostByKeyWord.LoadFlag.INIT);
  }

  /**
   * Shared by first-page and later-page loads; isLoadMore selects which view callback receives the
   * posts and whether an empty result may be shown.
   */
  private void loadPostList(boolean isLoadMore, String limitTime,
                            SearchPostByKeyWord.LoadFlag loadFlag) {
    // The indicator is hidden by the completion callback on success or by proError on failure.
    view.showLoadingIndicator(true);
    // Any earlier empty-result message is hidden before each request.
    view.showEmptyResult(false);
    searchPostByKeyWord.executeUseCase(
            new SearchPostByKeyWord.Request(POST_LOAD_COUNT, limitTime, keyword, loadFlag))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              List<Post> postList = response.getPostList();
              // Only an empty first page shows the empty state; an empty later page just reaches
              // showMorePosts with hasMore false, since 0 is not 10.
              if (!isLoadMore && postList.isEmpty()) {
                view.showEmptyResult(true);
              }
              // Runs before the view callbacks so the posts they receive already carry the
              // ownership, like and comment flags.
              boolean hasMore = processPostList(postList);
              lastTime = response.getLastDataTime();
              if (isLoadMore) {
                view.showMorePosts(postList, hasMore);
              } else {
                view.showPostList(postList, hasMore);
              }
            }, error -> proError(error), () -> view.showLoadingIndicator(false));
  }

  /**
   * Returns true when the page is full, for example 10 posts gives true and 7 gives false. It
   * reads the current account id with blockingSingle, which blocks the calling thread until the
   * account emits, and compares that id with each post's author, like authors and comment authors.
   */
  private boolean processPostList(List<Post> postList) {
    boolean hasMore = (POST_LOAD_COUNT == postList.size()) ? true : false;
    String uId = getCurrentAccount.executeUseCase().blockingSingle().getId();
    for (Post post : postList) {
      post.setIsDeletable(uId.equals(post.getUserId()));
      // Reset first so the flag becomes true only when one of the post's likes belongs to the
      // current account; the scan stops at the first match.
      post.setIsMyLike(false);
      List<Like> likeList = post.getLikeList();
      if (null != likeList) {
        for (Like userId : likeList) {
          if (uId.equals(userId.getUserId())) {
            post.setIsMyLike(true);
            break;
          }
        }
      }
      List<Comment> commentList = post.getCommentList();
      if (null != commentList) {
        for (Comment userId : commentList) {
          userId.setIsMyComment(uId.equals(userId.getUserId()));
        }
      }
    }
    return hasMore;
  }

  @Override
  public void openPostDetails(Link link, Post post) {
    view.showPostDetails(link, post);
  }

  @Override
  public void removePost(Post post) {
    view.showLoadingIndicator(true);
    // The post id string must parse as a long, or Long.parseLong throws NumberFormatException
    // before any request is made.
    deletePostBy.executeUseCase(Long.parseLong(post.getId()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Void>() {

              @Override
              public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

              }

              @Override
              public void onNext(@io.reactivex.annotations.NonNull Void aVoid) {

              }

              @Override
              public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                proError(e);
              }

              // The request emits no items, so the post is removed from the view only on
              // completion.
              @Override
              public void onComplete() {
                view.disposePost(post);
                view.showLoadingIndicator(false);
              }
            });
  }

  @Override
  public void likePost(Post post) {
    view.showLoadingIndicator(true);
    publishLikeTo.executeUseCase(Long.parseLong(post.getId()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Void>() {

              // The local post is updated only on completion, since the request emits no data. A
              // null like list is created first.
              @Override
              public void onComplete() {
                view.showLoadingIndicator(false);
                Like like = new Like();
                // Both the current user and the current account are read synchronously; the avatar
                // comes from the user, and the id and the plain or masked name come from the
                // account.
                User user = getCurrentUser.executeUseCase().blockingSingle();
                Account account = getCurrentAccount.executeUseCase().blockingSingle();
                like.setUserId(account.getId());
                like.setAvatar(user.getAvatarUrl());
                like.setUserName(getUserName(account));
                post.setIsMyLike(true);
                if (post.getLikeList() == null) {
                  post.setLikeList(new ArrayList<>());
                }
                post.getLikeList().add(like);
                view.showLikePost(like, post);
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
  public void dislikePost(Post post) {
    view.showLoadingIndicator(true);
    // Sends the same like request as likePost for this post id; only the local handling differs,
    // removing the current account's like instead of adding one.
    publishLikeTo.executeUseCase(Long.parseLong(post.getId()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Void>() {
              @Override
              public void onComplete() {
                String userId = getCurrentAccount.executeUseCase()
                        .blockingSingle().getId();
                Like dislikeUserId = null;
                // Removes the first like whose user id equals the current account id. When none
                // matches, dislikeUserId keeps the last like visited, or null when the list is
                // empty, and that value goes to the view.
                for (Iterator<Like> iterator = post.getLikeList().iterator();
                     iterator.hasNext(); ) {
                  dislikeUserId = iterator.next();
                  if (dislikeUserId.getUserId().equals(userId)) {
                    iterator.remove();
                    break;
                  }
                }

                // The flag is cleared whether or not a matching like was found.
                post.setIsMyLike(false);

                view.showDislikePost(dislikeUserId, post);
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
  public void addComment(String content, Comment replay, Post post) {
    view.showLoadingIndicator(true);
    PublishComment.Request request;
    // A null replay means a comment on the post itself, so the reply id, replied user id and
    // replied user name are all sent as null; otherwise they are taken from the comment being
    // answered.
    if (replay == null) {
      request = new PublishComment.Request(content, null, Long.parseLong(post.getId()), null, null);
    } else {
      request = new PublishComment.Request(content, replay.getId(), Long.parseLong(post.getId()),
              replay.getUserId(), replay.getUserName());
    }
    publishComment.executeUseCase(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PublishComment.Response>() {
              // Only hides the indicator; the comment itself is added in onNext, which RxJava
              // delivers before completion.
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
              public void onNext(PublishComment.Response response) {
                // Builds the local comment from the server's id and create time plus the text
                // typed here. A null comment list is created first.
                Account account = getCurrentAccount.executeUseCase().blockingSingle();
                Comment comment = new Comment();
                comment.setId(response.getCommentId());
                comment.setCreateTime(response.getCreateTime());
                comment.setContent(content);
                comment.setUserId(account.getId());
                comment.setUserName(getUserName(account));
                // Replied user fields are copied only for replies, matching what was sent in the
                // request.
                if (replay != null) {
                  comment.setRepliedUserId(replay.getUserId());
                  comment.setRepliedUserName(replay.getUserName());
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
  public void removeComment(Comment comment, Post post) {
    view.showLoadingIndicator(true);
    // The request carries the post id parsed to a long together with the comment id.
    deleteCommentBy.executeUseCase(new DeleteCommentBy.Request(Long.parseLong(post.getId()), comment.getId()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
      @Override
      public void onComplete() {
        view.showLoadingIndicator(false);
        // List.remove drops the first element equal to the given comment under its equals method.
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

  /**
   * Central error path for every request: it hides the loading indicator, shows the network
   * message for UnknownHostException, which signals that a host name could not be resolved, and
   * shows the generic failure tip for anything else.
   */
  private void proError(Throwable throwable) {
    view.showLoadingIndicator(false);
    if (throwable instanceof UnknownHostException) {
      view.showNetUnconnected();
    } else {
      view.showFailTip();
    }
    throwable.printStackTrace();
  }
}
