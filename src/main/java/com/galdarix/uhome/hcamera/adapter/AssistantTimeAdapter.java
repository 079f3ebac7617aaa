/*
 * Binds a list of AssistantVideoBean rows into a RecyclerView. Each row shows its time, content
 * text, a cover image and a clip length worked out from its start and end times. One row at a time
 * is marked as selected. selectItem or a tap on a row sets selectedPosition and selectedHolder,
 * and each bind colours a matching row blue (#5f84ee) and every other row grey. A tap also reports
 * the position to itemListener, which must be assigned before rows are bound if taps are to be
 * handled.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;

import java.util.List;
import java.util.Locale;

/**
 * 左侧辅助时间adapter类
 */
public final class AssistantTimeAdapter extends RecyclerView.Adapter {

    //RecyclerView item 的点击事件接口回调
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Holder last drawn as selected; it may since have been recycled to another row. Apart from
     * the null check in onBindViewHolder, it is only used to grey out its text before a new
     * selection is drawn.
     */
    TimeViewHolder selectedHolder;
    /**
     * -1 means nothing is selected; positions start at 0, so no row matches it.
     */
    public int selectedPosition = -1;    // 记录父容器的选中项
    private Context context;
    List<AssistantVideoBean> videos; //数据
    public ItemClickListener itemListener;
    /** Whether the list is being edited; the page toggles it from its edit entry and reads it back. */
    private boolean editState;

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public boolean getEditState() {
        return editState;
    }

    //显示数据

    public final class TimeViewHolder extends RecyclerView.ViewHolder {   //给每一项绑定组件
        TextView timeText;  //时间文本
        TextView contentText;
        ImageView coverImage;
        TextView durationText;

        public TimeViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.assistant_video_time);  //左侧时间条文本
            contentText = view.findViewById(R.id.assistant_video_content);  // 动作类型
            coverImage = view.findViewById(R.id.assistant_video_iv);
            durationText = view.findViewById(R.id.tv_time);  // 视频时长
        }
    }

    //将videos和context初始化，
    public AssistantTimeAdapter(Context context, List<AssistantVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * 选中item的方法
     */
    public void selectItem(View view, int position) {
        // Greys the old row and records the new position. When a view is given, it colours that
        // view blue at once instead of waiting for a rebind. The holder is stored only when the
        // view's parent is a RecyclerView; otherwise the previous holder stays in selectedHolder.
        if (selectedHolder != null) {
            // 恢复非选中时的文字颜色
            selectedHolder.timeText.setTextColor(Color.parseColor("#999999"));
            selectedHolder.contentText.setTextColor(Color.parseColor("#666666"));
        }

        this.selectedPosition = position;  // 确定选中的位置
        if (view != null) {
            // 获取相应位置view中的组件
            TextView timeText = view.findViewById(R.id.assistant_video_time);
            TextView contentText = view.findViewById(R.id.assistant_video_content);
            // 设置选中时的文字颜色
            timeText.setTextColor(Color.parseColor("#5f84ee"));
            contentText.setTextColor(Color.parseColor("#5f84ee"));
            if (view.getParent() instanceof RecyclerView) {
                selectedHolder = (TimeViewHolder) ((RecyclerView) view.getParent()).getChildViewHolder(view);
            }
        }

    }

    /**
     * A null list gives zero rows instead of an exception.
     */
    @Override
    public int getItemCount() {   // 总共可多少条时间
        int count;
        if (videos == null) {
            count = 0;
        } else {
            count = videos.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // 将数据和控件绑定
        final TimeViewHolder viewHolder = (TimeViewHolder) holder;
        viewHolder.timeText.setText(videos.get(position).getTime());//时间内容
        viewHolder.contentText.setText(videos.get(position).getContent());

        //下面的计算是计算每条数据里视频的长度  结束时间 - 开始时间
        long duration = videos.get(position).getEndTime() - videos.get(position).getStartTime();
        // The difference is read as seconds: end minus start of 3725 gives hour 1, minute 2,
        // second 5 and shows "01:02:05", while 125 gives hour 0 and shows "02:05".
        int second = (int) (duration % 60);
        int minute = (int) (duration / 60 % 60);
        int hour = (int) (duration / 3600);
        String text = hour > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
        viewHolder.durationText.setText(text.toString());

        // Both conditions are needed, so a selection made only through selectItem with a null view
        // leaves every row drawn unhighlighted.
        if (selectedHolder != null && selectedPosition == position) { // if判断是选中项效果
            viewHolder.timeText.setTextColor(Color.parseColor("#5f84ee"));
            viewHolder.contentText.setTextColor(Color.parseColor("#5f84ee"));
        } else {
            viewHolder.timeText.setTextColor(Color.parseColor("#999999"));//字体颜色
            viewHolder.contentText.setTextColor(Color.parseColor("#666666"));//字体颜色
        }

        // The placeholder shows until the image arrives. DiskCacheStrategy.ALL keeps both the
        // source and the resized image in Glide's disk cache, so a rebind of the same address can
        // be served from disk.
        Glide.with(context)
                .load(videos.get(position).getImg())
                .placeholder(R.drawable.assistant_default)//加载默认图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.coverImage);

        // The listener is attached only when itemListener is set at bind time, and it reports the
        // position captured by this bind. Before notifying, it does the same recolouring as
        // selectItem on the tapped holder.
        if (itemListener != null) {
            // 为视图设置监听器，即点击时间的响应事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    // 以下是标识一下当前被选中的position项, 在onBindViewHolder方法中使用
                    if (selectedHolder != null) {
                        // 恢复非选中时的文字颜色
                        selectedHolder.timeText.setTextColor(Color.parseColor("#999999"));
                        selectedHolder.contentText.setTextColor(Color.parseColor("#666666"));
                    }
                    selectedHolder = viewHolder;
                    selectedPosition = position;
                    // 设置选中时的文字颜色
                    viewHolder.timeText.setTextColor(Color.parseColor("#5f84ee"));
                    viewHolder.contentText.setTextColor(Color.parseColor("#5f84ee"));
                    videos.get(position);
                    itemListener.onItemClick(position);  // 通知选中项
                }
            });
        }
    }

    /**
     * Rows are inflated unattached, because RecyclerView adds them to itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //加载布局item_assistanttime
        View view = LayoutInflater.from(context).inflate(R.layout.item_assistanttime, viewGroup, false);
        return new TimeViewHolder(view);
    }


}
