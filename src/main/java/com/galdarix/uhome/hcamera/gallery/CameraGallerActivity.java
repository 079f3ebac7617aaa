/*
 * Builds the album grid in code: a three-column RecyclerView whose date-title rows span the full
 * width. Each onResume rebuilds mediaList from two media-store queries, one for images and one for
 * videos. It merges them newest first and hands the list to GalleryAdapter. A tap maps the adapter
 * position back to an index in mediaList and opens the pager with the whole list.
 */
package com.galdarix.uhome.hcamera.gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.hcamera.adapter.GalleryAdapter;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * The camera album: photos and videos the live and replay pages saved (paths containing
 * CameraUHome), newest first under date titles. A tap opens the pager at that item.
 */
public class CameraGallerActivity extends TitleBarActivity implements GalleryAdapter.OnItemActionListener {
    /**
     * The single list shared with the adapter and the pager intent; it is cleared and refilled in
     * place.
     */
    private final ArrayList<MediaBean> mediaList = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        setTitleBarCenter("相册");
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Date titles take the whole row.
                return adapter.getItemViewType(position) == 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this, mediaList, new HashSet<Integer>());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, since the pager can delete items.
        mediaList.clear();
        ContentResolver resolver = getContentResolver();
        GalleryMediaQuery query = new GalleryMediaQuery(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The image selection has four placeholders, so buildSelectionArgs must supply three MIME
        // types and then one path pattern, in that order.
        load(resolver, query.mUri, "mime_type in (?, ?, ?) and _data like ?", query.buildSelectionArgs(), false);
        // Videos are filtered only by path, and the pattern matches any path containing
        // CameraUHome.
        load(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data like ?", new String[]{"%CameraUHome%"}, true);
        Collections.sort(mediaList, new Comparator<MediaBean>() {
            @Override
            public int compare(MediaBean a, MediaBean b) {
                // Putting b before a sorts by time in descending order, and Long.compare avoids
                // the overflow that a subtraction cast to int could cause.
                return Long.compare(b.time, a.time);
            }
        });
        adapter.updateData(mediaList, new HashSet<Integer>());
        adapter.notifyDataSetChanged();
    }

    private void load(ContentResolver resolver, Uri uri, String selection, String[] args, boolean video) {
        String[] projection = video
                ? new String[]{"_id", "_data", "datetaken", "mime_type", "duration"}
                : new String[]{"_id", "_data", "datetaken", "mime_type"};
        // A null cursor adds nothing for that table.
        Cursor cursor = resolver.query(uri, projection, selection, args, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by projection index: 0 is the id, 3 the MIME type, 1 the path,
                // 2 the date taken and, for videos, 4 the duration. Images get a duration of 0,
                // and reordering the projection would break these indexes.
                mediaList.add(new MediaBean(cursor.getLong(0), cursor.getString(3), cursor.getString(1),
                        cursor.getLong(2), video ? cursor.getLong(4) : 0));
            }
        } finally {
            // The cursor is closed in finally, so a failing row read doesn't leak it.
            cursor.close();
        }
    }

    @Override
    public void onItemClick(int position) {
        MediaBean item = adapter.getItem(position);
        // A null item means there is no media at that position, so nothing opens.
        if (item == null) {
            return;
        }
        // indexOf turns the adapter item back into its place in mediaList. That index differs from
        // the adapter position when title rows come before the item.
        startActivity(new Intent(this, CameraGalleryPagerActivity.class)
                .putParcelableArrayListExtra("mediaBeanList", mediaList)
                .putExtra("position", mediaList.indexOf(item)));
    }

    @Override
    public void onItemSelect(int position) {
        // The album has no multi-select mode; selectionMode stays 0.
    }
}
