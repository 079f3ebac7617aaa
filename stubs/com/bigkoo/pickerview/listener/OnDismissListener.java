// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only what the camera pages call.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
