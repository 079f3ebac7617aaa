/*
 * Shows the pictures picked for a post in a four-column RecyclerView and keeps the shared
 * LocalImageHelper informed. addFiles appends picked files and reports the new count to the
 * helper. compressImages shrinks picture files with Luban, adds the results to the helper's
 * checked files and, once every path is accounted for, calls the load callback. The listener
 * setters only forward the adapter's events to the caller's interfaces.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The add-post page's four-column grid of picked pictures and links with a trailing add cell
 * (over ImageAdapter); it keeps the LocalImageHelper's current count in step with its list.
 */
public class ImageScrollView extends RecyclerView {

    /**
     * The list handed to ImageAdapter at construction; addFiles notifies the adapter after
     * changing it.
     */
    private final List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    private final ImageAdapter imageAdapter;
    private LoadPicsCallback loadPicsCallback;

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives the shared helper a context before anything asks it for the camera folder.
        LocalImageHelper.init(context);
        setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        imageAdapter = new ImageAdapter(context, pictures, new ArrayList<String>());
        setAdapter(imageAdapter);
    }

    /** Appends the files, then empties the caller's list. */
    public void addFiles(List<LocalImageHelper.LocalFile> localFiles) {
        // Elements are copied in before the caller's list is cleared; clearing first would add
        // nothing. Example: 3 shown and 2 added sets the helper's count to 5 and scrolls to
        // position 4.
        pictures.addAll(localFiles);
        imageAdapter.notifyDataSetChanged();
        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
        localFiles.clear();
        scrollToPosition(pictures.size() - 1);
    }

    /**
     * Compresses each existing picture into the helper's checked files; when the whole batch is
     * done (missing files count as done) the load callback runs.
     */
    public void compressImages(List<String> paths) {
        // A null or empty list gives total 0, so no item ever completes and the load callback is
        // not called.
        final int total = paths == null ? 0 : paths.size();
        // A one-element array, so that the lambda and the listener class can both count into it.
        final int[] done = {0};
        for (int i = 0; i < total; i++) {
            File file = new File(paths.get(i));
            if (!file.exists()) {
                // Posted to the view's queue, so the missing file is counted later rather than
                // during this loop.
                post(() -> batchItemDone(done, total));
                continue;
            }
            Luban.with(getContext()).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File compressed) {
                    String uri = Uri.fromFile(compressed).toString();
                    LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                    localFile.setPath(compressed.getPath());
                    localFile.setThumbnailUri(uri);
                    localFile.setOriginalUri(uri);
                    // Type 2 marks a picture file; the thumbnail and the original both point at
                    // the compressed copy.
                    localFile.setType(2);
                    LocalImageHelper.getInstance().getCheckedFiles().add(localFile);
                    // The helper's result flag is raised on a success; failures leave it as it
                    // was.
                    LocalImageHelper.getInstance().setResultOk(true);
                    batchItemDone(done, total);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed compression still counts, so one bad file does not hold back the
                    // callback.
                    batchItemDone(done, total);
                }
            }).launch();
        }
    }

    private void batchItemDone(int[] done, int total) {
        // Pre-increments and then compares, so the callback fires once, when the last of total
        // results arrives (e.g. the third of three); it is skipped if no callback is set at that
        // moment.
        if (++done[0] == total && loadPicsCallback != null) {
            loadPicsCallback.onLoaded();
        }
    }

    /** The live list the grid shows. */
    public List<LocalImageHelper.LocalFile> getFiles() {
        // Changes made through this list skip both the adapter refresh and the helper's count that
        // addFiles keeps.
        return pictures;
    }

    public void setOnAddListener(final AddListener listener) {
        imageAdapter.setOnAddListener(listener::onAddClick);
    }

    public void setOnDeleteListener(final DeleteListener listener) {
        imageAdapter.setOnDeleteListener(listener::onDeleteClick);
    }

    public void setOnShowPageListener(final ShowPageListener listener) {
        // Adapter item taps arrive as onPageClick with the tapped index.
        imageAdapter.setOnItemClickListener(listener::onPageClick);
    }

    public void setOnShowLinkListener(final ShowLinkListener listener) {
        imageAdapter.setOnShowLinkListener(listener::onLinkClick);
    }

    public void setOnLoadPicsCallBack(LoadPicsCallback callback) {
        this.loadPicsCallback = callback;
    }

    public interface AddListener {
        void onAddClick();
    }

    public interface DeleteListener {
        void onDeleteClick(int position);
    }

    public interface ShowPageListener {
        void onPageClick(int index);
    }

    public interface ShowLinkListener {
        void onLinkClick(String url);
    }

    public interface LoadPicsCallback {
        void onLoaded();
    }
}
