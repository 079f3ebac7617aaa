/*
 * Holds the current Activity through a weak reference, so a sale float window can reach its
 * context and content view and finish it without keeping it alive; once the Activity is collected,
 * each method returns null or does nothing.
 */
package com.galdarix.uhome.uplus.pluginapi.sale;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * @ClassName SaleFloatWindow
 */
public class SaleFloatWindow {

  WeakReference<Activity> currentRef;

  public SaleFloatWindow(Activity currentActivity) {
    currentRef = new WeakReference<>(currentActivity);
  }

  public Context getContext() {
    if (currentRef != null && currentRef.get() != null) {
      return currentRef.get();
    }
    return null;
  }

  public ViewGroup getRootView() {
    if (currentRef != null && currentRef.get() != null) {
      // Finds android.R.id.content, the frame that holds the Activity's layout, starting from the
      // decor view's root.
      return (ViewGroup) currentRef.get().getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
    }
    return null;
  }

  public void closeActivity(){
    if (currentRef != null && currentRef.get() != null) {
      currentRef.get().finish();
    }
  }
}
