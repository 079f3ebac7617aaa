/*
 * Shows the daily sign-in tip and forwards its three controls to a DailySignPresenter built in
 * onCreate. Sign now opens the web sign page, the no-tip button saves never show, and the close
 * icon records the dialog as closed today. Each action finishes the activity through the
 * presenter's destroy call. Analytics events are logged when the tip is shown and on the two
 * buttons, keyed by layout or view id in DSTEVENT_MAP.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.cms.HomePageInjection;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.HashMap;

/**
 * <b>功能描述：每日签到提示按钮 </b>
 */
public class DailySignTipsActivity extends Activity implements View.OnClickListener, DailySignContract.View {
    private DailySignContract.Presenter presenter;

    private static final String DAILY_SIGN_URL = "http://h5.example/pages/signed/signed.html#/";
    /**
     * Maps resource ids to analytics event ids; the layout id key stands for the tip being
     * displayed.
     */
    private static final HashMap<Integer, String> DSTEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.layout.activity_daily_sign_tips, "1003306029");
            put(R.id.daily_sign_notip_btn, "1003306030");
            put(R.id.daily_sign_rightnow_btn, "1003306031");
        }
    };
    private String curUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sign_tips);

        initViews();

        // Comes from the extra that the helper puts in the launching intent.
        curUserId = getIntent().getStringExtra("userId");

        // The presenter is not stored here; its constructor calls setPresenter, which fills the
        // presenter field.
        HomePageInjection homeInjection = HomePageInjection.getInstance(this);

        //mvp
        new DailySignPresenter(this,
                curUserId,
                homeInjection.provideGetDailySignSpData(),
                homeInjection.provideSaveDailySignSpData());
        Analytics.onEvent(this, DSTEVENT_MAP.get(R.layout.activity_daily_sign_tips));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the record on each resume, before any click can reach the presenter.
        presenter.start();
    }

    private void initViews() {
        Button btnNoTipAnyMore = (Button) findViewById(R.id.daily_sign_notip_btn);
        btnNoTipAnyMore.setOnClickListener(this);

        Button btnSignRight = (Button) findViewById(R.id.daily_sign_rightnow_btn);
        btnSignRight.setOnClickListener(this);

        ImageView closeView = (ImageView) findViewById(R.id.daily_sign_tip_close_img);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sign now saves the close date and finishes the activity, then launches the web page, all
        // through presenter.jumpToSignPage; the close icon logs no analytics event.
        if (v.getId() == R.id.daily_sign_rightnow_btn) {
            //立即签到
            presenter.jumpToSignPage();
            Analytics.onEvent(this, DSTEVENT_MAP.get(R.id.daily_sign_rightnow_btn));

        } else if (v.getId() == R.id.daily_sign_notip_btn) {
            //设置不再提示
            presenter.saveNoTipData();
            Analytics.onEvent(this, DSTEVENT_MAP.get(R.id.daily_sign_notip_btn));

        } else if (v.getId() == R.id.daily_sign_tip_close_img) {
            //关闭弹框
            presenter.saveClosedData();
        }

    }

    @Override
    public void setPresenter(DailySignContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void jumpToSignPage() {
        WebParam webParam = new WebParam(false, true);
        // Called after destroy has already finished this activity, so the web page opens as the
        // tip closes.
        WebViewLauncher.getInstance().launchWebView(this, DAILY_SIGN_URL, webParam);
    }

    @Override
    public void destroy() {
        finish();
        // Replaces the default exit transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
