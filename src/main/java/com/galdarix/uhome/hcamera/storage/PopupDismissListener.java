package com.galdarix.uhome.hcamera.storage;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final StorageVideoAiFragment this$0;

    PopupDismissListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onDismiss() {
        // Hands the popup dismissal to the fragment's static handler.
        this$0.new PopupDismissListener().onDismiss();
    }
}
