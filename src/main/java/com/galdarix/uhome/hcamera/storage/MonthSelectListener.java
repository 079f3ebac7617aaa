/*
 * Stores the date picked in the month calendar as the fragment's selectedDate. The month buttons
 * and DateConfirmClickListener read it, and nothing reloads until confirm.
 */
package com.galdarix.uhome.hcamera.storage;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;

final class MonthSelectListener implements OnMonthSelectListener {
    final StorageVideoAiFragment fragment;

    MonthSelectListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMonthSelect(NDate currDate, boolean isClick) {
        fragment.selectedDate = currDate;
    }
}
