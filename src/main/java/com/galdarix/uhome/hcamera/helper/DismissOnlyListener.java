/*
 * Dismisses its dialog on click. The only constructor leaves listener null, so no other handler is
 * called after the dismiss.
 */
package com.galdarix.uhome.hcamera.helper;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

public final class DismissOnlyListener implements View.OnClickListener {

  final Dialog dialog;
  final View.OnClickListener listener;

  public DismissOnlyListener(Dialog dialog) {
    this.dialog = dialog;
    this.listener = null;
  }

  @Override public void onClick(View v) {
    ViewClickInjector.viewOnClick(this, v);
    dialog.dismiss();
    if (listener != null) {
      listener.onClick(v);
    }
  }
}
