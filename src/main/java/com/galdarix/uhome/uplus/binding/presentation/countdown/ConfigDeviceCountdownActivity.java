/*
 * Hosts the device-configuration countdown screen. On creation it inflates the layout, then
 * attaches or reuses the countdown fragment. It then builds one presenter suited to the product's
 * configuration mode, handing each presenter the fragment as its view along with the config,
 * product and binding info read from the intent. It also overrides the back key.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

public class ConfigDeviceCountdownActivity extends FragmentActivity {

    /**
     * Shared by createViewAndPresenter and initOtherConfigPresenter. It must be assigned before
     * the latter runs, since every presenter receives it as its view.
     */
    private ConfigDeviceCountdownFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config_device_countdown);

        // Runs after setContentView, so the container fl_countdown_content exists when the
        // fragment is looked up or added.
        createViewAndPresenter();
    }

    @Override
    public void onBackPressed() {
        //do nothing。屏蔽掉返回键
    }

    private void createViewAndPresenter() {
        // Extras are read by key, and a missing extra yields null. Only productInfo is checked for
        // null; the other two are passed on as they are.
        ConfigInfo configInfo = (ConfigInfo) getIntent().getSerializableExtra("configInfo");
        ProductInfo productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
        BindingInfo bindingInfo = (BindingInfo) getIntent().getSerializableExtra("bindingInfo");

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a configuration change the fragment manager restores the earlier fragment. It is
        // reused here so a second one is not added to the same container.
        fragment = (ConfigDeviceCountdownFragment) fragmentManager.findFragmentById(R.id.fl_countdown_content);

        if (fragment == null) {
            fragment = new ConfigDeviceCountdownFragment();

            fragmentManager.beginTransaction().add(R.id.fl_countdown_content, fragment).commit();
        }

        // With no product info, no presenter is built. The no-password flag wins over any config
        // type. Otherwise an empty type builds nothing, "scan" builds the fridge presenter, and
        // every other type goes to the switch. The created presenter is not stored in this
        // activity.
        if (fragment instanceof ConfigDeviceCountdownContract.View && productInfo != null) {

            if(productInfo.isConfigWithoutPassword()){
                new DeviceNoPwdConfigPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
            } else if (!TextUtils.isEmpty(productInfo.getConfigType())) {
                if ("scan".equals(productInfo.getConfigType())) {
                    new FridgeBindingPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
                } else {//其他的原方式不变
                    initOtherConfigPresenter(configInfo, productInfo, bindingInfo);
                }


            }

        }

    }

    private void initOtherConfigPresenter(ConfigInfo configInfo, ProductInfo productInfo, BindingInfo bindingInfo) {
        // Reached only with a non-empty type, so the string switch never sees null. For example,
        // "softap" builds SoftAccessPointConfigPresenter, while an unlisted value hits default and
        // no presenter is made.
        switch (productInfo.getConfigType()) {
            case "smartlink":
                new SmartLinkConfigPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
                break;
            case "softap":
                new SoftAccessPointConfigPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
                break;
            case "direct":
                new DirectConfigPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
                break;
            case "smartap":
                new SmartApConfigPresenter(fragment, getApplication(), configInfo, productInfo, bindingInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是特殊冰箱
     */
    private boolean isSpecificFridge(ProductInfo productInfo) {
        String typeId = productInfo.getTypeId();
        return TextUtils.equals("111c120024000810010300618001184200000000000000000000000000000000", typeId) ||
                TextUtils.equals("111c120024000810010200618001184200000000000000000000000000000000", typeId) ||
                TextUtils.equals("111c120024000810010100618003474600000000000000000000000000000000", typeId) ||
                TextUtils.equals("111c120024000810010200618002594300000000000000000000000000000000", typeId);
    }
}
