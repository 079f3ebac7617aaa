/*
 * Bottom-anchored panel for adding content: scan a device code, or publish a picture, text or
 * link. Each button logs an analytics event and hands the click to the presenter, which calls back
 * one of this view's jump methods. Every jump method starts its target only when the login check
 * passes, then finishes the panel either way. When the panel is created, the presenter also
 * fetches a greeting image URL and passes it to setGreetings.
 */
package com.galdarix.uhome.uplus.tableadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 底部添加界面
 */
public class TableAddActivity extends Activity implements TableAddContract.View {

    private View closeLay;
    private View scanLay;
    private View postMsg;
    private View postPic;
    private View postUrl;
    private ImageView greetingsPic;

    /**
     * Not assigned here; the presenter's constructor sets it through setPresenter.
     */
    private TableAddContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_add);
        // The constructor calls setPresenter(this) on this activity, so the presenter field must
        // be set by this call before the listeners fire and before start() below.
        new TableAddPresenter(this, this);
        initView();
        setViewHeight();
        // Starts the asynchronous greeting image fetch; the result comes back through setGreetings
        // on the main thread.
        presenter.start();
    }


    private void initView() {
        closeLay = findViewById(R.id.close_lay);
        scanLay = findViewById(R.id.scan_lay);
        postMsg = findViewById(R.id.post_msg);
        postPic = findViewById(R.id.post_pic);
        postUrl = findViewById(R.id.post_url);
        greetingsPic = (ImageView) findViewById(R.id.greetings_pic);

        closeLay.setOnClickListener(v -> {
            Analytics.onEvent(this, "1003201006");
            presenter.goback();
        });

        scanLay.setOnClickListener(v -> {
            Analytics.onEvent(this, "1003201001");
            presenter.openScan();
        });

        postMsg.setOnClickListener(v -> {
            Analytics.onEvent(this, "1003201004");
            presenter.openPublishText();
        });

        postPic.setOnClickListener(v -> {
            Analytics.onEvent(this, "1003201003");
            presenter.openPublishPic();
        });

        postUrl.setOnClickListener(v -> {
            Analytics.onEvent(this, "1003201005");
            presenter.openPublishUrl();
        });
    }

    @Override
    public void jumpScan() {
        // The scanner is opened by its action string, not by class, so the target screen is
        // matched by intent resolution.
        Intent scanIntent = new Intent("com.galdarix.uhome.uplus.binding.presentation.scan.DeviceCodeScannerActivity");
        if (AuthHelper.getInstance().checkLogin(this, scanIntent)) {
            startActivity(scanIntent);
        }
        // Finishes whether or not the login check passed, so the panel never stays open after a
        // choice.
        finish();
    }

    @Override
    public void jumpPublishUrl() {
        String url = "https://resource.example/resource/uplusapp/uplusCM/pages/v2/publishLink/index.html#/";
        openCommunityUrl(url);
    }

    @Override
    public void jumpPublishPic() {
        Intent communityIntent = new Intent("com.galdarix.uhome.uplus.community.presentation.add.ReleasePhotoActivity");
        // Extras the photo release screen reads; here up to 9 pictures can be selected.
        communityIntent.putExtra("typeMode", 0);
        communityIntent.putExtra("maxSelectNum", 9);
        communityIntent.putExtra("selectMode", 1);
        if (AuthHelper.getInstance().checkLogin(this, communityIntent)) {
            startActivity(communityIntent);
        }
        finish();
    }

    @Override
    public void jumpPublishText() {
        String url = "https://resource.example/resource/uplusapp/uplusCM/pages/v2/publishChar/index.html#/";
        openCommunityUrl(url);
    }

    @Override
    public void setGreetings(String imgUrl) {
        // An empty or null URL shows the built-in tips drawable; the presenter passes "" on errors
        // to take this path.
        if (TextUtils.isEmpty(imgUrl)) {
            greetingsPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_tab_add_tips));
            return;
        }
        // The same tips drawable is passed to the image options as in the empty case.
        ImageAware imageAware = new ImageViewAware(greetingsPic, false);
        ImageLoader.getInstance().displayImage(imgUrl, imageAware, ImageUtils.getImageOptions(true, true, R.drawable.icon_tab_add_tips));
        // Stretching applies only on the loaded-image path; the empty branch returns before this
        // line.
        greetingsPic.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void setPresenter(TableAddContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Both text and link publishing share this path: the given page URL is opened in the web
     * screen, gated by the same login check and followed by finish().
     */
    private void openCommunityUrl(String url) {
        // The web screen reads this parameter object along with the origin URL and origin page
        // extras.
        WebParam webParam = new WebParam("", false, false, true);
        Intent communityIntent = new Intent();
        communityIntent.setAction("com.galdarix.uhome.uplus.webview.WebActivity");
        communityIntent.putExtra("webParam", webParam);
        communityIntent.putExtra("KEY_PAGE_ORIGIN_URL", url);
        communityIntent.putExtra("originPage", 0);
        if (AuthHelper.getInstance().checkLogin(this, communityIntent)) {
            startActivity(communityIntent);
        }
        finish();
    }

    /**
     * Makes the window full screen width and 7/13 of screen height, pinned to the bottom. On a
     * 1920-pixel-tall screen: 1920*7 = 13440, 13440/13 = 1033 with integer division. Multiplying
     * before dividing keeps 7/13 from truncating to 0.
     */
    private void setViewHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels * 7 / 13;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }
}
