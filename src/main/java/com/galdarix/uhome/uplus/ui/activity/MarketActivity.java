/*
 * Runs a market screen with three parts: an auto-scrolling advert pager, a points-exchange panel
 * with two commodity slots, and a list of linked items, where each tap opens a web window.
 * onCreate draws the adverts and item list from ServiceManager's cache. Every onResume then
 * requests fresh data, and the callbacks redraw the same views. The commodity panel appears only
 * for a logged-in user: it is drawn from cache once per activity instance and fetched again when
 * there is network. Auto-scroll is started in onResume and stopped in onPause, so the pager only
 * moves while the screen is in front.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.AdvertDto;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.ItemInfo;
import com.galdarix.uhome.uplus.data.UplusAdvertResult;
import com.galdarix.uhome.uplus.data.UplusCommodity;
import com.galdarix.uhome.uplus.data.UplusItemInfo;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AdvertAdapter;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AutoScrollViewPager;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "MarketActivity";
	
	private Context mContext;
	private AutoScrollViewPager viewPager;
	private AdvertAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	private ImageView imgDefault;
	
	private View viewPointExchange;
	private View viewFirstCommodity;
	private View viewSecondCommodity;
	private View viewCommodityDivider;
	private TextView txtOwnIntegral;
	private View viewPointTitle;
	private LinearLayout linH5List;
	
	private List<AdvertDto> advertDtoList;
	
	/**
	 * Pages for the advert pager; initAdvertView hands this same instance to the adapter, and
	 * renderAdvert clears and refills it in place instead of reassigning the field.
	 */
	private List<View> imageViews = new ArrayList<View>();
	
	private ImageView tvScan;
	
	private NetManager nm;
	/**
	 * Makes the cached commodities render only on the first logged-in resume; later resumes depend
	 * on the network load to refresh the panel.
	 */
	private boolean commodityCacheLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.market_activity);
		nm = NetManager.getInstance(this);
		initView();
		// Cached data is drawn before any network reply so the screen is not empty at start;
		// "1001" is the same advert key that loadAdverInfo requests.
		renderH5Item(ServiceManager.getInstance().getDiscoveryListFromCache(this));
		renderAdvert(ServiceManager.getInstance().getAdvertFromCache(this, "1001"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adverts are requested on every resume; a successful reply replaces the pager pages built
		// from cache.
		loadAdverInfo();
		viewPager.startAutoScroll();
		if (UserManager.getInstance(this).isLogin(this)) {
			if (!commodityCacheLoaded) {
				// The flag is set before rendering, so the cache is not rendered again on a later
				// resume even if this render shows nothing.
				commodityCacheLoaded = true; 
				renderCommodity(ServiceManager.getInstance().getCommoditiesFromCache(this));
			}
			// The commodity request is skipped whenever getNetworkState returns 0, leaving the
			// cached panel as it is.
			if (nm.getNetworkState() != 0) {
				loadHaibeiCommodity();
			}
		} else {
			viewPointExchange.setVisibility(View.GONE);
		}
		loadH5Item();
		if (tvScan == null) {
			tvScan = (ImageView) findViewById(R.id.tv_scan);
			tvScan.setOnClickListener(this);
		}
		// Scan button visibility is checked again on each resume, so it follows a login or logout
		// made while this screen was in the background.
		if (UserManager.getInstance(this).isLogin(this)) {
			tvScan.setVisibility(View.VISIBLE);
		} else {
			tvScan.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startAutoScroll in onResume.
		viewPager.stopAutoScroll();
	}

	/**
	 * Must run before any render method, because all of them write to the views looked up here;
	 * onCreate calls it before rendering the cache.
	 */
	private void initView() {
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		imgDefault = (ImageView) findViewById(R.id.iv_default);
		viewPointExchange = findViewById(R.id.lin_point);
		viewFirstCommodity = findViewById(R.id.incl_first_product);
		viewSecondCommodity = findViewById(R.id.incl_second_product);
		viewCommodityDivider = findViewById(R.id.view_vertical_divider);
		txtOwnIntegral = (TextView) findViewById(R.id.txt_points);
		viewPointTitle = findViewById(R.id.lin_point_title);
		linH5List = (LinearLayout) findViewById(R.id.lin_h5_list);
		tvScan = (ImageView) findViewById(R.id.tv_scan);
		tvScan.setOnClickListener(this);
		if (UserManager.getInstance(this).isLogin(this)) {
			tvScan.setVisibility(View.VISIBLE);
		} else {
			tvScan.setVisibility(View.GONE);
		}
		initAdvertView();
	}
	
	private void initAdvertView() {
		// The adapter is built only once; the 3000 ms interval is a default that renderAdvert
		// replaces whenever a non-empty advert list arrives.
		if (mAdapter == null) {
			mAdapter =  new AdvertAdapter();
			mAdapter.setViews(imageViews);
			viewPager.setAdapter(mAdapter);
			viewPager.setInterval(3000);
			viewPager.setAutoScrollDurationFactor(6);
			viewPager.setBorderAnimation(false);
			mIndicator.setViewPager(viewPager);
		} 
	}
	
	/**
	 * 加载广告
	 */
	 private void loadAdverInfo() {
	        ServiceManager.getInstance()
	                .getAdvertInfo(this, "1001", new ResultHandler<UplusAdvertResult>() {

	                    @Override
	                    public void onSuccess(UplusAdvertResult result) {
	                        if (result == null || result.getList() == null) {
	                            Log.d(TAG, "no advert info");
	                            return;
	                        }
	                        renderAdvert(result.getList());
	                    }

	                    @Override
	                    public void onFailure(HDError error, UplusAdvertResult result) {
	                 
	                    }
	                });
	    }
	 
	 
	 /**
	  * A null list is ignored and the current pages stay. Adverts whose trimmed image URL is empty
	  * get no page. The interval comes from the first advert's pause time, in seconds, with 0
	  * meaning 3: a pause time of 5 gives 5000 ms, and 0 gives 3000 ms.
	  */
	 private void renderAdvert(List<AdvertDto> itemList) {
		 
		 
		 if (itemList != null) {
			 advertDtoList = itemList;
			 imageViews.clear();
			 for (final AdvertDto advertDto : advertDtoList) {
				 ImageView imageView = new ImageView(mContext);
				 String imageUrl = advertDto.getImageUrl().trim();
		            if (!TextUtils.isEmpty(imageUrl)) {
		            	ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageUtils.getImageOptions(true, true, R.drawable.server_loading_icn));
				    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				    	// The advert is stored on the view so the shared click logic reads it back
				    	// from the tapped view.
				    	imageView.setTag(advertDto);
				    	imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AdvertDto advertTag = (AdvertDto) v.getTag();
								String analyticsCode = "1005001000";
								Analytics.onEvent(MarketActivity.this, analyticsCode);
								// Only a checkLogin value of 1 requires login; any other value
								// opens the page without it.
								boolean isNeedLogin = advertTag.getCheckLogin() == 1;
								int source = advertTag.getSource();
								openWebWindow(advertTag.getLinkAddr().trim(), source, "", isNeedLogin, advertTag.isShare());
							}
						});
			            imageViews.add(imageView);
		            }
			 }
			 // The interval uses the first advert even when that advert got no page because its
			 // image URL was empty.
			 if (advertDtoList.size() > 0) {
				 int pauseTime = advertDtoList.get(0).getPauseTime() == 0 ? 3 : advertDtoList.get(0).getPauseTime();
				 viewPager.setInterval(pauseTime * 1000);
			 }
			 mAdapter.notifyDataSetChanged();
			 // The default image shows when no page was built, for example for an empty list or
			 // when every image URL is empty.
			 imgDefault.setVisibility(imageViews.size() > 0 ? View.GONE : View.VISIBLE);
		 }
	 }
		
	private void loadHaibeiCommodity() {
        // Success and failure both render the object the handler passes, so a failed request still
        // redraws the panel from what it receives.
        ServiceManager.getInstance().getCommodities(this, new ResultHandler<UplusCommodity>(){
			@Override
			public void onSuccess(UplusCommodity uplusCommodity) {
				renderCommodity(uplusCommodity);
			}

			@Override
			public void onFailure(HDError error, UplusCommodity uplusCommodity) {
				renderCommodity(uplusCommodity);
			}
        });
    }
	
	/**
	 * Hides the whole panel and stops when the user's own integral is 0 or less, or when the list
	 * is null or empty. Otherwise it shows the panel, shows the second slot and divider only when
	 * there are two or more items, and fills the slots in list order.
	 */
	private void renderCommodity(final UplusCommodity uplusCommodity) {
		List<Commodity> commodities = uplusCommodity.getCommList();
        int ownIntegral = uplusCommodity.getOwnIntegral();
        if (ownIntegral <= 0 || commodities == null || commodities.size() == 0) {
        	viewPointExchange.setVisibility(View.GONE);
        	return;
        }
        viewPointTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String analyticsCode = "1005101003";
				Analytics.onEvent(MarketActivity.this, analyticsCode);
				openWebWindow(uplusCommodity.getMoreLink(), 0, "", true, false);
			}
		});
        viewPointExchange.setVisibility(View.VISIBLE);
        if (commodities.size() == 1) {
			viewSecondCommodity.setVisibility(View.GONE);
			viewCommodityDivider.setVisibility(View.GONE);
		} else {
			viewSecondCommodity.setVisibility(View.VISIBLE);
			viewCommodityDivider.setVisibility(View.VISIBLE);
		}
        // The own integral is formatted through the same some_haibei string used for each
        // commodity's price.
        txtOwnIntegral.setText(String.format(getString(R.string.some_haibei), String.valueOf(ownIntegral)));
        for (int i = 0; i < commodities.size(); i++) {
        	showCommodity(i, commodities.get(i));
        }
	}
	
	private void showCommodity(final int index, Commodity commodity) {
		View viewCommdity;
		// Index 0 uses the first slot; every other index uses the second slot.
		if (index == 0) {
			viewCommdity = viewFirstCommodity;
		} else {
			viewCommdity = viewSecondCommodity;
		}
		TextView txtName = (TextView) viewCommdity.findViewById(R.id.txt_product_name);
		TextView txtPrice = (TextView) viewCommdity.findViewById(R.id.txt_price);
		ImageView imgCommodity = (ImageView) viewCommdity.findViewById(R.id.img_product);
		ImageLoader.getInstance().displayImage(commodity.getImgUrl(), imgCommodity, ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
		txtName.setText(commodity.getName());
		txtPrice.setText(String.format(getString(R.string.some_haibei), commodity.getPrice()));
		final String linkAddress = commodity.getLinkAddress();
		viewCommdity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty link a tap does nothing, and no analytics event is sent.
				if (!TextUtils.isEmpty(linkAddress)) {
					if (index == 0) {
						String analyticsCode = "1005101001";
						Analytics.onEvent(MarketActivity.this, analyticsCode);
					} else if (index == 1) {
						String analyticsCode = "1005101002";
						Analytics.onEvent(MarketActivity.this, analyticsCode);
					}
					// The link is passed through UrlParser before it opens, with source 4 and
					// login required.
					String url = UrlParser.getInstance(MarketActivity.this).getAppendHairWebsiteUrl(linkAddress);
					openWebWindow(url, 4, "", true, false);
				}
			}
		});
	}
	
	private void loadH5Item() {
        ResultHandler<UplusItemInfo> handler = new ResultHandler<UplusItemInfo>() {

            @Override
            public void onSuccess(UplusItemInfo uplusItemInfo) {
            	List<ItemInfo> infoList = uplusItemInfo.getItemInfoList();
            	renderH5Item(infoList);
            }

            @Override
            public void onFailure(HDError error, UplusItemInfo uplusItemInfo) {
            }
        };

        ServiceManager.getInstance().getDiscoveryList(this, handler);
    }
	
	/**
	 * Removes all rows first, so each call replaces the list and a null or empty list leaves it
	 * blank. Only the first row shows its top divider. Each row's click handler captures its own
	 * item and its 0-based position.
	 */
	private void renderH5Item(final List<ItemInfo> infoList) {
    	linH5List.removeAllViews();
    	if (infoList == null || infoList.size() < 1) {
    		return;
    	}
        for (int i = 0; i < infoList.size(); i++) {
        	// The row is inflated without a parent and then attached by addView.
        	View viewItem = LayoutInflater.from(this).inflate(R.layout.market_h5_item, null);
        	View viewTopDivider = viewItem.findViewById(R.id.view_top_divider);
        	ImageView imgIcn = (ImageView) viewItem.findViewById(R.id.img_icn);
        	TextView txtName = (TextView) viewItem.findViewById(R.id.txt_name);
        	TextView txtDesc = (TextView) viewItem.findViewById(R.id.txt_desc);
    		if (i == 0) {
    			viewTopDivider.setVisibility(View.VISIBLE);
    		}
    		final ItemInfo item = infoList.get(i);
    		ImageLoader.getInstance().displayImage(item.getImgUrl(), imgIcn, ImageUtils.getImageOptions(true, true));
    		txtName.setText(item.getName());
    		txtDesc.setText(item.getDesc());
    		final int index = i;
    		viewItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openWebWindow(item.getLinkUrl(), item.getSource(), item.getName(), true, item.isShare());
					// The position is passed 1-based so it matches the constants below; for
					// example, the third row sends 3, which falls in the UPLUS_MALL case.
					statisticsAnalyticsByIndex(index + 1);
				}
    		});
    		linH5List.addView(viewItem);
        }
    }
	
	/**
	 * Maps a 1-based row position from 1 to 5 to an event code; any other position leaves the code
	 * empty and sends no event.
	 */
	private void statisticsAnalyticsByIndex(int index) {
		String analyticsCode = "";
		switch (index) {
		case ZCH:
			analyticsCode = "1005009050";
			break;
		case HAIER_MALL:
			analyticsCode = "1005201000";
			break;
		case UPLUS_MALL:
			analyticsCode = "1005005000";
			break;
		case SGWD:
			analyticsCode = "1005007000";
			break;
		case APP_RECOMMEND:
			analyticsCode = "1005301000";
			break;

		default:
			break;
		}
		if (!TextUtils.isEmpty(analyticsCode)) {
			Analytics.onEvent(this, analyticsCode);
		}
	}
	
	/**
	 * Row positions counted from 1, used as the case labels in statisticsAnalyticsByIndex.
	 */
	private static final int HAIER_MALL = 2;
	private static final int APP_RECOMMEND = 5;
	private static final int ZCH = 1;
	private static final int UPLUS_MALL = 3;
	private static final int SGWD = 4;
	
	/**
	 * For my_info_iocn the event is recorded first, and MyInfoActivity starts only when
	 * UserUtil.checkLogin returns true; the scan button starts the scanner with its device-tab
	 * extra set to false.
	 */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_info_iocn:
            String analyticsCode = "1000900000";
            Analytics.onEvent(this, analyticsCode);
            Intent intent = new Intent(this, MyInfoActivity.class);
            boolean success = UserUtil.checkLogin(this, intent);
            if (success) {
                startActivity(intent);
            }
            break;
        case R.id.tv_scan:
        	Intent scannerIntent = new Intent(this, DeviceCodeScannerActivity.class);
        	scannerIntent.putExtra("scan_device_tab", false);
        	startActivity(scannerIntent);
        	Analytics.onEvent(MarketActivity.this, "1005401000");
        	break;
        default:
            Log.i(TAG, "NO_CLICK");
        }
	}
	
	/**
	 * Builds a key-based web request with URL type 5, taking its title from a string resource id.
	 */
	private void openWebWindow(int titleId, String key, boolean isSumitByPost, boolean needLogin) {
		WebParam webParam = new WebParam();
		webParam.setUrlType(5);
		webParam.setIsSumitByPost(isSumitByPost);
		webParam.setKey(key);
		webParam.setTitle(getString(titleId));
		UIUtil.openWebWindow(this, webParam, needLogin);
	}
	
	/**
	 * Every tap handler in this activity opens pages through this overload; UrlParser derives the
	 * URL type from the source together with the login flag.
	 */
	private void openWebWindow(String url, int source, String title,  boolean isNeedLogin, boolean isShare) {
		WebParam webParam = new WebParam();
		webParam.setUrl(url);
		webParam.setIsShowShare(isShare);
		webParam.setTitle(title);
		webParam.setUrlType(UrlParser.getUrlTypeBySource(source, isNeedLogin));
		// source 6 never requires login
		UIUtil.openWebWindow(this, webParam, source == 6 ? false : isNeedLogin);
	}
}
