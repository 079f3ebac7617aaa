package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;

import java.util.List;

class CameraHistoryAIFragment$14 implements OnOptionsSelectListener
{
    final CameraHistoryAIFragment fragment;
    final List typeList;

    CameraHistoryAIFragment$14( CameraHistoryAIFragment paramCameraHistoryAIFragment, List paramList)
    {
        this.fragment = paramCameraHistoryAIFragment;
        this.typeList = paramList;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v)
    {
        // Pause before switching type, so playback does not carry on under the old type while
        // events reload.
        if (this.fragment.playing) {
            this.fragment.pausePlayback();
        }
        // options1 indexes typeList. The same label goes to both the fragment's and the player's
        // type view so they match.
        this.fragment.typeText.setText(((CameraEventTypeResult.DataBean)this.typeList.get(options1)).getValue());
        this.fragment.videoPlayer.getYunTypeTv().setText(((CameraEventTypeResult.DataBean)this.typeList.get(options1)).getValue());
        this.fragment.typeCode = ((CameraEventTypeResult.DataBean)this.typeList.get(options1)).getCode();
        this.fragment.typePicker.setSelectOptions(options1);
        // The reload starts only after typeCode and the picker selection are updated.
        CameraHistoryAIFragment.access$26900(this.fragment, this.fragment.loadEventsTask);
        this.fragment.activity.showProgressDialog(true);
    }
}
