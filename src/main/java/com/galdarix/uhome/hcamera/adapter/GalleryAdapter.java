/*
 * Builds the memory card media list for a RecyclerView, inserting a date header before the first
 * item of each day. The constructor and updateData both flatten the source list into two maps
 * keyed by adapter position, one for headers and one for media items, and the other methods read
 * positions through those maps. Binding loads a thumbnail, shows a duration bar for videos and, in
 * multi-select mode, a checked or unchecked mark taken from the caller's set of selected
 * positions. Clicks reach the listener as adapter positions, which getItem turns back into media
 * items.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.gallery.BitmapManager;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcommon.util.DateUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 内存卡媒体内容数据适配器,包含图片、视频及时间标题
 */
public final class GalleryAdapter extends RecyclerView.Adapter {

    public OnItemActionListener listener;
    /**
     * Keyed by adapter position, so the keys skip header slots; getItem returns null for a header
     * position.
     */
    public Map<Integer, MediaBean> positionItems;

    private final Context context;

    /**
     * Holds adapter positions, headers included, not indexes into items; the set passed in is kept
     * by reference and only read here.
     */
    private Set<Integer> selectedPositions;

    private List<MediaBean> items;
    /**
     * Header text, keyed by the adapter position where the header sits.
     */
    private Map<Integer, String> titles;
    /**
     * Day strings that already received a header in the last rebuild; used only while building the
     * maps.
     */
    private Set<String> dates;

    /**
     * 视频界面的模式,0表示正常模式,1表示多选模式
     */
    public int selectionMode = 0;

    public GalleryAdapter(Context context, List<MediaBean> mediaItems, Set<Integer> selPositions) {
        this.context = context;
        this.items = mediaItems;
        selectedPositions = selPositions;

        titles = new HashMap<>();
        positionItems = new HashMap<>();
        dates = new HashSet<>();
        // Walks the items in order and emits a header slot the first time a day appears. For
        // example, two items from today and then one from yesterday give the today header at 0,
        // items at 1 and 2, yesterday's header at 3 and the last item at 4, so getItemCount is 3 +
        // 2 = 5.
        int index = 0;//位置,有可能有标题
        for (int i = 0; i < items.size(); i++) {
            MediaBean item = items.get(i);
            String date = DateUtils.getDateByCurrentTiem(
                    DateUtils.getTodayStart(item.time));
            // A header is added only on a day's first appearance, so items need to be grouped by
            // day in the list; otherwise a later item from an earlier day sits under a different
            // day's header.
            if (!dates.contains(date)) {//判断是否需要有时间标题,若不需要则不要该date
                dates.add(date);
                // Today's header gets the fixed today label instead of the date. The comparison
                // uses the clock at build time, so the label stays as it is if the day changes
                // while the adapter lives.
                if (date.equals(DateUtils.getDateByCurrentTiem(
                        DateUtils.getTodayStart(System.currentTimeMillis())))) {
                    titles.put(index, "今天");
                } else {
                    titles.put(index, date);
                }
                index++;//有时间标题,则索引加1
            }
            positionItems.put(index, items.get(i));//位置与源数据对应
            index++;
        }
    }

    /**
     * 由位置索引获取源数据
     *
     * @return 内存卡媒体内容数据
     */
    public MediaBean getItem(int position) {
        return positionItems.get(position);
    }

