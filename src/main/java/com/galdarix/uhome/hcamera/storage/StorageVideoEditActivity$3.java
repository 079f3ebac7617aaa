package com.galdarix.uhome.hcamera.storage;

import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;

final class StorageVideoEditActivity$3 implements OnCalendarChangedListener
{

    StorageVideoEditActivity$3(StorageVideoEditActivity storagevideoeditactivity)
    {
        this$0 = storagevideoeditactivity;
    }

    @Override
	public final void onCalendarDateChanged(NDate ndate, boolean flag)
    {
        // Only changes flagged by the calendar reload the list. Resetting the marker makes the
        // fetch start at the first page, and the list is emptied before results arrive.
        if(flag)
        {
            this$0.marker = null;
            this$0.videos.clear();
            this$0.adapter.notifyDataSetChanged();
            // Stores the date at the current time of day. The fetch uses only that day's start and
            // end bounds.
            this$0.selectDay = ndate.localDate.toDateTimeAtCurrentTime().getMillis();
            this$0.ensureToken(this$0.loadSegments);
            this$0.selectedVideos.clear();
        }
    }

    @Override
	public final void onCalendarStateChanged(boolean flag)
    {
        if(flag)
        {
            this$0.calendarLayout.setVisibility(0);
            // The painter mode is 101 while the calendar layout is shown and 100 while it is
            // hidden, and every view is redrawn.
            this$0.calendarPainter.displayMode = 101;
        } else
        {
            this$0.calendarLayout.setVisibility(8);
            this$0.calendarPainter.displayMode = 100;
        }
        this$0.calendar.notifyAllView();
    }

    final StorageVideoEditActivity this$0;
}
