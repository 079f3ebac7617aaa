/*
 * Reports the click, then asks monthCalendar to show the month after the one holding selectedDate.
 * MonthSelectListener keeps that date current.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class NextMonthClickListener implements View.OnClickListener {
    final StorageVideoAiFragment fragment;

    NextMonthClickListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        fragment.monthCalendar.onClickNextMonth(fragment.selectedDate.localDate);
    }
}
