/*
 * Shows product pictures as a ViewPager above a strip of thumbnails, with left and right buttons.
 * The list parsed in updateData feeds both the pager adapter and the thumbnails, so thumbnail i
 * stands for page i. setViewStatus keeps these in step by marking the selected thumbnail, enabling
 * or disabling the buttons at the ends, and scrolling the strip. Button and thumbnail clicks only
 * move the pager, and the page change listener then calls setViewStatus.
 */
package cn.xiaoneng.fragment.pro;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.xiaoneng.adapter.PicAdapter;
import cn.xiaoneng.bean.baseusage.PictureResultBean;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;
import cn.xiaoneng.utils.XNLOG;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.xiaoneng.xnchatui.R;

import java.util.List;

/**
 * BaseUsageFragment，产品图片
 */
public class ProPictureFragment extends ProBaseFragment {
    private ViewPager mVpTop;
    private Button mButtomLeft;
    private Button mButtomRight;
    private HorizontalScrollView mSvThumbnail;
    private LinearLayout mLlThumbnail;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible after its view has been attached, initData runs
        // again.
        if (getUserVisibleHint() && mViewHasAttached) {
            initData();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_pro_pic_fragment_layout"), null, false);

        mButtomLeft = (Button) v.findViewById(R.id.btn_left);
        mButtomRight = (Button) v.findViewById(R.id.btn_right);
        mButtomLeft.setOnClickListener(onClickListener);
        mButtomRight.setOnClickListener(onClickListener);

        mVpTop = (ViewPager) v.findViewById(R.id.vp_top);
        // Every page selection, whether by swipe, button or thumbnail, passes through
        // setViewStatus.
        mVpTop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                setViewStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mSvThumbnail = (HorizontalScrollView) v.findViewById(R.id.sv);
        mLlThumbnail = (LinearLayout) v.findViewById(R.id.ll_humbnail);

        return v;
    }

    /**
     * Left moves one page back unless on page 0, and right moves one page forward unless on the
     * last page. Before updateData has set an adapter, getAdapter returns null, and the try blocks
     * catch the resulting exception.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_left) {
                try {
                    if (mVpTop.getCurrentItem() > 0) {
                        mVpTop.setCurrentItem(mVpTop.getCurrentItem() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.btn_right) {
                try {
                    if (mVpTop.getCurrentItem() < mVpTop.getAdapter().getCount() - 1) {
                        mVpTop.setCurrentItem(mVpTop.getCurrentItem() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    public String getUrl() {
        return NetUtil.getUrlMap(getActivity().getApplicationContext()).get("haier_usage_url_picture");
    }

    @Override
    protected void updateData(String jsonString) {
        List<PictureResultBean.Picture> originList = parseData(jsonString);
        initPagerAdapter(originList);
        initThumbnail(originList);
        // Page 0 is applied by hand so the thumbnails and buttons match the first page without
        // waiting for a page change event.
        setViewStatus(0);
    }

    private List<PictureResultBean.Picture> parseData(String jsonString) {
        return new Gson().fromJson(jsonString, PictureResultBean.class).getResult();
    }

    private void initThumbnail(List<PictureResultBean.Picture> originList) {
        try {
            // One listener serves every thumbnail. It finds the clicked view's index among the
            // strip's children and moves the pager there, which works because child i was built
            // from picture i.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < mLlThumbnail.getChildCount(); i++) {
                        if (view.equals(mLlThumbnail.getChildAt(i))) {
                            mVpTop.setCurrentItem(i);
                            break;
                        }
                    }
                }
            };
            // Old thumbnails are removed first, so a reload does not append a second set.
            mLlThumbnail.removeAllViews();
            for (int i = 0; i < originList.size(); i++) {
                FrameLayout frameLayout = new FrameLayout(getActivity().getApplicationContext());

                int size = HaierDeviceUtil.getContentRes(mContext, "res_pro_pic_thumb_size");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.setPadding(30, 30, 30, 30);
                frameLayout.setBackgroundResource(R.drawable.selector_image_border);
                frameLayout.setOnClickListener(onClickListener);

                ImageView imageView = new ImageView(getActivity().getApplicationContext());
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams1);

                frameLayout.addView(imageView);
                mLlThumbnail.addView(frameLayout);

                // Picasso loads each image asynchronously, so the images appear after the strip
                // has been built.
                Picasso.with(mContext).load(originList.get(i).getUrl()).into(imageView);
            }
        } catch (Exception e) {
            // Thumbnails added before a failure stay in the strip, and the remaining ones are
            // skipped.
            XNLOG.e("HelpInfo", "BaseUsage, ProPicture Thumbnail Exception : " + e.getStackTrace().toString());
        }
    }

    private void initPagerAdapter(List<PictureResultBean.Picture> originList) {
        PicAdapter adapter = new PicAdapter(originList);
        mVpTop.setAdapter(adapter);
    }

    private void setViewStatus(int position) {
        // Any exception, such as fewer thumbnails than pages, is logged and leaves the rest of the
        // update undone.
        try {
            // 切换缩略图
            for (int i = 0; i < mVpTop.getAdapter().getCount(); i++) {
                // Only the thumbnail at position is selected, which lets its selector background
                // show the border.
                mLlThumbnail.getChildAt(i).setSelected(i == position);
            }

            // 切换方向键
            mButtomLeft.setEnabled(position != 0);
            // With a single picture, both buttons end up disabled, because position 0 is also the
            // last index. The scroll below assumes equal thumbnail widths: with 200 px thumbnails
            // and position 3, it scrolls to x = 600, the left edge of the fourth thumbnail.
            mButtomRight.setEnabled(position != mVpTop.getAdapter().getCount() - 1);

            // 保证当前Selected时同步显示缩略图
            mSvThumbnail.smoothScrollTo(mLlThumbnail.getChildAt(position).getWidth() * position, 0);
        } catch (Exception e) {
            XNLOG.e("HelpInfo", "BaseUsage, ProPicture setViewStatus Exception : " + e.getStackTrace().toString());
        }

    }
}
