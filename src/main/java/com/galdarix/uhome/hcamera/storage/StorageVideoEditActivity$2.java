package com.galdarix.uhome.hcamera.storage;

import com.necer.listener.OnCalendarYearMonthChangedListener;

final class StorageVideoEditActivity$2 implements OnCalendarYearMonthChangedListener
{

    StorageVideoEditActivity$2(StorageVideoEditActivity storagevideoeditactivity)
    {
        this$0 = storagevideoeditactivity;
    }

    @Override
	public final void onCalendarYearMonthChanged(int i, int j)
    {
        // Builds the header from the year and month numbers with no zero padding, so year 2024 and
        // month 3 give the digits 2024 and 3.
        this$0.monthText.setText((new StringBuilder()).append(i).append("\u5E74").append(j).append("\u6708").toString());
    }

    final StorageVideoEditActivity this$0;
}
