/*
 * Shows homepage advertisements in a centred dialog sized from the screen width, holding an
 * auto-playing image banner built from the model's slide list plus a close control. Tapping a
 * slide that has a details URL opens it in a web view and dismisses the dialog, and stopping the
 * dialog stops the banner's auto-play.
 */
package com.galdarix.uhome.uplus.homepageads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.homepageads.domain.HomepageAdsModel;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class AdsDialog extends Dialog {
    private HomepageAdsModel ads;
    private Context context;
    private Banner banner;
    private View close;
    public AdsDialog(@NonNull Context context, HomepageAdsModel ads) {
        super(context, R.style.MyAdsDialog);
        this.context = context;
        this.ads = ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_ads_layout);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        // The context passed to the constructor must be an Activity, since it is cast here to
        // reach the window manager.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is three quarters of the display width and height is that width times four thirds
        // plus 100 dp; for a 1080-pixel-wide display that gives 810 by 1080 pixels plus 100 dp
        // converted to pixels.
        p.width = (int)(d.getWidth() * 3/4);
        p.height = p.width * 4 / 3 + DensityUtil.dp2px(100);
        getWindow().setAttributes(p);     //设置生效

        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close_ads);
        close.setOnClickListener(v -> AdsDialog.this.dismiss());

        // The slide time is parsed as a whole number of seconds and multiplied by 1000 below to
        // give the banner delay in milliseconds, so a slide time of 3 gives 3000.
        int time = Integer.valueOf(ads.getSlideTime());
        List<String> resource = new ArrayList<>();
        // A null slide list leaves the banner with no images.
        if (ads.getSlideList() != null) {
            for (HomepageAdsModel.Advertisement advertisement : ads.getSlideList()) {
                resource.add(advertisement.getPictureUrl());
            }
        }

        banner = findViewById(R.id.ads_banner);
        banner.setImageLoader(new GlideImageLoader())
                .setImages(resource)
                .setDelayTime(time * 1000)
                .setIndicatorGravity(6)
                .setOnBannerListener(position -> {
                    // Position is checked against the slide list size before indexing, and slides
                    // with an empty or null details URL do nothing when tapped.
                    if (position < ads.getSlideList().size()) {
                        String url = ads.getSlideList().get(position).getDetailsUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebViewLauncher.getInstance().launchWebView(context,url,new WebParam("",true, false));
                            this.dismiss();
                        }
                    }
                })
                .start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }
}
