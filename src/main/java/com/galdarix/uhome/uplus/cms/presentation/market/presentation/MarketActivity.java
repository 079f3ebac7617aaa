/*
 * Android screen for the market section, showing an auto-scrolling advert banner, a points block
 * with up to two recommended commodities, a list of discovery entries, and a service entry with a
 * call dialog. It is the View side of MarketContract. The presenter field is assigned only in
 * setPresenter, so the MarketPresenter built in onCreate has to call that before onResume runs
 * presenter.start(). Taps go to the presenter's open* methods. The jump* methods all lead into
 * showAdDetails, which adds display flags to the link and opens it through VirtualDomain after an
 * optional login check. Most taps also report a code from UserEventDefine.
 */
package com.galdarix.uhome.uplus.cms.presentation.market.presentation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.cms.HomePageInjection;
import com.galdarix.uhome.uplus.cms.MarketInjection;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.CommodityDetail;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.market.UserEventDefine;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AdvertAdapter;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AutoScrollViewPager;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends FragmentActivity implements MarketContract.View, View.OnClickListener {

    /**
     * These are 1-based positions of discovery list entries, matched in statisticsAnalyticsByIndex
     * to choose an analytics code.
     */
    private static final int ZCH = 0x01;
    private static final int HAIER_MALL = 0x02;
    private static final int UPLUS_MALL = 0x03;
    private static final int SGWD = 0x04;
    private static final int APP_RECOMMEND = 0x05;

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator mIndicator;
    private ImageView imgDefault, tvScan;
    private TextView txtPhone;

    private TextView txtOwnIntegral;
    private LinearLayout linH5List;

    private AdvertAdapter mAdapter;
    private View viewPointTitle, viewPointExchange;

    /**
     * This list is handed to AdvertAdapter once, in initViews. showAdHeadlines clears and refills
     * it instead of replacing it, then calls notifyDataSetChanged.
     */
    private List<View> imageViews = new ArrayList<View>();
    /**
     * Holds the latest advert list; it is read here only to get the first advert's pause time.
     */
    private List<AdvertDto> advertDtoList;

    private View viewFirstCommodity, viewSecondCommodity, viewCommodityDivider, viewEmc;
    private TextView txtEmcName, txtEmcDesc;
    private ImageView imgEmc;
    private Context mContext;
    /**
     * Assigned only through setPresenter; onResume and every click handler dereference it.
     */
    private MarketContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.market_activity);

        initViews();


        MarketInjection marketInjection = new MarketInjection(getApplicationContext());
        HomePageInjection homeInjection = new HomePageInjection(getApplicationContext());

        // The screen is passed twice, as Context and as View, along with the use cases from the
        // injection helpers; the new presenter is not stored here.
        new MarketPresenter(this, this,
                marketInjection.provideGetHaiBeiRecommend(), UserInjection.provideGetCurrentAccount(),
                UserInjection.provideIsLogin(), homeInjection.provideAdvert(), marketInjection.provideGetDiscoveryList());


    }

    private void initViews() {
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        imgDefault = (ImageView) findViewById(R.id.iv_default);
        viewFirstCommodity = findViewById(R.id.incl_first_product);
        viewSecondCommodity = findViewById(R.id.incl_second_product);
        viewCommodityDivider = findViewById(R.id.view_vertical_divider);

        txtOwnIntegral = (TextView) findViewById(R.id.txt_points);

        viewPointTitle = findViewById(R.id.lin_point_title);

        linH5List = (LinearLayout) findViewById(R.id.lin_h5_list);

        tvScan = (ImageView) findViewById(R.id.tv_scan);
        tvScan.setOnClickListener(this);

        viewPointExchange = findViewById(R.id.lin_point);

        mAdapter = new AdvertAdapter();
        mAdapter.setViews(imageViews);
        viewPager.setAdapter(mAdapter);

        // This is the default page interval of 3 s; showAdHeadlines replaces it with the first
        // advert's pause time.
        viewPager.setInterval(3000);
        viewPager.setAutoScrollDurationFactor(6.0);
        viewPager.setBorderAnimation(false);

        mIndicator.setViewPager(viewPager);

        initEmcView();
    }

    private void initEmcView() {
        viewEmc = findViewById(R.id.incl_emc);
        imgEmc = (ImageView) viewEmc.findViewById(R.id.img_icn);
        txtPhone = (TextView) viewEmc.findViewById(R.id.txt_phone);
        // The phone button appears only after this call; tapping it opens the call confirmation
        // dialog set up below.
        txtPhone.setVisibility(View.VISIBLE);
        txtEmcName = (TextView) viewEmc.findViewById(R.id.txt_name);
        txtEmcDesc = (TextView) viewEmc.findViewById(R.id.txt_desc);

        imgEmc.setImageResource(R.drawable.ic_emc);
        txtEmcName.setText(R.string.emc_text);
        txtEmcDesc.setText(R.string.emc_hint);

        // The service screen starts only when checkLogin returns true; the same intent is passed
        // to checkLogin as well.
        viewEmc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent("com.galdarix.uhome.uplus.emc.EMCEntryActivity");
                if (AuthHelper.getInstance().checkLogin(MarketActivity.this, intent)) {
                    startActivity(intent);
                }
            }
        });

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmcCallDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll runs only while the screen is in the foreground; onPause stops it again.
        viewPager.startAutoScroll();

        // start runs on every resume, not only after onCreate, so the presenter starts again each
        // time the screen returns.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    /**
     * Rebuilds the banner pages. A null list keeps the current pages. An advert whose trimmed
     * image URL is empty gets no page. Each page carries its AdvertDto as a tag so its click
     * handler can read it back.
     */
    public void showAdHeadlines(List<AdvertDto> itemList) {
        if (itemList == null) {
            return;
        }
        advertDtoList = itemList;
        imageViews.clear();
        for (final AdvertDto advertDto : advertDtoList) {
            ImageView imageView = new ImageView(mContext);
            final String imageUrl = advertDto.getImageUrl().trim();

            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }

            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageUtils.getImageOptions(true, true,
                    R.drawable.server_loading_icn));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(advertDto);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AdvertDto advertTag = (AdvertDto) view.getTag();
                    presenter.openAdHeadlineDetails(advertTag);
                    Analytics.onEvent(MarketActivity.this, UserEventDefine.CLICK_MARKET_TOP_VIEW);
                }
            });
            imageViews.add(imageView);
        }

        if (advertDtoList.size() > 0) {
            // Only the first advert's pause time counts, and it is in seconds, with 0 falling back
            // to 3: 0 gives 3000 ms and 5 gives 5000 ms. The first advert counts even if it got no
            // page.
            int i = advertDtoList.get(0).getPauseTime() == 0 ? 3 : advertDtoList.get(0).getPauseTime();
            viewPager.setInterval(i * 1000);
        }

        mAdapter.notifyDataSetChanged();
        // The placeholder shows only when no advert page was built.
        imgDefault.setVisibility(imageViews.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void showAdItemList(List<DiscoveryListItem> infoList) {
        // The list is cleared before the null and empty check, so an empty result leaves no stale
        // rows behind.
        linH5List.removeAllViews();
        if (infoList == null || infoList.size() < 1) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            View viewItem = LayoutInflater.from(this).inflate(R.layout.market_h5_item, null);
            ImageView imgIcn = (ImageView) viewItem.findViewById(R.id.img_icn);
            TextView txtName = (TextView) viewItem.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView) viewItem.findViewById(R.id.txt_desc);

            final DiscoveryListItem item = infoList.get(i);

            // The click reports the code for position index + 1, so the code depends on where the
            // item sits in the list, not on the item itself.
            final int index = i;
            DisplayImageOptions.Builder builder = getImageDisplayBuilder();
            ImageLoader.getInstance().displayImage(item.getImageLink(), imgIcn, builder.build());
            txtName.setText(item.getName());
            txtDesc.setText(item.getDesc());

            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openAdItemDetails(item);
                    statisticsAnalyticsByIndex(index + 1);
                }
            });
            linH5List.addView(viewItem);
        }
    }

    @NonNull
    private DisplayImageOptions.Builder getImageDisplayBuilder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.chat_photo_loading);
        builder.showImageForEmptyUri(R.drawable.chat_photo_failure);
        builder.showImageOnFail(R.drawable.chat_photo_failure);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder.considerExifParams(true);
        return builder;
    }

    /**
     * Hides the points block when the data is null, has no commodity list, has total points of 0
     * or less, or has an empty list. The assignments inside the condition capture the list and the
     * points for the else branch. Short-circuit order means each getter runs only after the
     * earlier checks pass.
     */
    public void showRecommendations(final RecommendCommodity uplusCommodity) {
        List<CommodityDetail> commodities;
        int ownIntegral;

        if (uplusCommodity == null ||
                ((commodities = uplusCommodity.getCommodityDetailList()) == null) ||
                (ownIntegral = uplusCommodity.getTotalHaiBeiPoints()) <= 0 ||
                commodities.size() == 0) {
            viewPointExchange.setVisibility(View.GONE);
        } else {
            // The listener is reset on every call, so the "more" link always comes from the newest
            // result.
            viewPointTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(MarketActivity.this, UserEventDefine.MARKET_COMMODITY_RECOMMEND_MORE);
                    presenter.openMoreRecommendations(uplusCommodity.getMoreLink());
                }
            });

            viewPointExchange.setVisibility(View.VISIBLE);
            // A single commodity hides the second slot and its divider; two or more show both.
            if (commodities.size() == 1) {
                viewSecondCommodity.setVisibility(View.GONE);
                viewCommodityDivider.setVisibility(View.GONE);
            } else {
                viewSecondCommodity.setVisibility(View.VISIBLE);
                viewCommodityDivider.setVisibility(View.VISIBLE);
            }

            txtOwnIntegral.setText(String.format(getString(R.string.some_haibei),
                    String.valueOf(ownIntegral)));
            // There are only two slots: index 0 fills the first, and every later index fills the
            // second, so with three items the third one ends up in that slot.
            for (int i = 0; i < commodities.size(); i++) {
                showCommodity(i, commodities.get(i));
            }
        }
    }

    /**
     * Discovery entries always require login and use the entry's own share flag.
     */
    public void jumpAdItemDetailPage(DiscoveryListItem item) {
        showAdDetails(item.getLinkUrl(), item.getName(),
                true, item.isShare());
    }

    /**
     * Recommendation pages always require login and open with isShowShare=false.
     */
    public void jumpRecommendationDetailPage(String url) {
        showAdDetails(url, "", true, false);
    }

    public void jumpRecommendationMorePage(String url) {
        showAdDetails(url, "", true, false);
    }

    public void jumpAdHeadlineDetailsPage(AdvertDto advertDto) {
        // Login is required only when checkLogin equals 1; any other value opens the page
        // directly. The link is trimmed before the flags are added.
        boolean isNeedLogin = (advertDto.getCheckLogin() == 1);
        showAdDetails(advertDto.getLinkAddr().trim(), "",
                isNeedLogin, advertDto.isShare());
    }

    @Override
    public void hidePointExchange() {
        viewPointExchange.setVisibility(View.GONE);
    }

    /**
     * Appends the display flags to the link. With an existing query it adds "&", otherwise "?".
     * For example, "page?id=7" with share false becomes
     * "page?id=7&isShowTitle=true&isShowShare=false". A link that needs login opens only for a
     * signed-in user; otherwise the login page opens instead.
     */
    private void showAdDetails(String linkAddress, String title, boolean isNeedLogin, boolean share) {
        if (linkAddress.contains("?")) {
            linkAddress = linkAddress + "&";
        } else {
            linkAddress = linkAddress + "?";
        }

        // isShowTitle is always true, whatever title is passed in.
        String pendStr = String.format("isShowTitle=%s&isShowShare=%s", true, share);
        linkAddress = linkAddress + pendStr;

        if (!isNeedLogin || AuthHelper.getInstance().checkLogin(this, null)) {
            VirtualDomain.getInstance().goToPage(linkAddress);
        }
    }

    /**
     * Fills slot one for index 0 and slot two for any other index, then binds a tap handler that
     * captures the detail URL and index.
     */
    private void showCommodity(final int index, final CommodityDetail commodity) {
        final View viewCommodity;

        if (index == 0) {
            viewCommodity = viewFirstCommodity;
        } else {
            viewCommodity = viewSecondCommodity;
        }

        TextView txtName = (TextView) viewCommodity.findViewById(R.id.txt_product_name);
        TextView txtPrice = (TextView) viewCommodity.findViewById(R.id.txt_price);
        ImageView imgCommodity = (ImageView) viewCommodity.findViewById(R.id.img_product);
        ImageLoader.getInstance().displayImage(commodity.getImgUrl(),
                imgCommodity, ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));

        txtName.setText(commodity.getName());
        txtPrice.setText(String.format(getString(R.string.some_haibei), commodity.getPrice()));
        final String linkAddress = commodity.getDetailUrl();
        viewCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty detail URL the tile does nothing: no analytics and no navigation.
                if (TextUtils.isEmpty(linkAddress)) {
                    return;
                }

                // Only indexes 0 and 1 report an event; any higher index still navigates.
                if (index == 0) {
                    Analytics.onEvent(MarketActivity.this, UserEventDefine.MARKET_COMMODITY_RECOMMEND1);
                } else if (index == 1) {
                    Analytics.onEvent(MarketActivity.this, UserEventDefine.MARKET_COMMODITY_RECOMMEND2);
                }

                presenter.openRecommendationDetails(commodity.getDetailUrl());
            }
        });
    }

    @Override
    public void showCodeScannerEntrance(boolean isShow) {
        tvScan.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCodeScanner() {
        // The scanner screen is started by its action name, and the scan event is then reported.
        Intent intent = new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
        startActivity(intent);
        Analytics.onEvent(this, UserEventDefine.BIND_DEVICE_MARKET_SCAN);
    }

    @Override
    public void setPresenter(MarketContract.Presenter presenter) {
        this.presenter = presenter;
    }


    // Reports the analytics event of the clicked list entry, by its 1-based position
    private void statisticsAnalyticsByIndex(int index) {

        // An empty code means nothing is reported. For example, position 2 reports
        // MARKET_HAIER_MALL, while position 6 falls to default and is skipped by the check below.
        String analyticsCode = "";
        switch (index) {
            case ZCH: {
                analyticsCode = UserEventDefine.MARKET_ZCH;
                break;
            }
            case HAIER_MALL: {
                analyticsCode = UserEventDefine.MARKET_HAIER_MALL;
                break;
            }
            case UPLUS_MALL: {
                analyticsCode = UserEventDefine.MARKET_U_MALL;
                break;
            }
            case SGWD: {
                analyticsCode = UserEventDefine.MARKET_CK;
                break;
            }
            case APP_RECOMMEND: {
                analyticsCode = UserEventDefine.MARKET_APP_RECOMMEND;
                break;
            }
            default: {
                break;
            }
        }

        if (!TextUtils.isEmpty(analyticsCode)) {
            Analytics.onEvent(this, analyticsCode);
        }
    }


    public void onClick(View view) {
        // Only the scan icon registers this listener in the shown code; taps with any other id are
        // ignored.
        if (R.id.tv_scan == view.getId()) {
            presenter.openCodeScanner();
            Analytics.onEvent(this, UserEventDefine.BIND_DEVICE_MARKET_SCAN);
        }
    }

    private void showEmcCallDialog() {
        // The left button only dismisses the dialog; the right one starts the call and leaves the
        // dialog open.
        final MAlertDialog dialog = new MAlertDialog(this, 2);
        dialog.setDialogClickListener(new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.left_btn) {
                    dialog.dismiss();
                } else if (view.getId() == R.id.right_btn) {
                    callHaierCustomerService();
                }

            }
        });
        dialog.show();

        // The texts are set after show(), through the dialog's getters.
        dialog.getMsg().setText(R.string.emc_call_dialog_hint);
        dialog.getLeftButton().setText(R.string.cancel);
        dialog.getRightButton().setText(R.string.call);
    }

    private void callHaierCustomerService() {
        // The call starts only when SystemPermissionUtil.permission returns true for CALL_PHONE
        // and checkSelfPermission also confirms the grant. The number is parsed as a Uri from the
        // emc_call_phone string resource.
        if (SystemPermissionUtil.permission(this, Manifest.permission.CALL_PHONE, 4)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.emc_call_phone)));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

}
