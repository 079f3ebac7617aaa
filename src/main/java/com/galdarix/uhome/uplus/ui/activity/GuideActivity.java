/*
 * Shows an intro pager made of the images in pageImages followed by an inflated last page with an
 * enter button. The pages are built once in onCreate, and the adapter only attaches and detaches
 * them. Skip and enter both start the main activity with the tab index received, record that the
 * guide has been loaded in preferences, and finish.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "GuideActivity";

    private ViewPager mViewPager;

    private View mEnterButton;

    private List<View> mViewList = new ArrayList<>();

    private CirclePageIndicator mIndicator;

    private View mSkip;

    /**
     * Each drawable becomes one full-screen page placed before the last page.
     */
    private final int[] pageImages = {R.drawable.viewpager_img_00,};
    private int tabIndex;


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.guide_activity);
        // Tab index forwarded unchanged to the main activity; 0 if absent.
        tabIndex = getIntent().getIntExtra("intent_tab_index", 0);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        LayoutInflater inflater = LayoutInflater.from(this);
        // One layout params object shared by every image page, filling the parent both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageImages.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(params);
            view.setImageResource(pageImages[i]);
            // FIT_XY stretches each image to the page and ignores its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(view);
        }
        View viewLastPage = inflater.inflate(R.layout.guide_last_page, null);
        // The last page is always appended after all image pages.
        mViewList.add(viewLastPage);
        Log.d(TAG, "onCreate mViewList=" + mViewList);
        // instantiateItem returns the page view itself as the key, so isViewFromObject can compare
        // by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            // 返回显示的个数
            @Override
            public int getCount() {
                return mViewList.size();
            }

            // 销毁view对象
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            // 初始化显示的view对象
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mViewList.get(position));
                return mViewList.get(position);
            }
        });
        mIndicator.setViewPager(mViewPager);
        // The enter button is looked up inside the last page's view, not in the activity's own
        // layout.
        mEnterButton = viewLastPage.findViewById(R.id.page_button);
        mEnterButton.setOnClickListener(this);
        mSkip = findViewById(R.id.skip_guide);
        mSkip.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Click button that enter to home page
            case R.id.skip_guide:
            case R.id.page_button:
                // Both buttons share this path, so skipping and entering behave the same.
                Intent intent = new Intent(this, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", tabIndex);
                startActivity(intent);
                // The flag is stored under a key from CommonUtils after the main activity starts
                // and before this one finishes.
                PreferencesUtils.putBoolean(this, CommonUtils.getGuideLoadedKey(this), true);
                finish();
                break;
            default:
                break;
        }
    }
}
