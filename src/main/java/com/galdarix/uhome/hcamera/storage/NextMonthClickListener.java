package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class NextMonthClickListener implements View.OnClickListener {
    final StorageVideoAiFragment this$0;

    NextMonthClickListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Pages forward relative to the selected date, not the page currently shown.
        this$0.monthCalendar.onClickNextMonth(this$0.selectedDate.localDate);
    }
}
