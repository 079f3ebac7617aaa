/*
 * Implements the family-circle data source by calling a Retrofit API on the app server and turning
 * its envelope responses into domain results. Every method builds a request from its arguments,
 * calls the API, then checks isSuccess and throws an Exception carrying getRetInfo, so a
 * server-side failure reaches subscribers as onError. Queries map the response data into use-case
 * Response objects or models. Commands with no result flatMap a successful response to
 * Observable.empty(), so they complete without emitting anything. The only state is the API proxy
 * created in the constructor, which all methods share.
 */
package com.galdarix.uhome.uplus.circle.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.data.net.FamilyCircleApi;
import com.galdarix.uhome.uplus.circle.data.net.bean.DeleteCommentRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.NewPostBean;
import com.galdarix.uhome.uplus.circle.data.net.bean.PostDetailResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishCommentRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishCommentResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishLikeResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishPostRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.SearchFamilyCircleRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.SearchFamilyCircleResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.ShowFamilyCircleRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.ShowFamilyCircleResponse;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.usecase.CommentPayload;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.domain.model.PostItem;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostList;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.SearchPostByKeyWord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FamilyCircleRepository implements FamilyCircleDataSource {

    /**
     * Created once per repository instance and used by every data-source method below.
     */
    private FamilyCircleApi familyCircleApi;

    public FamilyCircleRepository() {
        // The base URL ends in a slash because Retrofit resolves the interface's relative endpoint
        // paths against it.
        familyCircleApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://api.example:7503/emuplus/homegroups/", FamilyCircleApi.class);
    }

    @Override
    public Observable<GetPostList.Response> getPostList(final GetPostList.RequestValues requestValues) {

        // The request carries page size, timestamp cursor and the flag's string form; a null flag
        // throws a NullPointerException here, before any network call is made.
        return familyCircleApi.showFamilyCircle(new ShowFamilyCircleRequest(
                requestValues.getCountPerPage(),
                requestValues.getTimeStamp(),
                requestValues.getFlag().toString()))
                .map(new Function<ShowFamilyCircleResponse, GetPostList.Response>() {
                    @Override
                    public GetPostList.Response apply(@NonNull ShowFamilyCircleResponse showFamilyCircleResponse) throws Exception {
                        // Throwing inside map ends the stream with onError, with the server's
                        // retInfo as the exception message.
                        if (!showFamilyCircleResponse.isSuccess()) {
                            throw new Exception(showFamilyCircleResponse.getRetInfo());
                        }

                        // Pairs the page's last data time with its home groups; getData() is read
                        // twice without a null check, so a success response with no data fails
                        // here with a NullPointerException.
                        return new GetPostList.Response(showFamilyCircleResponse.getData().getLastDataTime(),
                                showFamilyCircleResponse.getData().getHomeGroups());
                    }
                });
    }

    @Override
    public Observable<Post> getPostDetail(long postId) {

        // Validation sits in doOnNext: an exception thrown there errors the stream, so the
        // following map only ever sees successful responses.
        return familyCircleApi.detailFamilyCircle(postId)
                .doOnNext(new Consumer<PostDetailResponse>() {
                    @Override
                    public void accept(@NonNull PostDetailResponse postDetailResponse) throws Exception {
                        if (!postDetailResponse.isSuccess()) {
                            throw new Exception(postDetailResponse.getRetInfo());
                        }
                    }
                })
                .map(new Function<PostDetailResponse, Post>() {
                    @Override
                    public Post apply(@NonNull PostDetailResponse postDetailResponse) throws Exception {
                        // The payload is returned as received, so a null data field would reach
                        // map as null, which RxJava rejects with an error.
                        return postDetailResponse.getData();
                    }
                });
    }

    @Override
    public Observable<Void> publishPost(String content, int type, List<PostItem> postItemList) {
        // Converts each PostItem to a NewPostBean in the same order; an empty list sends an empty
        // bean list, and a null list throws at size() before the request is built.
        List<NewPostBean> postBeanList = new ArrayList<>();
        for (int i = 0; i < postItemList.size(); i++) {
            postBeanList.add(new NewPostBean(postItemList.get(i)));
        }

        PublishPostRequest postRequest = new PublishPostRequest(content, type, postBeanList);

        // On success the flatMap returns an empty source, so subscribers get onComplete with no
        // onNext and should react to completion rather than to an item.
        return familyCircleApi.distributionFamilyCircle(postRequest)
                .flatMap(new Function<CommonResponse, ObservableSource<Void>>() {
                    @Override
                    public ObservableSource<Void> apply(@NonNull CommonResponse commonResponse) throws Exception {
                        if (!commonResponse.isSuccess()) {
                            throw new Exception(commonResponse.getRetInfo());
                        }
                        return Observable.empty();
                    }
                });
    }

    @Override
    public Observable<Void> deletePostBy(Long postId) {

        // Same success-then-empty pattern as publishPost; the boxed postId is handed to the API
        // unchanged.
        return familyCircleApi.destroyFamilyCircle(postId)
                .flatMap(new Function<CommonResponse, ObservableSource<Void>>() {
                    @Override
                    public ObservableSource<Void> apply(@NonNull CommonResponse commonResponse) throws Exception {
                        if (!commonResponse.isSuccess()) {
                            throw new Exception(commonResponse.getRetInfo());
                        }
                        return Observable.empty();
                    }
                });
    }

    @Override
    public Observable<SearchPostByKeyWord.Response> searchPostBy(SearchPostByKeyWord.Request request) {

        // The fourth constructor argument is always null and the sixth always 2 for this search;
        // the other fields come from the request, and a null flag throws before the call.
        return familyCircleApi.searchFamilyCircle(new SearchFamilyCircleRequest(
                request.getCountPerPage(),
                request.getKeyWord(),
                null,
                request.getTimeStamp(),
                request.getFlag().toString(), 2))
                .map(new Function<SearchFamilyCircleResponse, SearchPostByKeyWord.Response>() {
                    @Override
                    public SearchPostByKeyWord.Response apply(@NonNull SearchFamilyCircleResponse searchFamilyCircleResponse) throws Exception {
                        if (!searchFamilyCircleResponse.isSuccess()) {
                            throw new Exception(searchFamilyCircleResponse.getRetInfo());
                        }

                        // Builds the same cursor-plus-list shape as getPostList, so both can be
                        // paged the same way by their callers.
                        return new SearchPostByKeyWord.Response(searchFamilyCircleResponse.getData().getLastDataTime(),
                                searchFamilyCircleResponse.getData().getHomeGroups());
                    }
                });
    }

    @Override
    public Observable<PublishComment.Response> publishComment(PublishComment.Request request) {

        // Five fields of the use-case request (content, target comment id, target post id, replied
        // user id and name) are copied into a CommentInput, which is wrapped in the outgoing
        // request.
        return familyCircleApi.familyCircleComment(new PublishCommentRequest(new CommentPayload.CommentInput(request.getContent(),
                request.getTargetCommentId(), request.getTargetPostId(), request.getRepliedUserId(), request.getRepliedUserName())))
                .map(new Function<PublishCommentResponse, PublishComment.Response>() {
                    @Override
                    public PublishComment.Response apply(@NonNull PublishCommentResponse publishCommentResponse) throws Exception {
                        if (!publishCommentResponse.isSuccess()) {
                            throw new Exception(publishCommentResponse.getRetInfo());
                        }
                        // The response's data already has the use-case Response type, so it is
                        // returned without conversion.
                        return publishCommentResponse.getData();
                    }
                });
    }

    @Override
    public Observable<Void> deleteCommentBy(Long postId, String commentId) {

        // The comment id is passed as its own argument while the post id travels inside a
        // DeleteCommentRequest.
        return familyCircleApi.destroyFamilyComment(commentId, new DeleteCommentRequest(postId))
                .flatMap(new Function<CommonResponse, ObservableSource<Void>>() {
                    @Override
                    public ObservableSource<Void> apply(@NonNull CommonResponse commonResponse) throws Exception {
                        if (!commonResponse.isSuccess()) {
                            throw new Exception(commonResponse.getRetInfo());
                        }
                        return Observable.empty();
                    }
                });
    }

    @Override
    public Observable<Void> publishLikeTo(Long postId) {

        // Only the success flag of the like response is read; any data it holds is dropped, and
        // the stream just completes.
        return familyCircleApi.familyCircleLike(postId)
                .flatMap(new Function<PublishLikeResponse, ObservableSource<Void>>() {
                    @Override
                    public ObservableSource<Void> apply(@NonNull PublishLikeResponse publishLikeResponse) throws Exception {
                        if (!publishLikeResponse.isSuccess()) {
                            throw new Exception(publishLikeResponse.getRetInfo());
                        }
                        return Observable.empty();
                    }
                });
    }
}
