package com.galdarix.uhome.uplus.community.presentation.add;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;

import java.util.List;

/**
 * The release page's picture picker: the presenter reads the phone's picture folders for the view.
 */
public interface ReleasePhotoContract {

    interface ReleasePhotoView {
        void setPresenter(ReleasePhotoPresenter presenter);

        void showFolderList(List<FolderItem> folderItems);
    }

    interface ReleasePhotoPresenter {
        void start();
    }
}
