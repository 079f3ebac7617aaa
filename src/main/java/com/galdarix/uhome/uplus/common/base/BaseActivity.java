/*
 * Base for screens built on a shared title bar. onCreate sets the common title layout, registers
 * the activity with AppManager, and inserts the subclass layout into its container. It then loads
 * and attaches the presenter and calls the subclass hooks in a fixed order: initView,
 * initListener, then doBussiness. Clicks, including the back icon's, are tracked and then passed
 * to viewClick. onDestroy detaches the presenter.
 */
package com.galdarix.uhome.uplus.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.common.R;
import com.galdarix.uhome.uplus.common.mvp.IView;
import com.galdarix.uhome.uplus.common.utils.AppManager;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements IView, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    protected P mPresenter;
    /**
     * This is the shared activity registry; each screen adds itself in onCreate so that
     * finishAllActivity can close it.
     */
    protected AppManager appManager = AppManager.getAppManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The common layout must be set before addView looks up iv_back, tv_title and container,
        // or those lookups find nothing.
        setContentView(R.layout.title_common);
        appManager.addActivity(this);
        addView(getLayoutId());
        // The presenter is created and attached before initView, so every later hook can already
        // use it.
        mPresenter = loadPresenter();
        initCommonData();
        initView();
        initListener();
        doBussiness();
    }

    private void addView(int layoutId) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        FrameLayout content = (FrameLayout) findViewById(R.id.container);
        // Inflating with a null parent drops the root's layout attributes, so FrameLayout's
        // default parameters apply.
        content.addView(LayoutInflater.from(this).inflate(layoutId, null));
    }

    /**
     * 通用的初始化接口 - MVP 概念
     */
    private void initCommonData() {
        // loadPresenter may return null for screens without a presenter; attaching and detaching
        // are then skipped.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    public void finishActivity(Activity actvity){
        appManager.finishActivity(actvity);
    }

    public void finishAllActivity(){
        appManager.finishAllActivity();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void doBussiness();

    protected abstract P loadPresenter();


    public void setTitle(String title){
        // tvTitle is set in addView, so this works only after onCreate.
        tvTitle.setText(title);
    }

    public void startActivity(Class<?> targetClass){
        startActivity(targetClass, null);
    }

    public void startActivity(Class<?> targetClass, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        // A null bundle sends the intent with no extras.
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The tracking call runs first. The back icon also lands here, so the subclass must handle
        // it in viewClick.
        ViewClickInjector.viewOnClick(this, v);
        viewClick(v);
    }

    protected abstract void viewClick(View v);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public void showExitBlockDialog() {
        MAlertDialog blockDialog = new MAlertDialog(this, 1);
        // The title, message, button text and cancelability are applied after show(), on the
        // dialog already displayed.
        blockDialog.show();
        blockDialog.setCancelable(false);
        blockDialog.getTitle().setText(getString(R.string.dev_dialog_hint));
        blockDialog.getMsg().setText(getString(R.string.dev_config_tip));
        blockDialog.getRightButton().setText(R.string.device_scan_know);

    }
}
