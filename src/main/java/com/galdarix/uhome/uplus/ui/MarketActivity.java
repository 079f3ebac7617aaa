/*
 * Shows a market home screen with an auto-scrolling banner of advert images loaded from the
 * server, four entry buttons and a profile icon. Every resume asks the server for the adverts
 * again. The callback rebuilds the activity's imageViews list, and the inner adapter reads that
 * same list directly. Banner taps and button taps go through two mStartActivity overloads. Both
 * check the network state and then open WebActivity with a title and a URL, sending some keys
 * through a login check first. Auto scrolling starts in onResume and stops in onPause.
 */
package com.galdarix.uhome.uplus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult.AdvertDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AutoScrollViewPager;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;
import com.galdarix.uhome.uplus.widget.MToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends FragmentActivity implements
        android.view.View.OnClickListener {
    private static final String TAG = "MarketActivity";

    private Context mContext;
    private NetManager nm;
    private UrlParser mUrlManager;
    private UplusApplication app;
    private CirclePageIndicator mIndicator;
    private AutoScrollViewPager viewPager;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private MyAdapter mAdapter;
    private ArrayList<AdvertDto> advertDtoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The application context is cast to its host application class to reach the
        // UplusApplication instance, which tracks this activity until onDestroy removes it.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        setContentView(R.layout.market_activity);
        mUrlManager = UrlParser.getInstance(this);
        nm = NetManager.getInstance(this);

        initView();

        findViewById(R.id.my_info_iocn).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is fetched again each time the screen returns. The
        // first response creates the adapter, and later ones only notify it.
        initViewPager();
        // Called as soon as the request is sent, before any adverts arrive. On the first resume
        // the pager has no adapter yet.
        viewPager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    public void initView() {
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        findViewById(R.id.information).setOnClickListener(this);
        findViewById(R.id.products).setOnClickListener(this);
        findViewById(R.id.group_purchase).setOnClickListener(this);
        findViewById(R.id.forum).setOnClickListener(this);
    }

    public void initViewPager() {
        // Requests the advert list with the fixed code "1001". The callback below runs with either
        // a result or null.
        ASProtocol.getInstance(this).getAdvertInfo(this, "1001",
                new HCCallback<HDAdvertArrayResult>() {

                    @Override
                    public void onResult(HDAdvertArrayResult t, HDError error) {

                        Log.d(TAG, "czf getAdvertInfo error=" + error.getCode()
                                + "," + error.getInfo());
                        // A null result or a null list returns early and leaves the banner that is
                        // already showing unchanged.
                        if (t == null) {
                            Log.d(TAG, "czf t is null");
                            return;
                        }

                        advertDtoList = t.getList();

                        if (advertDtoList == null) {
                            Log.d(TAG, "czf advertDtoList is null");
                            return;
                        }

                        // Cleared before rebuilding so that repeated resumes replace the pages
                        // instead of appending duplicates.
                        imageViews.clear();
                        for (AdvertDto item : advertDtoList) {
                            final ImageView imageView = new ImageView(mContext);
                            String strItem = item.getImageUrl().trim();
                            Log.d(TAG, "czf advertDtoList item =" + strItem);
                            // Adverts whose trimmed image URL is empty get no page. For example,
                            // three adverts with one blank URL give a two-page banner.
                            if (TextUtils.isEmpty(strItem)) {
                                continue;
                            }

                            ImageLoader.getInstance().displayImage(
                                    strItem,
                                    imageView,
                                    ImageUtils.getImageOptions(true, false));
                            imageView.setScaleType(ScaleType.CENTER_CROP);
                            // The advert is stored as the view's tag so that the click listener
                            // can read it back from the tapped view.
                            imageView.setTag(item);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdvertDto advertTag = (AdvertDto) v
                                            .getTag();

                                    // A checkLogin value of 1 uses the "active" key, which opens
                                    // the link only after a login check. Any other value uses
                                    // "advert", which opens it directly. Both keys blank the
                                    // product_oven title.
                                    if (advertTag.getCheckLogin() == 1) {
                                        mStartActivity(R.string.product_oven,
                                                "active",
                                                advertTag.getLinkAddr().trim());
                                    } else {
                                        mStartActivity(R.string.product_oven,
                                                "advert",
                                                advertTag.getLinkAddr().trim());
                                    }

                                }
                            });

                            imageViews.add(imageView);
                        }

                        Log.i(TAG, "imageViews.size()=" + imageViews.size());

                        // The adapter is created only once. Interval, duration factor and border
                        // settings are applied only at that point.
                        if (mAdapter == null) {
                            mAdapter = new MyAdapter();
                            viewPager.setAdapter(mAdapter);
                            // The indicator is attached only when the first result has more than
                            // one page. A single advert shows no indicator.
                            if (mAdapter.getCount() > 1) {
                                mIndicator.setViewPager(viewPager);
                            }

                            viewPager.setInterval(3000L);
                            // the scroller duration will be 6 times the default
                            viewPager.setAutoScrollDurationFactor(6);
                            viewPager.setBorderAnimation(false);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Serves the activity's imageViews list as pages with no copy, so a rebuilt list shows up
     * after notifyDataSetChanged.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public ImageView getItem(int position) {
            return imageViews.get(position);
        }
    }

    /**
     * A network state of 0 shows an error toast and opens nothing. The keys "ask",
     * "group_purchase" and "forum" need a login. With a user logged in, the URL comes from
     * UrlParser. Without one, only the key is put under intent_original_url_key and the intent
     * goes to UserUtil.checkLogin with no SetUrl. Any other key, such as "experience_products",
     * opens its resolved URL directly.
     */
    private void mStartActivity(int ResStrId, String key) {
        if (nm.getNetworkState() == 0) {
            new MToast(this, R.string.network_server_error);
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("SetTitle", getString(ResStrId));
            if ("ask".equals(key)
                    || "group_purchase".equals(key)
                    || "forum".equals(key)) {
                if (UserManager.getInstance(this).isLogin(this)) {
                    String url = mUrlManager.getUrl(key);
                    Log.d(TAG, "mStartActivity url=" + url);
                    intent.putExtra("SetUrl", url);
                    startActivity(intent);
                } else {
                    intent.putExtra("intent_original_url_key", key);
                    UserUtil.checkLogin(this, intent);
                }
            } else {
                String url = mUrlManager.getUrl(key);
                Log.d(TAG, "mStartActivity url=" + url);
                intent.putExtra("SetUrl", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Takes the URL from the caller instead of UrlParser and always stores the key under
     * intent_original_url_key. The key must be non-null because of the equals calls below.
     */
    private void mStartActivity(int ResStrId, String key, String url) {
        if (nm.getNetworkState() == 0) {
            new MToast(this, R.string.network_server_error);
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("SetTitle", getString(ResStrId));
            intent.putExtra("intent_original_url_key", key);
            if (key.equals("active")) {
                // Overwrites the title set above with an empty string.
                intent.putExtra("SetTitle", "");
                Log.d(TAG, "mStartActivity url=" + url);
                intent.putExtra("SetUrl", url);

                // For "active", the intent is flagged and then started only when
                // UserUtil.checkLogin returns true. Otherwise the method returns without starting
                // anything here.
                intent.putExtra("intent_flag_url_key", true);
                if (!UserUtil.checkLogin(this, intent)) {
                    return;
                }
            } else if (key.equals("advert")) {
                intent.putExtra("SetTitle", "");
                Log.d(TAG, "mStartActivity url=" + url);
                intent.putExtra("SetUrl", url);
            } else {
                // Keys other than "active" and "advert" keep the resource title.
                Log.d(TAG, "mStartActivity url=" + url);
                intent.putExtra("SetUrl", url);

            }

            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.my_info_iocn:
            // The event is logged before the login check, so it is counted even when
            // MyInfoActivity does not open.
            UMEvent.onEvent(this, "1000900000");
            Intent intent = new Intent(this, MyInfoActivity.class);
            if (UserUtil.checkLogin(this, intent)) {
                startActivity(intent);
            }
            break;
        case R.id.information:
            mStartActivity(R.string.market_info,
                    "ask");
            break;
        case R.id.products:
            mStartActivity(R.string.product_title,
                    "experience_products");
            break;
        case R.id.group_purchase:
            mStartActivity(R.string.group_purchase,
                    "group_purchase");
            break;
        case R.id.forum:
            mStartActivity(R.string.bbs,
                    "forum");
            break;
        }
    }
}
