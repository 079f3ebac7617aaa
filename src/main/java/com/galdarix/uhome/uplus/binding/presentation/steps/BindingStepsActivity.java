/*
 * Shows the configuration steps for one product before binding. onCreate reads the product and
 * binding info from the intent, builds a presenter that registers itself back through
 * setPresenter, and lets that presenter fill the page through showBindingSteps. Taps on Next and
 * Back are forwarded to the presenter and are also reported as analytics events. Unless the page
 * was opened with isFromDeviceModel, it starts a device scan whose results the presenter later
 * reads through getScanDeviceList. The Next button follows the agreement checkbox, which is
 * cleared again when the page returns after a failed configuration.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindManager;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.BindingUtils;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 描述：绑定步骤界面<br/>
 */
public class BindingStepsActivity extends Activity implements View.OnClickListener, BindingStepsContract.View {

    /**
     * Its checked state is the only thing in this class that changes the Next button's enabled
     * state.
     */
    private CheckBox cbDeviceConfig;
    /**
     * Assigned by the presenter's constructor through setPresenter, not by this class directly.
     */
    private BindingStepsContract.Presenter presenter;

    private GifImageView imgDevice;
    private TextView txtStepOne;
    private TextView txtStepTwo;
    private TextView txtStepThree;
    private TextView txtNote;
    private TextView txtMode;

    /**
     * The same instance is handed to the presenter, so any changes the presenter makes to it are
     * also visible to the analytics reported from this page.
     */
    private ProductInfo productInfo;
    private BindingInfo bindingInfo;
    private MProgressDialog mProgressDialog;

