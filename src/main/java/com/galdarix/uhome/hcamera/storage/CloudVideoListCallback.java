package com.galdarix.uhome.hcamera.storage;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the cloud event list for the chosen day and type, then switches the view to an empty or
 * pick-a-video state.
 */
final class CloudVideoListCallback extends BaseCallBack {
    final StorageVideoAiFragment this$0;

    CloudVideoListCallback(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        this$0.replayActivity.cancelProgressDialog();
    }

    @Override
    public final void onSuccess(Object data) {
        CameraEventResult<List<CameraEventResult.DataBean>> result = (CameraEventResult<List<CameraEventResult.DataBean>>) data;
        // Activity is closing: the response is dropped and no views are touched.
        if (this$0.replayActivity.isFinishing()) return;
        // On a server-side failure the message is shown, the progress dialog is cancelled and the
        // method returns.
        if (!result.isSuccess()) {
            ToastUtil.showShortCustomToast(this$0.getActivity(), result.getRetInfo());
            this$0.replayActivity.cancelProgressDialog();
            return;
        }
        this$0.videoList.clear();
        List<AssistantVideoBean> events = new ArrayList<>();
        for (int i = 0; i < result.getData().size(); i++) {
            // Times arrive in milliseconds and are kept in seconds; the division truncates, so
            // 5000 and 5999 both give 5.
            long startAt = result.getData().get(i).getStartTime() / 1000;
            long endAt = result.getData().get(i).getEndTime() / 1000;
            AssistantVideoBean bean = new AssistantVideoBean();
            bean.setContent(result.getData().get(i).getDeviceMessage());
            bean.setTime(StorageVideoAiFragment.formatClock(startAt));
            bean.setStartTime(startAt);
            bean.setEndTime(endAt);
            bean.setType("cloud");
            bean.setImg(result.getData().get(i).getFaceImage());
            bean.setActionCode(result.getData().get(i).getActionCode());
            bean.setFaceSetName(result.getData().get(i).getFaceSetName());
            // The numeric id is stored as a string.
            bean.setEventId("" + result.getData().get(i).getId());
            events.add(bean);
        }
        this$0.addVideos(events);
        this$0.historyAdapter.notifyDataSetChanged();
        this$0.disconnectLayout.setVisibility(View.GONE);
        // The progress dialog stays open on this path; it is left to the reload's own response to
        // close it.
        if (this$0.videoList.size() == 1000) {
            // 1000 events in the list: load again
            this$0.runWhenTokenReady(this$0.loadEventsTask);
            return;
        }
        if (this$0.pendingFlag) this$0.pendingFlag = false;
        this$0.playCompleteLayout.setVisibility(View.GONE);

        // No events: the player and controls are hidden, and the empty-day text and icon are
        // shown.
        if (this$0.videoList.size() == 0) {
            this$0.loadingLayout.setVisibility(View.GONE);
            ((Animatable) this$0.loadingIv.getDrawable()).stop();
            this$0.nullLayout.setVisibility(View.VISIBLE);
            this$0.nullTv.setVisibility(View.VISIBLE);
            this$0.nullTv.setText("当天无存储视频");
            this$0.videoPlayer.setVisibility(View.GONE);
            this$0.setControlsVisible(false);
            this$0.rightControl.setVisibility(View.GONE);
            this$0.setNullTipIcon(R.drawable.cam_video_null);
        } else {
            // Events found: nothing plays yet, so the list scrolls to the top and asks the user to
            // pick one.
            this$0.historyList.scrollToPosition(0);
            this$0.loadingLayout.setVisibility(View.GONE);
            ((Animatable) this$0.loadingIv.getDrawable()).stop();
            this$0.nullLayout.setVisibility(View.GONE);
            this$0.nullTv.setVisibility(View.VISIBLE);
            this$0.nullTv.setText("选择视频播放吧~");
            this$0.rightControl.setVisibility(View.GONE);
            this$0.videoPlayer.setVisibility(View.GONE);
            this$0.setControlsVisible(false);
            this$0.setNullTipIcon(R.drawable.cam_video_select);
        }
        this$0.replayActivity.cancelProgressDialog();
    }
}
