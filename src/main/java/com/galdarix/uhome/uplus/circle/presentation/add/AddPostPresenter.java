/*
 * Presenter for the post-composing screen. Most methods forward straight to a matching view
 * method. publishPost turns the picked local files into PostItems, then looks up the current
 * account on an io thread. It runs PublishPost with that account id and delivers the outcome on
 * the main thread. The constructor registers the presenter with its view, so creating it is enough
 * to wire the two together.
 */
package com.galdarix.uhome.uplus.circle.presentation.add;

import android.content.Context;

import com.galdarix.uhome.uplus.circle.domain.model.PostItem;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishPost;
import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.LocalImageHelper.LocalFile;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

class AddPostPresenter implements AddPostContract.Presenter {

    /**
     * Codes compared with LocalFile.getType(); publishPost maps only the image and link codes, and
     * items of any other type are still added with their sort order but no link type.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_LINK = 4;
    private AddPostContract.View view;
    private Context context;
    private GetCurrentAccount getCurrentAccount;
    private PublishPost publishPost;

    AddPostPresenter(AddPostContract.View view, Context context,
                     GetCurrentAccount getCurrentAccount, PublishPost publishPost) {
        this.view = view;
        // The application context is kept rather than the one passed in, so the presenter does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.getCurrentAccount = getCurrentAccount;
        this.publishPost = publishPost;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancelPublishingPost() {
        // 0 tells the view the post was cancelled rather than published.
        view.showPostList(0);
    }

    @Override
    public void takePicture() {
        view.showCamera();
    }

    @Override
    public void pickImages() {
        view.showGallery();
    }

    @Override
    public void openAddingLink() {
        view.showAddingLink();
    }

    @Override
    public void openLinkPreview(String link) {
        view.showLinkContent(link);
    }

    @Override
    public void openImagesPreview(List<LocalFile> imageList, int selectPosition) {
        view.showImagesContent(imageList, selectPosition);
    }

    @Override
    public void publishPost(String content, List<LocalFile> itemList) {
        // The indicator is switched off again in both onError and onComplete.
        view.showLoadingIndicator(true);
        List<PostItem> postItems = new ArrayList<>();
        // Sort follows list position, so [image, link] gives sort 0 and 1. An empty itemList
        // yields no items, leaving a text-only post.
        for (int i = 0; i < itemList.size(); i++) {
            PostItem bean = new PostItem();
            bean.setSort(i);
            LocalFile item = itemList.get(i);
            int itemType = item.getType();
            if (itemType == TYPE_IMAGE) {
                bean.setLinkType(PostItem.Type.IMAGE);
                bean.setLocalUri(item.getPath());
            }else if(itemType == TYPE_LINK){
                bean.setLinkType(PostItem.Type.LINK);
                bean.setLink(item.getPath());
            }
            postItems.add(bean);
        }
        // Nothing runs until subscribe. Each account emitted by the lookup builds its own request,
        // so the post is sent once per emitted account.
        getCurrentAccount.executeUseCase()
                .subscribeOn(Schedulers.io())
                .flatMap((Account account) -> {
                    PublishPost.Request request = new PublishPost.Request(account.getId(),
                            content, postItems);
                    return publishPost.executeUseCase(request);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showLoadingIndicator(false);
                        // An UnknownHostException means the host name could not be resolved, which
                        // is reported as no network. Every other error gets the generic
                        // publish-failure message.
                        if (e instanceof UnknownHostException) {
                            view.showNetUnconnected();
                        } else {
                            view.showPublishError();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        view.showLoadingIndicator(false);
                        // 1 tells the view the post was published, in contrast to the 0 sent on
                        // cancel.
                        view.showPostList(1);
                    }
                });
    }


}
