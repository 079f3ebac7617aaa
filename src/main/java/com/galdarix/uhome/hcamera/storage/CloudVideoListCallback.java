/*
 * Turns a cloud event-list reply into AssistantVideoBean rows for the fragment's list, then sets
 * the panel state. When the list holds no events, it shows the "no stored video today" empty
 * state. Otherwise it shows a "pick a video" prompt with the player hidden. An unsuccessful reply
 * toasts the server's retInfo instead. A list that reaches exactly 1000 entries triggers another
 * load and skips the UI update.
 */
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

final class CloudVideoListCallback extends BaseCallBack {
    final StorageVideoAiFragment fragment;

    CloudVideoListCallback(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        // A transport failure only cancels the dialog, so the list and layouts keep whatever they
        // showed before.
        fragment.replayActivity.cancelProgressDialog();
    }

    @Override
    public final void onSuccess(Object data) {
        CameraEventResult<List<CameraEventResult.DataBean>> result = (CameraEventResult<List<CameraEventResult.DataBean>>) data;
        // If the activity is finishing, the method returns before touching views, and the progress
        // dialog is left as is.
        if (fragment.replayActivity.isFinishing()) return;
        // On a server-side failure the message is shown, the progress dialog is cancelled and the
        // method returns.
        if (!result.isSuccess()) {
            ToastUtil.showShortCustomToast(fragment.getActivity(), result.getRetInfo());
            fragment.replayActivity.cancelProgressDialog();
            return;
        }
        // The old entries are dropped before the rebuild, so the list only holds this reply's
        // events and does not stack onto the previous day or type.
        fragment.videoList.clear();
        List<AssistantVideoBean> events = new ArrayList<>();
        for (int i = 0; i < result.getData().size(); i++) {
            // Start and end are divided by 1000 with integer truncation, so a raw value of 90500
            // becomes 90. Both the stored times and the formatClock label use this reduced value.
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
            // String concatenation turns the numeric id into the String form that FaceEditCallback
            // and FaceImageLoader later pass on as eventId.
            bean.setEventId("" + result.getData().get(i).getId());
            events.add(bean);
        }
        // An empty reply yields an empty events list, which leads to the size-zero branch below.
        fragment.addVideos(events);
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.disconnectLayout.setVisibility(View.GONE);
        // The size is read after addVideos, so exactly 1000 entries re-queues loadEventsTask and
        // returns early. That return leaves the loading animation running and the progress dialog
        // open for the next reply to close.
        if (fragment.videoList.size() == 1000) {
            // 1000 events in the list: load again
            fragment.runWhenTokenReady(fragment.loadEventsTask);
            return;
        }
        if (fragment.pendingFlag) fragment.pendingFlag = false;
        fragment.playCompleteLayout.setVisibility(View.GONE);

        // Both branches stop the loading animation and hide the player and controls. They differ
        // only in the empty layout, the tip text and the tip icon.
        if (fragment.videoList.size() == 0) {
            fragment.loadingLayout.setVisibility(View.GONE);
            ((Animatable) fragment.loadingIv.getDrawable()).stop();
            fragment.nullLayout.setVisibility(View.VISIBLE);
            fragment.nullTv.setVisibility(View.VISIBLE);
            fragment.nullTv.setText("当天无存储视频");
            fragment.videoPlayer.setVisibility(View.GONE);
            fragment.setControlsVisible(false);
            fragment.rightControl.setVisibility(View.GONE);
            fragment.setNullTipIcon(R.drawable.cam_video_null);
        } else {
            // Scrolls back to the top so the new day's first event is visible, even if the
            // previous list had been scrolled down.
            fragment.historyList.scrollToPosition(0);
            fragment.loadingLayout.setVisibility(View.GONE);
            ((Animatable) fragment.loadingIv.getDrawable()).stop();
            fragment.nullLayout.setVisibility(View.GONE);
            fragment.nullTv.setVisibility(View.VISIBLE);
            fragment.nullTv.setText("选择视频播放吧~");
            fragment.rightControl.setVisibility(View.GONE);
            fragment.videoPlayer.setVisibility(View.GONE);
            fragment.setControlsVisible(false);
            fragment.setNullTipIcon(R.drawable.cam_video_select);
        }
        fragment.replayActivity.cancelProgressDialog();
    }
}
