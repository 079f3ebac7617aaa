/*
 * Fat-scale search screen that shows the live weight reported by its presenter and lets the user
 * continue to the binding steps. onCreate reads the icon path and wires the click handlers. Each
 * onResume builds and starts a fresh FatScaleSearchPresenter, and onPause notifies it. The
 * presenter calls back through the View methods to update the weight text, swap between the normal
 * and Bluetooth-closed layouts, and hand over the ScaleInfo that gates the Next button.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind.BtBindStepActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class BtBindFatScaleSearchActivity extends Activity implements View.OnClickListener,FatScaleSearchContract.View{
    private Button btnRetry;
    private Button btnNext;
    private Button btnGoSetting;
    private TextView tvCurWeight;
    private ImageView ivBack;
    private ImageView ivBackClosed;

    private RelativeLayout rlNormalLayout;
    private RelativeLayout rlCloseLayout;

    /**
     * Stays null until the presenter calls setBluetoothData, and toNextPage refuses to proceed
     * while it is null.
     */
    private ScaleInfo scaleInfo;//存储的用户选择删机信息

    private FatScaleSearchPresenter mPresenter;

    private String iconPath;//设备图标的存储路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_bind_fat_scale_search);
        parseIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is built on every resume, so a presenter from an earlier resume is no
        // longer referenced here. Because onResume always runs before onPause, mPresenter is set
        // by the time onPause uses it.
        mPresenter = new FatScaleSearchPresenter(this,this);
        mPresenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onActivityPause();
    }

    private void parseIntent(){
        Intent receivedIntent = getIntent();
        // Null if the launching intent has no such extra; it is forwarded unchanged to the next
        // page.
        iconPath = receivedIntent.getStringExtra("device_config_icon");
    }

    private void initView(){
        btnRetry = (Button)findViewById(R.id.btn_retry);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnGoSetting = (Button)findViewById(R.id.btn_go_setting);

        tvCurWeight = (TextView)findViewById(R.id.tv_current_weight);

        ivBack = (ImageView)findViewById(R.id.nav_icon_back);
        ivBackClosed = (ImageView) findViewById(R.id.nav_icon_back_closed);

        rlNormalLayout = (RelativeLayout)findViewById(R.id.rv_normal_layout);
        rlCloseLayout = (RelativeLayout)findViewById(R.id.rl_closed);

        ivBack.setOnClickListener(this);
        ivBackClosed.setOnClickListener(this);
        btnGoSetting.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Both back icons, on the normal and on the closed layout, go
        // through onBackPressed, so they show the same confirmation.
        if(v.getId() == R.id.btn_next){
            //前往下一步（绑定第一步）
            toNextPage();
        }else if(v.getId() == R.id.btn_retry){
            //重新搜索
            mPresenter.retryScan();
        }else if(v.getId() == R.id.btn_go_setting){
            mPresenter.openBluetooth();
        }else if(v.getId() == R.id.nav_icon_back||v.getId() == R.id.nav_icon_back_closed){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed(){ //点击了原生返回按钮
        // Pressing back never finishes the activity directly; it only opens the confirmation.
        giveupBindingConfirmDialog();
    }

    //放弃绑定确认框
    private void giveupBindingConfirmDialog(){
        // 2: dialog with left and right buttons
        MAlertDialog mAlertDialog = new MAlertDialog(this, 2, view -> {
            int id = view.getId();
            // Only the right button acts here and finishes this screen. The left button triggers
            // nothing in this listener.
            if (id == R.id.right_btn) {
                finish();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    private void toNextPage(){
        // Example: if no scale data has arrived yet (scaleInfo is null) or the MAC is "", a toast
        // is shown and the screen stays put.
        if(scaleInfo == null || scaleInfo.getMac() == null || scaleInfo.getMac().isEmpty()) {
            new MToast(this,"请先核对数据是否与体脂秤显示一致");
            return;
        }
        // The cached BindingInfo is updated in place with the MAC as device id, so only the icon
        // path travels in the intent extras.
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        bindingInfo.setDeviceId(scaleInfo.getMac());

        Intent intent = new Intent(this, BtBindStepActivity.class);
        intent.putExtra("device_config_icon", iconPath);
        startActivity(intent);
    }

    @Override
    public void showCurrentWeight(String strCurWeight) {
        tvCurWeight.setText(strCurWeight);
    }

    @Override
    public void showOpenBluetoothPage(boolean isShow) {
        // true hides the normal layout and shows the Bluetooth-closed one; false does the reverse.
        if(isShow){
            rlNormalLayout.setVisibility(View.GONE);
            rlCloseLayout.setVisibility(View.VISIBLE);
        }else{
            rlNormalLayout.setVisibility(View.VISIBLE);
            rlCloseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBluetoothData(ScaleInfo scaleInfo) {
        // Overwrites any earlier value. A null here simply blocks Next again.
        this.scaleInfo = scaleInfo;
    }

    @Override
    public void setPresenter(FatScaleSearchContract.Presenter presenter) {
        // The cast throws ClassCastException for any other Presenter implementation. onResume also
        // replaces this value with its own new presenter.
        mPresenter = (FatScaleSearchPresenter) presenter;
    }
}
