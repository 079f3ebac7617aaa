/*
 * Hosts the countdown configuration screen. It reuses or adds UsualConfigFragment in the content
 * container, then builds one presenter chosen by the cached product's config type, with the
 * fragment as its view. The presenter reference is not kept. The back key is routed to the
 * fragment and logged as an analytics event.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;

/**
 * 配置设备-倒计时界面。
 */
public class UsualConfigActivity extends FragmentActivity {
  private UsualConfigFragment usualConfigFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_config_device_countdown);

    createViewAndPresenter();
  }

  @Override
  public void onBackPressed() {
    // Back navigation does not finish the activity here and is handled entirely by the fragment.
    usualConfigFragment.configProcedureOperation();
    AnalyticsUtils.onEventTrace(this, "1004192040");
  }

  /**
   * 创建并关联V和P。
   */
  private void createViewAndPresenter() {
    FragmentManager fm = getSupportFragmentManager();
    usualConfigFragment =
        (UsualConfigFragment) fm.findFragmentById(R.id.fl_countdown_content);
    // After recreation the fragment manager restores the fragment, so a new one is added only when
    // none is found in the container.
    if (usualConfigFragment == null) {
      usualConfigFragment = new UsualConfigFragment();
      fm.beginTransaction().add(R.id.fl_countdown_content, usualConfigFragment).commit();
    }

    ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
    // 初始化其他配置Presenter
    initOtherConfigPresenter(productInfo.getConfigType());
  }

  /**
   * 根据不同的方式初始化不同的配置Presenter。
   *
   * @param configType 配置类型
   */
  private void initOtherConfigPresenter(String configType) {

    // A null or empty type, or any value outside the five cases, creates no presenter.
    if (!TextUtils.isEmpty(configType)) {
      switch (configType) {
        case "softap":
          // The application context is passed instead of the activity, and the fragment serves as
          // the View.
          new SoftApConfigPresenter(usualConfigFragment, getApplication());
          break;
        case "smartap":
          new SmartApConfigPresenter(usualConfigFragment, getApplication());
          break;
        case "smartlink":
          new SmartLinkConfigPresenter(usualConfigFragment, getApplication());
          break;
        case "direct":
          new DirectConfigPresenter(usualConfigFragment, getApplication());
          break;
        case "scan":
          // The "scan" type maps to the fridge presenter.
          new FridgeConfigPresenter(usualConfigFragment, getApplication());
          break;
        default:
          break;
      }
    }
  }
}
