/*
 * Fills the left-hand event list. Each AssistantVideoBean row shows its time, a clip length, a
 * cover image, and an icon and label chosen by its action code; codes 9 and 10 swap the label for
 * a face-name area. A tap greys the previously selected holder, stores the tapped holder and
 * position, colours it blue and reports the position to itemListener, and each bind recolours rows
 * from those two fields. The rows come from the list given to the constructor; setData and
 * setTypeData only redraw it, so the caller changes that list first.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class AssistantVideoListAdapter extends RecyclerView.Adapter { // 左侧告警事件时间

    /**
     * selectedHolder and selectedPosition must both match for a bind to draw a row blue; the
     * starting -1 matches no position.
     */
    public FaceViewHolder selectedHolder;
    public int selectedPosition = -1;    // 记录父容器的选中项
    private Context context;
    List<AssistantVideoBean> videos;//数据
    public ItemSelectListener itemListener;
    /**
     * faceEditListener is called directly from the edit tap, so it has to be set before a face
     * row's edit text can be tapped.
     */
    public FaceEditListener faceEditListener;

    public interface ItemSelectListener {   // 对应接口回调  左侧时间区选中效果
        void onItemSelected(int pos);
    }

    public interface FaceEditListener {   // 对应接口回调  人脸数据编辑
        void onFaceEdit(int pos);
    }

    public AssistantVideoListAdapter(Context context, List<AssistantVideoBean> videos) {  //数据集合
        this.context = context;
        this.videos = videos;

    }


    /**
     * The rows are the host's list, which it has just rebuilt from these events (whole day or one
     * type); the list is redrawn.
     */
    public void setData(List<?> events) {
        notifyDataSetChanged();
    }

    public void setTypeData(List<?> events) {
        setData(events);
    }

    @Override
    public int getItemCount() {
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
        final FaceViewHolder viewHolder = (FaceViewHolder) holder;
        // An end time of 0 hides the duration text; the length is still computed and set below but
        // stays out of view.
        if (videos.get(position).getEndTime() == 0) {
            viewHolder.durationText.setVisibility(View.GONE);
        } else {
            viewHolder.durationText.setVisibility(View.VISIBLE);
        }
        viewHolder.timeText.setText(videos.get(position).getTime());//设置时间
        //下面的计算是计算每条数据里视频的长度
        long duration = videos.get(position).getEndTime() - videos.get(position).getStartTime();
        // As in the time list, the difference is read as seconds: 45 shows "00:45" and 7260 shows
        // "02:01:00".
        int second = (int) (duration % 60);
        int minute = (int) (duration / 60 % 60);
        int hour = (int) (duration / 3600);
        String text = hour > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
        viewHolder.durationText.setText(text.toString());

        if (selectedHolder == null || selectedPosition != position) { // if判断是选中项效果
            viewHolder.timeText.setTextColor(Color.parseColor("#999999"));//字体颜色
            viewHolder.contentText.setTextColor(Color.parseColor("#666666"));//字体颜色
        } else {
            viewHolder.timeText.setTextColor(Color.parseColor("#5f84ee"));
            viewHolder.contentText.setTextColor(Color.parseColor("#5f84ee"));
        }
        //加载的图片
        Object tag = viewHolder.coverImage.getTag(R.id.assistant_video_iv);
        // The cover's tag holds the position it was last bound to. When a recycled holder comes
        // back for another position, its earlier Glide request is cleared so that row's image
        // cannot land here; a rebind of the same position keeps it.
        if (tag != null && (int) tag != position) {
            Glide.with(context).clear(viewHolder.coverImage);
        }

        // Rows with an empty image address start no load here.
        if (!TextUtils.isEmpty(videos.get(position).getImg())) {   // 有图片地址时才加载图片
            Glide.with(context)
                    .load(videos.get(position).getImg())
                    .placeholder(R.drawable.assistant_default)//加载默认图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.coverImage);
        }

        // Recorded after loading so the next bind of this holder can tell whether it was reused
        // for another row.
        viewHolder.coverImage.setTag(R.id.assistant_video_iv, position);
        // 人脸告警显示人脸编辑区域，隐藏内容文字
        if (videos.get(position).getActionCode() == 9 || videos.get(position).getActionCode() == 10) {
            // For codes 9 and 10 the face-name area is shown and the content text goes INVISIBLE
            // rather than GONE, so it keeps its space. Other codes remove the face area entirely.
            viewHolder.faceEditLayout.setVisibility(View.VISIBLE);
            viewHolder.contentText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.faceEditLayout.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
        }
        //下面的switch是判断给出对应的活动内容
        switch (videos.get(position).getActionCode()) {
            //移动画面
            case 1:
                // Each code picks an icon and a label; 3 and 4 share one, and 6 to 8 share one.
                // Codes 9 and 10 write into faceNameText instead of the content text and hide the
                // edit text. Codes not listed get only the default icon.
                viewHolder.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                viewHolder.contentText.setText("移动画面");
                break;
            //响声侦测
            case 2:
                viewHolder.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                viewHolder.contentText.setText("响声侦测");
                break;


            case 3:
            case 4:
                viewHolder.alarmIcon.setImageResource(R.drawable.renwuyidong_xiao);
                viewHolder.contentText.setText("人物移动");
                break;
            //异响侦测
            case 5:
                viewHolder.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                viewHolder.contentText.setText("异响侦测");
                break;
            case 6:
                viewHolder.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                viewHolder.contentText.setText("为用户自定义告警类型");
                break;
            case 7:
            case 8:
                viewHolder.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                viewHolder.contentText.setText("为用户自定义告警类型");
                break;
            case 9:
                // The face-set name is written only when non-empty; otherwise faceNameText keeps
                // the text it already shows.
                if (!TextUtils.isEmpty(videos.get(position).getFaceSetName())){
                    viewHolder.faceNameText.setText(videos.get(position).getFaceSetName());
                }
                viewHolder.alarmIcon.setImageResource(R.drawable.biaojirenlian);
                viewHolder.editFaceText.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                viewHolder.faceNameText.setText("陌生人脸");
                viewHolder.editFaceText.setVisibility(View.GONE);
            default:
                viewHolder.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                break;

        }

        // Attached only if itemListener is set at bind time. It reports the position captured by
        // this bind and recolours the old and new holders directly, so no rebind is needed.
        if (itemListener != null) {   // 时间点的点击事件
            // 为视图设置监听器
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
                    itemListener.onItemSelected(position);  // 通知选中项
                }
            });
        }

        // Set on every row, including rows whose face area is hidden; the position it reports is
        // the one from this bind.
        viewHolder.editFaceText.setOnClickListener(new View.OnClickListener() {   // 编辑人脸的文字点击事件
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                faceEditListener.onFaceEdit(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the same row layout as the time list; the holder also looks up the icon and face
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_assistanttime, viewGroup, false);
        return new FaceViewHolder(view);

    }

    // 显示数据
    public final class FaceViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView contentText;
        ImageView coverImage;
        TextView durationText;
        ImageView alarmIcon;
        LinearLayout faceEditLayout;
        TextView faceNameText;
        TextView editFaceText;

        public FaceViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.assistant_video_time);
            contentText = view.findViewById(R.id.assistant_video_content);
            coverImage = view.findViewById(R.id.assistant_video_iv);
            durationText = view.findViewById(R.id.tv_time);
            alarmIcon = view.findViewById(R.id.alarm_iv);
            faceEditLayout = view.findViewById(R.id.lly_face_edit);
            faceNameText = view.findViewById(R.id.tv_face_name);
            editFaceText = view.findViewById(R.id.edit_face);


        }
    }
}
