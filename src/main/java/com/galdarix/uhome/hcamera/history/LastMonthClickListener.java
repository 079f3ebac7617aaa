/*
 * Click listener that moves the fragment's calendar back one month.
 */
package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

class LastMonthClickListener implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;

    LastMonthClickListener(CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        // The calendar moves relative to fragment.selectedDate, which MonthSelectListener keeps
        // current, so selectedDate must be set before this click.
        this.fragment.calendar.onClickLastMonth(this.fragment.selectedDate.localDate);
    }
}
