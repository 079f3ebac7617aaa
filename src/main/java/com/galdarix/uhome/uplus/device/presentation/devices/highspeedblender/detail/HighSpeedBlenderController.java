/*
 * Runs the high-speed blender detail screen. It inflates the blender layout into the shared detail
 * activity's top area and colours the header and six recipe-category tiles blue or grey from the
 * VM's online state. A tapped category tile opens a recipe-list page in a hybrid web activity.
 * onCreate binds the views, attaches click listeners and paints once, and onVMChanged repaints
 * through the same refresh path whenever the VM reports a change. Every view is reached through
 * the stored Activity or DeviceDetailViewAgent, so onCreate must run before any refresh or click.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.TitleUpHybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

public class HighSpeedBlenderController extends AbsDeviceController implements View.OnClickListener {

    /**
     * Each controller keeps its own. onCreate re-reads it through getDeviceVM, which returns this
     * same field.
     */
    private HighSpeedBlenderVM mHighSpeedBlenderVM = null;

    /**
     * Host activity, used for view lookup, resources, back navigation and starting the hybrid
     * page; getActivity also returns it.
     */
    private Activity activity;

    private TextView titleView;
    /**
     * Shared title-bar action button; initViews hides it, yet addListeners still makes this its
     * click listener.
     */
    private ImageView btnPowerView;
    private ViewGroup layoutTop;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private DeviceAttributeView arrView;

    /**
     * Container of the six category tiles; each tile has an icon image, a hint text and a
     * clickable row, and refreshTitlePanel recolours them together.
     */
    private LinearLayout mLlDetailHighspeedblender;
    private ImageView mImgHighspeedblenderFruit;
    private TextView mTvHintFruit;
    private ImageView mImgHighspeedblenderHotdrinks;
    private TextView mTvHintHotdrinks;
    private ImageView mImgHighspeedblenderIce;
    private TextView mTvHintIce;
    private ImageView mImgHighspeedblenderSmalls;
    private TextView mTvHintSmalls;
    private ImageView mImgHighspeedblenderSweets;
    private TextView mTvHintSweets;
    private ImageView mImgHighspeedblenderCondiment;
    private TextView mTvHintCondiment;
    private LinearLayout mLlFruit;
    private LinearLayout mLlHotDrink;
    private LinearLayout mLlIce;
    private LinearLayout mLlSmalls;
    private LinearLayout mLlSweets;
    private LinearLayout mLlCondiment;


    /**
     * Builds its own VM from the device info; no view is touched until onCreate.
     */
    public HighSpeedBlenderController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        mHighSpeedBlenderVM = new HighSpeedBlenderVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        mHighSpeedBlenderVM = (HighSpeedBlenderVM) getDeviceVM();
        // initViews must come before addListeners and refreshStatus, which dereference the view
        // fields it assigns; calling them earlier would throw a NullPointerException.
        initViews();
        addListeners();
        refreshStatus();
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
    }

    /**
     * The title panel is the only part refreshed; onCreate and onVMChanged both go through here.
     */
    private void refreshStatus() {
        refreshTitlePanel();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The layout is inflated with a null parent and then added, so its root's XML layout
        // params are not applied; the header views below are searched only inside layoutTop.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_highspeedblender, null));
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        // activity.findViewById searches the whole window, so the attribute area and the category
        // views below are found wherever they sit in the activity, including inside the layout
        // just added.
        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);


        //页面
        mLlDetailHighspeedblender = (LinearLayout) activity.findViewById(R.id.ll_detail_highspeedblender);
        mLlDetailHighspeedblender.setBackgroundColor(activity.getResources().getColor(R.color.white));
        mImgHighspeedblenderFruit = (ImageView) activity.findViewById(R.id.img_highspeedblender_fruit);
        mTvHintFruit = (TextView) activity.findViewById(R.id.tv_hint_fruit);
        mImgHighspeedblenderHotdrinks = (ImageView) activity.findViewById(R.id.img_highspeedblender_hotdrinks);
        mTvHintHotdrinks = (TextView) activity.findViewById(R.id.tv_hint_hotdrinks);
        mImgHighspeedblenderIce = (ImageView) activity.findViewById(R.id.img_highspeedblender_ice);
        mTvHintIce = (TextView) activity.findViewById(R.id.tv_hint_ice);
        mImgHighspeedblenderSmalls = (ImageView) activity.findViewById(R.id.img_highspeedblender_smalls);
        mTvHintSmalls = (TextView) activity.findViewById(R.id.tv_hint_smalls);
        mImgHighspeedblenderSweets = (ImageView) activity.findViewById(R.id.img_highspeedblender_sweets);
        mTvHintSweets = (TextView) activity.findViewById(R.id.tv_hint_sweets);
        mImgHighspeedblenderCondiment = (ImageView) activity.findViewById(R.id.img_highspeedblender_condiment);
        mTvHintCondiment = (TextView) activity.findViewById(R.id.tv_hint_condiment);

        mLlFruit = (LinearLayout) activity.findViewById(R.id.ll_fruit);
        mLlHotDrink = (LinearLayout) activity.findViewById(R.id.ll_hot_drink);
        mLlIce = (LinearLayout) activity.findViewById(R.id.ll_ice);
        mLlSmalls = (LinearLayout) activity.findViewById(R.id.ll_small);
        mLlSweets = (LinearLayout) activity.findViewById(R.id.ll_sweets);
        mLlCondiment = (LinearLayout) activity.findViewById(R.id.ll_condiment);

        // Taps are taken by each category row, not its image; onClick tells the rows apart by view
        // id.
        mLlFruit.setOnClickListener(this);
        mLlHotDrink.setOnClickListener(this);
        mLlIce.setOnClickListener(this);
        mLlSmalls.setOnClickListener(this);
        mLlSweets.setOnClickListener(this);
        mLlCondiment.setOnClickListener(this);

    }

    private void refreshTitlePanel() {
        // Online paints the header blue with the selected icon, and the tile images get blue
        // backgrounds with blue hint text; offline sets the same views with grey drawables and
        // colours. Both branches touch the same set of views, so no colour from the earlier state
        // survives a switch.
        if (mHighSpeedBlenderVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
            deviceIcon.setImageResource(R.drawable.high_speed_blender_icon_select);
            mImgHighspeedblenderFruit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintFruit.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderHotdrinks.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintHotdrinks.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderIce.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintIce.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderSmalls.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintSmalls.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderSweets.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintSweets.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderCondiment.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintFruit.setTextColor(activity.getResources().getColor(R.color.blue));
            mImgHighspeedblenderFruit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_blue));
            mTvHintCondiment.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
            deviceIcon.setImageResource(R.drawable.high_speed_icon_normal);
            mImgHighspeedblenderFruit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintFruit.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderHotdrinks.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintHotdrinks.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderIce.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintIce.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderSmalls.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintSmalls.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderSweets.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintSweets.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderCondiment.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintFruit.setTextColor(activity.getResources().getColor(R.color.grey));
            mImgHighspeedblenderFruit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_bg_gray));
            mTvHintCondiment.setTextColor(activity.getResources().getColor(R.color.grey));
        }

        // Status icon and title come from the VM whatever the online state.
        deviceStatusIcon.setImageResource(mHighSpeedBlenderVM.getDeviceStatusIcon());
        titleView.setText(mHighSpeedBlenderVM.getName());

    }

    @Override
    public void onClick(View view) {
        // These are separate if tests rather than else-if, but a view has one id, so at most one
        // branch runs per tap; title_left triggers back navigation through the activity.
        int id = view.getId();
        if (id == R.id.title_left) {
            activity.onBackPressed();
        }

        if (id == R.id.ll_fruit) {
            // Each category opens the same recipe-list page with a fixed category query; every row
            // except fruit also passes an id parameter from 1 to 5.
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E8%94%AC%E6%9E%9C");
        }
        if (id == R.id.ll_hot_drink) {
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E7%83%AD%E9%A5%AE&id=1");
        }
        if (id == R.id.ll_ice) {
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E5%86%B0%E6%B2%99&id=2");
        }
        if (id == R.id.ll_small) {
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E7%A3%A8%E7%B2%89&id=4");
        }
        if (id == R.id.ll_sweets) {
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E7%94%9C%E5%93%81&id=3");
        }
        if (id == R.id.ll_condiment) {
            goActivity("http://api.cookbook.example/pbj/list.html?class=%E7%A0%B4%E5%A3%81%E6%9C%BA&cookbook_category=%E9%85%B1%E6%96%99&id=5");
        }
    }

    /**
     * Opens the given URL in TitleUpHybridActivity, passed under the request-url extra. setPackage
     * restricts the intent to the com.galdarix.uhome.uplus package.
     */
    private void goActivity(String urlContent) {
        Intent intent = new Intent(activity,
                TitleUpHybridActivity.class);
        intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url",
                urlContent);
        intent.setPackage("com.galdarix.uhome.uplus");
        activity.startActivity(intent);

    }

    @Override
    protected void onVMChanged() {
        // A VM change repaints the whole title panel; there is no partial update.
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mHighSpeedBlenderVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // No view is handed back; initViews adds the layout directly into layoutTop instead.
        return null;
    }


}
