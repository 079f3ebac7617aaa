/*
 * Builds the water detail screen as a two-page pager, kitchen first and bathroom second, wired to
 * a sliding tab strip through a LocationAdapter. onCreate binds the views first, because both the
 * immersion bar and the pager setup use fields that initView assigns. It then creates a
 * WaterDetailPresenter, whose constructor hands itself back through setPresenter.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.air.BaseFragment;
import com.galdarix.uhome.uplus.device.wholescene.air.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 水管家详情页
 */
public class WaterDetailActivity extends FragmentActivity implements WaterDetailContract.View {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private LocationAdapter adapter;
    private List<BaseFragment> fragmentList;
    private WaterDetailContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_room_detail);
        initView();
        // statusBar has to be found in initView before this call, so the bar is fitted to that
        // view.
        ImmersionBar.with(this).statusBarView(statusBar).init();
        initData();
        // The instance is not kept here; it reaches the presenter field through setPresenter,
        // called from its own constructor.
        new WaterDetailPresenter(this);
    }

    private View statusBar;

    private ImageView ivNavBack;

    private void initView() {
        statusBar = findViewById(R.id.status_bar);
        ivNavBack = findViewById(R.id.ic_back);
        ivNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    private void initData() {
        fragmentList = new ArrayList<>();
        KitchenFragment kitchenFragment = new KitchenFragment();
        BathroomFragment bathroomFragment = new BathroomFragment();
        fragmentList.add(kitchenFragment);
        fragmentList.add(bathroomFragment);
        // The adapter takes the child fragment manager of this activity and serves the two
        // fragments in list order.
        adapter = new LocationAdapter(getSupportFragmentManager());
        adapter.setData(fragmentList);
        viewPager.setAdapter(adapter);
        // The tab strip is linked after the adapter is set, so it can read the page count from the
        // pager.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void setPresenter(WaterDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar bound in onCreate to the same status bar view.
        // the served ImmersionBar releases the bar itself when the activity is destroyed
    }
}
