package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcommon.util.DateUtils;

final class DateConfirmClickListener implements View.OnClickListener {
    final StorageVideoAiFragment this$0;

    DateConfirmClickListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Playback stops before the list it plays from is cleared.
        if (this$0.vodPlayer != null) this$0.vodPlayer.stop();
        this$0.dateTv.setText(this$0.selectedDate.localDate.toString());
        this$0.calendarPopWindow.dissmiss();
        this$0.videoList.clear();
        // -1 clears the highlight, since old positions don't match the new day's list.
        this$0.historyAdapter.selectedPosition = -1;
        this$0.historyAdapter.notifyDataSetChanged();
        // Selected day at the current time of day; its day start and end bound the reload.
        this$0.nowTime = this$0.selectedDate.localDate.toDateTimeAtCurrentTime().getMillis();
        this$0.todayStart = DateUtils.getTodayStart(this$0.nowTime);
        this$0.todayEnd = DateUtils.getTodayEnd(this$0.nowTime);
        this$0.runWhenTokenReady(this$0.loadEventsTask);
        this$0.replayActivity.showProgressDialog(true);
    }
}
