/*
 * MVP contract for composing a post. The presenter takes user intents such as taking a picture,
 * adding a link, previewing or publishing, and the view exposes the screens and feedback the
 * presenter drives in response.
 */
package com.galdarix.uhome.uplus.circle.presentation.add;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.LocalImageHelper.LocalFile;

import java.util.List;

interface AddPostContract {

    interface View extends BaseView<Presenter>{

        void showPublishError();

        void showImagesContent(List<LocalFile> imageList, int selectPosition);

        void showLinkContent(String link);

        void showGallery();

        void showCamera();

        void showNetUnconnected();

        void showAddingLink();

        void showLoadingIndicator(boolean active);

        /**
         * AddPostPresenter passes 0 here after a cancel and 1 after a successful publish.
         */
        void showPostList(int postResult);
    }

    interface Presenter extends BasePresenter{

        void takePicture();

        void pickImages();

        void openAddingLink();

        void openImagesPreview(List<LocalFile> imageList, int selectPosition);

        void openLinkPreview(String link);

        void publishPost(String content, List<LocalFile> itemList);

        void cancelPublishingPost();

    }

}
