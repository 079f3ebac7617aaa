/*
 * Hosts a two-page tabbed pager for the whole-scene home: page 0 is a MyHouseFragment titled "我的家"
 * and page 1 a SceneListFragment titled "场景". In onCreate a WholeScenePresenter is built, and its
 * constructor injects itself back through setPresenter, so the presenter exists before onResume.
 * Each onResume first applies launch parameters from the hosting parent activity's intent,
 * choosing the tab and passing a scene id to the scene list, then asks the presenter to reload the
 * default family. The scene store button opens a hybrid page whose URL carries the presenter's
 * current family id, and only does so when that id is non-empty.
 */
package com.galdarix.uhome.uplus.device.wholescene.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import com.galdarix.uhome.uplus.device.wholescene.widget.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.MyHouseFragment;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.SceneListFragment;
import com.galdarix.uhome.uplus.smartscene.presentation.store.SceneStoreUphybridActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * - 【全屋场景】首页入口Activity
 */
public class WholeSceneActivity extends FragmentActivity implements WholeSceneContract.View, View.OnClickListener {

    /**
     * Assigned by setPresenter while WholeScenePresenter's constructor runs in onCreate; null
     * before that.
     */
    private WholeSceneContract.Presenter presenter;

    //subTabIndex 键值对，表示场景二级Tab的所在位置： 0我的家，1场景，默认为0
    public static final String KEY_SUB_TAB_INDEX = "subTabIndex";

    //sceneId 键值对，表示进入场景页时传入的sceneId
    public static final String KEY_SCENE_ID = "sceneId";

    /**
     * Flag written into the parent intent once launch parameters are handled, so later onResume
     * calls do not switch the tab or resend the scene id again.
     */
    public static final String KEY_BUNDLE_READ_STATUS = "bundle_read_status";

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View sceneStoreBtn;

    private MyHouseFragment myHouseFragment;
    /**
     * Kept as a field so parseIntentParam can hand it the scene id from the launch parameters.
     */
    private SceneListFragment sceneListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_whole_scene);

        // presenter 在构造时通过 setPresenter 回注到本页面
        new WholeScenePresenter(this, this);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        sceneStoreBtn = findViewById(R.id.iv_scene_store);

        //init listener
        sceneStoreBtn.setOnClickListener(this);

        //viewPager数据
        List<Fragment> list = new ArrayList<>();
        myHouseFragment = new MyHouseFragment();
        sceneListFragment = new SceneListFragment();
        // Insertion order fixes the page indices (0 my home, 1 scenes) that KEY_SUB_TAB_INDEX
        // values select; it must match the title array order.
        list.add(myHouseFragment);
        list.add(sceneListFragment);

        SceneAdapter adapter = new SceneAdapter(getSupportFragmentManager());
        adapter.setData(list);
        viewPager.setAdapter(adapter);

        // TabLayout 数据
        String[] title = new String[]{"我的家", "场景"};
        // The titles array must have one entry per page, in the same order as the fragment list.
        tabLayout.setViewPager(viewPager, title);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run after onCreate, because it uses viewPager and sceneListFragment; refreshFamily
        // relies on presenter having been injected in onCreate.
        parseIntentParam();
        presenter.refreshFamily();

    }

    private void parseIntentParam() {
        // Reads the intent of the parent activity hosting this one, not this activity's own
        // intent.
        Intent intent = getParent().getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Parameters are applied only when extras exist and the read flag has not been set yet.
        if (bundle != null && !intent.getBooleanExtra(KEY_BUNDLE_READ_STATUS, false)) {
            String tabIndex = getBundleTabIndex(bundle);
            String sceneId = getBundleSceneId(bundle);

            // When page parameters exist they replace both values outright, even if absent: e.g.
            // extras subTabIndex "1" plus a page-parameter bundle without that key gives tabIndex
            // null, so the tab is left unchanged.
            Bundle resultBundle = VirtualDomain.getPageParameter(intent);
            if (resultBundle != null) {
                tabIndex = getBundleTabIndex(resultBundle);
                sceneId = getBundleSceneId(resultBundle);
            }

            if (!TextUtils.isEmpty(tabIndex)) {
                viewPager.setCurrentItem(NumberConert.parseInt(tabIndex, 0));
            }
            if (!TextUtils.isEmpty(sceneId)) {
                sceneListFragment.setDownloadId(sceneId);
            }
        }

        // Set even when nothing was applied, so the parameters are only considered on the first
        // resume.
        intent.putExtra(KEY_BUNDLE_READ_STATUS, true);
    }

    /**
     * Returns null when the key is absent, and the caller then skips the tab change.
     */
    private String getBundleTabIndex(Bundle resultBundle) {
        String tabId = null;
        if (resultBundle.containsKey(KEY_SUB_TAB_INDEX)) {
            tabId = resultBundle.getString(KEY_SUB_TAB_INDEX);
        }
        return tabId;
    }

    private String getBundleSceneId(Bundle resultBundle) {
        String sceneId = null;
        if (resultBundle.containsKey(KEY_SCENE_ID)) {
            sceneId = resultBundle.getString(KEY_SCENE_ID);
        }
        return sceneId;
    }

    @Override
    public void updateFamily(Family family) {

    }

    @Override
    public void setPresenter(WholeSceneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_scene_store) {
            // Before the presenter's first successful load getFamilyId is null, so clicks are
            // ignored until a family id is known.
            if (!TextUtils.isEmpty(presenter.getFamilyId()))
            {
                String url = "http://resource.vendor.example/download/mall/sceneH5/index.html?familyId=" + presenter
                        .getFamilyId();
                Intent intent = new Intent(this, SceneStoreUphybridActivity.class);
                // The built URL is handed to the hybrid activity under this extra key.
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Pager adapter that serves fragments from its own list by position; its count is the list
     * size.
     */
    class SceneAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList = new ArrayList<>();

        public SceneAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> list) {
            // Appends rather than replaces, so a second call would add duplicate pages.
            fragmentList.addAll(list);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
