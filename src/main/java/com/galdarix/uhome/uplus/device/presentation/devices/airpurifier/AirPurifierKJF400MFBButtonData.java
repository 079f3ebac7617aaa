/*
 * Builds the one-button control popup for a single air purifier and opens that device's detail or
 * binding screen. The VM is cast once in the constructor, so the readings and the popup all refer
 * to that one device. showPurifierPopupWindow inflates the popup and styles it through
 * setPopupStyle. Clicks on the image are debounced through mHandler, and the more button leads to
 * turnToDeviceDetail, which also marks the device as read.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list.AirPurifierKJF400MfBVM;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

public class AirPurifierKJF400MFBButtonData extends BaseDeviceButtonData {
  /**
   * Must be non-null, because the constructor reads its VM right away.
   */
  private AbsDeviceController controller;
  private AirPurifierKJF400MfBVM deviceVM;
  private ThemePanelPopupWindow purifierPopupWindow;
  private View view;
  private Activity activity;
  private TextView textView;
  private ImageView imageView;
  /**
   * Message code for the debounced click; it only has to be distinct within mHandler.
   */
  private static final int MSG_PURIFIER = 10077;
  /**
   * Bound to the Looper of the creating thread, since no Looper is passed, so this object must be
   * built on a thread that has one. The message never turns the purifier off: if it is unpowered
   * it sends execPower and then the fast mode, otherwise only the fast mode.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_PURIFIER && deviceVM.isOnline()) {
        if (!deviceVM.isPower()) {
          // The selected look is applied before the commands are sent and does not depend on their
          // outcome.
          imageView.setBackground(getBackDrawable(R.drawable.purifier_selected));
          textView.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
          deviceVM.execPower();
          deviceVM.execMode(R.string.purfier_magic_mode_fast);
        } else {
          deviceVM.execMode(R.string.purfier_magic_mode_fast);
        }
      }
    }
  };

  public AirPurifierKJF400MFBButtonData(AbsDeviceController deviceController, Activity activity) {
    this.controller = deviceController;
    this.activity = activity;
    // Cast here, so the controller must hold an AirPurifierKJF400MfBVM. getPm2dot5 and
    // renderHumidity still fall back to default strings if the VM is null.
    this.deviceVM = (AirPurifierKJF400MfBVM) deviceController.getDeviceVM();
  }

  public String getPm2dot5(){
    if(deviceVM != null){
      return deviceVM.getPm2dot5();
    }else{
      return activity.getString(R.string.air_purifier_default_value);
    }
  }

  public String renderHumidity(){
    if(deviceVM != null){
      return deviceVM.getHumidity();
    }else{
      return activity.getString(R.string.humidity_default);
    }
  }

  public void showPurifierPopupWindow(View viewClicked) {
    // Horizontal center of the clicked view. The int width is halved with truncation, so a width
    // of 75 adds 37.
    float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
    purifierPopupWindow = new ThemePanelPopupWindow(activity, offset);
    view = View.inflate(activity, R.layout.airpurifierkjf400_popup_onebutton, null);
    textView = (TextView) view
        .findViewById(R.id.tv_airpurifier_popupwindow_purifier);
    imageView = (ImageView) view
        .findViewById(R.id.iv_airpurifier_popupwindow_purifier);
    View viewMore = view.findViewById(R.id.iv_more);
    // Runs once textView and imageView are assigned, which it needs. The block below then repeats
    // the styling and adds the click listener.
    setPopupStyle();
    // This branch leaves the background as setPopupStyle set it. The click listener is attached
    // only when the device is online at the moment the popup opens.
    if (!deviceVM.isOnline()) {
      imageView.setEnabled(false);
      textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
    } else {
      imageView.setEnabled(true);
      if (deviceVM.isPower()) {
        imageView.setBackground(getBackDrawable(R.drawable.purifier_selected));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
      } else {
        imageView.setBackground(getBackDrawable(R.drawable.purifier_not_selected));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
      }

      imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Repeated clicks within a second collapse into one message, posted one second after the
          // last click.
          if (mHandler.hasMessages(MSG_PURIFIER))
            mHandler.removeMessages(MSG_PURIFIER);
          mHandler.sendEmptyMessageDelayed(MSG_PURIFIER, 1000);
        }
      });
    }
    viewMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The popup is dismissed only when deviceVM exists; otherwise the click is ignored.
        if (deviceVM != null) {
          turnToDeviceDetail();
          purifierPopupWindow.dismiss();
        }
      }
    });

    purifierPopupWindow.setView(view);
    purifierPopupWindow.showAsDropDown(viewClicked);
  }

  private Drawable getBackDrawable(int resId){
    return activity.getResources().getDrawable(resId);
  }

  /**
   * Syncs the image and text with the device's power state. It does nothing until the popup has
   * been inflated.
   */
  @Override
  public void setPopupStyle() {
    if (imageView != null) {
      if (controller != null) {
        if (!deviceVM.isOnline()) {
          imageView.setEnabled(false);
          imageView.setBackground(getBackDrawable(R.drawable.purifier_not_selected));
          textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        } else {
          imageView.setEnabled(true);
          if (deviceVM.isPower()) {
            imageView.setBackground(getBackDrawable(R.drawable.purifier_selected));
            textView.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
          } else {
            imageView.setBackground(getBackDrawable(R.drawable.purifier_not_selected));
            textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
          }
        }
      } else {
        imageView.setEnabled(true);
        imageView.setBackground(getBackDrawable(R.drawable.purifier_not_selected));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
      }
    }
  }

  /**
   * Picks the target screen. With no mac on the VM it opens the binding flow by action name.
   * Otherwise it opens a web detail page if UpHybridManager returns a url for this mac and
   * ownership, or else the native detail screen. Every path marks the device as read and refreshes
   * the red point before starting the screen with request code 1.
   */
  protected void turnToDeviceDetail() {
    DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
    Intent intent = new Intent();
    if (TextUtils.isEmpty(deviceVM.getMac())) {
      intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepsActivity");
      // The binding flow gets the product barcode under the mac key, together with the type id and
      // binding mode 0.
      intent.putExtra("mac", deviceInfo.getProduct().getBarcode());
      intent.putExtra("device_identifier", deviceInfo.getTypeId());
      intent.putExtra("intent_binding_mode", 0);
    } else {
      // blockingSingle waits on the calling thread until the current-account use case emits one
      // value.
      Account account = (Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
      // Ownership means the current account's id equals the device's owner id. It is passed to
      // getWebDetail along with false.
      boolean isOwner = account.getId().equals(deviceInfo.getRelation().getOwnerId());
      String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(),
          isOwner, false);
      // An empty or null url means no web detail is available, so the native detail activity is
      // used.
      if (TextUtils.isEmpty(url)) {
        intent.setClass(activity, DeviceControlDetailActivity.class);
        intent.putExtra("mac", deviceVM.getDevice().getMac());
      } else {
        intent.setClass(activity, DeviceDetailUphybridActivity.class);
        intent.putExtra("mac", deviceVM.getDevice().getMac());
        intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
      }
    }
    // Runs on every path, including the binding one, so the device counts as read as soon as this
    // method is called.
    UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
    DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
    activity.startActivityForResult(intent, 1);
  }

}
