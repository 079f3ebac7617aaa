/*
 * Applies the date picked in the calendar popup. It stops any playback, shows the date, closes the
 * popup and empties the list with no row selected. It then recomputes nowTime and the day bounds
 * from that date and queues loadEventsTask behind a progress dialog.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcommon.util.DateUtils;

final class DateConfirmClickListener implements View.OnClickListener {
    final StorageVideoAiFragment fragment;

    DateConfirmClickListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (fragment.vodPlayer != null) fragment.vodPlayer.stop();
        fragment.dateTv.setText(fragment.selectedDate.localDate.toString());
        fragment.calendarPopWindow.dissmiss();
        fragment.videoList.clear();
        // Setting -1 clears the highlighted row so no stale index points into the emptied list.
        fragment.historyAdapter.selectedPosition = -1;
        fragment.historyAdapter.notifyDataSetChanged();
        // nowTime keeps the current time of day on the chosen date. todayStart and todayEnd are
        // then derived from it, so the bounds always bracket the selected day.
        fragment.nowTime = fragment.selectedDate.localDate.toDateTimeAtCurrentTime().getMillis();
        fragment.todayStart = DateUtils.getTodayStart(fragment.nowTime);
        fragment.todayEnd = DateUtils.getTodayEnd(fragment.nowTime);
        fragment.runWhenTokenReady(fragment.loadEventsTask);
        // The dialog is shown after the load is queued; CloudVideoListCallback cancels it on every
        // path except an activity that is finishing or a 1000-entry reload.
        fragment.replayActivity.showProgressDialog(true);
    }
}
