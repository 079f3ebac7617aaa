/*
 * Shows a full-screen popup with a two-page image pager, a step caption and an indicator dot per
 * page, and an OK button that closes it. Everything is built in the constructor; show() only
 * displays the prepared window centred. The page change listener keeps captions and dots matched
 * to the selected page, and the initial state marks page 0 as current.
 */
package com.galdarix.uhome.hcamera.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

import java.util.ArrayList;
import java.util.List;

public final class FaceQuestionPopup {
    private Context context;
    View popupView;
    PopupWindow popup;

    public FaceQuestionPopup(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        popupView = inflater.inflate(R.layout.view_face_question_popup, null);
        ViewPager viewpager = (ViewPager) popupView.findViewById(R.id.viewpager);
        final View v1 = inflater.inflate(R.layout.item_face_popup_image, null);
        ((ImageView) v1.findViewById(R.id.image_view)).setImageResource(R.drawable.ic_face_question_1);
        View v2 = inflater.inflate(R.layout.item_face_popup_image, null);
        ((ImageView) v2.findViewById(R.id.image_view)).setImageResource(R.drawable.ic_face_question_2);

        // The first dot starts activated and the second not, matching page 0 being shown first;
        // onPageSelected swaps them.
        final ImageView point1 = (ImageView) popupView.findViewById(R.id.iv_point_select);
        point1.setActivated(true);
        final ImageView point2 = (ImageView) popupView.findViewById(R.id.iv_point_unselect);
        point2.setActivated(false);
        final TextView text1 = (TextView) popupView.findViewById(R.id.tv_step_1);
        final TextView text2 = (TextView) popupView.findViewById(R.id.tv_step_2);

        ((TextView) popupView.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                popup.dismiss();
            }
        });

        // The two page views are created once and reused by the adapter instead of being inflated
        // per position.
        final List<View> pages = new ArrayList<>();
        pages.add(v1);
        pages.add(v2);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are the views themselves, so identity comparison matches the object
                // returned by instantiateItem.
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Attaches the cached view; destroyItem detaches the same view, so it can be added
                // again when the page comes back.
                View view = pages.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));

            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides the step 2 caption with GONE, while page 1 hides step 1 with
                // INVISIBLE, which keeps its space in the layout.
                if (position == 0) {
                    text1.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.GONE);
                    point1.setActivated(true);
                    point2.setActivated(false);
                } else if (position == 1) {
                    text1.setVisibility(View.INVISIBLE);
                    text2.setVisibility(View.VISIBLE);
                    point1.setActivated(false);
                    point2.setActivated(true);
                }
            }
        });
        // 获取焦点
        this.popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that, together with the outside-touchable flag, touches
        // outside the content can dismiss the popup on older Android versions.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        this.popup.setOutsideTouchable(true);
        this.popup.setTouchable(true);
    }

    public final void show() {
        // Centres the popup with no offset; being MATCH_PARENT in both directions, it covers the
        // window.
        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
}
