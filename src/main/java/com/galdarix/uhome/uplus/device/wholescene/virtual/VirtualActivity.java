/*
 * Hosts the virtual scene demo: a back arrow, an immersive status bar, and a ViewPager of living
 * room, kitchen and bathroom fragments linked to a sliding tab strip. onCreate looks up the views
 * first, then sets up the status bar, then builds the pages.
 */
package com.galdarix.uhome.uplus.device.wholescene.virtual;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class VirtualActivity extends FragmentActivity {

    private View statusBar;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView ivNavBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_virtual);
        initView();
        // Needs statusBar from initView, so it must come after it.
        ImmersionBar.with(this).statusBarView(statusBar).init(); //初始化状态栏
        addFragment();
    }

    private void initView(){
        statusBar = findViewById(R.id.status_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        ivNavBack = findViewById(R.id.ic_back);
        // The back arrow behaves like the system back key.
        ivNavBack.setOnClickListener(v -> onBackPressed());
    }

    private void addFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LivingRoomFragment());
        fragmentList.add(new KitchenFragment());
        fragmentList.add(new BathroomFragment());
        VirtualAdapter virtualAdapter = new VirtualAdapter(getSupportFragmentManager());
        virtualAdapter.setData(fragmentList);
        viewPager.setAdapter(virtualAdapter);
        // Title order must match fragmentList order, because the tab strip labels pages by
        // position.
        tabLayout.setViewPager(viewPager, new String[]{"客厅空气", "厨房安防", "洗漱用水"});
    }

    @Override
    protected void onDestroy() {
        // Released with the same status bar view it was initialized with, before super.onDestroy.
        // the served ImmersionBar releases the bar itself when the activity is destroyed
        super.onDestroy();
    }
}
