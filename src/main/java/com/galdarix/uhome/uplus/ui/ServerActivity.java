/*
 * Shows a service screen: a grid of tiles that open pages in WebActivity, and a banner of advert
 * images that scrolls by itself. onCreate registers the activity with the application, inflates
 * the layout and, through initView, routes tile clicks to onClick. Every onResume asks ASProtocol
 * for adverts again and starts auto-scroll; onPause stops it. The advert callback rebuilds
 * imageViews, the list MyAdapter reads directly, so the banner shows whatever the last result
 * held. Clicks end in one of the two mStartActivity overloads, which check network state, fill in
 * the intent extras and, for some keys, start only if UserUtil.checkLogin returns true.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult.AdvertDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.emc.EmcActivity;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.NetManager;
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

public class ServerActivity extends Activity implements OnClickListener {

	private static final String TAG = "ServerActivity";

	/**
	 * Holds the activity itself so the anonymous callback and the ImageViews it creates have a
	 * Context.
	 */
	private Context mContext;
	private AutoScrollViewPager viewPager;
	private MyAdapter mAdapter;
	private NetManager nm;
	private CirclePageIndicator mIndicator;

	/**
	 * MyAdapter reads this list by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Replaced by each advert result, and may be set to null when the result has no list.
	 */
	private ArrayList<AdvertDto> advertDtoList;

	private UplusApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Assumes the application context is a QuinoxlessApplication whose getApplicationLike is a
		// UplusApplication; any other type fails the cast with ClassCastException.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		// Paired with removeActivity in onDestroy, so the application's record holds this activity
		// only while it exists.
		app.addActivity(this);

		setContentView(R.layout.server_activity);

		// Kept for mStartActivity, which reads its network state before it opens any page.
		nm = NetManager.getInstance(this);

		initView();
		
		UMEvent.onEvent(this, "1001006000");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	/**
	 * Every id registered here has its own case in onClick, and the pager and indicator it finds
	 * are set up later, when the first advert result arrives.
	 */
	public void initView() {
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// 健康医生
		findViewById(R.id.doctor).setOnClickListener(this);
		// 丰富资讯
		findViewById(R.id.info).setOnClickListener(this);
		// 安心健康食材
		findViewById(R.id.food).setOnClickListener(this);
		// 我要定菜
		findViewById(R.id.dish).setOnClickListener(this);
		// 名牌食材
		findViewById(R.id.brand).setOnClickListener(this);
		// 净饮水
		findViewById(R.id.water_together).setOnClickListener(this);
		findViewById(R.id.water_creative).setOnClickListener(this);
		findViewById(R.id.water_map).setOnClickListener(this);
		
		findViewById(R.id.con_wash_encyclopedia).setOnClickListener(this);
		findViewById(R.id.con_wash_guide).setOnClickListener(this);
		findViewById(R.id.con_wash_esoterica).setOnClickListener(this);
		findViewById(R.id.con_wash_pk).setOnClickListener(this);
		findViewById(R.id.con_wash_technology).setOnClickListener(this);
		findViewById(R.id.con_wash_fans).setOnClickListener(this);
		
		// 在线报装
		findViewById(R.id.product_server).setOnClickListener(this);
		// 我的资料
		findViewById(R.id.my_info_iocn).setOnClickListener(this);
	}

	/**
	 * Sends the request with the id "1000". The pages are built in onResult, later and on the
	 * callback, not before this method returns.
	 */
	public void initViewPager() {
		ASProtocol.getInstance(this).getAdvertInfo(this, "1000",
				new HCCallback<HDAdvertArrayResult>() {

					@Override
					public void onResult(HDAdvertArrayResult t, HDError error) {
						Log.d(TAG, "czf getAdvertInfo error="+error.getCode()+","+error.getInfo());

						// A null result or null list leaves the current pages and adapter as they
						// were.
						if (t == null) {
							Log.d(TAG, "czf t is null");
						} else {
							advertDtoList = t.getList();
							if (advertDtoList == null) {
								Log.d(TAG, "czf advertDtoList is null");
							} else {
								// Clearing first stops repeated onResume calls from adding a
								// second set of pages.
								imageViews.clear();
								for (AdvertDto advertDto : advertDtoList) {
									ImageView imageView = new ImageView(
											mContext);
									String item = advertDto.getImageUrl()
											.trim();
									Log.d(TAG, "czf advertDtoList item ="
											+ item);
									// Adverts with an empty image URL get no page. With three
									// adverts, one of them without an image, the banner has two
									// pages, so list positions and page positions can differ.
									if (!TextUtils.isEmpty(item)) {
										ImageLoader
												.getInstance()
												.displayImage(
														item,
														imageView,
														ImageUtils
																.getImageOptions(
																		true,
																		false));
										imageView
												.setScaleType(ScaleType.CENTER_CROP);
										// The tag carries the advert itself, so the click handler
										// reads its own advert from the view and not from a
										// position in advertDtoList.
										imageView.setTag(advertDto);

										imageView
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														AdvertDto advertTag = (AdvertDto) v
																.getTag();
												
														UMEvent.onEvent(ServerActivity.this, "1003006000");
														
														// A checkLogin value of 1 uses the "active" key,
														// which needs login in the three-argument
														// mStartActivity; any other value uses "advert",
														// which does not.
														if (advertTag
																.getCheckLogin() == 1) {
															mStartActivity(
																	R.string.product_oven,
																	"active",
																	advertTag
																			.getLinkAddr()
																			.trim());
														} else {
															mStartActivity(
																	R.string.product_oven,
																	"advert",
																	advertTag
																			.getLinkAddr()
																			.trim());
														}
													}
												});

										imageViews.add(imageView);
									}
								}
								Log.i(TAG, "imageViews.size()="
										+ imageViews.size());
								// The first result creates the adapter and sets up the pager and
								// indicator once. Later results only call notifyDataSetChanged,
								// because the adapter reads the refilled imageViews list.
								if (mAdapter == null) {
									mAdapter = new MyAdapter();
									viewPager.setAdapter(mAdapter);
									mIndicator.setViewPager(viewPager);
									viewPager.setInterval(3000);
									viewPager
											.setAutoScrollDurationFactor(6.0);
									viewPager.setBorderAnimation(false);
								} else {
									mAdapter.notifyDataSetChanged();
								}

							}
						}
					}

				});
	}

	// 设置点击事件
	private void setPagerItemClick() {
		// Needs at least three pages, as getItem(0) to getItem(2) throw IndexOutOfBoundsException
		// otherwise. It calls the two-argument mStartActivity with fixed keys, not the advert's
		// link.
		mAdapter.getItem(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMEvent.onEvent(ServerActivity.this, "1003006000");

				if (advertDtoList.get(0).getCheckLogin() == 1) {
					mStartActivity(R.string.product_oven, "active");
				} else {
					mStartActivity(R.string.product_oven, "oven");
				}
			}
		});

		mAdapter.getItem(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMEvent.onEvent(ServerActivity.this, "1003006000");
				mStartActivity(R.string.product_age, "age");
			}
		});

		mAdapter.getItem(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMEvent.onEvent(ServerActivity.this, "1003006000");
				mStartActivity(R.string.product_air, "air");
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startAutoScroll in onResume, so the banner does not move while the activity
		// is paused.
		viewPager.stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the request is still pending when startAutoScroll runs, so the pager
		// has no adapter yet at that point.
		initViewPager();
		viewPager.startAutoScroll();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// login
		case R.id.product_server: {
			UMEvent.onEvent(this, "1003001000");
			
			Intent it = new Intent(this, EmcActivity.class);
			// The intent is passed to checkLogin, and this activity starts it only when checkLogin
			// returns true.
			if (UserUtil.checkLogin(this, it)) {
				startActivity(it);
			}
			break;
		}
		// 丰富资讯
		case R.id.info:
			UMEvent.onEvent(this, "1003008000");
			
			mStartActivity(R.string.health_info, "info");
			break;

		// 健康医生
		case R.id.doctor:
			UMEvent.onEvent(this, "1003007000");
			
			mStartActivity(R.string.doctor, "doctor");
			break;

		// 安心健康食材
		case R.id.food:
			UMEvent.onEvent(this, "1003009000");
			
			mStartActivity(R.string.food, "food");
			break;

		// 我要定菜
		case R.id.dish:
			UMEvent.onEvent(this, "1003010000");
			
			mStartActivity(R.string.dish, "dish");
			break;

		// 名牌食材
		case R.id.brand:
			UMEvent.onEvent(this, "1003011000");
			
			mStartActivity(R.string.brand, "brand");
			break;

		// 我的资料
		case R.id.my_info_iocn:
			UMEvent.onEvent(this, "1000900000");
			
			// Handled like product_server: MyInfoActivity starts only when checkLogin returns
			// true.
			Intent intent = new Intent(this, MyInfoActivity.class);
			if (UserUtil.checkLogin(this, intent)) {
				startActivity(intent);
			}
			break;


		// 净饮水
		case R.id.water_map:
			// The water and con_wash tiles pass no event code to UMEvent, unlike the tiles above.
			mStartActivity(R.string.water_map, "water_map");
			break;

		case R.id.water_creative:
			mStartActivity(R.string.water_creative, "water_creative");
			break;

		case R.id.water_together:
			mStartActivity(R.string.water_togethor, "water_togethor");
			break;

		// 康维洗
		case R.id.con_wash_encyclopedia:
			mStartActivity(R.string.con_wash_encyclopedia,"con_wash_encyclopedia");
			break;
		case R.id.con_wash_esoterica:
			mStartActivity(R.string.con_wash_esoterica,"con_wash_esoterica");
			break;
		case R.id.con_wash_technology:
			mStartActivity(R.string.con_wash_technology,"con_wash_technology");
			break;
		case R.id.con_wash_guide:
			mStartActivity(R.string.con_wash_guide,"con_wash_guide");
			break;
		case R.id.con_wash_pk:
			mStartActivity(R.string.con_wash_pk,"con_wash_pk");
			break;
		case R.id.con_wash_fans:
			mStartActivity(R.string.con_wash_fans,"con_wash_fans");
			break;			
		default:
			break;

		}
	}

	/**
	 * A network state of 0 shows a toast and opens nothing. Otherwise the key goes into
	 * "intent_original_url_key", and a resource string becomes the title.
	 */
	private void mStartActivity(int resStrId, String key) {
		if (nm.getNetworkState() == 0) {
			new MToast(ServerActivity.this, R.string.network_server_error);
		} else {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("SetTitle", getString(resStrId));
			intent.putExtra("intent_original_url_key", key);
			// From onClick, the doctor, water and con_wash keys need checkLogin to return true
			// before the page opens, while "info", "food", "dish" and "brand" open straight away.
			if (("doctor".equals(key) || "register".equals(key)
					|| "order".equals(key) || "fix".equals(key)
					|| "evaluate".equals(key) || "bbs".equals(key)
					||"water_creative".equals(key) || "water_togethor".equals(key) || "water_map".equals(key)
					||"con_wash_encyclopedia".equals(key) || "con_wash_guide".equals(key) || "con_wash_esoterica".equals(key) || "con_wash_pk".equals(key) || "con_wash_technology".equals(key) || "con_wash_fans".equals(key))
					&& !UserUtil.checkLogin(this, intent)) {
				return;
			}
			startActivity(intent);
		}
	}

	/**
	 * Used for advert clicks. The resource title is written first, and for "active" and "advert"
	 * it is then overwritten with an empty string, because putExtra replaces an extra that has the
	 * same name.
	 */
	private void mStartActivity(int resStrId, String key, String url) {
		if (nm.getNetworkState() == 0) {
			new MToast(ServerActivity.this, R.string.network_server_error);
		} else {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("SetTitle", getString(resStrId));
			intent.putExtra("intent_original_url_key", key);
			// Only "active" adds the true "intent_flag_url_key" extra and needs checkLogin to
			// pass; "advert" and any other key go on to startActivity with just the URL added.
			if (key.equals("active")) {
				intent.putExtra("SetTitle", "");
				Log.d(TAG, "mStartActivity url=" + url);
				intent.putExtra("SetUrl", url);
				intent.putExtra("intent_flag_url_key", true);
				if (!UserUtil.checkLogin(this, intent)) {
					return;
				}
			} else if (key.equals("advert")) {
				intent.putExtra("SetTitle", "");
				Log.d(TAG, "mStartActivity url=" + url);
				intent.putExtra("SetUrl", url);
			} else {
				Log.d(TAG, "mStartActivity url=" + url);
				intent.putExtra("SetUrl", url);
			}
			startActivity(intent);
		}
	}

	/**
	 * The pages are the ImageViews themselves, so isViewFromObject compares them by identity and
	 * getCount follows the size of imageViews.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The view at this position is added to the pager and returned as the key for that page.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Returns the list entry directly and throws IndexOutOfBoundsException for a position
		 * outside the list.
		 */
		public ImageView getItem(int position) {
			return imageViews.get(position);
		}
	}

}
