/*
 * Shows a swipeable guide of image pages, followed by a final page with an enter button, with a
 * circle indicator bound to the pager. The enter button and the skip view both ask the presenter
 * to skip the guide. The presenter answers with jumpToHomePage, which opens the main screen by
 * intent action, forwarding the requested tab index, and then closes the guide.
 */
package com.galdarix.uhome.uplus.cms.presentation.guide.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.cms.GuideInjection;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener, GuideContract.View {
    private final static int HOMEPAGE_TAB_INDEX = 0;
    /**
     * Extra key used both to read the tab index from the incoming intent and to forward it to the
     * main screen.
     */
    private final static String INTENT_TAB_INDEX = "intent_tab_index";
    /**
     * One image here plus the appended last page makes two pages in the pager.
     */
    private final int[] pageImages = {R.drawable.viewpager_img_00};
    private List<View> mViewList = new ArrayList<>();
    private ViewPager mViewPager;
    private View mEnterButton, mSkip;
    private CirclePageIndicator mIndicator;
    private int tabIndex;
    private GuideContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Falls back to tab 0 when the extra is absent.
        tabIndex = getIntent().getIntExtra(INTENT_TAB_INDEX, HOMEPAGE_TAB_INDEX);
        initView();

        GuideInjection injection = new GuideInjection();
        new GuidePresenter(this.getApplicationContext(), this, injection.provideShowGuide(getApplicationContext()));
        // The presenter's constructor calls setPresenter on this activity, so the field is set by
        // the time start is called on the next line.
        presenter.start();
    }

    private void initView() {
        setContentView(R.layout.guide_activity);
        LayoutInflater inflater = LayoutInflater.from(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The last page is inflated on its own, so its enter button is found inside it, while the
        // skip view is found in the activity layout.
        View viewLastPage = inflater.inflate(R.layout.guide_last_page, null);
        mSkip = findViewById(R.id.skip_guide);
        mEnterButton = viewLastPage.findViewById(R.id.page_button);
        mEnterButton.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Each image becomes a full-size page stretched with FIT_XY to fill the pager.
        for (int i = 0; i < pageImages.length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(mLayoutParams);
            mImageView.setImageResource(pageImages[i]);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(mImageView);
        }
        // Adding this after the loop keeps the enter page last.
        mViewList.add(viewLastPage);

        Log.logger().debug("onCreate mViewList=" + mViewList);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough here.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mViewList.get(position));
                // The page view that was added is returned as the key object, which destroyItem
                // later casts back to View to remove it.
                return mViewList.get(position);
            }
        });

        // The indicator is bound after the adapter is set so it can read the page count.
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // The enter button and the skip view take the same path.
        if (v.getId() == R.id.page_button || v.getId() == R.id.skip_guide)
            presenter.skipGuidePage();
    }

    @Override
    public void jumpToHomePage() {
        // The main screen is started through an action string, not a class reference.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.putExtra(INTENT_TAB_INDEX, tabIndex);
        startActivity(intent);
        // Finishing removes the guide from the back stack.
        finish();
    }

    @Override
    public void setPresenter(GuideContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
