/*
 * Hosts the group square: it asks a GroupListPresenterImpl for the group categories and turns the
 * answer into tabbed pages, one GroupCategorieFragment each, shown in a ViewPager linked to a
 * TabLayout. Every result rebuilds the page list with two fixed leading pages, "all" and
 * "recommend", followed by the returned categories. Categories are requested when the view is set
 * up, again after each login event, and again when the error view is tapped. A failed request
 * hides the square and shows the error view, and the selected tab's title is kept so that a
 * rebuild reopens the same tab.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.a.h.GroupListPresenter;
import com.galdarix.uhome.uplus.community.a.h.GroupListView;
import com.galdarix.uhome.uplus.community.adapter.GroupFragmentPagerAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorie;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.c.GroupListPresenterImpl;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 智汇圈广场
 */
public class GroupSquareFragment extends BaseFragment2 implements GroupListView {

    @BindView(R.id.titile_history_image_selector)
    RelativeLayout groupErrorView;//视图加载失败的页面
    @BindView(com.galdarix.uhome.uplus.R.id.ll_usage)
    RelativeLayout groupSquareView;
    @BindView(com.galdarix.uhome.uplus.R.id.ll_service)
    TabLayout tabs;
    @BindView(com.galdarix.uhome.uplus.R.id.btn_sure_select_image)
    ViewPager viewPager;

    private GroupListPresenter listPresenter;

    /**
     * fragments and titles are filled in the same order, so index i in each refers to the same
     * page.
     */
    private List<GroupCategorieFragment> fragments = new ArrayList<>();
    private List<GroupCategorie> categories = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Label of the last page the user selected; it is kept across rebuilds and matched by text,
     * not by index.
     */
    private String selectedTitle;
    private Disposable loginSubscription;

    /**
     * The login subscription made here is disposed in onDestroyView.
     */
    @Override
    protected void initView(View v) {
        //订阅登录事件
        loginSubscription = EventBus.getInstance()
                .observe(CommunityLoginResult.class)
                .subscribe(this::onLoginResult);

        //开始网络请求，获取分类信息
        listPresenter = new GroupListPresenterImpl();
        listPresenter.attachView(this);
        listPresenter.attachContext(getContext());
        listPresenter.loadCategories();//获取分类数据

        groupErrorView.setOnClickListener(this::onErrorViewClick);
    }

    /**
     * A login reloads the categories, which rebuilds every page.
     */
    void onLoginResult(CommunityLoginResult result) throws Exception {
        listPresenter.loadCategories();
    }

    void onErrorViewClick(View v) {
        listPresenter.loadCategories();
    }


    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_group_square_fragment;
    }

    //这里展示分类数据
    @Override
    public void onCategorieResult(GroupCategorieResult result) {
        // Switches from the error view back to the square before rebuilding.
        groupErrorView.setVisibility(View.GONE);
        groupSquareView.setVisibility(View.VISIBLE);

        // All three lists are emptied and categories is then replaced by the result's list, so
        // pages never pile up across reloads.
        titles.clear();
        categories.clear();
        fragments.clear();

        categories = result.getData().getGroupCategorieList();
        if (result != null) {
            // Both fixed pages get an empty code because GroupCategorieFragment chooses their
            // request by name. With three returned categories the pager holds five pages: all,
            // recommend, then the three in the order received.
            GroupCategorie allCategory = new GroupCategorie();
            allCategory.setCategoryCode("");
            allCategory.setCategoryName(activity.getString(R.string.group_all));
            GroupCategorieFragment allFragment = createCategoryFragment(allCategory);

            GroupCategorie recommendCategory = new GroupCategorie();
            recommendCategory.setCategoryCode("");
            recommendCategory.setCategoryName(activity.getString(R.string.group_recommend));
            GroupCategorieFragment recommendFragment = createCategoryFragment(recommendCategory);

            //默认添加全部和推荐类型
            fragments.add(allFragment);
            fragments.add(recommendFragment);

            //缓存标题
            titles.add(allCategory.getCategoryName());
            titles.add(recommendCategory.getCategoryName());

            for (GroupCategorie data : categories) {
                //创建每一页的Fragment
                GroupCategorieFragment fragment = createCategoryFragment(data);
                fragments.add(fragment);
                //缓存标题
                titles.add(data.getCategoryName());
            }
            setupViewPager();//开始管理ViewPager
        }
    }

    @Override
    public void showGroups(List<GroupInfoBean> groups, int pageNo) {
        //ignore
    }

    @Override
    public void appendGroups(List<GroupInfoBean> groups, int pageNo) {
        //ignore
    }

    /**
     * 加载错误
     */
    @Override
    public void onLoadError(RefreshAction.RequestType requestType, ErrorType state, String stateCode) {
        //展示加载失败的页面
        groupSquareView.setVisibility(View.GONE);
        groupErrorView.setVisibility(View.VISIBLE);

        // Same rule as the category pages: a null type, or HTTP_ERROR with code "0", means no
        // network.
        if (state == null || (state == ErrorType.HTTP_ERROR && "0".equals(stateCode))) {
            new MToast(activity, activity.getString(R.string.network_none));
        } else {
            new MToast(activity, activity.getString(R.string.community_net_error));
        }
    }

    /**
     * Each page gets its code and name under the argument keys that
     * GroupCategorieFragment.readArguments reads.
     */
    private GroupCategorieFragment createCategoryFragment(GroupCategorie data) {
        GroupCategorieFragment categoryFragment = new GroupCategorieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_code", data.getCategoryCode());
        bundle.putString("category_name", data.getCategoryName());

        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    /**
     * A new adapter is built for every result. After the tabs are attached and the listener is
     * added, the saved title picks the page, which is shown without animation.
     */
    private void setupViewPager() {
        GroupFragmentPagerAdapter adapter = new GroupFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        Constants.dynamicSetTabLayoutMode(tabs);
        addPageListener();
        int finalIndex = findSelectedIndex();
        viewPager.setCurrentItem(finalIndex, false);
    }

    /**
     * Records the title of each selected page so that findSelectedIndex can find it after the next
     * rebuild.
     */
    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTitle = titles.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int status) {

            }
        });
    }


    /**
     * 寻找索引
     */
    private int findSelectedIndex() {
        // Returns 0 when nothing has been selected yet or the saved title is gone, and the last
        // match wins if titles repeat. For example, titles [all, recommend, A, B] with
        // selectedTitle B give 3.
        int finalIndex = 0;
        if (selectedTitle != null) {
            for (int k = 0; k < titles.size(); k++) {
                if (selectedTitle.equals(titles.get(k))) {
                    finalIndex = k;
                }
            }
        }
        return finalIndex;
    }

    /**
     * Disposing here ties the login subscription to the view set up in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消订阅
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
    }
}
