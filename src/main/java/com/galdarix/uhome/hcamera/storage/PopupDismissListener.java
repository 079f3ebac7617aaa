/*
 * Delegates each popup dismissal to a new instance of the fragment's inner PopupDismissListener.
 * The qualifier `fragment.new` selects that inner class over this same-named one.
 */
package com.galdarix.uhome.hcamera.storage;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final StorageVideoAiFragment fragment;

    PopupDismissListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.new PopupDismissListener().onDismiss();
    }
}
