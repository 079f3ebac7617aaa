/*
 * Binds the debug screen: a LinearLayout root holding a title bar, buttons, check boxes, a URL
 * field, a spinner and info text views, each exposed as a public final field. The inflate
 * overloads inflate the layout and hand the root to bind. bind looks up all twenty-nine required
 * views in a fixed order and only then calls the private constructor. The first view not found
 * stops the lookup and becomes a NullPointerException naming its resource, so a caller gets either
 * a binding with every field non-null or no binding at all.
 */
package com.galdarix.uhome.uplus.debug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.debug.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field is assigned once in the constructor, so it keeps referring to the view found in the
   * bound hierarchy for the life of this object.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final Button btnCacheFile;

  @NonNull
  public final Button btnGoRes;

  @NonNull
  public final Button btnGoUrl;

  @NonNull
  public final Button btnShadowPluginTest;

  @NonNull
  public final Button btnUploadLog;

  /**
   * The nine check boxes from here to cbShowHainerView are looked up in bind in this same order.
   */
  @NonNull
  public final CheckBox cbDebug;

  @NonNull
  public final CheckBox cbDeviceGrayMode;

  @NonNull
  public final CheckBox cbDeviceGrayModeForce;

  @NonNull
  public final CheckBox cbDeviceTestMode;

  @NonNull
  public final CheckBox cbHttpSchemeEnable;

  @NonNull
  public final CheckBox cbJpush;

  @NonNull
  public final CheckBox cbLogOptimize;

  @NonNull
  public final CheckBox cbPerformData;

  @NonNull
  public final CheckBox cbShowHainerView;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final LinearLayout layoutLogSetting;

  @NonNull
  public final LinearLayout llGrayMode;

  @NonNull
  public final Spinner spResourceName;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView titleMsg;

  @NonNull
  public final TextView tvAppAbi;

  @NonNull
  public final TextView tvAppChannel;

  @NonNull
  public final TextView tvClientId;

  @NonNull
  public final TextView tvPushId;

  /**
   * Held as a Button, the type bind reads for tv_test_crash. tvTestOom below is a Button as well,
   * so both take click listeners without a cast.
   */
  @NonNull
  public final Button tvTestCrash;

  @NonNull
  public final Button tvTestOom;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvVersion;

  /**
   * Takes the root plus twenty-nine views in field order and stores each reference unchanged.
   * Being private, it is reached only through bind, after every view has been found.
   */
  private ActivityDebugBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull Button btnCacheFile, @NonNull Button btnGoRes, @NonNull Button btnGoUrl,
      @NonNull Button btnShadowPluginTest, @NonNull Button btnUploadLog, @NonNull CheckBox cbDebug,
      @NonNull CheckBox cbDeviceGrayMode, @NonNull CheckBox cbDeviceGrayModeForce,
      @NonNull CheckBox cbDeviceTestMode, @NonNull CheckBox cbHttpSchemeEnable,
      @NonNull CheckBox cbJpush, @NonNull CheckBox cbLogOptimize, @NonNull CheckBox cbPerformData,
      @NonNull CheckBox cbShowHainerView, @NonNull EditText etUrl,
      @NonNull LinearLayout layoutLogSetting, @NonNull LinearLayout llGrayMode,
      @NonNull Spinner spResourceName, @NonNull RelativeLayout title, @NonNull TextView titleMsg,
      @NonNull TextView tvAppAbi, @NonNull TextView tvAppChannel, @NonNull TextView tvClientId,
      @NonNull TextView tvPushId, @NonNull Button tvTestCrash, @NonNull Button tvTestOom,
      @NonNull TextView tvUserId, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.btnCacheFile = btnCacheFile;
    this.btnGoRes = btnGoRes;
    this.btnGoUrl = btnGoUrl;
    this.btnShadowPluginTest = btnShadowPluginTest;
    this.btnUploadLog = btnUploadLog;
    this.cbDebug = cbDebug;
    this.cbDeviceGrayMode = cbDeviceGrayMode;
    this.cbDeviceGrayModeForce = cbDeviceGrayModeForce;
    this.cbDeviceTestMode = cbDeviceTestMode;
    this.cbHttpSchemeEnable = cbHttpSchemeEnable;
    this.cbJpush = cbJpush;
    this.cbLogOptimize = cbLogOptimize;
    this.cbPerformData = cbPerformData;
    this.cbShowHainerView = cbShowHainerView;
    this.etUrl = etUrl;
    this.layoutLogSetting = layoutLogSetting;
    this.llGrayMode = llGrayMode;
    this.spResourceName = spResourceName;
    this.title = title;
    this.titleMsg = titleMsg;
    this.tvAppAbi = tvAppAbi;
    this.tvAppChannel = tvAppChannel;
    this.tvClientId = tvClientId;
    this.tvPushId = tvPushId;
    this.tvTestCrash = tvTestCrash;
    this.tvTestOom = tvTestOom;
    this.tvUserId = tvUserId;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout parameters from the XML are
    // not generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attachToParent is true. The returned view is
    // therefore always the layout root rather than the parent, and attaching is done by the
    // addView call instead.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    // Requires a non-null parent when true; with null, addView throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    // The labelled block replaces a chain of nested ifs. Each failed lookup breaks out while id
    // still holds the id just tried, so the code after the block can name it.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btn_cache_file;
      Button btnCacheFile = ViewBindings.findChildViewById(rootView, id);
      if (btnCacheFile == null) {
        break missingId;
      }

      id = R.id.btn_go_res;
      Button btnGoRes = ViewBindings.findChildViewById(rootView, id);
      if (btnGoRes == null) {
        break missingId;
      }

      id = R.id.btn_go_url;
      Button btnGoUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnGoUrl == null) {
        break missingId;
      }

      id = R.id.btn_shadow_plugin_test;
      Button btnShadowPluginTest = ViewBindings.findChildViewById(rootView, id);
      if (btnShadowPluginTest == null) {
        break missingId;
      }

      id = R.id.btn_upload_log;
      Button btnUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadLog == null) {
        break missingId;
      }

      // Lookups run in field order, and only the first absent view is reported. If cb_jpush and
      // et_url were both missing, the message would name cb_jpush alone.
      id = R.id.cb_debug;
      CheckBox cbDebug = ViewBindings.findChildViewById(rootView, id);
      if (cbDebug == null) {
        break missingId;
      }

      id = R.id.cb_device_gray_mode;
      CheckBox cbDeviceGrayMode = ViewBindings.findChildViewById(rootView, id);
      if (cbDeviceGrayMode == null) {
        break missingId;
      }

      id = R.id.cb_device_gray_mode_force;
      CheckBox cbDeviceGrayModeForce = ViewBindings.findChildViewById(rootView, id);
      if (cbDeviceGrayModeForce == null) {
        break missingId;
      }

      id = R.id.cb_device_test_mode;
      CheckBox cbDeviceTestMode = ViewBindings.findChildViewById(rootView, id);
      if (cbDeviceTestMode == null) {
        break missingId;
      }

      id = R.id.cb_http_scheme_enable;
      CheckBox cbHttpSchemeEnable = ViewBindings.findChildViewById(rootView, id);
      if (cbHttpSchemeEnable == null) {
        break missingId;
      }

      id = R.id.cb_jpush;
      CheckBox cbJpush = ViewBindings.findChildViewById(rootView, id);
      if (cbJpush == null) {
        break missingId;
      }

      id = R.id.cb_logOptimize;
      CheckBox cbLogOptimize = ViewBindings.findChildViewById(rootView, id);
      if (cbLogOptimize == null) {
        break missingId;
      }

      id = R.id.cb_perform_data;
      CheckBox cbPerformData = ViewBindings.findChildViewById(rootView, id);
      if (cbPerformData == null) {
        break missingId;
      }

      id = R.id.cb_show_hainer_view;
      CheckBox cbShowHainerView = ViewBindings.findChildViewById(rootView, id);
      if (cbShowHainerView == null) {
        break missingId;
      }

      // The returned view is cast to EditText on assignment, so a view with this id but another
      // class throws ClassCastException here instead of being reported as missing.
      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.layout_log_setting;
      LinearLayout layoutLogSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogSetting == null) {
        break missingId;
      }

      id = R.id.ll_gray_mode;
      LinearLayout llGrayMode = ViewBindings.findChildViewById(rootView, id);
      if (llGrayMode == null) {
        break missingId;
      }

      id = R.id.sp_resource_name;
      Spinner spResourceName = ViewBindings.findChildViewById(rootView, id);
      if (spResourceName == null) {
        break missingId;
      }

      // Found among this root's children only, so other screens that use the same title id do not
      // affect this lookup.
      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_msg;
      TextView titleMsg = ViewBindings.findChildViewById(rootView, id);
      if (titleMsg == null) {
        break missingId;
      }

      id = R.id.tv_app_abi;
      TextView tvAppAbi = ViewBindings.findChildViewById(rootView, id);
      if (tvAppAbi == null) {
        break missingId;
      }

      id = R.id.tv_app_channel;
      TextView tvAppChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppChannel == null) {
        break missingId;
      }

      id = R.id.tv_client_id;
      TextView tvClientId = ViewBindings.findChildViewById(rootView, id);
      if (tvClientId == null) {
        break missingId;
      }

      id = R.id.tv_push_id;
      TextView tvPushId = ViewBindings.findChildViewById(rootView, id);
      if (tvPushId == null) {
        break missingId;
      }

      id = R.id.tv_test_crash;
      Button tvTestCrash = ViewBindings.findChildViewById(rootView, id);
      if (tvTestCrash == null) {
        break missingId;
      }

      id = R.id.tv_test_oom;
      Button tvTestOom = ViewBindings.findChildViewById(rootView, id);
      if (tvTestOom == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeed. The cast needs the root itself to be a
      // LinearLayout, and any other root type throws ClassCastException.
      return new ActivityDebugBinding((LinearLayout) rootView, backIcon, btnCacheFile, btnGoRes,
          btnGoUrl, btnShadowPluginTest, btnUploadLog, cbDebug, cbDeviceGrayMode,
          cbDeviceGrayModeForce, cbDeviceTestMode, cbHttpSchemeEnable, cbJpush, cbLogOptimize,
          cbPerformData, cbShowHainerView, etUrl, layoutLogSetting, llGrayMode, spResourceName,
          title, titleMsg, tvAppAbi, tvAppChannel, tvClientId, tvPushId, tvTestCrash, tvTestOom,
          tvUserId, tvVersion);
    }
    // getResourceName turns the int id into text of the form package:type/entry, so the exception
    // shows a readable name such as one ending in :id/et_url instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