    /**
     * 为 false 时，进入本界面开始扫描设备，返回时停止扫描
     */
    private boolean isFromDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_activity);
        mProgressDialog = new MProgressDialog(this, false);
        ImageView imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        imgDevice = (GifImageView) findViewById(R.id.img_device);
        txtStepOne = (TextView) findViewById(R.id.text_step_1);
        txtStepTwo = (TextView) findViewById(R.id.text_step_2);
        txtStepThree = (TextView) findViewById(R.id.text_step_3);
        txtNote = (TextView) findViewById(R.id.text_note);
        txtMode = (TextView) findViewById(R.id.text_binding_mode);
        cbDeviceConfig = (CheckBox) findViewById(R.id.cb_agree);

        // Set before anything else, so the caller receives RESULT_OK however the page finishes.
        setResult(RESULT_OK);

        Intent intent = getIntent();
        // The presenter expects a non-null product, since its start and goToNextStep call the
        // product's methods directly.
        productInfo = (ProductInfo) intent.getSerializableExtra("productInfo");
        bindingInfo = (BindingInfo) intent.getSerializableExtra("bindingInfo");

        isFromDeviceModel = intent.getBooleanExtra("isFromDeviceModel", false);
        // The scan started here is stopped when the page is left by the back icon, the back key or
        // the network dialog's abandon button, under the same flag.
        if (!isFromDeviceModel) {
            DeviceBindManager.getInstance().startScanDevice();
        }


        // The constructor calls setPresenter(this), which fills the presenter field; this must
        // happen before the next line, or presenter.start() would run on a null field.
        new BindingStepsPresenter(this, this, productInfo, bindingInfo);
        presenter.start();
        // Next is enabled only while the box is checked; the listener runs on every toggle,
        // including the programmatic uncheck in onResume.
        cbDeviceConfig.setOnCheckedChangeListener((buttonView, isChecked) -> btnNext.setEnabled(isChecked));
    }

    @Override
    public void setPresenter(BindingStepsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        if (isShow) {
            mProgressDialog.show(R.string.getting_data, false);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showPreviousPage() {
        // Called only from the presenter's goBack; the scan stop in onClick still runs afterwards,
        // because finish does not end the calling method.
        finish();
    }


    @Override
    public void showNetworkError() {
        //弹出网络错误提示框
        MAlertDialog mErrorAlertDialog = new MAlertDialog(this, 2, view -> {
            int id = view.getId();
            if (id == R.id.left_btn) {
                if (!isFromDeviceModel) {
                    DeviceBindManager.getInstance().stopScanDevice();
                }
                finish();
            } else if (id == R.id.right_btn) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        mErrorAlertDialog.show();
        // The title, message and button texts are set on the dialog's own views after show().
        mErrorAlertDialog.getTitle().setText(R.string.alert_title);
        mErrorAlertDialog.getMsg().setText(R.string.alert_wifi_warn);
        mErrorAlertDialog.getLeftButton().setText(R.string.abandon);
        mErrorAlertDialog.getRightButton().setText(R.string.open);
    }

    @Override
    public void onBackPressed() {
        if (!isFromDeviceModel) {
            DeviceBindManager.getInstance().stopScanDevice();
        }
        super.onBackPressed();
    }

    @Override
    public void showNextStepPage(String actionName, Bundle bundle) {
        // The action string is used as an implicit intent action, and the bundle carries the
        // serialized product and binding info to the next page.
        startActivity(new Intent(actionName).putExtras(bundle));
    }

    @Override
    public void showBindingSteps(ProductInfo productInfo) {
        // A null product leaves the page exactly as it was laid out.
        if (productInfo != null) {
            String imageUrl = productInfo.getConfigImage();
            // The literal text "null" coming from the product is treated like an empty URL, so the
            // default icon is shown instead of a failed load.
            String nullUrl = "null";
            // The device type is inserted into the device_bind_mode_tips format, and the model is
            // appended after the formatted text.
            String mode = String.format(getString(R.string.device_bind_mode_tips), productInfo.getDeviceType()) + productInfo.getModel();
            txtMode.setText(mode);
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(nullUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imgDevice, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
            } else {
                imgDevice.setImageResource(R.drawable.bind_icon_defalut);
            }
            imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            List<String> stepList = productInfo.getConfigSteps();
            // Without a step list, the image and mode line are still set but the step views are
            // left untouched.
            if (stepList == null) {
                return;
            } else {
                String[] steps = stepList.toArray(new String[stepList.size()]);
                // Steps fill the three step views and then the note, in order: one step hides the
                // rest, two steps show step two, three steps show steps two and three, and four
                // steps also put the fourth into the note view.
                if (steps.length > 0) {
                    txtStepOne.setText(steps[0]);
                    if (steps.length == 1) {
                        txtStepTwo.setVisibility(View.GONE);
                        txtStepThree.setVisibility(View.GONE);
                        txtNote.setVisibility(View.GONE);
                    } else if (steps.length == 2) {
                        txtStepTwo.setText(steps[1]);
                        txtStepTwo.setVisibility(View.VISIBLE);
                        txtStepThree.setVisibility(View.GONE);
                        txtNote.setVisibility(View.GONE);
                    } else if (steps.length == 3) {
                        txtStepTwo.setText(steps[1]);
                        txtStepThree.setText(steps[2]);
                        txtStepTwo.setVisibility(View.VISIBLE);
                        txtStepThree.setVisibility(View.VISIBLE);
                        txtNote.setVisibility(View.GONE);
                    } else if (steps.length == 4) {
                        txtStepTwo.setText(steps[1]);
                        txtStepThree.setText(steps[2]);
                        txtNote.setText(steps[3]);
                        txtStepTwo.setVisibility(View.VISIBLE);
                        txtStepThree.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public Map<String, UpLegacyDevice> getScanDeviceList() {
        // Exposes the bind manager's scan results to the presenter, keyed by device id.
        return DeviceBindManager.getInstance().getScanDeviceList();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_next) {
            // The presenter decides which page opens next; the analytics event is sent afterwards,
            // whichever page that is.
            presenter.goToNextStep();
            bindOnClickEvent(this, R.id.btn_next, AnalyticsEvents.eventMap, productInfo);

        } else if (i == R.id.nav_icon_back) {
            // The scan stop below still runs because showPreviousPage only calls finish.
            presenter.goBack();
            if (!isFromDeviceModel) {
                Log.logger().info("BindingStepsActivity.stopScanDevice{} ");
                DeviceBindManager.getInstance().stopScanDevice();
            }
            bindOnClickEvent(this, R.id.nav_icon_back, AnalyticsEvents.eventMap, productInfo);
        }
    }

    /**
     * Sends one e_device_bindflow event for each click whose view id has an entry in eventMap; a
     * null map, a negative id or an unmapped view sends nothing.
     */
    public void bindOnClickEvent(Context mContext, int viewId, SparseArray<String> eventMap, ProductInfo productInfo) {
        Map<String, String> bindMap = new HashMap<>();
        if (eventMap == null || viewId < 0) {
            return;
        }
        String eventId = eventMap.get(viewId);
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // For example, a product with an empty model and the category "X" reports devinfo "X",
        // while a null product reports "" for both devno and devinfo; serialno is always empty.
        String devinfo = getDevInfo(productInfo);
        bindMap.put("devno", productInfo == null ? "" : productInfo.getProductNo());
        bindMap.put("serialno", "");
        bindMap.put("devinfo", devinfo);
        bindMap.put("actioncode", eventId);
        Analytics.onEvent(mContext, "e_device_bindflow", bindMap);
    }

    /**
     * Falls back through model, then category, then device type, taking the first non-empty one,
     * or "" if all three are empty or the product is null.
     */
    private String getDevInfo(ProductInfo productInfo) {
        return productInfo == null ? "" : 
                !TextUtils.isEmpty(productInfo.getModel()) ? productInfo.getModel() : 
                        !TextUtils.isEmpty(productInfo.getCategory()) ? productInfo.getCategory() : 
                                !TextUtils.isEmpty(productInfo.getDeviceType()) ? productInfo.getDeviceType() : "";
    }

    private static class AnalyticsEvents {
        /**
         * Maps the two clickable view ids to the action codes that bindOnClickEvent reports.
         */
        static SparseArray<String> eventMap = new SparseArray<String>() {{
            put(R.id.nav_icon_back, "1004192001"); //返回
            put(R.id.btn_next, "1004192002");     //下一步
        }};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is global in BindingUtils, so it is reset here first; unchecking the box then
        // disables Next through the listener, so the user must confirm the steps again.
        if (BindingUtils.isFromConfigFail()) {
            BindingUtils.setIsFromConfigFail(false);
            cbDeviceConfig.setChecked(false);
        }
    }

}