    /**
     * Rebuilds every map from scratch with the same walk as the constructor; it makes no notify
     * call, so the RecyclerView only sees the new data once the caller notifies it.
     */
    public void updateData(List<MediaBean> mediaItems, Set<Integer> selPositions) {
        this.items = mediaItems;
        this.selectedPositions = selPositions;
        titles = new HashMap<>();
        positionItems = new HashMap<>();
        dates = new HashSet<>();
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            MediaBean item = items.get(i);
            String date = DateUtils.getDateByCurrentTiem(
                    DateUtils.getTodayStart(item.time));
            if (!dates.contains(date)) {
                dates.add(date);
                if (date.equals(DateUtils.getDateByCurrentTiem(
                        DateUtils.getTodayStart(System.currentTimeMillis())))) {
                    titles.put(index, "今天");
                } else {
                    titles.put(index, date);
                }
                index++;
            }
            positionItems.put(index, items.get(i));
            index++;
        }
    }

    @Override
    public int getItemCount() {
        // One slot per media item plus one per header.
        return items.size() + titles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 标记视频和图片的类型为0,时间标题类型为1
        return titles.size() > 0 && titles.containsKey(position)
                ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new GalleryMediaHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_camera_gallery, parent, false));
            case 1:
                return new TitleHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_camera_gallery_title, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // Looked up by adapter position, so this is the media item mapped to this slot,
                // not items.get(position).
                final MediaBean gallery = positionItems.get(position);
                GalleryMediaHolder mediaHolder = (GalleryMediaHolder) holder;
                String type = gallery.mimeType;
                long id = gallery.id;

                long duration = gallery.duration;

                // A negative duration is treated as zero before formatting.
                if (duration < 0) {
                    duration = 0;
                }
                // 获取缩略图
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A mime type containing video/ passes true to BitmapManager for the video
                // thumbnail; any other type passes false.
                int index = type.indexOf("video/");
                Bitmap thumbnail;
                if (index != -1) {
                    thumbnail = BitmapManager.getInstance().getThumbnail(context.getContentResolver(),
                            id, options, true);
                } else {
                    thumbnail = BitmapManager.getInstance().getThumbnail(context.getContentResolver(),
                            id, options, false);
                }
                if (gallery.mimeType.indexOf("video/") != -1) {
                    mediaHolder.thumbnail.setImageBitmap(thumbnail);
                    // The duration is in milliseconds and split into hours, minutes and seconds;
                    // for instance, 65000 ms shows as 01:05, and an hour field is added only when
                    // the duration reaches one hour.
                    int totalSeconds = (int) (duration / 1000);
                    int seconds = totalSeconds % 60;
                    int minutes = (totalSeconds / 60) % 60;
                    int hour = totalSeconds / 3600;
                    String text;
                    if (hour > 0) {
                        text = String.format(Locale.US, "%02d:%02d:%02d", hour, minutes, seconds);
                    } else {
                        text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                    }
                    mediaHolder.durationText.setText(text);
                    mediaHolder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    mediaHolder.thumbnail.setImageBitmap(thumbnail);
                    mediaHolder.bottomLayout.setVisibility(View.GONE);
                }

                // 媒体内容删除图标的选取
                if (selectionMode == 0) {
                    mediaHolder.deleteButton.setVisibility(View.GONE);
                } else if (selectionMode == 1) {
                    mediaHolder.deleteButton.setVisibility(View.VISIBLE);
                    if (selectedPositions.contains(position)) {
                        mediaHolder.deleteButton.setImageResource(R.drawable.camera_storage_choice);
                    } else {
                        mediaHolder.deleteButton.setImageResource(R.drawable.ty_not_choice);
                    }
                }

                if (null != listener) {
                    // The position is captured at bind time, so the callback reports the position
                    // as of the last bind; the listener is attached only if one was set before
                    // binding.
                    mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewClickInjector.viewOnClick(this, view);
                            if (selectionMode == 0) {
                                listener.onItemClick(position);
                            } else if (selectionMode == 1) {
                                listener.onItemSelect(position);
                            }
                        }
                    });
                }
                break;
            case 1:
                // A header slot shows its stored day string or the today label.
                final String date = titles.get(position);
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.titleText.setText(date);
                break;
        }
    }

    /**
     * 媒体条目的点击与多选回调
     */
    public interface OnItemActionListener {
        /**
         * onItemClick fires in normal mode and onItemSelect in multi-select mode, both with the
         * adapter position.
         */
        void onItemClick(int position);

        void onItemSelect(int position);
    }

    /**
     * 表示时间标题的holder
     */
    public final class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_camera_media_tv);
        }
    }


    /**
     * 表示媒体内容的holder
     */
    public final class GalleryMediaHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, deleteButton;
        public TextView durationText;
        public LinearLayout bottomLayout;

        public GalleryMediaHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_camera_media_iv);
            deleteButton = itemView.findViewById(R.id.item_camera_media_del_iv);
            durationText = itemView.findViewById(R.id.item_camera_media_tv);
            bottomLayout = itemView.findViewById(R.id.item_camera_media_bottom_ll);
        }
    }
}
