/*
 * Uses the same layout and flow as SmartSpeakRadioStationActivty, but builds its controller with
 * DeviceDetailControllerFactory.generateSamrtSpeak and the argument "3". A controller exists only
 * when the intent carries a non-empty mac, and only then is prepareCreate called. The back icon
 * calls onBackPressed, and the title's right icon passes its click to the controller cast to
 * View.OnClickListener.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.activity.SmartSpeakSettingActivity;

public class SmartSpeakSearchActivity extends Activity implements View.OnClickListener {

  /**
   * Uses SmartSpeakSettingActivity's simple name, so log lines from this screen carry that tag.
   */
  private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();

  private final static String HTTP_OPERATION_SUCCESS = "00000";
  private Context mContext;

  private ImageView btnBackIcon;
  private ImageView btnRightIcon;

  private AbsDeviceController controller;
  private ScrollView layoutScroll;

  private String mMac;
  private String mDevNo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    setContentView(R.layout.activity_device_setting_detail);
    mMac = getIntent().getStringExtra("mac");
    UserManager.getInstance(getApplicationContext()).getCurrentUser().getDeviceManager();
    // TextUtils.isEmpty also returns true for null, so a missing or empty mac leaves controller
    // null.
    if ((mMac != null) && (!TextUtils.isEmpty(mMac))) {
      controller = DeviceDetailControllerFactory.generateSamrtSpeak(this, mMac, "3");
    } else {
      Log.e(TAG, "onCreate: ");
    }
    if (controller != null) {
      controller.prepareCreate();
    }
    btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
    btnRightIcon = (ImageView) findViewById(R.id.title_right);
    btnBackIcon.setOnClickListener(this);
    btnRightIcon.setOnClickListener(this);
    layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
    // Resets the scroll position to the top when the screen is created.
    layoutScroll.smoothScrollTo(0, 0);
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.nav_icon_back:
        // Uses the standard back handling, so this button behaves like the system back key.
        onBackPressed();
        break;
      case R.id.title_right:
        // no controller is created when the mac extra is missing
        if (controller != null) {
          ((View.OnClickListener) controller).onClick(v);
        }
        break;
      default:
        break;
    }
  }
}
