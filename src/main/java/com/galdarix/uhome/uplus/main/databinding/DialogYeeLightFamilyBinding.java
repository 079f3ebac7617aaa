/*
 * Binds the dialog_yee_light_family layout: a ConstraintLayout root with two Buttons, one
 * ImageView and two TextViews. Both inflate overloads produce an unattached tree and then call
 * bind. bind looks up the five children in a fixed order and constructs the binding only if all
 * are found; otherwise it throws NullPointerException naming the first missing id. The constructor
 * is private, so every instance comes through bind and its public fields always refer to views
 * that were found.
 */
package com.galdarix.uhome.uplus.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.main.R;

public final class DialogYeeLightFamilyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDialogFamilyCancel;

  @NonNull
  public final Button btnDialogFamilyConfirm;

  @NonNull
  public final ImageView ivDialogFamilySelect;

  @NonNull
  public final TextView tvDialogFamilyName;

  @NonNull
  public final TextView tvDialogFamilyTitle;

  private DialogYeeLightFamilyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDialogFamilyCancel, @NonNull Button btnDialogFamilyConfirm,
      @NonNull ImageView ivDialogFamilySelect, @NonNull TextView tvDialogFamilyName,
      @NonNull TextView tvDialogFamilyTitle) {
    this.rootView = rootView;
    this.btnDialogFamilyCancel = btnDialogFamilyCancel;
    this.btnDialogFamilyConfirm = btnDialogFamilyConfirm;
    this.ivDialogFamilySelect = ivDialogFamilySelect;
    this.tvDialogFamilyName = tvDialogFamilyName;
    this.tvDialogFamilyTitle = tvDialogFamilyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYeeLightFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root gets no layout params from
    // a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYeeLightFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the layout's own root for bind. When
    // attachToParent is true, the root is added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_yee_light_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYeeLightFamilyBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order: cancel button, confirm button, select image, name text, title
      // text. If only the title is missing, four lookups pass and id ends as
      // R.id.tv_dialog_family_title.
      id = R.id.btn_dialog_family_cancel;
      Button btnDialogFamilyCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogFamilyCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_family_confirm;
      Button btnDialogFamilyConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogFamilyConfirm == null) {
        break missingId;
      }

      id = R.id.iv_dialog_family_select;
      ImageView ivDialogFamilySelect = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogFamilySelect == null) {
        break missingId;
      }

      id = R.id.tv_dialog_family_name;
      TextView tvDialogFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogFamilyName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_family_title;
      TextView tvDialogFamilyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogFamilyTitle == null) {
        break missingId;
      }

      // The cast runs only after all five children are found; a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new DialogYeeLightFamilyBinding((ConstraintLayout) rootView, btnDialogFamilyCancel,
          btnDialogFamilyConfirm, ivDialogFamilySelect, tvDialogFamilyName, tvDialogFamilyTitle);
    }
    // Converts the integer id into its full resource name, so the message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
