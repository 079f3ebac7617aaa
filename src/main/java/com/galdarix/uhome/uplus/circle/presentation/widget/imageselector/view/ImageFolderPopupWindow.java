/*
 * Shows one text row per folder, labelled with its name and picture count, in a popup whose
 * content view is a plain ListView. setFolders fills folders and the adapter's rows in the same
 * order, so a clicked row's position indexes straight into folders. The listener receives the
 * folder's own image list, not a copy.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the picture folders; picking one hands its name and pictures to the listener.
 */
public class ImageFolderPopupWindow extends PopupWindow {

    public interface OnFolderSelectListener {
        void onFolderSelected(String name, List<ImageItem> images);
    }

    private final List<FolderItem> folders = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnFolderSelectListener listener;

    public ImageFolderPopupWindow(Context context, int selectedIndex) {
        // Full width, height of its content, and focusable through the last argument, so the popup
        // takes key events such as back.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The click does not dismiss the popup itself.
                listener.onFolderSelected(folders.get(position).getName(), folders.get(position).getImages());
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    public void setFolders(List<FolderItem> folderItems) {
        folders.clear();
        folders.addAll(folderItems);
        adapter.clear();
        for (FolderItem folder : folderItems) {
            // A folder named Camera with 12 pictures is listed as "Camera (12)"; ArrayAdapter.add
            // notifies the list by itself.
            adapter.add(folder.getName() + " (" + folder.getImages().size() + ")");
        }
    }
}
