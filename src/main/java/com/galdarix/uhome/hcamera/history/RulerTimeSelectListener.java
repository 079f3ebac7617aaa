/*
 * Forwards a time picked on the ruler to the fragment's seekTo. While the loading layout is
 * visible, it shows a short toast and drops the pick instead.
 */
package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.galdarix.uhome.hcamera.widget.TimeRuleView;
import com.galdarix.uhome.hcommon.util.ToastUtil;

class RulerTimeSelectListener implements TimeRuleView.OnRulerTimeSelectListener
{
    final CameraHistoryAIFragment fragment;

    RulerTimeSelectListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelected( int time)
    {
        // Seeks are refused while loading, so repeated ruler taps do not stack up.
        if (this.fragment.loadingLayout.getVisibility() == View.VISIBLE)
        {
            // Returning here means the picked time is discarded, not queued to run after loading
            // finishes.
            ToastUtil.showShortCustomToast(this.fragment.getActivity(), "加载中，请勿重复操作！");
            return;
        }
        // The ruler's time value goes to seekTo unchanged.
        this.fragment.seekTo(time);
    }
}
