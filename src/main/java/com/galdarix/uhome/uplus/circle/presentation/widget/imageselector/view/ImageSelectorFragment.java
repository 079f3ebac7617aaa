/*
 * Builds the same view as its parent, then starts a MediaLoader image scan and, when it returns,
 * swaps the grid's content for the phone's pictures. It relies on that view holding a RecyclerView
 * with id folder_list whose adapter is an ImageHistoryListAdapter; otherwise the cast in the
 * callback fails.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter.ImageHistoryListAdapter;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.MediaLoader;
import com.galdarix.uhome.uplus.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector's "phone pictures" tab: the history tab's grid and choice, filled with the phone's
 * pictures (newest first) instead of the earlier uploads.
 */
public class ImageSelectorFragment extends ImageHistoryFragment {

    public static ImageSelectorFragment newInstance(Bundle bundle) {
        ImageSelectorFragment fragment = new ImageSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.folder_list);
        // Type 1 asks for images; the callback runs on the main thread, so touching the adapter
        // there is allowed.
        new MediaLoader(inflater.getContext(), 1).loadMedia(folders -> {
            List<LocalMedia> medias = new ArrayList<>();
            // Index 0 is the catch-all folder, which MediaLoader always puts first, so this reads
            // every picture whatever its directory; since the LocalMedia objects are new,
            // bindImages then drops any earlier selection.
            for (MediaItem item : folders.get(0).getMediaList()) {
                medias.add(new LocalMedia(item.getPath()));
            }
            ((ImageHistoryListAdapter) list.getAdapter()).bindImages(medias);
        });
        return root;
    }
}
