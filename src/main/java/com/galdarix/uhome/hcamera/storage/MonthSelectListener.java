package com.galdarix.uhome.hcamera.storage;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;

final class MonthSelectListener implements OnMonthSelectListener {
    final StorageVideoAiFragment this$0;

    MonthSelectListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onMonthSelect(NDate currDate, boolean isClick) {
        // Only records the date; the list reloads when the confirm button is pressed.
        this$0.selectedDate = currDate;
    }
}
