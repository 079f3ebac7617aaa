/*
 * Declares the view–presenter pair for the full-screen image viewer. The presenter shows the image
 * list starting at a chosen image, returns to the previous page, and saves an image, reporting
 * permission errors, success or failure.
 */
package com.galdarix.uhome.uplus.circle.presentation.image;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.circle.domain.model.Link;

import java.util.List;

interface PostImageContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示大图视图。
         *
         * @param indexImageUrl 首个要显示的大图。
         * @param imageList     大图列表。
         */
        void showImages(String indexImageUrl, List<Link> imageList);

        void showPreviousPage();

        void showStoragePermissionError();

        /**
         * msg receives the saved file's absolute path.
         */
        void showSaveImageSuccess(String msg);

        void showSaveImageError();
    }

    interface Presenter extends BasePresenter {

        void goBack();

        /**
         * 保存图片。
         *
         * @param image 图片链接对象。
         */
        void saveImage(Link image);
    }
}
