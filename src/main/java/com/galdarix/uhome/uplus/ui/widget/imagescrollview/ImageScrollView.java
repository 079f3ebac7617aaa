/*
 * Shows picked images in a four-column RecyclerView grid through an ImageAdapter that shares this
 * view's pictures list. addFiles appends ready entries to that list. addFile and addTumbFile turn
 * file paths into type 2 entries in LocalImageHelper's checked items. addTumbFile first compresses
 * each file with Luban and reports the finished batch through onLoadPicsCallBack. Each add method
 * updates LocalImageHelper's current size and refreshes the adapter. Taps in the adapter are
 * forwarded to the listeners given to the setters.
 */
package com.galdarix.uhome.uplus.ui.widget.imagescrollview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageScrollView extends RecyclerView {

    /**
     * Passed by reference to the adapter, so the grid changes by adding here and notifying.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    /**
     * Copy of the caller's paths. The add methods clear the caller's list, so sizes and indexes
     * come from this copy.
     */
    private List<String> pics = new ArrayList<>(); // 图库和拍照得到的图片路径
    private List<String> names = new ArrayList<>();
    private onLoadPicsCallBack onLoadPicsCallBack;
    private MProgressDialog mProgressDialog;
    /**
     * Items finished in the current addTumbFile batch: compression successes, failures and missing
     * files.
     */
    private int counter = 0;

    private OnShowPageListener onShowPageListener;
    public OnDeleteListener onDeleteListener;
    private OnShowLinkListener onShowLinkListener;
    public OnAddListener onAddListener;

    private Context context;

    public ImageScrollView(Context context) {
        this(context, null);
    }

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mProgressDialog = new MProgressDialog(context);
        // Must run before init, which calls LocalImageHelper.getInstance().
        LocalImageHelper.init(getContext());
        init();
    }

    /**
     * Takes over the entries: it appends them, clears the caller's list and scrolls to the newest
     * item.
     */
    public void addFiles(List<LocalImageHelper.LocalFile> localFiles) {
        pictures.addAll(localFiles);
        getAdapter().notifyDataSetChanged();
        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
        localFiles.clear();
        scrollToPosition(pictures.size() - 1);
    }

    /**
     * Wraps each existing path as a type 2 entry whose thumbnail and original URI are the same
     * file URI. It adds the entries to the helper's checked items, not to pictures; a missing file
     * only shows a toast.
     */
    public void addFile(List<String> localFiles) {
        pics.clear();
        pics.addAll(localFiles);
        for (int i = 0; i < pics.size(); i++) {
            File depositFile = new File(pics.get(i));
            if (depositFile.exists()) {
                Uri uri = Uri.fromFile(depositFile);
                LocalImageHelper.LocalFile localFiles1 = new LocalImageHelper.LocalFile();
                localFiles1.setPath(pics.get(i));
                localFiles1.setThumbnailUri(uri.toString());
                localFiles1.setOriginalUri(uri.toString());
                localFiles1.setType(2);
                LocalImageHelper.getInstance().getCheckedItems().add(localFiles1);
                LocalImageHelper.getInstance().setResultOk(true);
            } else {
                new MToast(getContext(), "图片获取失败");
            }
        }

        //刷新图片列表
        getAdapter().notifyDataSetChanged();
        // Counts every given path, missing ones included: with three paths and one missing, two
        // entries are added and the size is set to 3.
        LocalImageHelper.getInstance().setCurrentSize(pics.size());
        localFiles.clear();
        scrollToPosition(pics.size() - 1);
    }

    /**
     * Compresses each existing file asynchronously; every success calls onSuccess separately. The
     * batch completes when counter reaches the batch size.
     * onLoadPicsCallBack must be set first.
     */
    public void addTumbFile(final List<String> localFiles) {
        pics.clear();
        pics.addAll(localFiles);
        for (int i = 0; i < pics.size(); i++) {
            File depositFile = new File(pics.get(i));
            if (depositFile.exists()) {
                Luban.get(context)
                        .load(depositFile) //传入要压缩的图片
                        .putGear(3)      //设定压缩档次，默认三挡
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // Runs for each file started, so a multi-file batch calls show
                                // several times; the dialog is dismissed once, in
                                // finishBatchIfDone.
                                mProgressDialog.show(0, false);
                            }

                            @Override
                            public void onSuccess(File file) {
                                Uri uri = Uri.fromFile(file);
                                LocalImageHelper.LocalFile localFiles1 = new LocalImageHelper.LocalFile();
                                localFiles1.setPath(file.getPath());
                                localFiles1.setThumbnailUri(uri.toString());
                                localFiles1.setOriginalUri(uri.toString());
                                localFiles1.setType(2);
                                LocalImageHelper.getInstance().getCheckedItems().add(localFiles1);
                                LocalImageHelper.getInstance().setResultOk(true);
                                //刷新图片列表
                                getAdapter().notifyDataSetChanged();
                                // Sets the size to the batch's path count, not to the number
                                // compressed so far.
                                LocalImageHelper.getInstance().setCurrentSize(pics.size());
                                // Successes, failures and missing files advance the counter.
                                counter++;
                                finishBatchIfDone(localFiles);
                            }

                            @Override
                            public void onError(Throwable e) {
                                new MToast(context, "压缩出现问题");
                                counter++;
                                finishBatchIfDone(localFiles);
                            }
                        }).launch();
            } else {
                new MToast(getContext(), "图片获取失败");
                // A missing file counts as finished at once, so the batch can still reach its
                // size.
                counter++;
            }
        }
        // Covers batches where every file was missing and nothing was launched: with two missing
        // paths, counter is already 2 and the batch finishes here. An empty list launches nothing
        // and skips this check, so it produces no callback.
        if (!pics.isEmpty()) {
            finishBatchIfDone(localFiles);
        }

    }

    /**
     * Acts only when every path has been counted. It dismisses the dialog, refreshes, clears the
     * caller's list and calls onLoadPicsCallBack, then resets counter so the next batch starts
     * from zero.
     */
    private void finishBatchIfDone(List<String> localFiles) {
        if (counter == pics.size()) {
            mProgressDialog.dismiss();
            //刷新图片列表
            getAdapter().notifyDataSetChanged();
            LocalImageHelper.getInstance().setCurrentSize(pics.size());
            localFiles.clear();
            scrollToPosition(pics.size() - 1);
            onLoadPicsCallBack.callBack();
            counter = 0;
        }
    }

    /**
     * Returns the live list the adapter shows, not a copy.
     */
    public List<LocalImageHelper.LocalFile> getFiles() {
        return pictures;
    }

    private void init() {
        // Four columns, vertical scrolling, not reversed.
        setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        ImageAdapter imageAdapter = new ImageAdapter(context, pictures, names);

        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Forwarded without a null check, so setOnShowPageListener must be called before a
                // picture tile is tapped; the other three forwarders skip the call when their
                // listener is unset.
                onShowPageListener.onClick(pos);
            }
        });

        imageAdapter.setOnDeleteListener(new ImageAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(pos);
                }
            }
        });

        imageAdapter.setOnAddListener(new ImageAdapter.OnAddListener() {
            @Override
            public void onClick() {
                if (onAddListener != null) {
                    onAddListener.onClick();
                }
            }
        });

        imageAdapter.setOnShowLinkListener(new ImageAdapter.OnShowLinkListener() {
            @Override
            public void onClick(String link) {
                if (onShowLinkListener != null) {
                    onShowLinkListener.onClick(link);
                }
            }
        });

        setAdapter(imageAdapter);

        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
        }
    }

    /**
     * The Serializable cast holds for the list itself because pictures is created as an ArrayList;
     * the whole list and the tapped index go to PagerView as FILE_LIST and INDEX.
     */
    private void showViewPager(int index) {
        Intent intent = new Intent(context, PagerView.class);
        intent.putExtra("FILE_LIST", (Serializable) pictures);
        intent.putExtra("INDEX", index);
        context.startActivity(intent);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Only sets the adapter flag and issues no notify, so the change shows at the next bind.
     */
    public void setNeverShowAddButton(boolean neverShow) {
        ((ImageAdapter) getAdapter()).setNeverShow(neverShow);
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public void setOnShowPageListener(OnShowPageListener onShowPageListener) {
        this.onShowPageListener = onShowPageListener;
    }

    public void setOnShowLinkListener(OnShowLinkListener onShowLinkListener) {
        this.onShowLinkListener = onShowLinkListener;
    }

    public ImageScrollView.onLoadPicsCallBack getOnLoadPicsCallBack() {
        return onLoadPicsCallBack;
    }

    public void setOnLoadPicsCallBack(ImageScrollView.onLoadPicsCallBack onLoadPicsCallBack) {
        this.onLoadPicsCallBack = onLoadPicsCallBack;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnShowPageListener {
        void onClick(int position);
    }

    public interface OnShowLinkListener {
        void onClick(String link);
    }

    public interface OnAddListener {
        void onClick();
    }

    /**
     * Called once per completed addTumbFile batch.
     */
    public interface onLoadPicsCallBack {
        void callBack();
    }
}
