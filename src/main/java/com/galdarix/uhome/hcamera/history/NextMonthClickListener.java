/*
 * Click listener that moves the fragment's calendar forward one month.
 */
package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

class NextMonthClickListener implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;

    NextMonthClickListener(CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        // The calendar moves relative to fragment.selectedDate, which MonthSelectListener updates,
        // so selectedDate must be non-null at click time.
        this.fragment.calendar.onClickNextMonth(this.fragment.selectedDate.localDate);
    }
}
