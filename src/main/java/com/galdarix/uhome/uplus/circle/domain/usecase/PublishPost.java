/*
 * Publishes a post with text and optional attachments. With no attachments it publishes at once
 * with type 1. Otherwise, each image or video item first gets an upload address from the resource
 * server, stores that address in the item and has its local file uploaded. The post is then
 * published once, with a type worked out from the kinds of item it holds.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.ResourceServerSource;
import com.galdarix.uhome.uplus.circle.domain.model.PostItem;

import io.reactivex.Observable;

import java.util.List;

public class PublishPost extends RxUseCase<PublishPost.Request, Void> {
    private FamilyCircleDataSource familyCircleDataSource;
    private ResourceServerSource resourceServer;

    public PublishPost(FamilyCircleDataSource familyCircleDataSource, ResourceServerSource resourceServerSource) {
        this.familyCircleDataSource = familyCircleDataSource;
        this.resourceServer = resourceServerSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(PublishPost.Request requestValue) {
        // A null or empty list skips the resource server, but the list itself, even when null, is
        // still forwarded.
        if (requestValue.getItemList() == null || requestValue.getItemList().size() == 0) {
            return familyCircleDataSource.publishPost(requestValue.getContent(), 1, requestValue.getItemList());
        }

        return Observable.fromIterable(requestValue.getItemList())
                .flatMap(postItem -> {
                    // equals is called on getLinkType(), so an item with a null type throws and
                    // fails the whole stream.
                    if (postItem.getLinkType().equals(PostItem.Type.IMAGE) || postItem.getLinkType().equals(PostItem.Type.VIDEO)) {
                        return resourceServer.applyResourceUploadUrl(requestValue.getUserId(), postItem.getLinkType().toString(), "jpg")
                                .flatMap(url -> {
                                    // setLink changes the request's own item, and that is how the
                                    // upload address reaches publishPost, which reads
                                    // getItemList() rather than the buffered strings.
                                    postItem.setLink(url);
                                    return resourceServer.uploadFile(postItem.getLocalUri(), url);
                                })
                                .map(aVoid -> postItem.getLink());
                    } else {
                        return Observable.just(postItem.getLink());
                    }
                })
                .buffer(requestValue.getItemList().size())
                .flatMap(strings -> {
                    int type = getPostType(requestValue);
                    return familyCircleDataSource.publishPost(requestValue.getContent(), type, requestValue.getItemList());
                });
    }

    /**
     * 2：只含图片，1：不含图片和链接，其余为4
     */
    private int getPostType(Request requestValue) {
        int type = 4;
        boolean link = false;
        boolean image = false;
        for (PostItem item : requestValue.getItemList()) {
            if (item.getLinkType().equals(PostItem.Type.LINK)) {
                link = true;
            } else if (item.getLinkType().equals(PostItem.Type.IMAGE)) {
                image = true;
            }
        }

        // Video sets neither flag, so [VIDEO] gives 1, [IMAGE, VIDEO] gives 2 and [IMAGE, LINK]
        // gives 4. An empty list gives 1, the same value as the early return path.
        if (image) {
            if (!link) {
                type = 2;
            }
        } else if (!link) {
            type = 1;
        }

        return type;
    }

    /**
     * userId is used only to request upload addresses. Note that the constructor takes userId
     * first, before content.
     */
    public static class Request implements RxUseCase.RequestValues {
        private String content;
        private List<PostItem> itemList;
        private String userId;

        public Request(String userId, String content, List<PostItem> itemList) {
            this.userId = userId;
            this.content = content;
            this.itemList = itemList;
        }

        public String getContent() {
            return content;
        }

        public List<PostItem> getItemList() {
            return itemList;
        }

        public String getUserId() {
            return userId;
        }
    }
}
