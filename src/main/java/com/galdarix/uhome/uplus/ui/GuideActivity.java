/*
 * Shows the first-run guide. A ViewPager holds one full-screen image per pageImages entry plus an
 * inflated last page with the enter button, and a CirclePageIndicator follows the pager. Pressing
 * the button opens UPlusMainActivity, stores true under the key from
 * CommonUtils.getGuideLoadedKey, and closes the guide.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

	private Context mContext;

	private static final String TAG = "GuideActivity";

	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;

	private List<View> mViewList = new ArrayList<View>();

	private TextView mEnterButton;

	/**
	 * Each drawable becomes a FIT_XY ImageView page. The guide_page4 layout is always added after
	 * them, so four images give five pages, indices 0 to 4.
	 */
	private static final int[] pageImages = { R.drawable.viewpager_img_00,
			R.drawable.viewpager_img_01, R.drawable.viewpager_img_02,
			R.drawable.viewpager_img_03, };

	private UplusApplication app;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.guide_activity);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		LayoutInflater inflater = LayoutInflater.from(this);
		// One LayoutParams instance is shared by all image pages.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < pageImages.length; i++) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(params);
			view.setImageResource(pageImages[i]);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewList.add(view);
		}
		View page4 = inflater.inflate(R.layout.guide_page4, null);
		mViewList.add(page4);

		Log.d(TAG, "onCreate mViewList=" + mViewList);
		// All pages are built up front and kept in mViewList. The adapter only adds and removes
		// them from the pager, so a page swiped back to reuses the same view.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The identity check works because instantiateItem returns the page view itself as
				// its key.
				return view == object;
			}

			@Override
			public int getCount() {
				return mViewList.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mViewList.get(position));
				return mViewList.get(position);
			}

		});
		// The indicator is attached after setAdapter, since it reads the page count from the
		// pager's adapter.
		mIndicator.setViewPager(mViewPager);

		// The button is looked up in page4, not in the activity layout, because it lives only in
		// that inflated page.
		mEnterButton = (TextView) page4.findViewById(R.id.page_button);
		mEnterButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_button:
			startActivity(new Intent(this, UPlusMainActivity.class));
			// The flag is written after the main activity is started and before finish.
			PreferencesUtils.putBoolean(this, CommonUtils.getGuideLoadedKey(this), true);
			finish();
			break;
		}
	}
}
