/*
 * Binds the main_layout_loading layout: a LinearLayout root with one child, typed as a plain View
 * and found by the id view_loading. inflate builds the tree unattached and hands it to bind, which
 * returns a binding only if that child exists.
 */
package com.galdarix.uhome.uplus.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.main.R;

public final class MainLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View viewLoading;

  private MainLayoutLoadingBinding(@NonNull LinearLayout rootView, @NonNull View viewLoading) {
    this.rootView = rootView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the LinearLayout root itself. A true attachToParent
    // then calls addView on parent, so parent must not be null.
    View root = inflater.inflate(R.layout.main_layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutLoadingBinding bind(@NonNull View rootView) {
    // With a single child there is only one failure point, so a plain null check replaces the
    // labeled block used for several views. The exception names view_loading through
    // getResourceName.
    int id = R.id.view_loading;
    View viewLoading = ViewBindings.findChildViewById(rootView, id);
    if (viewLoading == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new MainLayoutLoadingBinding((LinearLayout) rootView, viewLoading);
  }
}
